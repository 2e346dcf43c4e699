package com.velreren.jalronia.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * A ScrollView that tells its listener every scroll step and when the scroll state changes:
 * [SCROLL_STATE_IDLE] once the view has stopped moving and no finger is down,
 * [SCROLL_STATE_TOUCH_SCROLL] while a finger drags it, [SCROLL_STATE_FLING] while it moves on alone.
 */
class ObservableScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    interface ScrollListener {
        fun onScrolled(
            scrollView: ObservableScrollView,
            isTouch: Boolean,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
        )

        fun onScrollStateChanged(scrollView: ObservableScrollView, scrollState: Int)
    }

    companion object {
        const val SCROLL_STATE_IDLE = 0
        const val SCROLL_STATE_TOUCH_SCROLL = 1
        const val SCROLL_STATE_FLING = 2

        /** How long the view must stay still before it counts as idle. */
        private const val IDLE_DELAY_MS = 100L
    }

    private var listener: ScrollListener? = null
    private var touching = false
    private var scrollState = SCROLL_STATE_IDLE

    private val idleCheck = Runnable {
        if (!touching) {
            setState(SCROLL_STATE_IDLE)
        }
    }

    fun setOnScrollListener(listener: ScrollListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> touching = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touching = false
                scheduleIdleCheck()
            }
        }
        return super.onTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        setState(if (touching) SCROLL_STATE_TOUCH_SCROLL else SCROLL_STATE_FLING)
        listener?.onScrolled(this, touching, l, t, oldl, oldt)
        scheduleIdleCheck()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(idleCheck)
        super.onDetachedFromWindow()
    }

    private fun scheduleIdleCheck() {
        removeCallbacks(idleCheck)
        postDelayed(idleCheck, IDLE_DELAY_MS)
    }

    private fun setState(state: Int) {
        if (scrollState != state) {
            scrollState = state
            listener?.onScrollStateChanged(this, state)
        }
    }
}
