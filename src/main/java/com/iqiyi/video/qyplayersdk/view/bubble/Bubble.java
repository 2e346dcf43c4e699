package com.iqiyi.video.qyplayersdk.view.bubble;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * A guide bubble: a view put on a canvas (a view group) next to an anchor view, shown for a
 * while and then taken away.
 *
 * <p>Where it goes: the base point is a corner of the anchor (0 top-left, 1 bottom-right,
 * 2 top-right, 3 bottom-left); the quadrant says on which side of that point the bubble lies,
 * in screen axes (1 right and below, 2 left and below, 3 left and above, 4 right and above). The
 * offsets move the bubble further away from the base point, in the quadrant's directions.
 */
public class Bubble {

    private final IBubbleAction mAction;
    private final View mAnchorView;
    private final View mBubbleView;
    private final ViewGroup mCanvasView;
    private final long mShowDuration;
    private final int mAlignBasePoint;
    private final int mAlignQuadrant;
    private final int mXOffsetPx;
    private final int mYOffsetPx;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private Bubble(Builder builder) {
        mAction = builder.action;
        mAnchorView = builder.anchorView;
        mBubbleView = builder.bubbleView;
        mCanvasView = builder.canvasView;
        mShowDuration = builder.showDuration;
        mAlignBasePoint = builder.alignBasePoint;
        mAlignQuadrant = builder.alignQuadrant;
        mXOffsetPx = builder.xOffsetPx;
        mYOffsetPx = builder.yOffsetPx;
    }

    public View getBubbleView() {
        return mBubbleView;
    }

    /** Puts the bubble on the canvas next to the anchor; it goes away after the show duration (if any). */
    public void show() {
        if (mBubbleView == null || mCanvasView == null) {
            return;
        }
        if (mBubbleView.getParent() == null) {
            mCanvasView.addView(mBubbleView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        place();
        if (mAction != null) {
            mAction.showAction(this);
        }
        mHandler.removeCallbacks(mHideTask);
        if (mShowDuration > 0) {
            mHandler.postDelayed(mHideTask, mShowDuration);
        }
    }

    /** Takes the bubble away, through the hide action when there is one. */
    public void hide() {
        mHandler.removeCallbacks(mHideTask);
        if (mBubbleView == null || mBubbleView.getParent() == null) {
            return;
        }
        if (mAction != null && mCanvasView != null) {
            mAction.hideAction(mCanvasView, this);
        } else {
            removeView();
        }
    }

    /** Takes the bubble away at once, without the hide action, and forgets the pending hide. */
    public void release() {
        mHandler.removeCallbacks(mHideTask);
        removeView();
    }

    private void removeView() {
        if (mBubbleView == null) {
            return;
        }
        ViewParent parent = mBubbleView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mBubbleView);
        }
    }

    private void place() {
        if (mAnchorView == null) {
            return;
        }
        int[] anchor = new int[2];
        int[] canvas = new int[2];
        mAnchorView.getLocationInWindow(anchor);
        mCanvasView.getLocationInWindow(canvas);
        float left = anchor[0] - canvas[0];
        float top = anchor[1] - canvas[1];
        float right = left + mAnchorView.getWidth();
        float bottom = top + mAnchorView.getHeight();

        float baseX;
        float baseY;
        switch (mAlignBasePoint) {
            case 1:
                baseX = right;
                baseY = bottom;
                break;
            case 2:
                baseX = right;
                baseY = top;
                break;
            case 3:
                baseX = left;
                baseY = bottom;
                break;
            default:
                baseX = left;
                baseY = top;
                break;
        }

        mBubbleView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = mBubbleView.getMeasuredWidth();
        int height = mBubbleView.getMeasuredHeight();

        boolean toLeft = mAlignQuadrant == 2 || mAlignQuadrant == 3;
        boolean above = mAlignQuadrant == 3 || mAlignQuadrant == 4;
        float x = toLeft ? baseX - width - mXOffsetPx : baseX + mXOffsetPx;
        float y = above ? baseY - height - mYOffsetPx : baseY + mYOffsetPx;
        mBubbleView.setX(x);
        mBubbleView.setY(y);
    }

    public static class Builder {
        private IBubbleAction action;
        private View anchorView;
        private View bubbleView;
        private ViewGroup canvasView;
        private long showDuration;
        private int alignBasePoint;
        private int alignQuadrant = 1;
        private int xOffsetPx;
        private int yOffsetPx;

        public Builder setBubbleAction(IBubbleAction action) {
            this.action = action;
            return this;
        }

        public Builder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder setBubbleView(View bubbleView) {
            this.bubbleView = bubbleView;
            return this;
        }

        public Builder setCanvasView(ViewGroup canvasView) {
            this.canvasView = canvasView;
            return this;
        }

        /** How long the bubble stays, in milliseconds; 0 or less keeps it until hidden. */
        public Builder setShowDuration(long showDuration) {
            this.showDuration = showDuration;
            return this;
        }

        public Builder setAlignBasePoint(int alignBasePoint) {
            this.alignBasePoint = alignBasePoint;
            return this;
        }

        public Builder setAlignQuadrant(int alignQuadrant) {
            this.alignQuadrant = alignQuadrant;
            return this;
        }

        public Builder setBubbleXOffsetPx(int xOffsetPx) {
            this.xOffsetPx = xOffsetPx;
            return this;
        }

        public Builder setBubbleYOffsetPx(int yOffsetPx) {
            this.yOffsetPx = yOffsetPx;
            return this;
        }

        public Bubble build() {
            return new Bubble(this);
        }
    }
}
