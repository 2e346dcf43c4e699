/*
 * View that draws itself through an offscreen layer, painted with a GraySkinHelper's paint,
 * whenever that helper reports enabled, and draws as usual otherwise. Both draw and dispatchDraw
 * are wrapped in the same way, and the check is made on each call.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import grayskin.GraySkinHelper;

public class GraySkinView extends View {
    private GraySkinHelper grayHelper = new GraySkinHelper();

    public GraySkinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraySkinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (grayHelper.isEnabled()) {
            // saveLayer with null bounds covers the whole current clip; everything super draws
            // lands in the offscreen layer, and restore blends it back through the helper's paint.
            canvas.saveLayer(null, grayHelper.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (grayHelper.isEnabled()) {
            // The saveLayer and restore calls must stay paired around super.draw; without restore
            // the layer would stay on the canvas stack for everything drawn afterwards.
            canvas.saveLayer(null, grayHelper.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }
}
