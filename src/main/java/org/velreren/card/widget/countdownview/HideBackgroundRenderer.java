package org.velreren.card.widget.countdownview;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Paints the countdown's fields as plain text, without a background.
 */
public class HideBackgroundRenderer extends CountdownRenderer {

    @Override
    protected void drawField(Canvas canvas, String text, float left, float top, float width, float height) {
        canvas.drawText(text, left + width / 2, baseline(mTimePaint, top, height), mTimePaint);
    }

    @Override
    protected float fieldWidth(String text) {
        return mTimePaint.measureText(text);
    }

    @Override
    protected float fieldHeight() {
        Paint.FontMetrics fm = mTimePaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }
}
