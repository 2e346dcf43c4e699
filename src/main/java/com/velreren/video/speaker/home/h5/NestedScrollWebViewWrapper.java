/*
 * Wraps a web-view panel in a FrameLayout that acts as a nested-scrolling child, so vertical drags
 * and flings are shared between an enclosing nested-scrolling parent and the page.
 * onInterceptTouchEvent locks each gesture to vertical or horizontal. Vertical gestures are taken
 * over by onTouchEvent, which offers each move to the parent first, scrolls the web view with what
 * is left, and reports any remainder back to the parent. On ACTION_UP a fast enough velocity
 * starts the inner ViewFlinger, which repeats the same pre-scroll, scroll and report sequence once
 * per animation frame as a non-touch nested scroll. Both paths share the mScrollConsumed and
 * mScrollOffset arrays, and a new ACTION_DOWN stops any running fling before touch tracking
 * restarts.
 */
package com.velreren.video.speaker.home.h5;

import android.app.Activity;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 自定义 WebView 包装器，实现嵌套滑动的子 View 规范
 */
public class NestedScrollWebViewWrapper extends FrameLayout implements INestedWebview {
    /**
     * Marks mActivePointerId as unset; real pointer ids are never negative, so findPointerIndex
     * cannot match it and ACTION_MOVE is skipped.
     */
    private static final int INVALID_POINTER = -1;

    /**
     * Direction lock for the current gesture: NONE until a move passes a threshold, and reset to
     * NONE on DOWN, UP, CANCEL and in endDrag.
     */
    private static final int ORIENTATION_NONE = 0;
    private static final int ORIENTATION_HORIZONTAL = 2;
    private static final int ORIENTATION_VERTICAL = 1;

    private static final String TAG = "NestedScrollWebViewWrapper";
    private final NestedScrollingChildHelper mChildHelper;
    /**
     * Out arrays shared by the touch path and the fling path for every nested pre-scroll and
     * scroll call; index 1 carries the vertical value.
     */
    private final int[] mScrollConsumed = new int[2];
    private final int[] mScrollOffset = new int[2];

    private QYWebviewCorePanel mWebViewCorePanel;

    private final ViewFlinger mViewFlinger;

    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;

    private int mTouchOrientation = 0;

    private boolean mIsBeingDragged = false;
    /**
     * Last finger position in view coordinates; each dy is measured against it, and in
     * onTouchEvent it is shifted by the parent's window offset.
     */
    private int mLastMotionY;
    private int mLastMotionX;

    /**
     * Set from pointer index 0 at ACTION_DOWN; moves are read only from this pointer.
     */
    private int mActivePointerId = INVALID_POINTER;
    private float mLastRawY = 0.0f;

    /** 父容器在本次拖拽中移动本 View 的累计窗口偏移 */
    private int mNestedYOffset;

    /** 垂直滑动阈值：用于判断是否应该拦截事件 */
    private final int mVerticalThreshold;

    /** 水平滑动阈值：用于判断是否应该拦截事件（防止微小的抖动误判） */
    private final int mHorizontalThreshold;

    private final boolean mUseRawCoordinates = false;


    public NestedScrollWebViewWrapper(Activity context) {
        super(context);
        // The helper must exist before setNestedScrollingEnabled below, because that call forwards
        // to it.
        mChildHelper = new NestedScrollingChildHelper(this);

        setNestedScrollingEnabled(true);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        // The vertical threshold is a fraction of the touch slop chosen per SDK level, while the
        // horizontal one is the full slop. For example, with a slop of 24 px, API 29 gives
        // (int)(24 * 0.4f) = 9 px vertically and 24 px horizontally.
        int sdkVersion = Build.VERSION.SDK_INT;
        // 版本 >= 26 且 < 28
        if (sdkVersion >= 26 && sdkVersion < 28) {
            mVerticalThreshold = (int) (mTouchSlop * 0.6f);
            mHorizontalThreshold = mTouchSlop;
        }
        // 版本 >= 28 且 < 29
        else if (sdkVersion >= 28 && sdkVersion < 29) {
            mVerticalThreshold = (int) (mTouchSlop * 0.5f);
            mHorizontalThreshold = mTouchSlop;
        }
        // 版本 >= 29 且 < 30
        else if (sdkVersion >= 29 && sdkVersion < 30) {
            mVerticalThreshold = (int) (mTouchSlop * 0.4f);
            mHorizontalThreshold = mTouchSlop;
        }
        // 版本 >= 30，以及低于 26 的版本
        else {
            mVerticalThreshold = (int) (mTouchSlop * 0.3f); // 30% 阈值
            mHorizontalThreshold = mTouchSlop;
        }

        mViewFlinger = new ViewFlinger();
    }

