/*
 * Enlarges the area in which a view receives touches. expandViewTouchableArea installs a
 * TouchDelegate subclass on the view's parent, which then routes touches through it. The delegate
 * keeps the view's visible rectangle in screen coordinates, widened by the given left, top, right
 * and bottom amounts, and recomputes it on every event. Touches inside that area are rescaled
 * proportionally onto the view. A gesture belongs to the view only if it starts inside the
 * enlarged area.
 */
package com.iqiyi.qyplayercardview.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 改变View的可触摸区间
 */
public class TouchDelegateUtils {
    private TouchDelegateUtils() {
        throw new UnsupportedOperationException("TouchDelegateUtils can't be initialized");
    }

    public static void expandViewTouchableArea(final View view, final int left, final int top,
            final int right, final int bottom) {
        // Does nothing unless the parent is a View. A parent holds only one touch delegate, so a
        // later call for another child of the same parent replaces the earlier one.
        if (view != null && view.getParent() instanceof View) {
            final View parentView = (View) view.getParent();
            parentView.post(new Runnable() {
                @Override
                public void run() {
                    if (parentView != null && view != null) {
                        MyTouchDelegate touchDelegate =
                                new MyTouchDelegate(view, left, top, right, bottom);
                        parentView.setTouchDelegate(touchDelegate);
                    }
                }
            });
        }
    }

    public static class MyTouchDelegate extends TouchDelegate {
        private View mDelegateView;
        private int mSlop;
        private Rect mBounds;
        private Rect mSlopBounds;
        private boolean mDelegateTargeted;
        private int mLeft;
        private int mTop;
        private int mRight;
        private int mBottom;

        public MyTouchDelegate(View delegateView, int left, int top, int right, int bottom) {
            // The base class gets an empty rectangle because onTouchEvent is overridden and works
            // only from this class's own bounds.
            super(new Rect(), delegateView);
            mDelegateView = delegateView;
            mBounds = new Rect();
            // The platform's scaled touch slop, which sets the tolerance margin around the
            // enlarged bounds.
            mSlop = ViewConfiguration.get(mDelegateView.getContext()).getScaledTouchSlop();
            this.mLeft = left;
            this.mTop = top;
            this.mRight = right;
            this.mBottom = bottom;
            calculateBounds();
        }

        private void calculateBounds() {
            // The bounds are screen coordinates, matching getRawX and getRawY below. Example: a
            // view visible from 100 to 200 horizontally on screen, with left 20 and right 30, gives
            // bounds from 80 to 230. The slop then widens this again on every side.
            mDelegateView.getGlobalVisibleRect(mBounds);
            int[] rootLocation = new int[2];
            mDelegateView.getRootView().getLocationOnScreen(rootLocation);
            mBounds.offset(rootLocation[0], rootLocation[1]);
            mBounds.left = mBounds.left - mLeft;
            mBounds.right = mBounds.right + mRight;
            mBounds.top = mBounds.top - mTop;
            mBounds.bottom = mBounds.bottom + mBottom;
            mSlopBounds = new Rect(mBounds);
            mSlopBounds.inset(-mSlop, -mSlop);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Bounds are recomputed on each event, so scrolling or layout changes since the last
            // event are taken into account.
            calculateBounds();
            final int x = (int) event.getRawX();
            final int y = (int) event.getRawY();
            boolean sendToDelegate = false;
            boolean hit = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only an ACTION_DOWN inside the enlarged bounds claims the gesture; a DOWN
                    // elsewhere releases any earlier claim.
                    if (mBounds.contains(x, y)) {
                        mDelegateTargeted = true;
                        sendToDelegate = true;
                    } else {
                        mDelegateTargeted = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    // Once a gesture is claimed, every move and up is forwarded even when outside
                    // the bounds. Beyond the slop margin, however, the event is marked as a miss.
                    sendToDelegate = mDelegateTargeted;
                    if (sendToDelegate) {
                        Rect slopBounds = mSlopBounds;
                        if (!slopBounds.contains(x, y)) {
                            hit = false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // The cancel is forwarded when the gesture was claimed, and the claim is then
                    // cleared.
                    sendToDelegate = mDelegateTargeted;
                    mDelegateTargeted = false;
                    break;
            }
            if (sendToDelegate) {
                final View delegateView = mDelegateView;
                if (hit) {
                    // Maps the point proportionally rather than by offset. For example, bounds 80
                    // to 230 (width 150) with a 100-wide view, and a touch at x 155, give (155 -
                    // 80) / 150 = 0.5, so x becomes 50, the view's centre.
                    float secondX =
                            (float) (x - mBounds.left) * 1f / (float) (mBounds.right - mBounds.left);
                    float secondY =
                            (float) (y - mBounds.top) * 1f / (float) (mBounds.bottom - mBounds.top);
                    float newX = secondX * (float) delegateView.getWidth();
                    float newY = secondY * (float) delegateView.getHeight();
                    event.setLocation(newX, newY);
                } else {
                    // Places the point at minus twice the slop on both axes, outside the view's
                    // own area. A slop of 8, for example, gives (-16, -16), so the view sees the
                    // finger leave.
                    float offset = -(float) (mSlop << 1);
                    event.setLocation(offset, offset);
                }
                return delegateView.dispatchTouchEvent(event);
            } else {
                // Returning false lets the parent handle the event normally.
                return false;
            }
        }
    }
}
