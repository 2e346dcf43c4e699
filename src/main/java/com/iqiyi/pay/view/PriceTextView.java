/*
 * Replaces normal text drawing with a single centred line of text painted with a fixed two-colour
 * horizontal gradient. The gradient spans the view's measured width and is rebuilt on every draw.
 */
package com.iqiyi.pay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class PriceTextView extends AppCompatTextView {

    private Paint textPaint;
    private LinearGradient textGradient;
    private int viewWidth = 0;
    private Rect textBounds = new Rect();

    /**
     * 重写构造器
     */
    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getMeasuredWidth();
        textPaint = getPaint();
        //通过画笔去测量文字所占大小，得到rect对象
        String str = getText().toString();
        textPaint.getTextBounds(str, 0, str.length(), textBounds);

        //创建线性渐变对象
        textGradient = new LinearGradient(0, 0, viewWidth, 0, new int[]{0xFFFDE5C2, 0xFFF9CB90}, null, Shader.TileMode.REPEAT);

        //给画笔上渐变色
        textPaint.setShader(textGradient);

        //需要居中显示，所以起点要通过计算，才能居中显示文字
        canvas.drawText(str, getMeasuredWidth() / 2 - textBounds.width() / 2, getMeasuredHeight() / 2 + textBounds.height() / 2, textPaint);
    }
}
