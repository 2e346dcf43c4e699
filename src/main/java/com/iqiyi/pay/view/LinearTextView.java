/*
 * Draws its text centred in the view with a horizontal two-colour gradient spanning the full
 * measured width, instead of using the normal text drawing. setColor parses the two colour strings
 * and asks for a redraw. The start and end colours stay 0 until setColor is called.
 */
package com.iqiyi.pay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class LinearTextView extends TextView {

    private Paint textPaint;
    private LinearGradient textGradient;
    private int viewWidth2 = 0;
    private Rect textBounds = new Rect();
    private int gradientStartColor;
    private int gradientEndColor;
    /**
     * Pixels subtracted from the computed baseline, which raises the text from the position
     * centring alone would give.
     */
    private int baselineOffset = 8;

    /**
     * 重写构造器
     */
    public LinearTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the gradient's start and end colors, as color strings such as "#f5d2a1", and redraws.
     */
    public void setColor(String startColor, String endColor) {
        gradientStartColor = android.graphics.Color.parseColor(startColor);
        gradientEndColor = android.graphics.Color.parseColor(endColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth2 = getMeasuredWidth();
        textPaint = getPaint();
        //通过画笔去测量文字所占大小，得到rect对象
        String str = getText().toString();
        textPaint.getTextBounds(str, 0, str.length(), textBounds);

        //创建线性渐变对象
        textGradient = new LinearGradient(0, 0, viewWidth2, 0, gradientStartColor, gradientEndColor, Shader.TileMode.REPEAT);
        //给画笔上渐变色
        textPaint.setShader(textGradient);

        //需要居中显示，所以起点要通过计算，才能居中显示文字
        canvas.drawText(str, getMeasuredWidth() / 2 - textBounds.width() / 2, getMeasuredHeight() / 2 + textBounds.height() / 2 - baselineOffset, textPaint);
    }
}
