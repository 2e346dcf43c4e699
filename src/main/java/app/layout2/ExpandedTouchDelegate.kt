/*
 * Widens the touch targets of child views. The delegate installs itself on a host ViewGroup and
 * keeps a list of areas, each holding a weak view reference plus extra margins. On ACTION_DOWN it
 * recomputes the area rects relative to the host, and the first match becomes the active area that
 * receives the rest of the gesture. Forwarded events are moved into the target's own coordinates
 * before dispatch.
 */
package app.layout2

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import java.lang.ref.WeakReference

class ExpandedTouchDelegate(viewGroup: ViewGroup) :
    TouchDelegate(Rect(), viewGroup) {
    /**
     * Platform touch slop in pixels. It grows each touch rect past the expanded bounds and sets
     * how far off-view a departed pointer is placed.
     */
    private val touchSlop: Int
    private val host: ViewGroup = viewGroup
    private var touchAreas: MutableList<TouchArea>? = null
    private var activeArea: TouchArea? = null
    private val location = IntArray(2)
    private var enabled = true

    init {
        touchSlop = ViewConfiguration.get(viewGroup.context).scaledTouchSlop
        // Because the delegate registers itself here, constructing it is enough to route the
        // host's touches through onTouchEvent.
        viewGroup.touchDelegate = this
    }

    /**
     * The active area is checked first against its stored view bounds, which include the margins
     * but not the slop. Otherwise the list is scanned in insertion order and the first touch rect
     * containing the point wins, so overlapping areas favour the earliest added.
     */
    private fun findTouchArea(x: Int, y: Int, updateTouchRect: Boolean): TouchArea? {
        if (activeArea != null && activeArea!!.isInViewBounds(x, y)) {
            return activeArea
        }

        if (null == touchAreas || touchAreas!!.isEmpty()) {
            return null
        }

        host.getLocationInWindow(location)
        val size = touchAreas!!.size
        for (i in 0 until size) {
            val touchArea = touchAreas!![i]
            if (updateTouchRect) {
                touchArea.updateTouchRect(location, touchSlop)
            }
            if (touchArea.isInTouchRect(x, y)) {
                return touchArea
            }
        }
        return null;
    }

    fun addTouchArea(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        if (null == touchAreas) {
            touchAreas = ArrayList<TouchArea>()
        }

        // An existing entry for the view is reused with new margins, so a view never appears
        // twice. Re-adding a view moves it to the end of the search order.
        var touchArea = removeTouchArea(view)
        if (null != touchArea) {
            touchArea.extraBounds.set(left, top, right, bottom)
        } else {
            touchArea = TouchArea(view, Rect(left, top, right, bottom))
        }
        touchAreas!!.add(touchArea)
    }

    fun removeTouchArea(view: View): TouchArea? {
        if (null == touchAreas) {
            return null
        }

        var i = 0
        while (i < touchAreas!!.size) {
            val area = touchAreas!![i]
            // Entries whose view has been collected are pruned as the scan passes them. The index
            // only advances when nothing was removed.
            if (null == area.viewRef.get()) {
                touchAreas!!.removeAt(i)
            } else if (area.viewRef.get() === view) {
                return touchAreas!!.removeAt(i)
            } else {
                i++
            }
        }
        return null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enabled) {
            return false
        }
        val actionMasked = event.actionMasked
        val x = event.x.toInt()
        val y = event.y.toInt()
        var touchArea: TouchArea? = null
        var isPointInsideX = true

        when (actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchArea = findTouchArea(x, y, true)
                activeArea = touchArea
            }

            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                touchArea = activeArea
                // Once the pointer leaves the active area's touch rect, the target has to see it
                // as outside, so the event is moved off-view below.
                if (null != touchArea
                    && !touchArea.isInTouchRect(x, y)
                ) {
                    isPointInsideX = false
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                touchArea = activeArea
                activeArea = null
            }

            else -> {}
        }

        if (null != touchArea) {
            val targetView = touchArea.viewRef.get()
            if (null != targetView) {
                if (isPointInsideX) {
                    val targetWidth = targetView.width
                    val targetHeight = targetView.height
                    // The event is rewritten in place to the target's centre, e.g. (20,20) for a
                    // 40x40 view. The target then treats it as a hit on itself wherever the finger
                    // is in the host.
                    event.setLocation(
                        (targetWidth / 2).toFloat(), (targetHeight / 2)
                            .toFloat()
                    )
                } else {
                    // With slop 8 this gives (-16,-16), above and left of the target by more than
                    // its slop.
                    val offset = (-touchSlop * 2).toFloat()
                    event.setLocation(offset, offset)
                }
                return targetView.dispatchTouchEvent(event)
            }
        }

        return false
    }

    inner class TouchArea(view: View, appendRect: Rect) {
        val extraBounds: Rect = appendRect
        private val viewBounds: Rect = Rect()
        private val touchRect: Rect = Rect()
        private val windowLocation = IntArray(2)
        val viewRef: WeakReference<View> = WeakReference(view)

        fun isInViewBounds(x: Int, y: Int): Boolean {
            return null != viewRef.get() && viewBounds.contains(x, y)
        }

        fun isInTouchRect(x: Int, y: Int): Boolean {
            return null != viewRef.get() && touchRect.contains(x, y)
        }

        fun updateTouchRect(rootLocation: IntArray, touchSlop: Int) {
            val targetView = viewRef.get() ?: return

            targetView.getLocationInWindow(windowLocation)
            // Example: a 40x40 view at window (100,200), host at (0,50), margins of 10 on each
            // side and slop 8. The bounds become (100,150,140,190), are widened to
            // (90,140,150,200), and the touch rect is (82,132,158,208).
            viewBounds[targetView.left, targetView.top, targetView.right] = targetView.bottom
            viewBounds.offsetTo(
                windowLocation[0] - rootLocation[0],
                windowLocation[1] - rootLocation[1]
            )
            viewBounds.left -= extraBounds.left
            viewBounds.right += extraBounds.right
            viewBounds.top -= extraBounds.top
            viewBounds.bottom += extraBounds.bottom

            touchRect.set(viewBounds)
            touchRect.inset(-touchSlop, -touchSlop)
        }
    }
}
