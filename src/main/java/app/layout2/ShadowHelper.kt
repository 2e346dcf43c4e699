/*
 * Draws over a view's content after that content has been drawn. It erases the area covered by a
 * path built from a Material shape outline plus the view rect, strokes the outline in a
 * state-dependent colour, and optionally fills a rounded rect. attach must come first, since path
 * updates return early without a view; updateSize or setShape then rebuild the paths that draw
 * uses.
 */
package app.layout2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.View
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.ShapeAppearancePathProvider

class ShadowHelper {
    companion object {
        /**
         * Shared by every instance. DST_OUT removes already drawn pixels wherever the paint
         * covers, so only content drawn before it is affected.
         */
        private val clearPaint = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }
    }

    var radius = 0f
    var fill: Boolean = false
    private var view: View? = null
    private var context: Context? = null
    private var drawStroke = false
    private var strokeColor: ColorStateList? = null
    private var strokeWidth: Float = 0f
    private var shape: ShapeAppearanceModel? = null
    private val outlinePath = ShapeAppearancePathProvider()
    private var contentBounds = RectF()      //去除 padding 的矩形
    private val strokeBounds = RectF()        // 整个 View 的矩形
    private val strokePaint = Paint()    // 描边画笔
    private val fillPaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.FILL
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
    }
    private val clipPath = Path()
    private var outerPath = Path()

    fun attach(imageView: View) {
        this.view = imageView
        this.context = imageView.context
        strokeColor = null
        strokeWidth = 0f
        strokePaint.style = Paint.Style.STROKE
        strokePaint.isAntiAlias = true
    }

    /**
     * A hardware layer gives the view its own offscreen buffer, so the DST_OUT erase in draw works
     * on that layer's pixels.
     */
    fun enableHardwareLayer(view: View) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    fun disableHardwareLayer(view: View) {
        view.setLayerType(View.LAYER_TYPE_NONE, null)
    }

    private fun drawRoundRect(canvas: Canvas, rectF: RectF) {
        canvas.drawRoundRect(rectF, radius, radius, fillPaint);
    }

    private fun drawStroke(canvas: Canvas) {
        val stroke = strokeColor
        if (stroke != null) {
            strokePaint.strokeWidth = strokeWidth
            // The colour follows the view's current drawable state and falls back to the default
            // colour. A zero width or a fully transparent colour skips the stroke.
            val currentColor: Int = stroke.getColorForState(
                view?.drawableState,
                stroke.getDefaultColor()
            )
            if (strokeWidth > 0f && currentColor != 0) {
                strokePaint.color = currentColor
                canvas.drawPath(clipPath, strokePaint)
            }
        }
    }

    fun draw(canvas: Canvas) {
        /*挖掉阴影*/
        canvas.drawPath(outerPath, clearPaint)
        /*绘制 stroke*/
        drawStroke(canvas)
        /*绘制 rectShapeStyle*/
        if (drawStroke) {
            drawRoundRect(canvas, strokeBounds)
        }
    }


    private fun updatePath(width: Int, height: Int) {
        val view = this.view ?: return
        // Without fill, the outline sits inside the padding: 100x60 with padding 8 gives
        // (8,8,92,52). With fill, it spans the whole view.
        contentBounds.left = if (fill) 0f else view.paddingLeft.toFloat()
        contentBounds.top = if (fill) 0f else view.paddingTop.toFloat()
        contentBounds.right =
            if (fill) width.toFloat() else (width - view.paddingRight).toFloat()
        contentBounds.bottom =
            if (fill) height.toFloat() else (height - view.paddingBottom).toFloat()

        outlinePath.calculatePath(shape, 1f, contentBounds, clipPath)
        // Rewinding clears the previous outline and rect, so repeated updates don't stack paths.
        outerPath.rewind()
        outerPath.addPath(clipPath)
        strokeBounds.set(0f, 0f, width.toFloat(), height.toFloat())
        outerPath.addRect(strokeBounds, Path.Direction.CCW)
    }

    fun updateSize(width: Int, height: Int, offset: Int, color: Int) {
        updatePath(width, height)
    }

    fun setShape(shape: ShapeAppearanceModel?) {
        this.shape = shape
        // Before attach only the shape is stored; its paths wait for an update made after a view
        // is attached.
        val v = view
        if (v != null) {
            updatePath(v.width, v.height)
        }
    }
}
