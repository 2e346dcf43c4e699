/*
 * Draws a chevron on a transparent Button, pointing left when mFinishStyle is 0 and downward for
 * any other value. It is stroked after the normal Button drawing. Touch handling sets a highlight
 * flag on press and clears it on release or cancel, and draw picks the darker color while the flag
 * is set.
 */
package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.widget.Button;

import com.iqiyi.webcontainer.utils.QYWebResolution;

public class QYWebCustomFinishButton extends Button {
    public int mNormalColor;
    public int mHighlightColor;
    /**
     * 0 selects the left-pointing chevron and any other value the downward one. The field is read
     * on each draw.
     */
    public int mFinishStyle;

    private Paint mDrawPaint;
    private boolean mShouldDrawHighlight;

    public QYWebCustomFinishButton(Context context) {
        super(context);


        this.mNormalColor = 0x00000000;
        this.mHighlightColor = 0x00000000;
        this.mFinishStyle = 0;
        this.mDrawPaint = null;
        this.mShouldDrawHighlight = false;

        this.setBackgroundColor(Color.TRANSPARENT);

        this.mDrawPaint = new Paint();
        this.mDrawPaint.setAntiAlias(true);
        this.mDrawPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mDrawPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mDrawPaint.setStyle(Paint.Style.STROKE);

        this.mNormalColor = Color.rgb(176, 176, 176);
        this.mHighlightColor = Color.rgb(100, 100, 100);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();
        Context context = this.getContext();

        float offsetVertical = (float) QYWebResolution.dip2px(context, 6);
        // The horizontal inset is wider than the vertical one. In the downward branch the two
        // insets swap axes.
        float offsetHorizon = (float) QYWebResolution.dip2px(context, 9);
        float lineWidth = (float) QYWebResolution.dip2px(context, 2);
        this.mDrawPaint.setStrokeWidth(lineWidth);
        this.mDrawPaint.setColor(this.mShouldDrawHighlight ? this.mHighlightColor : this.mNormalColor);

        Path pathX = new Path();

        // With 9px and 6px insets on a 60x60 view, the path runs (51,6) to (9,30) to (51,54), a
        // left-pointing "<". height / 2 is integer division, so a height of 61 also gives 30.
        if (this.mFinishStyle == 0) {
            pathX.moveTo(width - offsetHorizon, offsetVertical);
            pathX.lineTo(offsetHorizon, height / 2);
            pathX.lineTo(width - offsetHorizon, height - offsetVertical);
        } else {
            // On the same 60x60 view this path runs (6,9) to (30,51) to (54,9), a downward "v".
            pathX.moveTo(offsetVertical, offsetHorizon);
            pathX.lineTo(width / 2, height - offsetHorizon);
            pathX.lineTo(width - offsetVertical, offsetHorizon);
        }

        canvas.drawPath(pathX, this.mDrawPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This schedules a redraw that runs after the flag update below, so the new color shows.
        this.invalidate();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.mShouldDrawHighlight = false;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.mShouldDrawHighlight = true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.mShouldDrawHighlight = false;
        }

        return super.onTouchEvent(event);
    }
}
