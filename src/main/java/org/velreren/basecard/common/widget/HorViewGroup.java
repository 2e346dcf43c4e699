/*
 * Shows adapter items as a horizontal, wrapping carousel that the user drags, where
 * mCurrentPosition is the adapter position of child 0. Drags and auto-scroll both go through
 * scrollBy. It offsets every child, drops a child that has left one edge into a recycle queue, and
 * fills the other edge with an adapter view that reuses a queued one. On release, adjustToCenter
 * snaps with a smooth scroll that AutoScroller runs on the handler. Message 100, posted by
 * dispatchDraw, scheduleAutoScroll and WeakHandler itself, advances one item per interval; the
 * first tick after arming and any tick during a drag do nothing.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import com.velreren.baselib.utils.calc.FloatUtils;
import com.velreren.baselib.utils.ui.ScreenTool;

import org.velreren.basecard.common.utils.CardLog;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

public class HorViewGroup extends ViewGroup {
    private BaseAdapter adapter = null;
    /**
     * Adapter position of the leftmost child; edge fills and callbacks add child indices to it.
     */
    private int mCurrentPosition;
    /**
     * Last specs from onMeasure; heightMeasureSpec is replaced by the resolved height, and the
     * child specs for newly added views come from both.
     */
    private int mWidthMeasureSpec = 0;
    private int heightMeasureSpec = 0;
    private int mTouchSlop;
    /**
     * downX and downY hold the gesture start; lastX and lastY hold the last point that drag deltas
     * are measured from.
     */
    private float downX = 0;
    private float downY = 0;
    private float lastX = 0;
    private float lastY = 0;
    private float deltaX = 0;
    private AutoScroller autoScroller = new AutoScroller();
    /**
     * Milliseconds between auto-scroll ticks; setAutoScrollNext only accepts values of 3000 or
     * more.
     */
    private long autoScrollInterval = 7000;
    private Rect mRect = new Rect();
    private Handler handler = new WeakHandler(this);
    /**
     * Set by the first tick after arming, which moves nothing; cancelAutoScroll clears it so that
     * a touch restarts that wait.
     */
    private boolean autoScrollReady = false;//是否等待1个周期在进行后面的滚动
    private NotifyCallback notifyCallBack = null;
    /**
     * Height over width; when positive, the height follows the width and the initial child is not
     * created during measure.
     */
    private float aspectRatio;
    /**
     * Views removed at an edge, handed back to the adapter as convertView; cleared when the
     * initial view is rebuilt.
     */
    private Queue<View> recycledViews = new LinkedList<>();

    /**
     * 1 while a horizontal drag is in progress, 0 otherwise; auto-scroll ticks do nothing while it
     * is 1.
     */
    private int scrollState = 0;
    /**
     * When true, dragging stops at position 0 and at the last item instead of wrapping.
     */
    private boolean canOver = false;
    /**
     * Resolved child height used as an exact height spec; it starts at WRAP_CONTENT, which is
     * negative and so ignored until set.
     */
    private int mHeight = LayoutParams.WRAP_CONTENT;
    private boolean intercept = false;//为true时不拦截横向拖动

    public HorViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        mTouchSlop = viewConfiguration.getScaledTouchSlop();
    }

    public HorViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        mTouchSlop = viewConfiguration.getScaledTouchSlop();
    }

    public void setNotifyCallBack(NotifyCallback notifyCallBack) {
        this.notifyCallBack = notifyCallBack;
    }

    /**
     * 滑动结束时调用,将子view对齐到左侧内边距
     *
     * @param dis 横向移动距离
     */
    private void adjustToCenter(float dis) {
        // Picks the edge child by the sign of the total drag and scrolls so its left lands on the
        // left padding: a rightward drag aligns the first child, a leftward one the last. With
        // zero drag, deltX stays 0 and smoothScrollBy ignores it.
        if (getChildCount() <= 0) {
            return;
        }
        float deltX = 0;
        View child;
        if (dis > 0) {
            //向右滑动
            child = getChildAt(0);
            deltX = getPaddingLeft() - child.getLeft();
        } else if (dis < 0) {
            //向左滑动
            child = getChildAt(getChildCount() - 1);
            deltX = getPaddingLeft() - child.getLeft();
        }

        // Children whose left after the snap would lie within a third of their width of the left
        // padding are reported with rollOver false; for example, a width of 900 gives a window of
        // plus or minus 300.
        int third = 0;
        if (null != notifyCallBack) {
            for (int i = 0; i < getChildCount(); i++) {
                third = getChildAt(i).getWidth() / 3;
                if (getChildAt(i).getLeft() + deltX < getPaddingLeft() + third
                        && getChildAt(i).getLeft() + deltX > getPaddingLeft() - third) {
                    notifyCallBack.onItemVisible(wrapPosition(getCurrentPosition() + i), getChildAt(i), false);
                }
            }
        }
        if (null != autoScroller) {
            autoScroller.smoothScrollBy((int) deltX);
        }
    }

    /**
     * Moves every child by the same amount, truncated to whole pixels.
     */
    private void offsetChildren(float incrementalDeltaX) {
        for (int index = 0; index < getChildCount(); index++) {
            getChildAt(index).offsetLeftAndRight((int) (incrementalDeltaX));
        }
    }

    /**
     * Removes at most one child per call. Moving right, the last child goes once its left passes
     * the inner right edge. Moving left, the first child goes once its right passes the left
     * padding, and the next child then becomes index 0, so the position shifts by one.
     */
    private void recycleOffscreenViews(float incrementalDeltaX) {
        if (getChildCount() <= 0) {
            //no still views,do nothing
            return;
        }
        if (incrementalDeltaX > 0) {
            //向右滑动，循环到左侧
            View rightView = getChildAt(getChildCount() - 1);
            if (rightView.getLeft() <= getWidth() - getPaddingRight()) {
                return;
            }
            removeViewInLayout(rightView);
            recycledViews.offer(rightView);
        } else if (incrementalDeltaX < 0) {
            //向左滑动，循环到右侧
            View leftView = getChildAt(0);
            if (leftView.getRight() >= getPaddingLeft()) {
                return;
            }
            removeViewInLayout(leftView);
            shiftPosition(1);
            recycledViews.offer(leftView);
        }
    }

    /**
     * Adds at most one adapter view at the edge that a drag uncovered, reusing a queued view when
     * one exists. The new view gets its neighbour's top and bottom and is placed one inner width
     * (width spec size minus horizontal padding) beyond it.
     */
    private void fillEdgeViews(float incrementalDeltaX) {
        if (getChildCount() <= 0) {
            return;
        }
        if (incrementalDeltaX < 0) {
            //向左滑动，从右侧填充
            View rightView = getChildAt(getChildCount() - 1);
            if (rightView.getRight() < getWidth() - getPaddingRight()) {
                // Position after the last child, modulo the item count; for example, position 3
                // with 2 children and 4 items gives 1.
                int position = (getCurrentPosition() + getChildCount()) % adapter
                        .getCount();
                View rightNewView = adapter.getView(position, recycledViews.poll(), this);
                if (rightNewView != null) {
                    addViewInLayout(rightNewView, -1, new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));// 添加元素
                    rightNewView.measure(childWidthSpec(mWidthMeasureSpec), childHeightSpec(heightMeasureSpec)); // 设置View的大小，无这一部分不能绘制view
                    rightNewView.layout(
                            rightView.getLeft() + MeasureSpec.getSize(childWidthSpec(mWidthMeasureSpec)), // 设置View显示的开始位置
                            rightView.getTop(), // 设置View显示的开始位置
                            rightView.getRight() + MeasureSpec.getSize(childWidthSpec(mWidthMeasureSpec)), // 设置View显示的结束位置
                            rightView.getBottom()); // 设置View显示的结束位置
                }
            }
        } else if (incrementalDeltaX > 0) {
            //向右滑动 ，从左侧填充
            View leftView = getChildAt(0);
            if (leftView.getLeft() > getPaddingLeft()) {
                CardLog.d("dragon", "start left add " + recycledViews.size());
                // Shifts before asking the adapter because the new view becomes child 0 and so
                // takes the current position.
                shiftPosition(-1);
                View leftNewView = adapter.getView(getCurrentPosition(), recycledViews.poll(), this);
                CardLog.d("dragon", "start left add ------" + recycledViews.size());
                if (leftNewView != null) {
                    addViewInLayout(leftNewView, 0,
                            new LayoutParams(LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT));// 添加元素
                    leftNewView.measure(childWidthSpec(mWidthMeasureSpec), childHeightSpec(heightMeasureSpec)); // 设置View的大小，无这一部分不能绘制view
                    leftNewView.layout(
                            leftView.getLeft() - MeasureSpec.getSize(childWidthSpec(mWidthMeasureSpec)), // 设置View显示的开始位置
                            leftView.getTop(), // 设置View显示的开始位置
                            leftView.getRight() - MeasureSpec.getSize(childWidthSpec(mWidthMeasureSpec)), // 设置View显示的结束位置
                            leftView.getBottom()); // 设置View显示的结束位置
                }
            }
        }
        invalidate();
    }

    private void shiftPosition(int shift) {
        mCurrentPosition = wrapPosition(mCurrentPosition + shift);
    }

    /**
     * Wraps by one step only: anything below zero becomes the last item, and anything at or past
     * the count becomes 0. With 5 items, -1 gives 4 and 5 gives 0. Returns 0 when there is no
     * adapter or it is empty.
     */
    private int wrapPosition(int currentPos) {
        int resultPos = 0;
        if (null != adapter && adapter.getCount() > 0) {
            if (currentPos < 0) {
                currentPos = adapter.getCount() - 1;
            }
            if (currentPos < adapter.getCount()) {
                resultPos = currentPos;
            }
        }
        return resultPos;
    }

    /**
     * Stored width spec size minus horizontal padding, keeping the stored mode; for example,
     * EXACTLY 1080 with 40 padding on each side gives EXACTLY 1000. The argument is not read.
     */
    private int childWidthSpec(int needWidth) {
        int mode = MeasureSpec.getMode(mWidthMeasureSpec);
        return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(mWidthMeasureSpec) - getPaddingLeft() - getPaddingRight(), mode);
    }

    /**
     * Same as the width spec, using the resolved height spec and vertical padding.
     */
    private int childHeightSpec(int needHeight) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(), mode);
    }

    /**
     * Offsetting first lets the recycle and fill checks see the new child positions; near-zero
     * deltas are ignored.
     */
    void scrollBy(float deltaX) {
        if (Math.abs(deltaX - 0) < 0.00001f) {
            return;
        }
        offsetChildren(deltaX);
        recycleOffscreenViews(deltaX);
        fillEdgeViews(deltaX);
    }


    /**
     * Drops the pending tick and disarms, so the next schedule only arms and movement resumes one
     * interval later.
     */
    public void cancelAutoScroll() {
        if (null != handler) {
            handler.removeMessages(100);
        }
        autoScrollReady = false;
    }

    /**
     * Runs on every redraw, keeping one tick pending while the view is on screen and removing it
     * when it is not, so scrolling pauses off screen.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!isVisible()) {
            handler.removeMessages(100);
        } else {
            if (!handler.hasMessages(100)) {
                handler.sendEmptyMessageDelayed(100, autoScrollInterval);
            }
        }
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Counts as on screen when the global visible rectangle reaches more than 10 pixels in from
     * either side of the screen width; an exception counts as visible.
     */
    public boolean isVisible() {
        mRect.set(0, 0, 0, 0);
        try {
            getGlobalVisibleRect(mRect);
            return mRect.left < ScreenTool.getWidth(getContext()) - 10 && mRect.right > 10;
        } catch (Exception e) {
            CardLog.e("HorViewGroup", e);
        }
        return true;
    }

    /**
     * Builds the single starting child, and only when there are no children. In the measure pass
     * it only measures the child and records its height for onMeasure, and it skips that pass when
     * an aspect ratio fixes the height.
     */
    protected void fillInitialView(boolean onMeasure) {
        if (getChildCount() > 0) {
            return;
        }
        if (onMeasure && aspectRatio > 0) {
            return;
        }
        // Recycled views are dropped because the children are rebuilt from scratch.
        recycledViews.clear();

        if (null != adapter && adapter.getCount() > 0) {
            View initialView = adapter.getView(wrapPosition(getCurrentPosition()),
                    null, this);
            if (initialView == null) {
                return;
            }
            addViewInLayout(initialView, -1, new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            initialView.measure(childWidthSpec(mWidthMeasureSpec), childHeightSpec(heightMeasureSpec));
            if (!onMeasure) {
                initialView.layout(getPaddingLeft(), getPaddingTop(), MeasureSpec.getSize(mWidthMeasureSpec) - getPaddingRight(), MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop());
            } else {
                int height = initialView.getMeasuredHeight();
                if (height > 0 && mHeight != height) {
                    mHeight = height;
                }
            }
            if (null != notifyCallBack) {
                notifyCallBack.onItemVisible(wrapPosition(getCurrentPosition()), initialView, true);
            }
        }
    }

    /**
     * Acts only when no tick is pending and there are at least two items, and posts the next tick
     * before any other check so that the timer keeps running. The first call after arming only
     * arms. Later calls with autoScroll true report the upcoming item and scroll left by the first
     * child's measured width.
     */
    public void scheduleAutoScroll(boolean autoScroll) {
        if (null != handler && !handler.hasMessages(100)) {
            if (null != adapter && adapter.getCount() >= 2) {
                handler.sendEmptyMessageDelayed(100, autoScrollInterval);
                if (!autoScrollReady) {
                    autoScrollReady = true;
                    return;
                }
                if (getChildCount() < 1) {
                    return;
                }
                if (scrollState == 1) {
                    return;
                }
                if (autoScroll) {
                    float deltX = -getChildAt(0).getMeasuredWidth();
                    if (null != notifyCallBack) {
                        for (int i = 0; i < getChildCount(); i++) {
                            if (getChildAt(i).getLeft() >= 0) {
                                // Reports the first child whose left is not negative, using the
                                // position after it. For example, with 3 items, position 2 and i
                                // 0, wrap gives 2, plus one gives 3, which wraps to 0.
                                notifyCallBack.onItemVisible(wrapPosition(wrapPosition(getCurrentPosition() + i)+1), getChildAt(i), true);
                                break;
                            }
                        }

                    }
                    if (null != autoScroller) {
                        autoScroller.smoothScrollBy((int) deltX);
                    }
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        CardLog.d("HorViewGroup", "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    /**
     * Detaching removes pending ticks and scroller steps so that nothing runs on a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        CardLog.d("HorViewGroup", "onDetachedFromWindow");
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With one item or fewer, default handling means no drag; once a drag starts, every move
        // is intercepted so that onTouchEvent receives it.
        if (null != adapter && adapter.getCount() <= 1) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE && scrollState == 1) {
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start point and cancels auto-scroll until release.
                downX = ev.getX();
                lastX = downX;
                downY = ev.getY();
                lastY = downY;
                //禁止父view拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                cancelAutoScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                // With intercept set, both this view and its parent stop blocking interception,
                // handing horizontal moves to the parent.
                if (intercept) {
                    requestDisallowInterceptTouchEvent(false);
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return super.onInterceptTouchEvent(ev);
                }

                float dy = Math.abs(ev.getY() - lastY);
                float dx = Math.abs(ev.getX() - lastX);
                // A drag starts when horizontal travel passes the slop and is more than twice the
                // vertical travel; dx 20 with dy 8 qualifies, dx 20 with dy 12 does not. lastX is
                // not updated here, so travel is measured from the down point.
                if (dx > mTouchSlop && dx * 0.5f > dy) {
                    scrollState = 1;
                    if (null != autoScroller)
                        autoScroller.stop();
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (dy > mTouchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release restarts the timer and resets intercept.
                scheduleAutoScroll(false);
                intercept = false;
            default:
                break;
        }
        return scrollState == 1;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // The first layout creates the initial child. Later layouts keep each child's current left
        // and top, so scroll offsets survive, and only apply the measured size.
        if (getChildCount() == 0) {
            fillInitialView(false);
        } else {
            for (int i = 0, size = getChildCount(); i < size; i++) {
                View view = getChildAt(i);
                if (view.getVisibility() == GONE) {
                    continue;
                }
                view.layout(view.getLeft(), view.getTop(), view.getLeft() + view.getMeasuredWidth(), view.getTop()
                        + view.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightSpec) {
        // Called after the new specs are stored, so the initial child is measured with the
        // parent's current specs.
        mWidthMeasureSpec = widthMeasureSpec;
        heightMeasureSpec = heightSpec;
        fillInitialView(true);
        // Height spec priority is aspect ratio, then mHeight, then the parent's spec; for example,
        // width 1000 with ratio 0.5 gives EXACTLY 500.
        if (aspectRatio > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * aspectRatio), MeasureSpec.EXACTLY);
        } else if (mHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        } else {
            heightMeasureSpec = heightSpec;
        }

        for (int i = 0, size = getChildCount(); i < size; i++) {
            getChildAt(i).measure(childWidthSpec(mWidthMeasureSpec), childHeightSpec(heightMeasureSpec));
        }
        super.onMeasure(mWidthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != adapter && adapter.getCount() <= 1) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Until the recorded point differs from the down point on both axes, a move only
                // records the point and scrolls nothing.
                if (FloatUtils.floatsEqual(lastX, downX) || FloatUtils.floatsEqual(lastY, downY)) {
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                }
                deltaX = event.getX() - lastX;
                lastX = event.getX();
                lastY = event.getY();
                // With canOver, a drag to the right at position 0, or to the left when the last
                // child shows the last item, is consumed without scrolling.
                if (canOver && null != adapter) {
                    if (mCurrentPosition == 0 && deltaX > 0) {
                        return true;
                    }
                    if (mCurrentPosition + getChildCount() == adapter.getCount() && deltaX < 0) {
                        //reach end , not allow move
                        return true;
                    }
                }
                scrollBy(deltaX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps using the total travel since the down event, then ends the drag and
                // restarts the timer.
                adjustToCenter(event.getX() - downX);
                scrollState = 0;
                scheduleAutoScroll(false);
            default:
                break;
        }
        return true;
    }

    /**
     * Removes the scroller's posted steps and any pending ticks.
     */
    public void release() {
        if (null != handler) {
            handler.removeCallbacks(autoScroller);
            handler.removeMessages(100);
        }
    }

    public void setAutoScrollNext(long autoScrollNext) {
        if (autoScrollNext < 3000) {
            return;
        }
        autoScrollInterval = autoScrollNext;
    }

    public void setBaseAdapter(BaseAdapter adapter) {
        // Resets to position 0 and removes the children; the next layout builds the initial view
        // from the new adapter.
        this.adapter = adapter;
        mCurrentPosition = 0;
        removeAllViews();
        requestLayout();
    }

    public void setCanOver(boolean over) {
        canOver = over;
    }

    public void setCurrentPosition(int pos) {
        // Stepping back and then forward through shiftPosition wraps the position: with 5 items, 5
        // gives 0 and 0 stays 0.
        mCurrentPosition = pos - 1;
        shiftPosition(1);
        removeAllViews();
        requestLayout();
    }

    /**
     * 设置自定义高度
     *
     * @param height 高度
     */
    public void setCustomHeight(int height) {
        // Requests layout only on a change; a later initial measure can overwrite mHeight with the
        // child's measured height.
        if (mHeight != height) {
            mHeight = height;
            requestLayout();
        }
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    /**
     * @param aspectRatio h / w
     */
    public void setViewAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // Before the first measure, heightMeasureSpec is 0, so no layout is requested.
        if (heightMeasureSpec != 0) {
            requestLayout();
        }
    }

    /**
     * 自动滚动类
     */
    private class AutoScroller implements Runnable {
        /**
         * The Scroller animates from 0 to the distance over 480 ms; each step passes only the
         * change since the previous step to scrollBy.
         */
        private Scroller mScroller = null;
        private int mLastFlingX;

        public AutoScroller() {
            mScroller = new Scroller(getContext());
        }

        private void removeScrollCallbacks() {
            HorViewGroup.this.removeCallbacks(this);
        }

        @Override
        public void run() {
            Scroller scroller = mScroller;
            boolean more = scroller.computeScrollOffset();
            int x = scroller.getCurrX();

            // For example, x 100 after a previous 60 gives scrollBy(40).
            final int delta = x - mLastFlingX;
            scrollBy(delta);

            if (more) {
                mLastFlingX = x;
                if (null != handler) {
                    handler.post(this);
                }
            } else {
                stop();
            }
        }

        public void stop() {
            // Once finished, the next run sees computeScrollOffset return false and stops
            // reposting, and smoothScrollBy may start again.
            mScroller.forceFinished(true);
        }

        public void smoothScrollBy(int distance) {
            // Requests are ignored while a scroll is still running.
            if (distance != 0 && mScroller.isFinished()) {
                removeScrollCallbacks();
                mScroller.startScroll(0, 0, distance, 0, 480);
                mLastFlingX = 0;
                if (null != handler) {
                    handler.post(this);
                }
            }
        }
    }

    /**
     * Receives the position and view of an item coming into place; rollOver is true for the
     * initial view and for auto-scroll, and false for snaps after a drag.
     */
    public interface NotifyCallback {
        void onItemVisible(int pos, View view, Boolean rollOver);
    }

    static class WeakHandler extends Handler {

        /**
         * Held weakly so that queued ticks do not keep the view alive.
         */
        WeakReference<HorViewGroup> groupRef;

        public WeakHandler(HorViewGroup ref) {
            this.groupRef = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            // Mirrors scheduleAutoScroll with autoScroll true, but also requires isShown and uses
            // the child's laid-out width. The message being handled has already left the queue, so
            // the repost here makes ticks periodic.
            if (msg.what == 100) {
                HorViewGroup view = groupRef.get();
                if (view != null && view.isShown()) {
                    if (null != view.handler && !view.handler.hasMessages(100)) {
                        if (null != view.adapter && view.adapter.getCount() >= 2) {
                            view.handler.sendEmptyMessageDelayed(100, view.autoScrollInterval);
                            if (!view.autoScrollReady) {
                                view.autoScrollReady = true;
                                return;
                            }
                            if (view.getChildCount() < 1) {
                                return;
                            }

                            if (view.scrollState == 1) {
                                return;
                            }

                            float deltX = -view.getChildAt(0).getWidth();
                            if (null != view.notifyCallBack) {
                                for (int i = 0; i < view.getChildCount(); i++) {
                                    if (view.getChildAt(i).getLeft() >= 0) {
                                        view.notifyCallBack.onItemVisible(
                                                view.wrapPosition(view.wrapPosition(view.getCurrentPosition() + i) + 1),
                                                view.getChildAt(i),
                                                true);
                                        break;
                                    }
                                }
                            }
                            if (null != view.autoScroller) {
                                view.autoScroller.smoothScrollBy((int) deltX);
                            }
                        }
                    }
                }
            }
        }
    }
}
