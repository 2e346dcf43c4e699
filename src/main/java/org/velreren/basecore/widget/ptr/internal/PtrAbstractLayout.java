package org.velreren.basecore.widget.ptr.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.ptr.util.ScrollConvertUtils;

/**
 * Pull-to-refresh container. The refresh view sits fixed at the top behind the content, the load
 * view just below the content's bottom. Pulling moves the content by the indicator's position
 * (positive: pulled down, negative: pulled up); releasing past the refresh offset (the indicator's
 * max offset) refreshes, past the load offset (its pull-back limit) loads more.
 */
public abstract class PtrAbstractLayout<V extends View> extends ViewGroup implements IPtrLayoutControl {

    public enum PtrStatus {
        PTR_STATUS_INIT,
        PTR_STATUS_PREPARE,
        PTR_STATUS_LOADING,
        PTR_STATUS_REFRESHING,
        PTR_STATUS_COMPLETE,
        PTR_STATUS_NO_MORE_DATA
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int SCROLL_BACK_DURATION = 300;

    protected V contentView;
    protected View refreshView;
    protected View loadView;
    /** Holds the refresh view; spans the layout from its top, behind the content. */
    protected FrameLayout refreshContainer;
    protected final PtrIndicator ptrIndicator = new PtrIndicator();
    protected final PtrUIHandlerHolder uiCallbackHolder = new PtrUIHandlerHolder();
    protected PtrStatus status = PtrStatus.PTR_STATUS_INIT;

    protected boolean pullRefreshEnabled = true;
    protected boolean pullLoadEnabled = true;
    protected boolean autoLoadEnabled = true;
    protected boolean refreshViewOverlay = false;
    protected int refreshViewOffset = 0;
    protected boolean autoScrollOnIdle = false;
    /** Distance of the last pull, in pixels. */
    protected int scrollDistance = 0;
    boolean keepHeaderOnRefresh = false;

    private OnRefreshListener refreshListener;
    private final List<View> extraViews = new ArrayList<>();
    private boolean nestedScrollEnabled = false;
    private int bottomOffset = 0;
    private int touchSlop;
    private float downY;
    private boolean pulling;
    private ValueAnimator scrollAnimator;
    private final Runnable scrollBackRunnable = new Runnable() {
        @Override
        public void run() {
            smoothScrollTo(0, SCROLL_BACK_DURATION);
        }
    };

    public PtrAbstractLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrAbstractLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshContainer = new FrameLayout(context);
        addView(refreshContainer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        uiCallbackHolder.onInit(this, ptrIndicator);
    }

    protected abstract boolean canPullDown();

    protected abstract boolean canPullUp();

    public V getContentView() {
        return contentView;
    }

    public View getRefreshHeader() {
        return refreshView;
    }

    public View getLoadView() {
        return loadView;
    }

    public PtrStatus getStatus() {
        return status;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnabled = enable;
    }

    /** Lets the content take part in its parents' nested scrolling. */
    public void setEnableNestedScroll(boolean enable) {
        this.nestedScrollEnabled = enable;
        if (contentView != null) {
            contentView.setNestedScrollingEnabled(enable);
        }
    }

    public void setContentView(V view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        if (view != null) {
            if (nestedScrollEnabled) {
                view.setNestedScrollingEnabled(true);
            }
            addView(view, indexOfChild(refreshContainer) + 1);
        }
    }

    public void setRefreshView(View view) {
        if (refreshView != null) {
            refreshContainer.removeView(refreshView);
            if (refreshView instanceof PtrUICallback) {
                ((PtrUICallback) refreshView).onRemove();
            }
        }
        refreshView = view;
        if (view != null) {
            refreshContainer.addView(view);
            if (view instanceof PtrUICallback) {
                uiCallbackHolder.setRefreshHandler((PtrUICallback) view);
            }
        }
    }

