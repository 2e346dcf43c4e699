/*
 * Lets Lottie measure the view as usual, then replaces the measured width and height with values
 * scaled by FontScaler.scaleDefault.
 */
package com.velreren.qyui.component

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import font.FontScaler

class QYScaleLottieAnimationView(context: Context, attrs: AttributeSet?) :
    LottieAnimationView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // toInt truncates, so a scaled 99.7 becomes 99; the scaled size is set without checking it
        // against the parent's measure specs again.
        setMeasuredDimension(
            FontScaler.scaleDefault(measuredWidth.toFloat()).toInt(),
            FontScaler.scaleDefault(measuredHeight.toFloat()).toInt()
        )
    }
}
