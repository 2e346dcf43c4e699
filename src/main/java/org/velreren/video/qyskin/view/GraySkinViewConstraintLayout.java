/*
 * Constraint layout that renders through an offscreen layer, composited with its GraySkinHelper's
 * paint, while that helper reports enabled, and draws as usual otherwise. The check is made on
 * every draw call, so a change in what isEnabled returns shows on the next redraw.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import grayskin.GraySkinHelper;

public class GraySkinViewConstraintLayout extends ConstraintLayout {
    private GraySkinHelper grayHelper = new GraySkinHelper();

    public GraySkinViewConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraySkinViewConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (grayHelper.isEnabled()) {
            // dispatchDraw is wrapped as well as draw because a view group that draws nothing
            // itself can have draw skipped and dispatchDraw called directly. When draw does run,
            // the children pass through both layers, one nested inside the other.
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
            // Null bounds make the layer span the whole clip; restore pops it and blends the
            // captured pixels back using the helper's paint.
            canvas.saveLayer(null, grayHelper.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }
}
