/*
 * Replaces a run of text with a rounded rectangle in mBgColor and draws the text over it in
 * mTxtColor. getSize sets the paint to mTextSize, measures the text and stores the width plus
 * mRadius in mSize. draw then uses mSize as the rectangle's width, so it relies on getSize running
 * first for the same text.
 */
package com.iqiyi.qyplayercardview.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RadiusBackgroundSpan extends ReplacementSpan {

    /**
     * 矩形的宽度
     */
    private int mSize;
    /**
     * 矩形的背景色
     */
    private int mBgColor;
    /**
     * 矩形的文字色
     */
    private int mTxtColor;
    /**
     * 矩形的高度
     */
    private int mHeight;
    /**
     * 矩形的圆角半径
     */
    private int mRadius;

    private int mTextSize;

    /**
     * 带圆角背景的文字样式
     * @param mBgColor 矩形的背景色
     * @param mTxtColor 矩形的文字色
     * @param mRadius 矩形的圆角
     * @param mHeight 矩形的高度
     * @param mTextSize 矩形的文字大小
     */
    public RadiusBackgroundSpan(int mBgColor, int mTxtColor, int mRadius, int mHeight, int mTextSize) {
        this.mBgColor = mBgColor;
        this.mTxtColor = mTxtColor;
        this.mRadius = mRadius;
        this.mHeight = mHeight;
        this.mTextSize = mTextSize;
    }

    /**
     * textOffset lifts both the rectangle and the baseline by half the gap between mHeight and
     * mTextSize (mHeight 40, mTextSize 30 gives 5). The text starts mRadius / 2 in, which centres
     * it in the extra mRadius that getSize added.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        //设置字体偏差
        float textOffset = (mHeight - mTextSize) / 2.0F;
        //设置横向字体偏差
        float xOffset = mRadius / 2.0F;
        paint.getColor();
        //设置背景颜色
        paint.setColor(mBgColor);
        //画笔抗锯齿标志
        paint.setAntiAlias(true);
        //背景矩形区域
        RectF rect = new RectF(x, y + paint.ascent() - textOffset, x + mSize, y + paint.descent() - textOffset);
        //画背景矩形
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        paint.setColor(mTxtColor);
        //画文字
        canvas.drawText(text, start, end, x + xOffset, y - textOffset, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.setTextSize(mTextSize);
        //设置矩形宽度
        mSize = (int) (paint.measureText(text, start, end) + mRadius);
        return mSize;
    }
}