    public void setLoadView(View view) {
        if (loadView != null) {
            removeView(loadView);
            if (loadView instanceof PtrUICallback) {
                ((PtrUICallback) loadView).onRemove();
            }
        }
        loadView = view;
        uiCallbackHolder.setLoadHandler(view instanceof PtrUICallback ? (PtrUICallback) view : null);
        if (view != null) {
            addView(view);
        }
    }

    public void addPtrCallback(PtrUICallback callback) {
        uiCallbackHolder.addHandler(callback);
        if (callback instanceof IPtrLayout) {
            ((IPtrLayout) callback).addToLayout(this);
        }
    }

    public void removePtrCallback(PtrUICallback callback) {
        if (callback instanceof IPtrLayout) {
            ((IPtrLayout) callback).removeFromLayout(this);
        }
        uiCallbackHolder.removeHandler(callback);
    }

    @Override
    public void addToLayoutList(View view, LayoutParams params) {
        addSpecialToLayoutList(view, -1, params);
    }

    /** Adds a view laid out at its margins from the top left, at the given child index. */
    public void addSpecialToLayoutList(View view, int index, LayoutParams params) {
        if (view == null || extraViews.contains(view)) {
            return;
        }
        extraViews.add(view);
        addView(view, index, params);
    }

    @Override
    public void removeFromLayoutList(View view) {
        if (extraViews.remove(view)) {
            removeView(view);
        }
    }

