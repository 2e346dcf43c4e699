/*
 * Variant of the drag-to-close layout in which the drag starts only for gestures that begin inside
 * canScrollView. The scrollable-child check is not used here. A down event is hit-tested against
 * that view's left, top, right and bottom, and the result is stored in touchInCanScrollView. Move
 * events reuse the stored result, and up or cancel clears it. The drag helper is fed events, and
 * interception is reported, only while the gesture is inside that region.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SlidingTitleOffLayout extends SlidingOffLayout {

    /**
     * Returns the stored hit result for moves; for a down event it recomputes it, and the edges
     * themselves count as outside because the comparisons are strict.
     */
    protected boolean isTouchOnCanScrollView(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                touchInCanScrollView = false;
                // Same value onInterceptTouchEvent already stored for this down event.
                mInitialMotionY = ev.getY();
                if (canScrollView != null) {
                    if (canScrollView.getTop() < ev.getY() && canScrollView.getBottom() > ev.getY()
                            && canScrollView.getLeft() < ev.getX() && canScrollView.getRight() > ev.getX()) {
                        touchInCanScrollView = true;
                        return true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Moves report the result of the down event, even if the finger later leaves the
                // region.
                return touchInCanScrollView;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                touchInCanScrollView = false;
                break;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable)
            return super.onInterceptTouchEvent(ev);

        final int action = ev.getActionMasked();

        if (action == 0) reset();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mInitialMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);


                break;
            }

            case MotionEvent.ACTION_MOVE: {
                for(int i = 0; i < ev.getPointerCount(); i++) {
                    if (ev.getPointerId(i) == mActivePointerId) {

                        final float dy = ev.getY(i) - mInitialMotionY;

                        // Downward movement past the slop starts the drag only for gestures that
                        // began in the region; a scrollable child no longer blocks it.
                        if (dy > mTouchSlop && isTouchOnCanScrollView(ev)) {
                            // Start scroll!
                            mState = 1;

                            dragHelper.captureChildView(mContentView, mActivePointerId);
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                reset();
                break;
            }
        }

        boolean intercept = false;
        // For a down event this call does the actual hit test, because the switch above does not
        // call it then; up and cancel return false and clear the flag.
        if (isTouchOnCanScrollView(ev)) {
            // The helper is fed events only for gestures inside the region.
            boolean shouldIntercept = dragHelper.shouldInterceptTouchEvent(ev);
            intercept = mState == 1;
        }
        return intercept;
    }

    public SlidingTitleOffLayout(Context context) {
        this(context, null);
    }

    public SlidingTitleOffLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTitleOffLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
