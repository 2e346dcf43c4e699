/*
 * Lets the user drag the first child straight down and dismiss it. onLayout records that child and
 * the first scrollable descendant. onInterceptTouchEvent follows the pointer from its down point.
 * Once it moves down past the touch slop, and the scrollable child cannot scroll up, it captures
 * the child with a ViewDragHelper and starts intercepting; onTouchEvent then passes events to the
 * helper. On release the child either slides out and onClose is called, or settles back.
 * computeScroll drives both animations frame by frame.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.core.math.MathUtils;
import androidx.core.widget.ListViewCompat;
import androidx.customview.widget.ViewDragHelper;

import org.velreren.widget.R;

public class SlidingOffLayout extends FrameLayout {
    /**
     * Set at capture to the content height times factor; an 800px child with factor 0.25 must be
     * dragged 200px to close.
     */
    protected int settleThreshold;
    /**
     * Content position at capture. It is the upper clamp limit and the target when the child
     * settles back.
     */
    protected int initialTop;
    protected int initialLeft;
    protected int mTouchSlop;
    protected View mContentView;
    /**
     * Y at the down event; dy in a move is measured from here.
     */
    protected float mInitialMotionY;
    /**
     * Pointer recorded at the down event; reset sets it to INVALID_POINTER, and tryCaptureView
     * accepts only this pointer.
     */
    protected int mActivePointerId;
    // 0: idle, 1: dragging
    protected int mState = 0;
    protected ViewDragHelper dragHelper;

    protected float factor;
    /**
     * When false, both touch methods fall straight through to FrameLayout.
     */
    protected boolean enable = true;

    public interface Callback2 {
        void onClose();
    }

    protected Callback2 callback;

    /**
     * canScrollView is set through setCanScrollView; SlidingTitleOffLayout uses it together with
     * this flag to hit-test touches.
     */
    protected boolean touchInCanScrollView = false;
    protected View canScrollView;
    /**
     * First scrollable descendant found in onLayout; while it can scroll up, the drag does not
     * start.
     */
    protected View scrollableChild;

    protected final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the first child can be captured, and only by the pointer recorded at the down
            // event.
            return mContentView != null && mContentView == child
                    && mActivePointerId == pointerId;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero range lets the helper treat vertical movement as draggable.
            return getHeight();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int newLeft, int dx) {
            // Returning the current left locks horizontal movement.
            return child.getLeft();
        }

        @Override
        public int clampViewPositionVertical(View child, int newTop, int dy) {
            // The child cannot rise above its starting top or go past this layout's height; with
            // start 0 and height 1000, -30 becomes 0 and 1200 becomes 1000.
            return MathUtils.clamp(newTop, initialTop, getHeight());
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (mContentView != null && mContentView == capturedChild) {
                initialTop = mContentView.getTop();
                initialLeft = mContentView.getLeft();
                // The threshold is recomputed at each capture, so a changed height or factor takes
                // effect on the next drag.
                settleThreshold = (int) (mContentView.getHeight() * factor);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (releasedChild == mContentView) {
                final int top = releasedChild.getTop();
                // Velocity is ignored; only distance decides. With threshold 200, a drag of 250
                // closes and a drag of 150 settles back.
                if ((top - initialTop) >= settleThreshold) {
                    // The child slides to a top equal to its own height. onClose runs at once,
                    // before the slide finishes.
                    dragHelper.smoothSlideViewTo(mContentView, initialLeft, mContentView.getHeight());
                    if (callback != null) callback.onClose();
                } else {
                    dragHelper.settleCapturedViewAt(initialLeft, initialTop);
                }
                // The redraw starts the computeScroll cycle that animates the slide.
                invalidate();
            }
        }
    };

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public SlidingOffLayout(Context context) {
        this(context, null);
    }

    public SlidingOffLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingOffLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SlidingOffLayout);
        if (array != null) {

            this.factor = array.getFloat(R.styleable.SlidingOffLayout_factor, 0.25f);

            array.recycle();
        }

        this.enable = true;
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // ViewDragHelper created with the default sensitivity of 1.0.
        this.dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
        // This layout draws nothing itself; child movement is driven through computeScroll.
        this.setWillNotDraw(true);
    }

    @Override
    public void computeScroll() {
        // Each call advances the settle animation by one frame; redrawing keeps it going until the
        // helper reports it is finished.
        if (dragHelper.continueSettling(true)) {
            // Keep on animating
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (getChildCount() > 0) {
            // The content view is always child 0 and is re-read on every layout.
            mContentView = getChildAt(0);
            // The search starts from this layout itself, depth-first, and returns the first view
            // that can scroll in either direction.
            scrollableChild = findScrollableView(this);
        }
    }

    private boolean canViewScroll(View view) {
        return view.canScrollVertically(-1) || view.canScrollVertically(1);
    }

    protected boolean canScrollUp(View view) {
        // ListView is checked through ListViewCompat; other views use canScrollVertically(-1).
        if (view instanceof ListView)
            return ListViewCompat.canScrollList((ListView) view, -1);
        return view.canScrollVertically(-1);
    }

    protected View findScrollableView(View view) {
        if (canViewScroll(view))
            return view;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            if (viewGroup.getChildCount() > 0) {
                for(int i = 0; i < viewGroup.getChildCount(); i++) {
                    View child = findScrollableView(viewGroup.getChildAt(i));
                    if (child != null)
                        return child;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable)
            return super.onInterceptTouchEvent(ev);

        final int action = ev.getActionMasked();

        // Action 0 is ACTION_DOWN; clearing state first means nothing carries over from the last
        // gesture.
        if (action == 0) reset();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mInitialMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);


                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // The loop finds the recorded pointer's current index, because indices can change
                // when several pointers are down.
                for(int i = 0; i < ev.getPointerCount(); i++) {
                    if (ev.getPointerId(i) == mActivePointerId) {

                        final float dy = ev.getY(i) - mInitialMotionY;

                        boolean canScrollUp = scrollableChild != null && canScrollUp(scrollableChild);

                        // Only downward movement past the slop counts. For example, with slop 16
                        // and dy 20 and a list at its top, the drag starts; if the list is
                        // scrolled down, it keeps the gesture.
                        if (dy > mTouchSlop && !canScrollUp) {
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

        // The helper sees every intercepted event so it can track pointers; its return value is
        // ignored and mState alone decides.
        dragHelper.shouldInterceptTouchEvent(ev);
        return mState == 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enable)
            return super.onTouchEvent(ev);

        final int action = ev.getActionMasked();

        // A down event reaches here when no child took it, so the pointer is recorded for
        // tryCaptureView.
        if (action == 0) {
            reset();
            mActivePointerId = ev.getPointerId(0);
        }

        dragHelper.processTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    protected void reset() {
        mState = 0;
        mInitialMotionY = 0.0f;
        mActivePointerId = ViewDragHelper.INVALID_POINTER;
    }

    public void setCanScrollView(View view) {
        this.canScrollView = view;
    }

}
