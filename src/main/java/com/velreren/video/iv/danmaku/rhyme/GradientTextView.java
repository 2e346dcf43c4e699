/*
 * Text view that paints its text with a horizontal linear gradient on API 23 and later, and with
 * one plain color otherwise. setGradientColor stores the colors and sets a base text color, and
 * onDraw reads the stored colors on every draw, installing or clearing a shader on the text paint
 * before the normal TextView drawing. Calling setTextColor drops the gradient, so the two setters
 * replace each other.
 */
package com.velreren.video.iv.danmaku.rhyme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class GradientTextView extends TextView {

    private Paint paint;
    private int[] gradientColors;
    private Rect textBounds = new Rect();

    public GradientTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        setWillNotDraw(false); // need draw
    }


    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        paint = getPaint();
        // Cleared on every draw so that a gradient from an earlier draw does not stay on the paint
        // once the colors have been cleared.
        paint.setShader(null);
        if (gradientColors != null && !TextUtils.isEmpty(text) && isGradientSupported()) {
            // The gradient runs from x 0 to this measured width with evenly spaced stops. With two
            // colors and text 120 px wide, the first color sits at x 0 and the second at x 120,
            // and CLAMP holds the end colors beyond that range.
            float textWidth = paint.measureText(text);
            paint.getTextBounds(text, 0, text.length(), textBounds);

            //horizontal linear gradient
            LinearGradient gradient = new LinearGradient(0, 0, textWidth, 0,
                    gradientColors, null, Shader.TileMode.CLAMP);

            paint.setShader(gradient);
        }
        super.onDraw(canvas);
    }

    /**
     * set gradient color.
     * can't work when api < 23
     *
     * @param gradientColors the gradient color
     */
    public void setGradientColor(int[] gradientColors) {
        if (gradientColors != null && gradientColors.length > 0 && isGradientSupported()) {
            // Goes to super so the override below does not clear the colors. The first color
            // becomes the base text color, and white is used when the array is null or empty or
            // the API is below 23. The array is stored even then, but onDraw ignores it below API
            // 23.
            super.setTextColor(gradientColors[0]);
        } else {
            super.setTextColor(Color.WHITE);
        }
        this.gradientColors = gradientColors;
    }


    /**
     * set to single color
     *
     * @param color single color
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        gradientColors = null;
    }

    private boolean isGradientSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public int getHighlightColor() {

        return super.getHighlightColor();
    }
}
