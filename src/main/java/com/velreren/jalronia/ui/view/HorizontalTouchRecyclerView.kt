/*
 * RecyclerView that keeps horizontal drags for itself. On a move inside its visible rect that is
 * wider than it is tall, it asks its parent not to intercept. Every event is still passed on to
 * the normal RecyclerView dispatch.
 */
package com.velreren.jalronia.ui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class HorizontalTouchRecyclerView : RecyclerView {

    private var downX = 0
    private var downY = 0
    private val originRect = Rect()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }

    // 在自身区域内横向滑动时，禁止父布局拦截触摸事件
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        val x = event?.rawX?.toInt()
        val y = event?.rawY?.toInt()
        getGlobalVisibleRect(originRect)

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = x ?: 0
                downY = y ?: 0
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: a down at (100,500) and a move to (160,520) give 60 > 20, so the parent
                // stops intercepting; a move to (110,560) gives 10 < 60 and leaves the parent
                // free.
                if (x != null && y != null && originRect.contains(x, y) && abs(x - downX) > abs(y - downY)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
