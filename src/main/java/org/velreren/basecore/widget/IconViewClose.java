package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A close button drawn as an "X" of two lines across the view, in one color.
 */
public class IconViewClose extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IconViewClose(Context context) {
        this(context, null);
    }

    public IconViewClose(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconViewClose(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setClickable(true);
    }

    public void setLineColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mPaint.getStrokeWidth();
        float left = getPaddingLeft() + inset;
        float top = getPaddingTop() + inset;
        float right = getWidth() - getPaddingRight() - inset;
        float bottom = getHeight() - getPaddingBottom() - inset;
        if (right <= left || bottom <= top) {
            return;
        }
        canvas.drawLine(left, top, right, bottom, mPaint);
        canvas.drawLine(right, top, left, bottom, mPaint);
    }
}
