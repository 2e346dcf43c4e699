/*
 * Extends a ViewPager to report a drag that continues past the last page. onTouchEvent tracks how
 * far the active pointer has moved left since it went down, handing over to another pointer when
 * one is added or lifted. onPageScrolled fires the listener when the last page is settled and that
 * distance exceeds 80 dp. The listener can fire on every such scroll callback during one drag, and
 * stays set until removeOnOverScrollXListener is called.
 */
package com.velreren.video.speaker.splash.guide

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import io.DensityUtils
import org.velreren.basecore.widget.FixedViewPager

/**
 * 类说明 : 用来处理滑动到最后一页后继续滑动的事件。
 */
class OverScrollViewPager : FixedViewPager {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet)

    private var mLastMotionX = 0f
    private var mActivePointerId = -1
    private var mOnOverScrollXListener: OnOverScrollXListener? = null
    /**
     * Positive when the finger has moved left of its start. For example, down at x = 500 and now
     * at x = 200 gives 300 px.
     */
    private var mScrollX = 0f

    interface OnOverScrollXListener {
        fun onOverScrollX()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        if (adapter == null) return
        // An offset of 0 on the last index means that page is fully in view. At density 2.0, 80 dp
        // is 160 px, so the 300 px drag above triggers.
        if (position == adapter!!.count - 1 && positionOffsetPixels == 0 && mScrollX > DensityUtils.dpToPx(
                80f
            )
        ) {
            if (mOnOverScrollXListener != null) {
                mOnOverScrollXListener?.onOverScrollX()
            }
        }
    }

    private fun onSecondaryPointerUp(ev: MotionEvent) {
        val pointerIndex = ev.actionIndex
        val pointerId = ev.getPointerId(pointerIndex)
        if (pointerId == mActivePointerId) {
            // Only the first two pointers are considered. When the active one lifts, tracking
            // switches to the other and the distance restarts from its position.
            val newPointerIndex = if (pointerIndex == 0) 1 else 0
            mLastMotionX = ev.getX(newPointerIndex)
            mActivePointerId = ev.getPointerId(newPointerIndex)
            mScrollX = 0f
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // UP, CANCEL and any other action reset the distance to zero, so a lifted finger cannot
        // trigger a later onPageScrolled.
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mLastMotionX = ev.x
                mActivePointerId = ev.getPointerId(0)
                mScrollX = 0f
            }
            MotionEvent.ACTION_MOVE -> {
                val activePointerIndex =
                    ev.findPointerIndex(mActivePointerId)
                // If the active pointer is absent from this event, the distance is left unchanged
                // and the event goes to the pager.
                if (activePointerIndex < 0) return super.onTouchEvent(ev)
                mScrollX = mLastMotionX - ev.getX(activePointerIndex)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                val indexDown = ev.actionIndex
                mLastMotionX = ev.getX(indexDown)
                mActivePointerId = ev.getPointerId(indexDown)
                mScrollX = 0f
            }
            MotionEvent.ACTION_POINTER_UP -> {
                onSecondaryPointerUp(ev)
            }
            else -> mScrollX = 0f
        }
        return super.onTouchEvent(ev)
    }

    fun setOnOverScrollXListener(listener: OnOverScrollXListener?) {
        mOnOverScrollXListener = listener
    }

    fun removeOnOverScrollXListener() {
        mOnOverScrollXListener = null
    }
}
