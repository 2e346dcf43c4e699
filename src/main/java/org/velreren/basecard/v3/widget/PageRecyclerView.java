/*
 * Extends RecyclerView with touch arbitration against its parent, optional clamping of fling
 * velocity, and two optional hooks. A down event bars the parent from intercepting, and a move
 * that is mostly vertical releases it again. Every fling passes the clamp first. The page listener
 * is reached only through dispatchOnPageSelected, and the touch observer sees each event that
 * reaches onTouchEvent.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 辅助类。
 * 1. 自定义 fling 速度
 * 2. 页面变化回调
 * 3. 触摸事件分发
 */
public final class PageRecyclerView extends RecyclerView {

    public interface OnPageChangeListener {
        void onPageSelected(int index);
    }

    public interface TouchEventDispatch {
        void onTouchEvent(MotionEvent e);
    }

    public PageRecyclerView(Context context) {
        this(context, null, 0);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnPageChangeListener onPageChangeListener;

    /**
     * Cap, in pixels per second, that fling applies to each axis while enableLimitVelocity is
     * true.
     */
    private int maxFlinVelocity = 2000;

    private boolean enableLimitVelocity = true;

    private int mLastTouchX;

    private int mLastTouchY;

    private TouchEventDispatch touchEventDispatch;

    public final void dispatchOnPageSelected(int index) {
        // Reads the field once, so the null check and the call use the same listener.
        OnPageChangeListener listener = onPageChangeListener;
        if (listener != null) {
            listener.onPageSelected(index);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The parent is barred from intercepting at the down event; the move check below
                // can hand the gesture back.
                mLastTouchX = (int)(e.getX() + 0.5f);
                mLastTouchY = (int)(e.getY() + 0.5f);
                // 如果在横向滚动区域不支持纵向滚动的话需要这样以免滑动冲突
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int x = (int)(e.getX() + 0.5f);
                int y = (int)(e.getY() + 0.5f);
                int dx = x - mLastTouchX;
                int dy = y - mLastTouchY;
                // 如果是比较倾向于纵向滚动就放行给父布局
                if (Math.abs(dy) > Math.abs(dx) * 3) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared so that a later gesture does not measure from a stale point.
                mLastTouchX = 0;
                mLastTouchY = 0;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (enableLimitVelocity) {
            // Clamps each axis to plus or minus maxFlinVelocity: with 2000, 3500 becomes 2000 and
            // -2500 becomes -2000; smaller values and their signs pass unchanged.
            velocityX = Math.max(-maxFlinVelocity, Math.min(velocityX, maxFlinVelocity));
            velocityY = Math.max(-maxFlinVelocity, Math.min(velocityY, maxFlinVelocity));
        }
        return super.fling(velocityX, velocityY);
    }

    public final boolean getEnableLimitVelocity() {
        return this.enableLimitVelocity;
    }

    public final int getMaxFlinVelocity() {
        return this.maxFlinVelocity;
    }

    public final OnPageChangeListener getOnPageChangeListener() {
        return this.onPageChangeListener;
    }

    public final TouchEventDispatch getTouchEventDispatch() {
        return this.touchEventDispatch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The observer sees each event before RecyclerView handles it and cannot consume it.
        TouchEventDispatch dispatch = touchEventDispatch;
        if (dispatch != null) {
            dispatch.onTouchEvent(e);
        }
        return super.onTouchEvent(e);
    }

    public final void setEnableLimitVelocity(boolean enableLimitVelocity) {
        this.enableLimitVelocity = enableLimitVelocity;
    }

    public final void setMaxFlinVelocity(int maxFlinVelocity) {
        this.maxFlinVelocity = maxFlinVelocity;
    }

    public final void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public final void setTouchEventDispatch(TouchEventDispatch touchEventDispatch) {
        this.touchEventDispatch = touchEventDispatch;
    }
}
