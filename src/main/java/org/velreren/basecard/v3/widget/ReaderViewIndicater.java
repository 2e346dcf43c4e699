package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page indicator of a gallery: one rounded point per page, the selected one wider and in the
 * select color.
 */
public class ReaderViewIndicater extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private int mPointCount;
    private int mSelect;
    private int mSelectColor = Color.WHITE;
    private int mUnSelectColor = 0x80FFFFFF;
    private int mPointSelectWidth = 14;
    private int mPointSelectHeight = 6;
    private int mPointUnSelectWidth = 6;
    private int mPointUnSelectHeight = 6;
    private int mPointGap = 8;

    public ReaderViewIndicater(Context context) {
        super(context);
    }

    public ReaderViewIndicater(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPointCount(int count) {
        mPointCount = Math.max(0, count);
        requestLayout();
        invalidate();
    }

    public void setSelect(int position) {
        mSelect = position;
        invalidate();
    }

    public void setSelectColor(int color) {
        mSelectColor = color;
        invalidate();
    }

    public void setUnSelectColor(int color) {
        mUnSelectColor = color;
        invalidate();
    }

    public void setPointSelectWidth(int width) {
        mPointSelectWidth = width;
        requestLayout();
    }

    public void setPointSelectHeight(int height) {
        mPointSelectHeight = height;
        requestLayout();
    }

    public void setPointUnSelectWidth(int width) {
        mPointUnSelectWidth = width;
        requestLayout();
    }

    public void setPointUnSelectHeight(int height) {
        mPointUnSelectHeight = height;
        requestLayout();
    }

    public void setPointGap(int gap) {
        mPointGap = gap;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        if (mPointCount > 0) {
            width = mPointSelectWidth + (mPointCount - 1) * mPointUnSelectWidth + (mPointCount - 1) * mPointGap;
        }
        int height = Math.max(mPointSelectHeight, mPointUnSelectHeight);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPointCount <= 0) {
            return;
        }
        int selected = ((mSelect % mPointCount) + mPointCount) % mPointCount;
        float x = getPaddingLeft();
        float centerY = getPaddingTop() + Math.max(mPointSelectHeight, mPointUnSelectHeight) / 2f;
        for (int i = 0; i < mPointCount; i++) {
            boolean isSelected = i == selected;
            int w = isSelected ? mPointSelectWidth : mPointUnSelectWidth;
            int h = isSelected ? mPointSelectHeight : mPointUnSelectHeight;
            mPaint.setColor(isSelected ? mSelectColor : mUnSelectColor);
            mRect.set(x, centerY - h / 2f, x + w, centerY + h / 2f);
            float radius = Math.min(w, h) / 2f;
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            x += w + mPointGap;
        }
    }
}
