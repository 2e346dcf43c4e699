/*
 * Hides everything to the left of a given x offset by setting this LinearLayout's clip bounds. The
 * right and bottom edges come from the last measured size.
 */
package com.velreren.video.qysplashscreen.ad;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ClipLinearLayout extends LinearLayout {
    private Rect clipRect = new Rect();
    public ClipLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void applyClipBounds() {
        setClipBounds(clipRect);
    }

    /**
     * A zero or negative start is treated as 0. Example: start 120 on a view 400 wide and 80 high
     * clips to (120, 0, 400, 80).
     */
    private void updateClipStart(int start) {
        int heightBottom = 0;
        if (start > 0) {
            heightBottom = start;
        }
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        clipRect.set(heightBottom, 0, width, height);
        applyClipBounds();
    }

    public void setClipStart(int startWidth) {
        updateClipStart(startWidth);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets the rect to the full measured size but does not apply it. Clipping starts only with
        // the next setClipStart.
        clipRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
