package org.velreren.card.widget.countdownview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Paints each of the countdown's fields on a rounded square background. The square is at least
 * the background size and at least big enough for the field's text.
 */
public class ShowBackgroundRenderer extends CountdownRenderer {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mBackgroundSize;
    private float mBackgroundRadius;
    private float mBackgroundPadding;

    @Override
    public void initialize() {
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(Color.BLACK);
        mTimeTextColor = Color.WHITE;
        float density = mContext.getResources().getDisplayMetrics().density;
        mBackgroundRadius = 2 * density;
        mBackgroundPadding = 2 * density;
        super.initialize();
    }

    /**
     * The side of the background square, in pixels.
     */
    public void setBackgroundSize(float size) {
        mBackgroundSize = size;
        refreshLayout();
    }

    @Override
    protected void drawField(Canvas canvas, String text, float left, float top, float width, float height) {
        mRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(mRect, mBackgroundRadius, mBackgroundRadius, mBackgroundPaint);
        canvas.drawText(text, left + width / 2, baseline(mTimePaint, top, height), mTimePaint);
    }

    @Override
    protected float fieldWidth(String text) {
        return Math.max(mBackgroundSize, mTimePaint.measureText(text) + 2 * mBackgroundPadding);
    }

    @Override
    protected float fieldHeight() {
        Paint.FontMetrics fm = mTimePaint.getFontMetrics();
        return Math.max(mBackgroundSize, fm.descent - fm.ascent + 2 * mBackgroundPadding);
    }
}
