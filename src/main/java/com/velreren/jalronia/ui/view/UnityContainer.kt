/*
 * Frame layout that, when draggable is set, moves itself by following finger movement and clamps
 * its position within parentRect. dispatchTouchEvent feeds each event to handleTouch before normal
 * dispatch, so child views still receive the touch. parentRect is built in onSizeChanged from the
 * parent's hit rectangle, and until then dragging is ignored.
 */
package com.velreren.jalronia.ui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Scroller

class UnityContainer(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {
    private val logTag = "jalronia#UnityContainer"
    private var scroller: Scroller? = null
    private var parentRect: Rect? = null
    private var downX = 0f
    private var downY = 0f
    private var draggable = false

    private fun handleTouch(event: MotionEvent) {
        // Skips drags until onSizeChanged has filled parentRect with a positive right edge.
        if (parentRect == null || parentRect!!.right <= 0) {
            Log.i(logTag, "has not parentRect yet")
            return
        }
        val action = event.action
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                // The offset is measured from the down point in the view's own coordinates; since
                // the view moves with the finger, event.x stays near downX, so with downX 40 and
                // event.x 55 the view shifts right by 15.
                val dx = event.x - downX
                val dy = event.y - downY
                var desX = (x + dx)
                var desY = y + dy
                Log.i(logTag, "handleTouch event x & y: ${event.x} ${event.y} downX downY ${downX} ${downY}")
                // keep the view inside the parent rect
                if (desX < parentRect!!.left) {
                    desX = parentRect!!.left.toFloat()
                } else if (desX + width > parentRect!!.right) {
                    // With parentRect.right 1000 and width 300, a desX of 800 becomes 700 so the
                    // right edge sits exactly at 1000.
                    desX = (parentRect!!.right - width).toFloat()
                }
                if (desY < parentRect!!.top) {
                    desY = parentRect!!.top.toFloat()
                } else if (desY + height > parentRect!!.bottom) {
                    desY = (parentRect!!.bottom - height).toFloat()
                }
                x = desX
                y = desY
            }

            MotionEvent.ACTION_UP -> {}
            else -> {}
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && draggable) {
            handleTouch(event)
        }
        // The result always comes from super, so moving the view never consumes an event by
        // itself.
        return super.dispatchTouchEvent(event)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (parent is ViewGroup) {
            // getHitRect overwrites these starting values with the parent's bounds, so the width
            // and height passed here do not survive.
            parentRect = Rect(0, 0, getWidth(), getHeight())
            (parent as ViewGroup).getHitRect(parentRect)
            Log.i(logTag, "onSizeChanged, parentRect " + parentRect)
            scroller = Scroller(context)
        }
    }
}
