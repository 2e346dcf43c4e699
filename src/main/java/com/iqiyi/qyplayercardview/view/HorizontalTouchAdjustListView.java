/*
 * Once a gesture's accumulated movement shows it is mainly horizontal, the list stops trying to
 * intercept, so a horizontally scrolling child keeps the drag and the list does not scroll
 * vertically. A layout pass that fails with an IllegalStateException mentioning
 * notifyDataSetChanged is followed by a fresh notification to a BaseAdapter. Any other
 * IllegalStateException from layout is swallowed.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 横向拖动时候，不拉动列表上下移动
 */
public class HorizontalTouchAdjustListView extends ListView {

    private float mTouchDownX;
    private float mTouchSlop;
    /**
     * mTouchDownX and mLastY hold the previous move's position after the first move, not the down
     * point.
     */
    private float mLastY;
    private float mTotalDx;
    private float mTotalDy;

    public HorizontalTouchAdjustListView(Context context) {
        super(context);
        init();
    }

    public HorizontalTouchAdjustListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalTouchAdjustListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        mTouchSlop = vc.getScaledTouchSlop();// 最小滑动距离
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (IllegalStateException e) {
            String errCallStack = e.getMessage();
            // IllegalStateException instances whose message lacks that text, or whose adapter is
            // not a BaseAdapter, are ignored.
            if (getAdapter() instanceof BaseAdapter && errCallStack.contains("notifyDataSetChanged")) {
                // adapter 内容变化但未通知时，补发一次通知
                ((BaseAdapter) getAdapter()).notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTotalDx = mTotalDy = 0;
                mTouchDownX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Small moves are summed until either total passes the slop, and from then on the
                // direction is fixed for the gesture. For example, moves of (5,2) and (6,1) give
                // totals of 11 and 3; with an 8px slop this counts as horizontal, so every later
                // move returns false.
                if (mTotalDx > mTouchSlop || mTotalDy > mTouchSlop) {
                    if (mTotalDx > mTotalDy) {
                        return false;
                    }
                } else {
                    final float x = ev.getX();
                    final float y = ev.getY();
                    final float dx = x - mTouchDownX;
                    final float dy = y - mLastY;
                    mTotalDx += Math.abs(dx);
                    mTotalDy += Math.abs(dy);
                    mTouchDownX = x;
                    mLastY = y;
                    if (mTotalDx > mTotalDy) {
                        return false;
                    }
                }
                break;
            default:
                break;

        }
        // Vertical or still-undecided moves go to ListView's own interception logic.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
}
