/*
 * A view the user drags sideways: it vibrates on press and then follows the finger's raw screen x
 * through its horizontal translation.
 */
package com.velreren.mixui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MixDragBlock extends View {
    private boolean dragging = false;
    private Vibrator vibrator;
    /**
     * View x at touch-down minus the finger's raw x, so the view keeps its grab point under the
     * finger.
     */
    private float dragOffsetX;

    public MixDragBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MixDragBlock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void vibrate() {
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            }

            if (vibrator != null) {
                // Vibrates for 70 ms; any exception, such as a missing vibrate permission, is
                // swallowed and the drag carries on.
                vibrator.vibrate(70);
            }
        } catch (Exception e) {

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = true;
            vibrate();
            dragOffsetX = getX() - event.getRawX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // left plus translation equals dragOffsetX + rawX. With x 100 at down and raw 300, the
            // offset is -200; at raw 350 the view's x becomes 150.
            setTranslationX(dragOffsetX + event.getRawX() - getLeft());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            dragging = false;
        }

        // Returning true for every action keeps the move and up events coming to this view.
        return true;
    }

    public void setOnXChanged(OnXChangedListener listener) {

    }

    public interface OnXChangedListener {
    }
}
