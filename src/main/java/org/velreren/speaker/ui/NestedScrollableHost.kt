/*
 * Wraps one scrollable child that sits inside one or more ViewPager2 ancestors, and decides during
 * each gesture whether those pagers may take it. Every intercepted event goes to handleTouch once
 * for each ancestor pager. On ACTION_DOWN the host claims the gesture. On ACTION_MOVE past the
 * touch slop, it hands the gesture back if the movement runs across the pager's axis, or if the
 * child cannot scroll further along it. The host never intercepts events itself.
 */
package org.velreren.speaker.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class NestedScrollableHost: FrameLayout {

    private var touchSlop = 0
    private var downX = 0f
    private var downY = 0f

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    private fun canScrollInDirection(orientation: Int, delta: Float): Boolean {
        // The sign is flipped because a finger moving by a negative delta scrolls content forward.
        // For example, a delta of -1 asks canScrollHorizontally(1).
        val direction = -Math.signum(delta).toInt()
        // 0 and 1 match the ViewPager2 horizontal and vertical orientation constants; any other
        // value throws.
        return when (orientation) {
            0 -> getChild()?.canScrollHorizontally(direction) ?: false
            1 -> getChild()?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private fun handleTouch(event: MotionEvent) = getAncestorViewPagers().forEach { pager ->
        val orientation = pager.orientation
        // When the child cannot scroll either way along this pager's axis, the host does nothing
        // and the pager handles the gesture normally.
        if (canScrollInDirection(orientation, -1f) || canScrollInDirection(orientation, 1f)) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                downX = event.x
                downY = event.y
                // Claims the gesture at touch-down; the request passes up through every ancestor,
                // including the pager.
                parent.requestDisallowInterceptTouchEvent(true)
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                val dx = event.x - downX
                val dy = event.y - downY
                val isVpHorizontal = orientation == 0
                // Movement along the pager's axis is halved, so the gesture counts as a pager
                // swipe only if it is clearly along that axis. With a horizontal pager, dx 40 and
                // dy 30 give 20 against 30, so the gesture is treated as vertical.
                val scaledDx = abs(dx) * if (isVpHorizontal) .5f else 1f
                val scaledDy = abs(dy) * if (isVpHorizontal) 1f else .5f
                if (scaledDx > touchSlop || scaledDy > touchSlop) {
                    // True when the dominant direction runs across the pager's axis, so the
                    // parents may intercept.
                    if (isVpHorizontal == (scaledDy > scaledDx)) {
                        this.parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        // Along the pager's axis, the child keeps the gesture only while it can
                        // still scroll that way; at its edge the pager takes over.
                        val canRvScroll = canScrollInDirection(orientation, if (isVpHorizontal) dx else dy)
                        this.parent.requestDisallowInterceptTouchEvent(canRvScroll)
                    }
                }
            }
        }
    }

    private fun getAncestorViewPagers(): List<ViewPager2> {
        val pagers = mutableListOf<ViewPager2>()
        // Walks the whole ancestor chain, so nested pagers are each checked against the same
        // event.
        var parent = parent as? View
        while (parent != null) {
            if (parent is ViewPager2) {
                pagers.add(parent)
            }
            parent = parent?.parent as? View
        }
        return pagers
    }

    private fun getChild(): View? {
        return if (childCount > 0) getChildAt(0) else null
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        handleTouch(ev)
        // The super result is returned unchanged, so this host only steers its ancestors and never
        // steals the child's events.
        return super.onInterceptTouchEvent(ev)
    }
}
