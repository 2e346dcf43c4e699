/*
 * Reads width, height and per-side margin sizes from the view's layout attributes once, at
 * construction, and later turns them into a measure spec or margins through
 * FontScaler.pickByLevel. measureWidth and measureHeight take the incoming measure spec and either
 * replace it with an EXACTLY spec for a positive result or hand it back unchanged. applyMargins
 * writes positive results into the view's MarginLayoutParams. No field is written after the
 * constructor, so each call works from the same stored values.
 */
package app.layout2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.velreren.qyui.component.AttrIds
import font.FontScaler

class MarginHelper(private val view: View, context: Context, attrs: AttributeSet?) {
    /**
     * Every size field starts at 0f and keeps it when attrs is null or the attribute is missing,
     * because each getDimension call passes the field's current value as its default.
     */
    private var widthBase = 0f
    private var widthMin = 0f
    private var widthMax = 0f
    private var widthFallback = 0f

    private var heightBase = 0f
    private var heightMin = 0f
    private var heightMax = 0f
    private var heightFallback = 0f

    private var marginLeftMin = 0f
    private var marginLeftMax = 0f
    private var marginLeftBase = 0f
    private var marginLeftPercent = 0f

    private var marginRightMin = 0f
    private var marginRightMax = 0f
    private var marginRightBase = 0f
    private var marginRightPercent = 0f

    private var marginTopMin = 0f
    private var marginTopMax = 0f
    private var marginTopBase = 0f
    private var marginTopPercent = 0f

    private var marginBottomMin = 0f
    private var marginBottomMax = 0f
    private var marginBottomBase = 0f
    private var marginBottomPercent = 0f

    /**
     * Passed as the last argument of every pickByLevel call; stays true unless the layout sets it.
     */
    private var adaptive = true

    init {
        if (attrs != null) {
            // getDimension resolves each attribute to pixels as a float, so dp or sp values arrive
            // already converted for the current display.
            val a = context.obtainStyledAttributes(attrs, AttrIds.scaleLayout)
            heightBase = a.getDimension(AttrIds.scaleLayoutHeightBase, heightBase)
            heightMin = a.getDimension(AttrIds.scaleLayoutHeightMin, heightMin)
            heightMax = a.getDimension(AttrIds.scaleLayoutHeightMax, heightMax)
            heightFallback = a.getDimension(AttrIds.scaleLayoutHeightFallback, heightFallback)

            widthBase = a.getDimension(AttrIds.scaleLayoutWidthBase, widthBase)
            widthMin = a.getDimension(AttrIds.scaleLayoutWidthMin, widthMin)
            widthMax = a.getDimension(AttrIds.scaleLayoutWidthMax, widthMax)
            widthFallback = a.getDimension(AttrIds.scaleLayoutWidthFallback, widthFallback)

            marginLeftMin = a.getDimension(AttrIds.scaleLayoutMarginLeftMin, marginLeftMin)
            marginLeftMax = a.getDimension(AttrIds.scaleLayoutMarginLeftMax, marginLeftMax)
            marginLeftBase = a.getDimension(AttrIds.scaleLayoutMarginLeftBase, marginLeftBase)
            marginLeftPercent = a.getDimension(AttrIds.scaleLayoutMarginLeftPercent, marginLeftPercent)

            // 右边距读取的是与左边距相同的属性
            marginRightMin = a.getDimension(AttrIds.scaleLayoutMarginLeftMin, marginRightMin)
            marginRightMax = a.getDimension(AttrIds.scaleLayoutMarginLeftMax, marginRightMax)
            marginRightBase = a.getDimension(AttrIds.scaleLayoutMarginLeftBase, marginRightBase)
            marginRightPercent = a.getDimension(AttrIds.scaleLayoutMarginLeftPercent, marginRightPercent)

            marginTopMin = a.getDimension(AttrIds.scaleLayoutMarginTopMin, marginTopMin)
            marginTopMax = a.getDimension(AttrIds.scaleLayoutMarginTopMax, marginTopMax)
            marginTopBase = a.getDimension(AttrIds.scaleLayoutMarginTopBase, marginTopBase)
            marginTopPercent = a.getDimension(AttrIds.scaleLayoutMarginTopPercent, marginTopPercent)

            marginBottomMin = a.getDimension(AttrIds.scaleLayoutMarginBottomMin, marginBottomMin)
            marginBottomMax = a.getDimension(AttrIds.scaleLayoutMarginBottomMax, marginBottomMax)
            marginBottomBase = a.getDimension(AttrIds.scaleLayoutMarginBottomBase, marginBottomBase)
            marginBottomPercent = a.getDimension(AttrIds.scaleLayoutMarginBottomPercent, marginBottomPercent)

            adaptive = a.getBoolean(AttrIds.scaleLayoutAdaptive, adaptive)
            // recycle comes after the final read, because the TypedArray must not be touched once
            // it is returned to the pool.
            a.recycle()
        }
    }

