package view.component

import android.graphics.Canvas
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import java.util.concurrent.ConcurrentHashMap
import app.state2.PlayerState
import app.danmaku.render.CastController

/**
 * Custom view component that is drawn manually on an outer canvas.
 */
abstract class ViewComponent {

    private lateinit var width: View
    /**
     * Stays 0 unless assigned. ComponentStack.hasRoomFor treats a width of 0 as unknown and lets
     * the component draw.
     */
    private var holder: Int = 0

    /** Returns the associated [ComponentStack], if any. */
    fun getHolder(): ComponentStack? = null

    /** Returns the rendered width of this component. */
    fun getWidth(): Int = holder

    /**
     * Callback for touch information provided by [ComponentStack].
     * @return `true` if the component consumed the event.
     */
    open fun onTouchEvent(event: MotionEvent): Boolean = false

    /** Draws the component onto [canvas]. */
    fun draw(canvas: Canvas) {
        // The lateinit view must be assigned before draw is called, or reading it throws
        // UninitializedPropertyAccessException. A GONE view returns before the save, so the canvas
        // is left untouched.
        if (width.visibility == View.GONE) return
        // Saving first lets restoreToCount undo any clip or transform left by the overlay or
        // content, so the next component starts from the same canvas state.
        val save = canvas.save()
        drawOverlay(canvas, null)
        drawContent(canvas)
        if (save >= 0) canvas.restoreToCount(save)
    }

    /** Draws the component-specific content. */
    abstract fun drawContent(canvas: Canvas)

    /** Called when the owning [ComponentStack] detaches its components. */
    open fun onDetach() {}

    private fun drawOverlay(canvas: Canvas, controller: CastController?) {
    }

    companion object {

        /** Lazily created anti-aliased paint. */
        private val boundsRect: Lazy<Paint> = lazy { Paint().apply { isAntiAlias = true } }

        /** Lazily created shared state. */
        private val coordArray: Lazy<PlayerState> = lazy { PlayerState() }

        private val ATTACHED_HOLDERS: ConcurrentHashMap<Int, Any> = ConcurrentHashMap()

        private val hasFocus: Boolean = true
    }
}
