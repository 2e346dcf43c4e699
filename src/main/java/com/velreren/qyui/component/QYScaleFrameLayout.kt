/*
 * Frame layout that routes each measure pass through MarginHelper before FrameLayout measures its
 * children.
 */
package com.velreren.qyui.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.layout2.MarginHelper

/** Can auto scale based on scale factor*/
class QYScaleFrameLayout(ctx: Context, attr: AttributeSet?) :
    FrameLayout(ctx, attr) {

    private var scaleHelper: MarginHelper? = null

    init {
        scaleHelper = MarginHelper(this, ctx, attr)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // applyMargins runs first, then the helper reworks the height and width specs that
        // FrameLayout measures with.
        scaleHelper!!.applyMargins()
        val adjustedHeight = scaleHelper!!.measureHeight(heightMeasureSpec)
        val adjustedWidth = scaleHelper!!.measureWidth(widthMeasureSpec)
        super.onMeasure(adjustedWidth, adjustedHeight)
    }
}
