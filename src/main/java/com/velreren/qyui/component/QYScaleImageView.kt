/*
 * Image view that measures normally, then passes both measured dimensions through
 * FontScaler.scaleDefault and keeps the results as its final size.
 */
package com.velreren.qyui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.layout2.MarginHelper
import font.FontScaler

class QYScaleImageView(ctx: Context, attr: AttributeSet?) :
    AppCompatImageView(ctx, attr) {

    private var scaleHelper: MarginHelper? = null

    init {
        scaleHelper = MarginHelper(this, ctx, attr)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        val height = measuredHeight
        // toInt truncates toward zero, so a scaled 100.9 becomes 100 pixels.
        setMeasuredDimension(FontScaler.scaleDefault(width).toInt(), FontScaler.scaleDefault(height).toInt())
    }
}
