/*
 * Draws an X-shaped close icon on a transparent Button by stroking two diagonals inset from the
 * view's edges, after the normal Button drawing. Touch handling sets a highlight flag on press and
 * clears it on release or cancel. draw reads that flag to choose between the two color fields, so
 * the icon darkens while pressed.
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

public class QYWebCustomCloseButton extends Button {
    /**
     * Public, so callers may recolor after construction; both colors are read again on every draw
     * call.
     */
    public int mNormalColor;
    public int mHighlightColor;

    private Paint mDrawPaint;
    private boolean mShouldDrawHighlight;

    public QYWebCustomCloseButton(Context context) {
        super(context);

        this.mNormalColor = 0x00000000;
        this.mHighlightColor = 0x00000000;
        this.mDrawPaint = null;
        this.mShouldDrawHighlight = false;

        // A transparent background means only the stroked X is visible over the parent.
        this.setBackgroundColor(Color.TRANSPARENT);

        this.mDrawPaint = new Paint();
        this.mDrawPaint.setAntiAlias(true);
        this.mDrawPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mDrawPaint.setStrokeCap(Paint.Cap.ROUND);
        // STROKE with round caps and joins gives the two lines rounded ends.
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

        // The insets come from dp, so the icon keeps its margin across densities. If dip2px
        // returns 18 on a 120x120 view, the diagonals run from (18,18) to (102,102) and from
        // (18,102) to (102,18).
        float offsetVertical = (float) QYWebResolution.dip2px(context, 6);
        float offsetHorizon = (float) QYWebResolution.dip2px(context, 6);
        float lineWidth = (float) QYWebResolution.dip2px(context, 2);
        this.mDrawPaint.setStrokeWidth(lineWidth);
        this.mDrawPaint.setColor(this.mShouldDrawHighlight ? this.mHighlightColor : this.mNormalColor);

        Path pathX = new Path();
        /*\左上->右下*/
        pathX.moveTo(offsetHorizon, offsetVertical);
        pathX.lineTo(width - offsetHorizon, height - offsetVertical);

        /*/右上->左下*/
        pathX.moveTo(offsetHorizon, height - offsetVertical);
        pathX.lineTo(width - offsetHorizon, offsetVertical);

        canvas.drawPath(pathX, this.mDrawPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // invalidate only schedules a redraw, so the flag set below is already in place when draw
        // runs. Every touch event, including moves, triggers a redraw.
        this.invalidate();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.mShouldDrawHighlight = false;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.mShouldDrawHighlight = true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.mShouldDrawHighlight = false;
        }

        // Delegating to Button keeps the normal click and listener handling.
        return super.onTouchEvent(event);
    }
}
