/*
 * Wraps an XVerticalViewPager in a RelativeLayout and adds a pull-down refresh header above it and
 * a load-more footer below it, both kept outside the visible area by negative margins. The layout
 * is itself the LoadMoreFooter handed to the pager: setOffset scrolls the whole layout up to
 * reveal the inflated footer, and isReadyToLoad decides on release whether to start loading or
 * spring back. While loading (state 2) it consumes every touch, so dragging only moves the footer.
 * A separate auto-scroll path builds a ValueAnimator in startAutoScroll, starts it from
 * setScrollDirection, and turns its values into per-frame dragBy calls on the pager.
 */
package org.velreren.speaker.shortvideo.viewpager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.DensityUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.CircleLoadingView;

import player.module.ResLayoutIds;
import player.module.ResViewIds;

public class PtrVerticalViewPager extends RelativeLayout implements LoadMoreFooter {
    private String tag = "PtrVerticalViewPager";

    /**
     * The auto-scroll animator reports cumulative values; this listener turns them into per-frame
     * drags and is reset by resetAfterScroll after each run.
     */
    private AutoScrollListener autoScrollListener = new AutoScrollListener();
    private DragListener dragListener = new DragListener();
    private XVerticalViewPager viewPager;
    private RefreshHeader refreshHead;
    private PullIndicatorView loadView;
    private View loadViewContainer;
    private CircleLoadingView loadingView;
    /**
     * The end value and duration are read only when startAutoScroll first builds
     * autoScrollAnimator; later changes do not affect an animator that already exists.
     */
    private int autoScrollEndValue = 0;
    private int autoScrollDuration = 0;
    /**
     * Shared by setOffset, which cancels it, and reset, which reconfigures and restarts it;
     * created in initViews, so it is non-null after construction.
     */
    private ValueAnimator springBackAnimator;
    private ValueAnimator autoScrollAnimator;
    /**
     * 0: 初始状态，
     * 1: 拉动到最大高度
     * 2: 松手,即将触发事件
     * 3: 回弹到初始位置中
     * 4: 松手时未拉到最大高度
     */
    private int state = 0;
    /**
     * Raw screen Y of the ACTION_DOWN that began a drag while loading; dispatchTouchEvent measures
     * finger movement from it.
     */
    private float touchDownY;
    private int touchSlop;
    private OnBottomAnimationListener bottomAnimationListener;
    /**
     * Starts the already-built auto-scroll animator only when it is not running and the pager
     * allows auto-scroll; before startAutoScroll has built it, this does nothing.
     */
    private void startAutoScrollIfIdle() {
        if (autoScrollAnimator != null && ! autoScrollAnimator.isRunning() && viewPager.canAutoScroll()) {
            autoScrollAnimator.start();
        }
    }

    /**
     * 底部加载view偏移变化回调
     */
    public interface OnBottomAnimationListener {
        /**
         * Receives the footer's scroll offset in pixels from setOffset, from dragging while
         * loading, and from each spring-back frame.
         */
        void onOffsetChanged(int offset);
    }

