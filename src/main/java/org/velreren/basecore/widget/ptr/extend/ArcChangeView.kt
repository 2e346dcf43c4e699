/*
 * An image view that clips everything it draws to its own bounds, with the top two corners rounded
 * by radius and the bottom corners square.
 */
package org.velreren.basecore.widget.ptr.extend

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class ArcChangeView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private val path = Path()

    private var radius = 10f

    /**
     * This does not invalidate the view, so a new radius shows on the next draw.
     */
    fun setRadius(radius: Float) {
        this.radius = radius
    }

    override fun draw(canvas: Canvas) {
        path.reset()
        // The radii come in x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
        // Only the top corners are rounded, and the path is rebuilt on each draw so size changes
        // are applied.
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f), Path.Direction.CW)
        canvas.clipPath(path)
        super.draw(canvas)
    }
}
