/*
 * Makes the image's height follow its measured width at a fixed 1.33 width-to-height ratio, or its
 * width follow its height when the width is zero.
 */
package com.velreren.video.speaker.galroto.base

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 设置宽高比的 ImageView
 */
class AspectRatioImageView : AppCompatImageView {
    private val aspectRatio = 1.33f
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var measuredWidth = this.measuredWidth
        var measuredHeight = this.measuredHeight

        // Width 400 gives height 300 (400 / 1.33 is 300.75, truncated); with width 0 and height
        // 300, the width becomes 399.
        if (measuredWidth > 0 || measuredHeight > 0) {
            if (measuredWidth > 0) {
                measuredHeight = (measuredWidth / aspectRatio).toInt()
            } else {
                measuredWidth = (measuredHeight * aspectRatio).toInt()
            }
            // If truncation yields 0, as a width of 1 would, the size from super.onMeasure is
            // kept.
            if (measuredWidth > 0 && measuredHeight > 0) {
                setMeasuredDimension(measuredWidth, measuredHeight)
            }
        }
    }
}
