package view.component

import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import app.ui.theme.Theme
import util.sparse.SelectionHistory

/**
 * Stack of [ViewComponent] instances that are drawn in a specific order.
 * Touch events are offered in the same order.
 */
class ComponentStack(parent: View) {

    private val parentView: View = parent
    private val components: SelectionHistory<ViewComponent>? = SelectionHistory()
    private var canvas: Canvas? = null
    /**
     * Component type keys, in the order they are drawn and offered touches. Types with no
     * component in the map are skipped.
     */
    private var order: ArrayList<Int> = arrayListOf(
        5,
        4,
        3,
        2,
        13,
        10,
        11,
        1
    )

    companion object {
        private val edgeSpacing = Theme.CLASSIC.getSize4().toInt()
        private val gutter = Theme.CLASSIC.getSize8Alt().toInt()
    }

    /**
     * Offers touch information to all components.
     * @param strictAxis If `true`, returns as soon as a component consumes the event.
     * @return `true` if a component consumed the event while [strictAxis] is set.
     */
    fun dispatchTouch(event: MotionEvent, strictAxis: Boolean = false): Boolean {
        for (type in order) {
            val component = components?.get(type)
            if (component != null && component.onTouchEvent(event)) {
                // Without strictAxis, every component still receives the event, and the method
                // returns false even if one consumed it.
                if (strictAxis) return true
                components?.get(type)?.getHolder()
            }
        }
        return false
    }

    /**
     * Offers a click (the up event of a tap) to the components in their order.
     * @return `true` as soon as a component consumes it.
     */
    fun dispatchClick(event: MotionEvent): Boolean = dispatchTouch(event, true)

    /** Draws the components in their order onto [canvas]. */
    fun draw(canvas: Canvas?) {
        // Kept even when null, before the early return.
        this.canvas = canvas
        if (canvas == null) return
        for (type in order) {
            val component = components!!.get(type) ?: continue
            when (type) {
                // Types 1 and 10 are drawn only if they fit beside type 3 with more than
                // edgeSpacing to spare. Type 4 uses type 2 and gutter the same way.
                1, 10 -> {
                    if (hasRoomFor(components!!.get(3), component, edgeSpacing))
                        component.draw(canvas)
                }
                4 -> {
                    if (hasRoomFor(components!!.get(2), component, gutter))
                        component.draw(canvas)
                }
                else -> component.draw(canvas)
            }
        }
    }

    /**
     * Notifies all components that they are detached.
     */
    fun notifyDetached() {
        // A null map counts as zero components, so nothing is notified.
        val sz = components?.size() ?: 0
        for (i in 0 until sz) {
            components?.valueAt(i)?.onDetach()
        }
    }

    private fun hasRoomFor(left: ViewComponent?, right: ViewComponent, extra: Int): Boolean {
        // Unknown sizes (a missing left component or any width of 0 or less) never block drawing.
        if (left == null || parentView.width <= 0 || left.getWidth() <= 0 || right.getWidth() <= 0) return true
        // For example, parent 1080, left 400, right 500 and extra 16 leave 180, which is greater
        // than 16, so the component draws.
        return parentView.width - left.getWidth() - right.getWidth() > extra
    }
}
