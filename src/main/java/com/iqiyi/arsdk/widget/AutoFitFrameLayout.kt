package com.iqiyi.arsdk.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Keeps the child area at a fixed aspect ratio inside whatever space the parent offers.
 */
class AutoFitFrameLayout : FrameLayout {
    private var ratioWidth = 0
    private var ratioHeight = 0

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Sets the aspect ratio for this view. The size of the view will be
     * measured based on the ratio calculated from the parameters. Note that
     * the actual sizes of parameters don't matter, that is, calling
     * setAspectRatio(2, 3) and setAspectRatio(4, 6) make the same result.
     *
     * @param width  Relative horizontal size
     * @param height Relative vertical size
     */
    fun setAspectRatio(width: Int, height: Int) {
        // Zero is accepted and turns the ratio off, so the view fills its spec again.
        require(!(width < 0 || height < 0)) { "Size cannot be negative." }
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    /**
     * super runs first so the children are measured before the size is overridden.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Either ratio part being 0 turns the ratio off, and the view takes the full spec size.
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height)
        } else {
            // Fits the ratio inside the spec. Example: 1080x1920 with a 4:3 ratio gives 1920*4/3 =
            // 2560, which exceeds 1080, so the result is 1080x810. Integer division rounds down.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth)
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height)
            }
        }
    }
}
