/*
 * FrameLayout that keeps its touch-drawing state in a ScribbleTouchListener built with this layout
 * as its view. Each public method forwards to that helper. Unlike the RelativeLayout variant, this
 * class neither draws the helper's path nor installs the helper as its touch listener.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DrawTouchFrameLayout extends FrameLayout {
    public DrawTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawTouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    ScribbleTouchListener drawTouchHelper = new ScribbleTouchListener(this, true);

    public boolean isDrawTouch() {
        // The result comes from calling the helper's cancel, so reading this state also runs
        // whatever cancel does in the helper.
        return drawTouchHelper.cancel();
    }

    public void reset() {
        drawTouchHelper.reset();
        // Overlay mode is set again after the helper's reset, so the layout always ends in overlay
        // mode whatever reset changed.
        drawTouchHelper.setOverlayMode(true);
    }

    public void setDrawTouch(boolean drawTouch) {
        drawTouchHelper.setDrawingEnabled(drawTouch);
    }

    public void setInteractiveListener(ScribbleTouchListener.ScribbleListener l) {
        drawTouchHelper.setScribbleListener(l);
    }

    public void setLayerCoverListener(ScribbleTouchListener.ScribbleChangeListener l) {
        drawTouchHelper.setScribbleChangeListener(l);
    }
}
