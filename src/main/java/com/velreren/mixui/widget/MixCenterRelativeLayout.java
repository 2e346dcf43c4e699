/*
 * Sends touches inside the tagged centre child's horizontal span through unchanged. A touch beside
 * that child is re-dispatched with its x moved to the child's centre x, so side swipes act as if
 * made on the child's centreline. A side-area up that counts as a tap is turned into a cancel, so
 * clicks beside the child do not fire. The child is found by its "TAG_CENTER_CONTENT" tag and
 * cached after it is first found.
 */
package com.velreren.mixui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.velreren.android.corejar.debug.DebugLog;

public class MixCenterRelativeLayout extends RelativeLayout {
    private View centerContent;
    private int centerX;
    private float downX, downY;
    private boolean dragging;

    public MixCenterRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initClickable();
    }

    public MixCenterRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initClickable();
    }

    private void initClickable() {
        setClickable(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DebugLog.d("MixCenterRelativeLayout", ev);
        // The search repeats on each event until a tagged child is found, then stops once it is
        // cached.
        if (centerContent == null) {
            int count = getChildCount();

            for (int i = 0; i < count; i++) {
                View v = getChildAt(i);

                Object tag = v.getTag();

                if ("TAG_CENTER_CONTENT".equals(tag)) {
                    centerContent = v;
                    break;
                }
            }
        }

        // Events pass through untouched when no child is tagged, the child has no width yet, or
        // the x lies between the child's left and right edges.
        if (centerContent == null || centerContent.getWidth() <= 0 || ev.getX() >= centerContent.getLeft() && ev.getX() <= centerContent.getRight()) {
            return super.dispatchTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A side-area up is delivered as a cancel if the previous event was not a move, or if the
            // finger stayed within 50px of the down point on both axes.
            if (!dragging || Math.abs(ev.getX() - downX) < 50 && Math.abs(ev.getY() - downY) < 50) {
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                // The up is consumed after the cancel is sent, so children see a cancel and not a
                // click.
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }

        if (centerX <= 0) {
            // Computed once and never updated. For a child at left 100 and right 300 it is 200,
            // and later moves of the child are not picked up.
            centerX = (centerContent.getLeft() + centerContent.getRight()) / 2;
        }

        // Tracks only whether the latest side-area event was a move, which is what the up check
        // above reads.
        dragging = ev.getAction() == MotionEvent.ACTION_MOVE;

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }

        MotionEvent event;

        try {
            // Builds a single-pointer event that copies timing, action, y and pressure but
            // replaces x with centerX.
            event = MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), ev.getAction(), centerX, ev.getY(), ev
                    .getPressure(), ev.getSize(), ev.getMetaState(), ev.getXPrecision(), ev.getYPrecision(), ev
                    .getDeviceId(), ev.getEdgeFlags());

            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            // If building the moved event fails, the original event is dispatched instead.
            return super.dispatchTouchEvent(ev);
        }
    }
}
