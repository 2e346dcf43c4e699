/*
 * Draws a dashed horizontal line one dip thick across the view's full width at its vertical
 * middle, in a colour set through setDashColor.
 */
package com.iqiyi.basepay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.velreren.baselib.utils.ui.UiUtils;

public class HorizontalDashedLine extends View {

    private Paint paint;
    private Path path;

    public HorizontalDashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(UiUtils.dip2px(context,1));
        // Intervals are in pixels: 5 drawn, 5 skipped, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        path = new Path();
    }

    /**
     * Stores the colour only; it shows on the next draw, which this method does not request.
     */
    public void setDashColor(int color){
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        // Integer division, so a view 5 pixels high draws at y = 2.
        path.moveTo(0,getHeight()/2);
        path.lineTo(getWidth(),getHeight()/2);
        canvas.drawPath(path,paint);
    }

}