    /**
     * Called at the end of ACTION_UP and ACTION_CANCEL in onTouchEvent. It ends only the
     * touch-type nested scroll, so a fling started just before keeps its non-touch scroll, and the
     * recycled tracker is obtained again on the next event.
     */
    private void endDrag() {
        mIsBeingDragged = false;
        stopNestedScroll(ViewCompat.TYPE_TOUCH);
        recycleVelocityTracker();
        // 重置方向为无滑动
        mTouchOrientation = ORIENTATION_NONE;
    }

    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    // ==================== 滚动控制 ====================

    private void scrollWebViewBy(int dy) {
        // Scrolls the web view by dy pixels, where a positive value moves the content toward its
        // end. It returns early with no panel or web view.
        if (mWebViewCorePanel == null || mWebViewCorePanel.getWebview() == null) return;
        View webView = mWebViewCorePanel.getWebview();

        // 检查是否已到达滚动边界
        boolean cannotScrollDown = dy > 0 && !webView.canScrollVertically(1);
        boolean cannotScrollUp = dy < 0 && !webView.canScrollVertically(-1);

        // Only checks whether any movement is possible in that direction; a partial move near the
        // edge is left to scrollBy. Callers measure the real movement from the change in scrollY,
        // so a blocked scroll shows up to them as zero consumed.
        if (cannotScrollDown || cannotScrollUp) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "WebView已到边界 dy=" + dy);
            }
            return;
        }

        // 使用 scrollBy 直接滚动
        int oldScrollY = webView.getScrollY();
        webView.scrollBy(0, dy);
        int newScrollY = webView.getScrollY();

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG,
                    "scrollWebViewBy dy=" + dy + ", oldY=" + oldScrollY + " → newY=" + newScrollY);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports false for upward scrolling whenever the web view's scrollY is 0, even if the web
        // view itself claims it can scroll up; other cases defer to the web view.
        if (mWebViewCorePanel == null || mWebViewCorePanel.getWebview() == null) return false;
        // 顶部时禁止下拉
        if (direction == -1 && getWebViewScrollY() == 0) {
            return false;
        }
        return mWebViewCorePanel.getWebview().canScrollVertically(direction);
    }

    // ========== 嵌套滑动支持 ==========

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        // The nested-scrolling methods in this group forward to the helper, which keeps the parent
        // found by startNestedScroll separately for each scroll type.
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, offsetInWindow);
    }

    public int getWebViewScrollY() {
        // Returns 0 when no web view is set, and callers treat 0 as being at the top.
        if (mWebViewCorePanel == null || mWebViewCorePanel.getWebview() == null) return 0;
        return mWebViewCorePanel.getWebview().getScrollY();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mChildHelper.hasNestedScrollingParent();
    }

    /**
     * 判断内容是否在顶部
     */
    public boolean isContentOnTop() {
        // True when scrollY is 0 or when the web view cannot scroll up; with no web view, the
        // first test already yields true.
        return getWebViewScrollY() == 0 || (mWebViewCorePanel != null && mWebViewCorePanel.getWebview() != null && !mWebViewCorePanel.getWebview().canScrollVertically(-1));
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Decides per gesture whether this view takes the events. DOWN resets state and never
        // intercepts. A vertical lock intercepts and returns true. A horizontal lock returns false
        // for the rest of the gesture so inner views keep the events.
        final int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // ★ 按下时重置状态，并停止当前的惯性滚动
                mLastMotionY = (int) event.getY();
                mLastMotionX = (int) event.getX();
                mActivePointerId = event.getPointerId(0);

                mIsBeingDragged = false;
                mTouchOrientation = ORIENTATION_NONE;
                mNestedYOffset = 0;
                mViewFlinger.stop();

                initVelocityTrackerIfNotExists();
                mVelocityTracker.addMovement(event);

                // The touch-type nested scroll starts here because onTouchEvent receives DOWN only
                // when no child consumes it.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);

                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "↓ ACTION_DOWN: startNestedScroll, RawY=" + mLastRawY);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex = event.findPointerIndex(mActivePointerId);
                if (activePointerIndex == -1) {
                    break;
                }

                final int currentMotionX = (int) event.getX(activePointerIndex);
                final int currentMotionY = (int) event.getY(activePointerIndex);
                // Both deltas are finger position minus last position, so here dy is positive when
                // the finger moves down.
                final int dx = currentMotionX - mLastMotionX;
                final int dy = currentMotionY - mLastMotionY;
                final int absDx = Math.abs(dx);
                // Example with vertical threshold 7 and horizontal threshold 24: dx=4, dy=10 gives
                // 10 >= 4.4 and 10 > 7, so the gesture locks vertical. dx=12, dy=5 passes no test
                // because 12 is not above 24, so it stays NONE; the next move is then measured
                // from the same starting point, since mLastMotion changes only on a vertical lock.
                final int absDy = Math.abs(dy);

                // 如果当前还没锁定过方向，进行第一次判断
                if (mTouchOrientation == ORIENTATION_NONE) {
                    // ★ 垂直分量明显占优或超过垂直阈值时，锁定为垂直滑动
                    if ((absDy >= absDx * 1.1f && absDy > mVerticalThreshold) && absDy > 0) {
                        mTouchOrientation = ORIENTATION_VERTICAL;
                        mIsBeingDragged = true;

                        ViewParent parent = getParent();
                        if (parent != null) {
                            // Stops ancestors from intercepting the rest of this gesture once it
                            // is vertical.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.d(TAG, "锁定滑动方向: 垂直, absDy=" + absDy + ", absDx=" + absDx + ", threshold=" + mVerticalThreshold);
                        }
                    } else if (absDx > absDy && absDx > mHorizontalThreshold) {
                        mTouchOrientation = ORIENTATION_HORIZONTAL;
                        if (DebugLog.isDebug()) {
                            DebugLog.d(TAG, "锁定滑动方向: 水平, absDy=" + absDy + ", absDx=" + absDx);
                        }
                    } else if (absDy > mVerticalThreshold && absDy >= absDx) {
                        mTouchOrientation = ORIENTATION_VERTICAL;
                        mIsBeingDragged = true;
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.d(TAG, "全版本优化：判定为垂直滑动, absDy=" + absDy + ", absDx=" + absDx + ", threshold=" + mVerticalThreshold);
                        }
                    }
                }

                // 如果已经锁定是水平滑动，直接放行，绝不拦截
                if (mTouchOrientation == ORIENTATION_HORIZONTAL) {
                    // mIsBeingDragged stays false on this path, so every later move in the gesture
                    // also returns false.
                    return false;
                }

                // 如果锁定是垂直滑动，拦截事件，交由 onTouchEvent 接管
                if (mTouchOrientation == ORIENTATION_VERTICAL) {
                    // Returning true sends the rest of the gesture to onTouchEvent; updating the
                    // last position here makes its first dy start from this move.
                    mIsBeingDragged = true;
                    mLastMotionY = currentMotionY;
                    mLastMotionX = currentMotionX;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "→ 拦截垂直滚动事件 dx=" + dx + ", dy=" + dy);
                    }
                    return true;
                }

                // ★ 如果滑动方向未明确，但滑动距离大于阈值，且垂直分量更大，判定为垂直滑动
                if ((absDy > mVerticalThreshold || absDx > mHorizontalThreshold) && absDy >= absDx && absDy > mVerticalThreshold) {
                    mTouchOrientation = ORIENTATION_VERTICAL;
                    mIsBeingDragged = true;
                    mLastMotionY = currentMotionY;
                    mLastMotionX = currentMotionX;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "全版本优化：滑动但方向未确定，判定为垂直, absDy=" + absDy + ", absDx=" + absDx + ", threshold=" + mVerticalThreshold);
                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends only the touch-type nested scroll; the velocity tracker stays until
                // onTouchEvent or endDrag recycles it.
                stopNestedScroll(ViewCompat.TYPE_TOUCH);
                mIsBeingDragged = false;
                mTouchOrientation = ORIENTATION_NONE;
                break;
        }

        // ★ 只要处于拖拽中，或者动画正在惯性滑行中，就拦截事件（返回 true）
        return mIsBeingDragged || mViewFlinger.isRunning();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handles the taken-over gesture. Each move runs parent pre-scroll, then either a
        // hand-back at the top or a web-view scroll with the remainder reported. UP may start a
        // fling. It always returns true so the following events keep arriving.
        initVelocityTrackerIfNotExists();
        // The tracker receives a copy shifted by mNestedYOffset, so parent movement of this view
        // does not distort the measured velocity; the copy is recycled and the original event is
        // left unchanged.
        final MotionEvent vtev = MotionEvent.obtain(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mNestedYOffset = 0;
        }
        vtev.offsetLocation(0, mNestedYOffset);
        mVelocityTracker.addMovement(vtev);
        vtev.recycle();

        final int action = event.getActionMasked();

        switch (action) {
            // Repeats the DOWN setup from onInterceptTouchEvent for when the event is delivered
            // here directly.
            case MotionEvent.ACTION_DOWN: {
                mLastMotionY = (int) event.getY();
                mLastMotionX = (int) event.getX();
                mActivePointerId = event.getPointerId(0);

                mViewFlinger.stop();
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = event.findPointerIndex(mActivePointerId);
                // ★ 找不到当前手指时不处理该事件
                if (activePointerIndex == -1) return false;

                final int y = (int) event.getY(activePointerIndex);
                final int x = (int) event.getX(activePointerIndex);
                // dy is last minus current, so it is positive when the finger moves up, the same
                // sign scrollBy and the nested-scroll calls use for moving content toward its end.
                int dy = mLastMotionY - y;
                int dx = x - mLastMotionX;
                int absDx = Math.abs(dx);
                int absDy = Math.abs(dy);

                // 如果当前还没锁定方向，进行第一次判断
                if (mTouchOrientation == ORIENTATION_NONE && absDy > 0) {
                    // ★ 垂直分量明显占优或超过垂直阈值时，判定为垂直滑动
                    if ((absDy >= absDx * 1.1f || absDy > mVerticalThreshold) && absDy > 0) {
                        // The lock here is looser than in onInterceptTouchEvent: either 1.1 times
                        // the horizontal movement or exceeding the threshold is enough. This path
                        // never sets a horizontal lock.
                        mTouchOrientation = ORIENTATION_VERTICAL;
                        mIsBeingDragged = true;
                        if (DebugLog.isDebug()) {
                            DebugLog.d(TAG, "onTouchEvent: 全版本优化，判定为垂直滑动, absDy=" + absDy + ", absDx=" + absDx + ", threshold=" + mVerticalThreshold);
                        }
                    } else if (absDy > mVerticalThreshold && absDy >= absDx) {
                        mTouchOrientation = ORIENTATION_VERTICAL;
                        mIsBeingDragged = true;
                        if (DebugLog.isDebug()) {
                            DebugLog.d(TAG, "onTouchEvent: 全版本优化，判定为垂直滑动（轻微滑动）, absDy=" + absDy + ", absDx=" + absDx + ", threshold=" + mVerticalThreshold);
                        }
                    }
                }

                mLastMotionY = y;
                mLastMotionX = x;

                if (mTouchOrientation == ORIENTATION_HORIZONTAL) {
                    return false;
                }

                // Uses scrollY alone, so a web view at scrollY 0 counts as unable to scroll up.
                boolean canChildScroll = (getWebViewScrollY() != 0);

                // 嵌套滑动预处理
                final boolean consumed = dispatchNestedPreScroll(0, dy, mScrollConsumed, mScrollOffset, ViewCompat.TYPE_TOUCH);
                // A parent that consumes part of the move may also shift this view in the window.
                // Subtracting that offset from mLastMotionY keeps the next dy equal to real finger
                // travel, and mNestedYOffset collects it for the velocity copy.
                if (consumed) {
                    mLastMotionY -= mScrollOffset[1];
                    mNestedYOffset += mScrollOffset[1];
                }
                // Example: dy=20 with the parent consuming 12 leaves 8 for the web view.
                int unconsumedDy = consumed ? dy - mScrollConsumed[1] : dy;

                // 如果 WebView 已经滚到顶部，且是往上滑(unconsumedDy > 0)，且父容器消费了部分距离
                if (!canChildScroll && unconsumedDy > 0 && hasNestedScrollingParent(ViewCompat.TYPE_TOUCH) && consumed && mScrollConsumed[1] > 0) {

                    // ★ 将剩余的 dy 作为未消费距离汇报给父容器
                    if (unconsumedDy != 0) {
                        // At the top, moving content forward, with the parent having taken part of
                        // the move: the rest is reported to the parent as unconsumed instead of
                        // scrolling the web view, and returning true skips the web-view step.
                        dispatchNestedScroll(0, 0, 0, unconsumedDy, mScrollOffset, ViewCompat.TYPE_TOUCH, mScrollConsumed);
                    }
                    return true;
                }

                // 核心滑动逻辑
                if (unconsumedDy != 0) {
                    // Example: 30 px unconsumed while scrollY goes from 100 to 120 gives 20
                    // consumed and 10 reported to the parent. At the bottom, scrollWebViewBy
                    // returns without moving, so all 30 go to the parent.
                    int oldScrollY = getWebViewScrollY();
                    scrollWebViewBy(unconsumedDy);
                    int newScrollY = getWebViewScrollY();
                    int realConsumedY = newScrollY - oldScrollY;
                    int realUnconsumedY = unconsumedDy - realConsumedY;

                    boolean needNestedScroll = (realUnconsumedY != 0);
                    if (needNestedScroll) {
                        dispatchNestedScroll(0, realConsumedY, 0, realUnconsumedY, mScrollOffset, ViewCompat.TYPE_TOUCH, mScrollConsumed);
                    } else if (mScrollConsumed[1] != 0) {
                        // When the web view took everything but mScrollConsumed still holds a
                        // nonzero value, a zero-distance scroll is still sent to the parent.
                        dispatchNestedScroll(0, 0, 0, 0, mScrollOffset, ViewCompat.TYPE_TOUCH, mScrollConsumed);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                // Velocity is in pixels per second, capped at the maximum fling velocity. It is
                // negated to match the sign of dy: a finger moving up at 2000 px/s reads -2000,
                // which becomes 2000, a forward fling.
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                float yVelocity = -mVelocityTracker.getYVelocity(mActivePointerId);

                // Flings at 70% of the system minimum and at 90% of the measured speed; for
                // example, with a minimum of 100 px/s, any speed above 70 px/s flings, and 2000
                // px/s becomes 1800.
                int threshold = (int) (mMinimumVelocity * 0.7f);

                if (Math.abs(yVelocity) > threshold) {
                    float targetVelocity = yVelocity * 0.9f;

                    // 父容器未预先消费时由自身执行惯性滚动
                    if (!dispatchNestedPreFling(0, targetVelocity)) {
                        // The flinger runs only when the parent did not take the pre-fling;
                        // otherwise the parent is told, with consumed set to true, that the fling
                        // was handled.
                        mViewFlinger.fling((int) targetVelocity);
                        if (DebugLog.isDebug()) {
                            DebugLog.d(TAG, "启动惯性滚动 vy=" + yVelocity + ", adjustedVy=" + targetVelocity);
                        }
                    } else {
                        dispatchNestedFling(0, targetVelocity, true);
                    }
                } else {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "Fling速度过小: " + yVelocity);
                    }
                }

                endDrag();
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }

        // Returning true for every action keeps this view as the target for the rest of the
        // gesture.
        return true;
    }
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * Stores the panel and adds it as a full-size child; passing null only clears the reference.
     */
    public void setWebViewCorePanel(QYWebviewCorePanel webViewCorePanel) {
        mWebViewCorePanel = webViewCorePanel;
        if (webViewCorePanel != null) {
            addView(mWebViewCorePanel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mChildHelper.stopNestedScroll();
    }

    @Override
    public void stopScroll() {
        // Cancels a running fling through the same stop used on ACTION_DOWN.
        if (mViewFlinger != null) {
            mViewFlinger.stop();
        }
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return mChildHelper.hasNestedScrollingParent(type);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return mChildHelper.startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        mChildHelper.stopNestedScroll(type);
    }

    @Override
    public void dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type, int[] consumed) {
        mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed);
    }

    /**
     * 惯性滚动执行器：基于 OverScroller 逐帧滚动 WebView 并分发嵌套滚动
     */
    private class ViewFlinger implements Runnable {
        /**
         * Runs in position space starting from 0, so only frame-to-frame differences matter, not
         * the absolute value.
         */
        private final OverScroller mScroller;

        /**
         * Scroller position at the previous frame; each frame's dy is the current position minus
         * this value.
         */
        private int mLastFlingY;

        /**
         * Read by onInterceptTouchEvent's final return and by isRunning; cleared when the fling
         * ends or stop is called.
         */
        private boolean mIsRunning = false;

        ViewFlinger() {
            mScroller = new OverScroller(getContext(), new DecelerateInterpolator());
        }

        public void fling(int velocityY) {
            // Unbounded limits leave the edges to the web view's boundary check and to the parent,
            // not to the scroller.
            mLastFlingY = 0;

            // 初始化 OverScroller
            mScroller.fling(0, 0, // start
                    0, velocityY, // velocities
                    Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE); // limits

            mIsRunning = true;

            // 启动 nested fling
            startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH);

            // Runs run() on the next animation frame; each frame posts itself again until the
            // scroller finishes.
            ViewCompat.postOnAnimation(NestedScrollWebViewWrapper.this, this);

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ViewFlinger.fling 启动 velocityY=" + velocityY);
            }
        }

        public boolean isRunning() {
            return mIsRunning;
        }

        @Override
        public void run() {
            // Handles one fling frame with the same order as a touch move: parent pre-scroll, then
            // either a hand-back at the top or a web-view scroll with the remainder reported to
            // the parent, all as TYPE_NON_TOUCH.
            if (mScroller.computeScrollOffset()) {
                // 一旦进入 run 执行循环，标记为 Running
                mIsRunning = true;

                final int y = mScroller.getCurrY();
                // Example: a current position of 14 after 0 gives dy=14 for this frame.
                int dy = y - mLastFlingY;
                mLastFlingY = y;

                // 本帧位移不足 1 像素时不分发滚动
                if (Math.abs(dy) < 1) {

                    // A frame with no whole-pixel movement dispatches nothing but keeps the loop
                    // running until the scroller finishes.
                    if (!mScroller.isFinished()) {
                        ViewCompat.postOnAnimation(NestedScrollWebViewWrapper.this, this);
                        return;
                    }

                    // ★ Fling 彻底结束，清除标志位
                    mIsRunning = false;
                    stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
                    return;
                }

                // Cleared each frame because the touch path writes into the same arrays.
                mScrollConsumed[0] = mScrollConsumed[1] = 0;
                mScrollOffset[0] = mScrollOffset[1] = 0;

                // 1. 问父容器要不要吃
                final boolean consumed = dispatchNestedPreScroll(0, dy, mScrollConsumed, mScrollOffset, ViewCompat.TYPE_NON_TOUCH);
                int unconsumedDy = consumed ? dy - mScrollConsumed[1] : dy;

                // 2. 判断 WebView 是否在顶部
                int currentScrollY = getWebViewScrollY();
                boolean reachTop = currentScrollY == 0;

                // ★ 如果在顶部，且向上滑动(unconsumedDy > 0)，且父容器消费了部分距离
                if (reachTop && unconsumedDy > 0 && hasNestedScrollingParent(ViewCompat.TYPE_NON_TOUCH) && consumed && mScrollConsumed[1] > 0) {

                    // ★ 将剩余的 unconsumedDy 作为未消费距离汇报给父容器
                    if (unconsumedDy != 0) {
                        // At the top and moving forward after the parent took part of the frame,
                        // the rest goes to the parent and the web view is not scrolled.
                        dispatchNestedScroll(0, 0, 0, unconsumedDy, mScrollOffset, ViewCompat.TYPE_NON_TOUCH, mScrollConsumed);
                    }
                } else {
                    // 3. 在 WebView 网页内部滑动
                    if (unconsumedDy != 0) {
                        // A web view that stops mid-fling, such as at the page end, leaves the
                        // rest of each frame's dy to be reported to the parent as unconsumed.
                        int oldScrollY = getWebViewScrollY();
                        scrollWebViewBy(unconsumedDy);
                        int newScrollY = getWebViewScrollY();
                        int realConsumedY = newScrollY - oldScrollY;
                        int realUnconsumedY = unconsumedDy - realConsumedY;

                        // ★ WebView 未消费完的距离汇报给父容器
                        if (realUnconsumedY != 0) {
                            dispatchNestedScroll(0, realConsumedY, 0, realUnconsumedY, mScrollOffset, ViewCompat.TYPE_NON_TOUCH, mScrollConsumed);
                        }
                    }
                }

                // 继续下一帧
                if (!mScroller.isFinished()) {
                    // Keeps stepping while the scroller runs; once it finishes, the flag is
                    // cleared and the non-touch nested scroll ends.
                    ViewCompat.postOnAnimation(NestedScrollWebViewWrapper.this, this);
                } else {
                    // ★ Fling 彻底结束，清除标志位
                    mIsRunning = false;

                    stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "Fling 结束");
                    }
                }
            } else {
                // ★ Scroller 计算彻底停止，清除标志位
                mIsRunning = false;
            }
        }

        public void stop() {
            // Removing the posted callback stops any frame already queued; the non-touch nested
            // scroll ends even if no fling was running.
            mIsRunning = false;
            removeCallbacks(this);
            mScroller.abortAnimation();
            stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
        }
    }
}
