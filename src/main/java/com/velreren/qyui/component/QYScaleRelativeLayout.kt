/*
 * Measures a RelativeLayout through a MarginHelper built from this view's XML attributes, handing
 * the helper-adjusted width and height specs to RelativeLayout's own measuring.
 */
package com.velreren.qyui.component

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import app.layout2.MarginHelper

/**
 * 一个可缩放的RelativeLayout
 */
class QYScaleRelativeLayout(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {
    private val scaleHelper = MarginHelper(this, context, attrs)
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Runs on every measure pass, before the specs are rewritten.
        scaleHelper.applyMargins()
        super.onMeasure(
            scaleHelper.measureWidth(widthMeasureSpec),
            scaleHelper.measureHeight(heightMeasureSpec)
        )
    }
}
