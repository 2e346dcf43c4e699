/*
 * Resolves theme colors against a ThemeMode, then draws them as one solid color or a multi-stop
 * gradient. When pill mode is on, it recomputes the corner radius from its bounds on every draw.
 */
package style.render

import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.os.Build
import app.ui.theme.UIColor
import app.ui.theme.UIGradient
import app.theme2.ThemeMode

class GradientBackgroundDrawable : GradientDrawable() {

    private var pillShape: Boolean = false

    fun setSolidColor(color: UIColor, mode: ThemeMode) {
        orientation = Orientation.LEFT_RIGHT
        val colorInt = color.resolve(mode)
        setColors(intArrayOf(colorInt, colorInt))
    }

    fun setGradientColors(gradient: UIGradient, mode: ThemeMode) {
        val colorInts = gradient.colors.map { it.resolve(mode) }.toIntArray()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Gradient positions are passed only from Android Q on; on older releases the colors
            // are spaced evenly.
            setColors(colorInts, gradient.positions)
        } else {
            setColors(colorInts)
        }
        orientation = gradient.orientation
    }

    fun setPillShape(isPill: Boolean) {
        pillShape = isPill
    }

    override fun draw(canvas: Canvas) {
        if (pillShape) {
            // Half the height fully rounds the short ends. For bounds 40 px high the radius
            // becomes 20, and it is set again on each draw, so a resized drawable stays a pill.
            val radius = bounds.height() * 0.5f
            cornerRadius = radius
        }
        super.draw(canvas)
    }
}