    public PtrVerticalViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrVerticalViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The pager must be created and added first because setRefreshView and setLoadView call into
     * it; being added first also means the header and footer draw on top of it.
     */
    private void initViews(Context context) {
        viewPager = new XVerticalViewPager(context);
        viewPager.setId(ResViewIds.verticalViewPager);
        RelativeLayout.LayoutParams lp = new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(viewPager, lp);
        setRefreshView(createRefreshHead());
        setLoadView(initLoadView());

        // The start value is replaced by reset before every run.
        springBackAnimator = ValueAnimator.ofInt(getScrollY(), 0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    /**
     * 滚动结束后按需重置viewpager滚动状态, 并重置偏移记录
     */
    private void resetAfterScroll() {
        // The pager's scroll state is reset only when it has pages and reports it needs one; the
        // offset trackers are reset in all cases so the next run starts its deltas from 0.
        if (viewPager != null && viewPager.getAdapter() != null) {
            if (viewPager.getAdapter().getCount() > 0 && viewPager.needsScrollReset()) {
                viewPager.resetScrollState();
            }
        }
        autoScrollListener.reset();
        dragListener.reset();
    }

    /**
     * 52dp matches the header threshold set on the loading view in initLoadView.
     */
    private void showLoading() {
        loadingView.setVisibleHeight(DensityUtils.dpToPx(52f));
        loadingView.startAnimation();
    }

    private void hideLoading() {
        loadingView.setVisibleHeight(0);
        loadingView.reset();
    }
    @Override
    public void setOffset(int scrollY) {
        // Cancelling first fires the spring-back cancel listener, which hides loading and sets
        // state 0; the show/hide and state assignment below then override that.
        if (springBackAnimator != null && springBackAnimator.isRunning()) {
            springBackAnimator.cancel();
        }
        if (scrollY != 0)
            showLoading();
        else {
            hideLoading();
        }
        // The offset is capped at getInitHeight (100dp); if that were 300px, setOffset(450)
        // scrolls to 300 with state 1, while setOffset(120) scrolls to 120 with state 0.
        scrollY = Math.min(scrollY, getInitHeight());
        if (scrollY == getInitHeight()) {
            state = 1;
        } else {
            state = 0;
        }
        // Scrolling the whole layout up by scrollY reveals the footer, which sits just below the
        // bottom edge through its negative bottom margin.
        scrollTo(0, scrollY);
        if (bottomAnimationListener != null) {
            bottomAnimationListener.onOffsetChanged(scrollY);
        }
    }

    @Override
    public boolean isReadyToLoad() {
        // Loading starts only when the footer is exactly fully revealed; any shorter pull sets
        // state 4 and springs back.
        if (getScrollY() == getInitHeight()) {
            state = 2;
            showLoading();
            return true;
        } else {
            state = 4;
            reset();
            return false;
        }
    }

    private boolean dragStarted = false;
    /**
     * 加载状态下拦截全部事件, 拖动时移动底部加载view, 松手后重新判断是否加载
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Raw coordinates are used because the layout itself scrolls while dragging, which would
        // shift view-relative Y values.
        float y = event.getRawY();
        // In state 2 every event is consumed and never reaches the pager, so the pages cannot
        // scroll while loading.
        if (state == 2) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = y;
                    dragStarted = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dragOffset = (int) (y - touchDownY);
                    // Movements under the touch slop are ignored but still consumed.
                    if (dragStarted || Math.abs(dragOffset) >= touchSlop) {
                        // Pulling the finger down by d hides the footer by d: with a 300px init
                        // height, d=120 gives scrollY 180; pulling up is clamped at 300, and
                        // pulling down past 300 is clamped at 0.
                        int scrollY = getInitHeight() + (- dragOffset);
                        scrollY = Math.min(scrollY, getInitHeight());
                        scrollY = Math.max(scrollY, 0);
                        scrollTo(0, scrollY);
                        if (bottomAnimationListener != null) {
                            bottomAnimationListener.onOffsetChanged(scrollY);
                        }
                        return true;
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // On release the footer keeps loading only if still fully revealed; otherwise
                    // isReadyToLoad moves to state 4 and springs back, leaving the loading state.
                    isReadyToLoad();
                    return true;
            }
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    public int getInitHeight() {
        // How far the layout can scroll up to reveal the footer; also the footer's height and
        // negative margin in setLoadView.
        return DensityUtils.dpToPx(100f);
    }

    @Override
    public View getView() {
        // The footer view added below the pager is the inflated container, not this layout.
        return loadViewContainer;
    }

    public int getState() {
        return 0;
    }

    @Override
    public void reset() {
        // A scrollY of 0 also runs the animator, with a 0 ms duration.
        if (getScrollY() >= 0) {
            state = 3;
            springBackAnimator.setIntValues(getScrollY(), 0);
            // Duration scales linearly with the distance left: a full init height takes 300 ms,
            // half takes 150 ms, using integer division.
            springBackAnimator.setDuration(getScrollY() * 300 / getInitHeight());
            // Listeners are cleared before new ones are added so repeated resets do not stack
            // callbacks on the shared animator.
            springBackAnimator.removeAllUpdateListeners();
            springBackAnimator.removeAllListeners();
            springBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    scrollTo(0, value);
                    if (bottomAnimationListener != null) {
                        bottomAnimationListener.onOffsetChanged(value);
                    }
                }
            });
            springBackAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // State 0 is restored on both end and cancel, so a spring-back interrupted by
                    // setOffset also hides loading first.
                    hideLoading();
                    state = 0;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    hideLoading();
                    state = 0;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            springBackAnimator.start();
        }
    }

    public void startAutoScroll() {
        // The animator is built once, with its end value and duration fixed here, so
        // setAutoScrollDuration must be called before the first call; building does not start it,
        // setScrollDirection does.
        if (autoScrollAnimator == null) {
            // Computed lazily, so it uses the pager's measured size at the time of the first call.
            if (autoScrollEndValue == 0) {
                autoScrollEndValue = computeAutoScrollEnd();
            }

            DebugLog.d(tag, "mAutoScrollAnimatorEndValue =  " + autoScrollEndValue);
            autoScrollAnimator = ValueAnimator.ofInt(0, autoScrollEndValue);
            autoScrollAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // End and cancel both reset the trackers, so the next run starts its deltas
                    // from 0.
                    resetAfterScroll();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    resetAfterScroll();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            autoScrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            autoScrollAnimator.addUpdateListener(autoScrollListener);
            autoScrollAnimator.setDuration(autoScrollDuration);
        }
    }

    /**
     * The container is inflated without a parent; setLoadView adds it with bottom-aligned params.
     * Returning this makes the layout its own footer, whose getView returns that container.
     */
    public LoadMoreFooter initLoadView() {
        loadViewContainer = LayoutInflater.from(getContext()).inflate(ResLayoutIds.loadMoreFooter, null);
        loadingView = (CircleLoadingView) loadViewContainer.findViewById(ResViewIds.circleLoadingView);
        loadingView.setPaddingVertical(DensityUtils.dpToPx(15f));
        loadingView.setHeaderThresh(DensityUtils.dpToPx(52f));
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public RefreshHeader createRefreshHead() {
        return new PullDownRefreshHeader(getContext());
    }

    /**
     * Setting a direction also tries to start auto-scroll, so this is the trigger once
     * startAutoScroll has built the animator.
     */
    public void setScrollDirection(int direction) {
        this.scrollDirection = direction;
        startAutoScrollIfIdle();
    }

    public void setCurrentItemSmooth(int item, boolean smooth) {
        viewPager.setCurrentItemSmooth(item, smooth);
    }

    /**
     * Replacing the adapter cancels any running auto-scroll and restores the default direction.
     */
    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        cancelAutoScroll();
    }

    public void setAutoScrollDuration(int duration) {
        this.autoScrollDuration = duration;
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public void setFirstItemPosition(int firstItem) {
        viewPager.setFirstItemPosition(firstItem);
    }

    public void setLastItemPosition(int lastItem) {
        viewPager.setLastItemPosition(lastItem);
    }

    /**
     * A null view only clears the pager's footer; the same view again is a no-op; a different one
     * replaces the previously added view.
     */
    public void setLoadView(PullIndicatorView loadView) {
        if (loadView == null) {
            viewPager.setLoadmoreBottom(null);
            return;
        }
        if (this.loadView == loadView)
            return;

        if (this.loadView!= null)
            removeView(this.loadView.getView());

        // The view is as tall as its init height and hangs entirely below the bottom edge through
        // an equal negative margin, so it stays hidden until the layout scrolls up by that height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, loadView.getInitHeight());
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = - loadView.getInitHeight();

        addView(loadView.getView(), params);

        this.loadView = loadView;
        // Only views that are also LoadMoreFooter are registered with the pager; a plain
        // PullIndicatorView is only displayed.
        if (loadView instanceof LoadMoreFooter)
            viewPager.setLoadmoreBottom((LoadMoreFooter) loadView);
    }

    public void setLoadingListener(XVerticalViewPager.LoadingListener loadingListener) {
        viewPager.setLoadingListener(loadingListener);
    }

    public void setOffscreenPageLimit(int offscreenPageLimit) {
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
    }

    public void setOnBottomAnimationCb(OnBottomAnimationListener listener) {
        this.bottomAnimationListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.setOnPageChangeListener(listener);
    }

    public void setRefreshView(RefreshHeader refreshHead) {
        if (refreshHead == null) {
            viewPager.setRefreshHead(null);
            return;
        }
        if (this.refreshHead == refreshHead)
            return;

        if (this.refreshHead!= null)
            removeView(this.refreshHead.getView());

        // Placed above the top edge by a negative top margin equal to its height, mirroring the
        // footer.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, refreshHead.getInitHeight());
        params.topMargin = - refreshHead.getInitHeight();

        addView(refreshHead.getView(), params);
        viewPager.setRefreshHead(refreshHead);
        this.refreshHead = refreshHead;
    }

    public void setScrollToSeekListener(XVerticalViewPager.ScrollToSeekListener listener) {
        if (viewPager != null)
            viewPager.setScrollToSeekListener(listener);
    }

    /*** Direction 0 drags by the positive offset, any other value by the negative one*/
    private int scrollDirection = 1;
    /**
     * Cancelling fires the auto-scroll cancel listener, which runs resetAfterScroll.
     */
    public void cancelAutoScroll() {
        if (autoScrollAnimator != null)
            autoScrollAnimator.cancel();
        scrollDirection = 1;
    }

    public void triggerLoadMore() {
        viewPager.resetLoadMore();
    }

    public void triggerRefresh() {
        viewPager.resetRefresh();
    }

    private int computeAutoScrollEnd() {
        // One page's travel: a pager measured 1920px tall with 0 top padding and a 10px page
        // margin gives 1930.
        return viewPager.getMeasuredHeight() - viewPager.getPaddingTop() + viewPager.getPageMargin();
    }

    /**
     * Passes dragBy only the change since the last frame: values 0, 40, 100 give drags of 40 then
     * 60, negated unless scrollDirection is 0.
     */
    private class AutoScrollListener implements ValueAnimator.AnimatorUpdateListener {
        private  int lastOffset = 0;

        void reset() {
            lastOffset = 0;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int curValue = (Integer) animation.getAnimatedValue();
            int autoScrollDragOffset = curValue - lastOffset;
            lastOffset = curValue;
            // Frames are skipped while the pager has no children, but lastOffset has already
            // advanced.
            if (viewPager.getChildCount() > 0) {
                if (scrollDirection == 0) {
                    viewPager.dragBy(autoScrollDragOffset);
                } else {
                    viewPager.dragBy(-autoScrollDragOffset);
                }
            }
        }
    }

    private class DragListener implements ValueAnimator.AnimatorUpdateListener {
        private int lastOffset = 0;
        void reset() {
            lastOffset = 0;
        }
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int curValue = (Integer) animation.getAnimatedValue();
            int dragOffset = curValue - lastOffset;
            DebugLog.d(tag, "onAnimationUpdate dragOffset = "+ dragOffset);
            lastOffset = curValue;
            if (viewPager.getChildCount() > 0) {
                if (scrollDirection == 0) {
                    viewPager.dragBy(dragOffset);
                } else {
                    viewPager.dragBy(-dragOffset);
                }
            }
        }
    }
}
