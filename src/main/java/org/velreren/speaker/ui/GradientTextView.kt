/*
 * Draws its text with a two-colour linear gradient. The start colour, end colour and direction
 * come from XML attributes. The gradient is rebuilt whenever the size changes or setGradientColors
 * is called, and onDraw installs it as the paint shader before the normal text drawing runs.
 */
package org.velreren.speaker.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import org.velreren.speaker.base.LayoutResources

class GradientTextView : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        attrs?.let {
            context.obtainStyledAttributes(it, LayoutResources.gradientTextViewAttrs).apply {
                startColor = getColor(LayoutResources.gradientTextViewStartColor, 0x00ffffff)
                endColor = getColor(LayoutResources.gradientTextViewEndColor, 0x00ffffff)
                // The direction is read as a string and parsed, so a missing value gives 1 and a
                // non-numeric value throws NumberFormatException.
                direction = getString(LayoutResources.gradientTextViewDirection)?.toInt() ?: 1
                recycle()
            }
        }
    }

    private var gradient: LinearGradient? = null
    var startColor = 0
    var endColor = 0
    var colors = intArrayOf()
    var direction = 0

    // direction 1 draws the gradient left to right, 2 top to bottom
    private fun updateGradient() {
        // Before layout the measured size is 0, so no gradient is built; onSizeChanged builds it
        // once the view has a real size.
        if (measuredWidth > 0 && measuredHeight > 0) {
            // Any direction other than 1 or 2 leaves the gradient as it was, which is null at
            // first, and a null shader draws plain text.
            when (direction) {
                1 -> this.gradient = LinearGradient(0f, 0f, measuredWidth.toFloat(), 0f, startColor, endColor,
                        Shader.TileMode.CLAMP)
                2 -> gradient = LinearGradient(0f, 0f, 0f, measuredHeight.toFloat(), startColor, endColor,
                        Shader.TileMode.CLAMP)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        paint.shader = this.gradient
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateGradient()
    }

    /**
     * Assigning startColor or endColor directly does not rebuild the shader; this method rebuilds
     * it and redraws.
     */
    fun setGradientColors(startColor: Int, endColor: Int) {
        this.startColor = startColor
        this.endColor = endColor
        updateGradient()
        invalidate()
    }

    companion object {

    }
}