    /** Wraps the listener for the content's own scroll events (RecyclerView or ListView). */
    @SuppressWarnings("unchecked")
    public void addOnScrollListener(final WrapScrollListener listener) {
        if (contentView instanceof RecyclerView) {
            ((RecyclerView) contentView).addOnScrollListener(ScrollConvertUtils.convertWrapToRecyclerScroll(listener));
            ((RecyclerView) contentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    listener.onRecyclerViewScroll(recyclerView, dx, dy);
                }
            });
        } else if (contentView instanceof ListView) {
            final AbsListView.OnScrollListener converted =
                    ScrollConvertUtils.convertWrapToAbsScroll(listener, (ListView) contentView);
            ((ListView) contentView).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    converted.onScrollStateChanged(view, scrollState);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    converted.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    listener.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            });
        }
    }

    /** Raises the content's bottom by offset pixels, e.g. for a bar shown over the list foot. */
    public void moveBottomUp(int offset) {
        if (bottomOffset != offset) {
            bottomOffset = Math.max(offset, 0);
            requestLayout();
        }
    }

    // ---- refresh and load ----

    public void doAutoRefresh() {
        if (status == PtrStatus.PTR_STATUS_REFRESHING || status == PtrStatus.PTR_STATUS_LOADING || contentView == null) {
            return;
        }
        scrollToFirstItem(false);
        startRefresh();
    }

    private void startRefresh() {
        status = PtrStatus.PTR_STATUS_REFRESHING;
        smoothScrollTo(getRefreshOffset(), SCROLL_BACK_DURATION);
        uiCallbackHolder.onBeginRefresh();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /** Shows the load view and asks the listener for more. */
    public void startLoad() {
        if (!pullLoadEnabled || status == PtrStatus.PTR_STATUS_REFRESHING || status == PtrStatus.PTR_STATUS_LOADING) {
            return;
        }
        status = PtrStatus.PTR_STATUS_LOADING;
        uiCallbackHolder.onBeginRefresh();
        smoothScrollTo(-getLoadOffset(), SCROLL_BACK_DURATION);
        if (refreshListener != null) {
            refreshListener.onLoadMore();
        }
    }

    public void stop() {
        stopWithMessage("", 0);
    }

    /** Ends a refresh or load: the handlers show message, and after delay ms the layout scrolls back. */
    public void stopWithMessage(String message, int delay) {
        removeCallbacks(scrollBackRunnable);
        if (status == PtrStatus.PTR_STATUS_INIT && ptrIndicator.isAtStart()) {
            return;
        }
        uiCallbackHolder.onComplete(message, delay);
        status = PtrStatus.PTR_STATUS_COMPLETE;
        if (delay > 0) {
            postDelayed(scrollBackRunnable, delay);
        } else {
            scrollBackRunnable.run();
        }
    }

    /** As stopWithMessage; success does not change what is shown. */
    public void stopWithResult(String message, int delay, boolean success) {
        stopWithMessage(message, delay);
    }

    /** Ends a refresh or load and puts the content back at once, with no animation. */
    public void stopImmediately(String message, boolean success) {
        removeCallbacks(scrollBackRunnable);
        if (status == PtrStatus.PTR_STATUS_INIT && ptrIndicator.isAtStart()) {
            return;
        }
        uiCallbackHolder.onComplete(message, 0);
        status = PtrStatus.PTR_STATUS_COMPLETE;
        cancelScroll();
        updatePos(0);
        resetIfIdle();
    }

    private int getRefreshOffset() {
        if (ptrIndicator.getMaxOffset() > 0) {
            return ptrIndicator.getMaxOffset();
        }
        return refreshView != null && refreshView.getHeight() > 0 ? refreshView.getHeight() : 1;
    }

    private int getLoadOffset() {
        if (ptrIndicator.getPullBackLimit() > 0) {
            return ptrIndicator.getPullBackLimit();
        }
        return loadView != null && loadView.getHeight() > 0 ? loadView.getHeight() : 1;
    }

    // ---- scrolling ----

    public void smoothScrollTo(int targetPos, int duration) {
        cancelScroll();
        int from = ptrIndicator.getCurrentPos();
        if (from == targetPos) {
            resetIfIdle();
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(from, targetPos);
        scrollAnimator.setDuration(Math.max(duration, 0));
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updatePos((Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    resetIfIdle();
                }
            }
        });
        scrollAnimator.start();
    }

    private void cancelScroll() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    /** Moves the content to pos and tells the handlers. */
    private void updatePos(int pos) {
        int from = ptrIndicator.getCurrentPos();
        if (pos == from) {
            return;
        }
        ptrIndicator.updatePos(pos);
        ptrIndicator.setMoveDelta(pos - from);
        scrollDistance = Math.abs(pos);
        if (ptrIndicator.justLeftStart()) {
            if (status == PtrStatus.PTR_STATUS_INIT) {
                status = PtrStatus.PTR_STATUS_PREPARE;
            }
            uiCallbackHolder.onPrepare();
        }
        layoutChildren();
        uiCallbackHolder.onPositionChange(ptrIndicator.isTouching(), status);
    }

    /** Back at the start after a pull or a completed refresh: reset the handlers. */
    private void resetIfIdle() {
        if (!ptrIndicator.isAtStart()) {
            return;
        }
        if (status == PtrStatus.PTR_STATUS_PREPARE || status == PtrStatus.PTR_STATUS_COMPLETE) {
            uiCallbackHolder.onReset();
            status = PtrStatus.PTR_STATUS_INIT;
        }
    }

    public void scrollToFirstItem(boolean smooth) {
        if (contentView instanceof RecyclerView) {
            if (smooth) {
                ((RecyclerView) contentView).smoothScrollToPosition(0);
            } else {
                ((RecyclerView) contentView).scrollToPosition(0);
            }
        } else if (contentView instanceof AbsListView) {
            if (smooth) {
                ((AbsListView) contentView).smoothScrollToPosition(0);
            } else {
                ((AbsListView) contentView).setSelection(0);
            }
        } else if (contentView != null) {
            contentView.scrollTo(0, 0);
        }
    }

    /** Scrolls smoothly to the first item, leaving it offset pixels below the top. */
    public void smoothScrollToFirstItem(int offset) {
        if (contentView instanceof AbsListView) {
            ((AbsListView) contentView).smoothScrollToPositionFromTop(0, offset);
        } else if (contentView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) contentView;
            rv.stopScroll();
            rv.scrollToPosition(0);
            rv.smoothScrollBy(0, -offset);
        }
    }

    public void smoothScrollVertically(int distance) {
        if (contentView instanceof RecyclerView) {
            ((RecyclerView) contentView).smoothScrollBy(0, distance);
        } else if (contentView instanceof AbsListView) {
            ((AbsListView) contentView).smoothScrollBy(distance, SCROLL_BACK_DURATION);
        } else if (contentView != null) {
            contentView.scrollBy(0, distance);
        }
    }

    public void scrollByOffset(int offset) {
        if (contentView instanceof ListView) {
            ((ListView) contentView).scrollListBy(offset);
        } else if (contentView != null) {
            contentView.scrollBy(0, offset);
        }
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                pulling = false;
                ptrIndicator.beginTouch();
                ptrIndicator.clearLastMove();
                ptrIndicator.setInitialPos((int) y);
                break;
            case MotionEvent.ACTION_MOVE: {
                int current = ptrIndicator.getCurrentPos();
                ptrIndicator.onMove((int) y);
                int delta = ptrIndicator.getMoveDelta();
                if (!pulling) {
                    if (Math.abs(y - downY) < touchSlop || delta == 0 || isBusy()) {
                        break;
                    }
                    boolean start;
                    if (current != 0) {
                        start = true;
                    } else if (delta > 0) {
                        start = pullRefreshEnabled && canPullDown();
                    } else {
                        start = canPullUp();
                    }
                    if (!start) {
                        break;
                    }
                    pulling = true;
                    cancelScroll();
                    removeCallbacks(scrollBackRunnable);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                int target = current + delta;
                // A pull never crosses the start: back at 0 the content scrolls again.
                if ((current > 0 && target < 0) || (current < 0 && target > 0)) {
                    target = 0;
                }
                updatePos(target);
                if (target == 0) {
                    pulling = false;
                    resetIfIdle();
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ptrIndicator.endTouch();
                if (pulling) {
                    pulling = false;
                    onRelease();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isBusy() {
        return status == PtrStatus.PTR_STATUS_REFRESHING || status == PtrStatus.PTR_STATUS_LOADING;
    }

    private void onRelease() {
        int pos = ptrIndicator.getCurrentPos();
        if (pos > 0 && pullRefreshEnabled && pos >= getRefreshOffset()) {
            startRefresh();
        } else if (pos < 0 && pullLoadEnabled && -pos >= getLoadOffset()) {
            startLoad();
        } else {
            smoothScrollTo(0, SCROLL_BACK_DURATION);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollBackRunnable);
        cancelScroll();
        super.onDetachedFromWindow();
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int innerWidth = Math.max(width - getPaddingLeft() - getPaddingRight(), 0);
        int innerHeight = Math.max(height - getPaddingTop() - getPaddingBottom(), 0);
        int exactWidth = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == contentView) {
                child.measure(exactWidth, MeasureSpec.makeMeasureSpec(Math.max(innerHeight - bottomOffset, 0), MeasureSpec.EXACTLY));
            } else if (child == refreshContainer) {
                child.measure(exactWidth, MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
        if (refreshView != null) {
            ptrIndicator.setHeaderHeight(getRefreshOffset());
        }
    }

    private void layoutChildren() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int pos = ptrIndicator.getCurrentPos();
        int contentTop = top + (refreshViewOverlay && pos > 0 ? 0 : pos);
        int contentBottom = contentTop;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || child == loadView) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == contentView) {
                child.layout(left, contentTop, left + w, contentTop + h);
                contentBottom = contentTop + h;
            } else if (child == refreshContainer) {
                int containerTop = top + (refreshViewOverlay ? refreshViewOffset : 0);
                child.layout(left, containerTop, left + w, containerTop + h);
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                child.layout(left + lp.leftMargin, top + lp.topMargin, left + lp.leftMargin + w, top + lp.topMargin + h);
            }
        }
        if (loadView != null && loadView.getVisibility() != GONE) {
            loadView.layout(left, contentBottom, left + loadView.getMeasuredWidth(), contentBottom + loadView.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
