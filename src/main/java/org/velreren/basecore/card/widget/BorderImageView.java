package org.velreren.basecore.card.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * Round image with an optional coloured ring drawn over its edge. A border width of 0 or a
 * transparent colour draws no ring.
 */
public class BorderImageView extends QiyiDraweeView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBorderRect = new RectF();
    private int mBorderColor;
    private int mBorderWidth;

    public BorderImageView(Context context) {
        super(context);
        init();
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int color) {
        if (mBorderColor != color) {
            mBorderColor = color;
            invalidate();
        }
    }

    public void setBorderWidth(int width) {
        if (mBorderWidth != width) {
            mBorderWidth = width;
            invalidate();
        }
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBorderWidth <= 0 || mBorderColor == 0) {
            return;
        }
        float half = mBorderWidth / 2f;
        mBorderRect.set(half, half, getWidth() - half, getHeight() - half);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        canvas.drawOval(mBorderRect, mBorderPaint);
    }
}
