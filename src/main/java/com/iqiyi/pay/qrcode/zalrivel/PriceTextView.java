/*
 * Draws its text centred in the view with a horizontal two-colour gradient across the full
 * measured width; onDraw never calls super, so this is the only text drawn.
 */
package com.iqiyi.pay.qrcode.zalrivel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * description:可处理渐变色
 */
public class PriceTextView extends AppCompatTextView{
    private int mViewWidth = 0;
    private Paint mPaint;
    private LinearGradient shaderGradient;
    private Rect textBounds = new Rect();

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 得到控件的宽度
        mViewWidth = getMeasuredWidth();
        mPaint = getPaint();
        String mTipText = getText().toString();

        mPaint.getTextBounds(mTipText, 0, mTipText.length(), textBounds);

        // Rebuilt on every draw so the gradient follows the current width; null positions spread
        // the two colours evenly from the left edge to the right edge.
        shaderGradient = new LinearGradient(0, 0,
                mViewWidth, 0,
                new int[]{0xFFFDE5C2,0xFFF9CB90},
                null,
                Shader.TileMode.REPEAT);

        // 设置渲染器
        mPaint.setShader(shaderGradient);

        // 绘制文字
        float x = getMeasuredWidth()/2 - textBounds.width()/2;
        // x above and this y use integer halves: a 200 px view with 81 px text bounds gives x =
        // 100 - 40 = 60, and y puts the baseline half the text height below the vertical centre.
        float y = getMeasuredHeight()/2 + textBounds.height()/2;
        canvas.drawText(mTipText, x, y, mPaint);
    }

}