    /**
     * Returns the spec to use in place of widthMeasureSpec. A positive result is truncated, so
     * 120.7f becomes an EXACTLY spec of 120 px. Zero or a negative result returns widthMeasureSpec
     * unchanged, which leaves the parent's constraint in force.
     */
    fun measureWidth(widthMeasureSpec: Int): Int {
        val width = FontScaler.pickByLevel(-1f, widthBase, widthMin, widthMax, widthFallback, adaptive)
        return if (width > 0) {
            View.MeasureSpec.makeMeasureSpec(width.toInt(), View.MeasureSpec.EXACTLY)
        } else {
            widthMeasureSpec
        }
    }

    /**
     * Same rule as measureWidth, fed from the height fields: a positive result becomes an EXACTLY
     * spec, anything else passes heightMeasureSpec through.
     */
    fun measureHeight(heightMeasureSpec: Int): Int {
        val height = FontScaler.pickByLevel(-1f, heightBase, heightMin, heightMax, heightFallback, adaptive)
        return if (height > 0) {
            View.MeasureSpec.makeMeasureSpec(height.toInt(), View.MeasureSpec.EXACTLY)
        } else {
            heightMeasureSpec
        }
    }

    /**
     * Does nothing unless the current layout params are MarginLayoutParams, so a null layoutParams
     * or a plain ViewGroup.LayoutParams is left alone. Each side is handled the same way: a
     * positive value is truncated to Int and written only if it differs from the current margin.
     * Zero or a negative value leaves that side as it was, so this method cannot set a margin to
     * 0.
     */
    fun applyMargins() {
        val lp = view.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            // Becomes true when at least one side actually changed value.
            var requestLayout = false
            val leftMargin = FontScaler.pickByLevel(-1f, marginLeftMin, marginLeftMax, marginLeftBase, marginLeftPercent, adaptive)
            if (leftMargin > 0) {
                val leftValue = leftMargin.toInt()
                if (lp.leftMargin != leftValue) {
                    lp.leftMargin = leftValue
                    requestLayout = true
                }
            }
            val rightMargin = FontScaler.pickByLevel(-1f, marginRightMin, marginRightMax, marginRightBase, marginRightPercent, adaptive)
            if (rightMargin > 0) {
                val rightValue = rightMargin.toInt()
                if (lp.rightMargin != rightValue) {
                    lp.rightMargin = rightValue
                    requestLayout = true
                }
            }
            val topMargin = FontScaler.pickByLevel(-1f, marginTopMin, marginTopMax, marginTopBase, marginTopPercent, adaptive)
            if (topMargin > 0) {
                val topValue = topMargin.toInt()
                if (lp.topMargin != topValue) {
                    lp.topMargin = topValue
                    requestLayout = true
                }
            }
            val bottomMargin = FontScaler.pickByLevel(-1f, marginBottomMin, marginBottomMax, marginBottomBase, marginBottomPercent, adaptive)
            if (bottomMargin > 0) {
                val bottomValue = bottomMargin.toInt()
                if (lp.bottomMargin != bottomValue) {
                    lp.bottomMargin = bottomValue
                    requestLayout = true
                }
            }
            // Assigning layoutParams back makes the view request a new layout. The assignment is
            // skipped when no margin changed, so repeated calls with stable values cause no extra
            // layout pass.
            if (requestLayout) {
                view.layoutParams = lp
            }
        }
    }
}
