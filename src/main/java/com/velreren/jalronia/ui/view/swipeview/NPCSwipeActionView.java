package com.velreren.jalronia.ui.view.swipeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import animator.ProgressAnimator;
import widget.SwipeGestureListener;

/**
 * A row whose first child can be dragged to the left. While it moves, the left-swipe animator
 * updates the last child (the action icon, when there are two or more children); releasing past
 * the activation point reports onSwipeComplete, and the row slides back.
 */
public class NPCSwipeActionView extends FrameLayout {

    /** Progress past which a released swipe counts as done. */
    private static final float MIN_ACTIVATION_PROGRESS = 1f;

    private ProgressAnimator leftSwipeAnimator;
    private SwipeGestureListener swipeGestureListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    private float progress;

    public NPCSwipeActionView(Context context) {
        this(context, null);
    }

    public NPCSwipeActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NPCSwipeActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLeftSwipeAnimator(ProgressAnimator animator) {
        this.leftSwipeAnimator = animator;
    }

    public void setSwipeGestureListener(SwipeGestureListener listener) {
        this.swipeGestureListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (dx < -touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float offset = Math.min(0f, event.getX() - downX);
                moveContent(offset);
                return true;
            case MotionEvent.ACTION_UP:
                boolean done = progress > MIN_ACTIVATION_PROGRESS;
                reset();
                if (done && swipeGestureListener != null) {
                    swipeGestureListener.onSwipeComplete(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveContent(float offset) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            content.setTranslationX(offset);
        }
        // The activation distance is a third of the row's width.
        float distance = Math.max(1f, getWidth() / 3f);
        progress = -offset / distance;
        View icon = getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
        if (leftSwipeAnimator != null && icon != null) {
            leftSwipeAnimator.updateProgress(icon, progress, MIN_ACTIVATION_PROGRESS);
        }
    }

    private void reset() {
        dragging = false;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            content.animate().translationX(0f).start();
        }
        progress = 0f;
        View icon = getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
        if (leftSwipeAnimator != null && icon != null) {
            leftSwipeAnimator.updateProgress(icon, 0f, MIN_ACTIVATION_PROGRESS);
        }
    }
}
