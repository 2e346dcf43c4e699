/*
 * Extends the vertical pager with pull-to-refresh at a top boundary page and pull-to-load-more at
 * a bottom boundary page. onInterceptTouchEvent records the down point and, once movement passes
 * the touch slop, classes the gesture as vertical or horizontal, taking vertical pulls at a
 * boundary page away from the children. onTouchEvent then adds each move into pullOffset, snaps
 * the pager onto the boundary page and passes the distance to the attached RefreshHeader or
 * LoadMoreFooter. On release the listener is asked to refresh or load more if the indicator
 * reports it is ready, and the caller clears the indicators later through resetRefresh or
 * resetLoadMore.
 */
package org.velreren.speaker.shortvideo.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class XVerticalViewPager extends VerticalViewPager {

    /**
     * Smallest movement in pixels, scaled for the screen density, before a gesture is classed as
     * vertical or horizontal.
     */
    private int touchSlop;
    /**
     * Pull distance accumulated over the current gesture: positive while the header is pulled
     * down, negative while the footer is pulled up, and zero otherwise.
     */
    private int pullOffset;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, which are not affected by the pager's own
     * scroll position.
     */
    private float downX = -1;
    private float downY = -1;
    /**
     * Raw Y of the previous move event, so each move contributes only its delta since the last
     * one.
     */
    private float lastY = -1;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private XVerticalViewPager.PullState pullState = PullState.NONE;
    private boolean pullEnabled = true;

    private boolean touchDisabled = false;
    /**
     * At most one of verticalDrag and horizontalDrag becomes true per gesture, and both are
     * cleared on ACTION_DOWN.
     */
    private boolean verticalDrag = false;
    private boolean horizontalDrag = false;

    private RefreshHeader refreshHeader;
    private LoadMoreFooter loadMoreFooter;
    private XVerticalViewPager.LoadingListener loadingListener;

    /**
     * Once set, firstItem replaces index 0 as the page where a refresh pull may start, and
     * lastItem replaces the adapter's last index for load more. No shown method clears these
     * flags.
     */
    private boolean hasFirstItem = false;
    private int firstItem = -1;
    private boolean hasLastItem = false;
    private int lastItem = -1;
    private boolean scrollToSeekEnabled = true;

    enum PullState {
        NONE, REFRESH, LOADMORE
    }

    public interface LoadingListener {
        void onRefresh();
        void onLoadMore();
        void onPullProgress();
        void onPullReset();
    }

    public interface ScrollToSeekListener {
    }

    public XVerticalViewPager(Context context){
        this(context, null);
    }

    public XVerticalViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initTouchSlop(context);
    }

    public void setScrollToSeekListener(ScrollToSeekListener scrollToSeekListener) {
    }

    private void initTouchSlop(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Without a stored last position this reads getAdapter().getCount(), so an adapter must be
     * attached. For example, with a client height of 1000 and a last page offset of 4 (top at
     * 4000), scrollY 3990 and a move of -20 give 3990+20=4010, which is at least 4000, so the
     * upward pull is accepted just before the page fully aligns.
     */
    private boolean canLoadMore(float scrollDistance) {
        int lastWidgetIndex = hasLastItem ? lastItem : getAdapter().getCount() - 1;
        if (curItem == lastWidgetIndex) {
            BaseVerticalViewPager.ItemInfo lastInfo = infoForPosition(lastWidgetIndex);
            if (lastInfo != null) {
                return lastInfo.offset * getClientHeight() <= getScrollY() || lastInfo.offset * getClientHeight() <= getScrollY() - scrollDistance;
            }
        } else if (curItem > lastWidgetIndex) {
            return true;
        }
        return false;
    }

    /**
     * Mirrors canLoadMore at the top. With a header page offset of 0, scrollY 15 and a downward
     * move of 20, the test 0 >= 15-20 passes, so a pull that would cross the top of the header
     * page counts.
     */
    private boolean canRefresh(float scrollDistance) {
        int headerWidgetIndex = hasFirstItem ? firstItem : 0;
        if (curItem == headerWidgetIndex) {
            BaseVerticalViewPager.ItemInfo headerInfo = infoForPosition(headerWidgetIndex);
            if (headerInfo != null) {
                return headerInfo.offset * getClientHeight() >= getScrollY() || headerInfo.offset * getClientHeight() >= getScrollY() - scrollDistance;
            }
        } else if (curItem < headerWidgetIndex) {
            return true;
        }
        return false;
    }

    /**
     * Jumps only when the header page is not already aligned with scrollY, so repeated move events
     * do not reposition the pager again. A negative firstItem skips the jump.
     */
    private void snapToFirstItem() {
        int headerWidgetIndex = hasFirstItem ? firstItem : 0;
        if (headerWidgetIndex >= 0) {
            BaseVerticalViewPager.ItemInfo headerInfo = infoForPosition(headerWidgetIndex);
            if (headerInfo != null && headerInfo.offset * getClientHeight() != getScrollY()) {
                setCurrentItemInternal(headerWidgetIndex, false, 0, false);
            }
        }
    }

    /**
     * With an empty adapter and no stored last position the index is -1, and the jump is skipped.
     */
    private void snapToLastItem() {
        int lastWidgetIndex = hasLastItem ? lastItem : getAdapter().getCount() - 1;
        if (lastWidgetIndex >= 0) {
            BaseVerticalViewPager.ItemInfo lastInfo = infoForPosition(lastWidgetIndex);
            if (lastInfo != null && lastInfo.offset * getClientHeight() != getScrollY()) {
                setCurrentItemInternal(lastWidgetIndex, false, 0, false);
            }
        }
    }

    public void resetLoadMore() {
        if (loadMoreFooter != null) {
            loadMoreFooter.reset();
        }
    }

    /**
     * onPullReset is sent only when a header is attached, while resetLoadMore sends no listener
     * callback.
     */
    public void resetRefresh() {
        if (refreshHeader != null) {
            refreshHeader.reset();
            if (loadingListener != null) {
                loadingListener.onPullReset();
            }
        }
    }

    /**
     * Returns the object stored for the current page, or null when the pager holds no entry for
     * curItem.
     */
    public Object getCurrentObject() {
        BaseVerticalViewPager.ItemInfo info = infoForPosition(curItem);
        if (info != null) {
            return info.object;
        }
        return null;
    }

    //父viewgroup的拦截事件 触发的方法
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 禁止touch
        if (touchDisabled) {
            return false;
        }

        final int action = ev.getAction();
        switch (action) {
            // A new gesture clears the direction flags, the accumulated pull and the pull state,
            // so each pull starts from zero.
            case MotionEvent.ACTION_DOWN:
                //记录down 的瞬间的位置
                downX = ev.getRawX();
                downY = ev.getRawY();
                verticalDrag = false;
                horizontalDrag = false;
                lastY = ev.getRawY();
                pullOffset = 0;
                pullState = PullState.NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                // Direction is decided once per gesture, on the first move that passes the slop,
                // and later moves keep that decision.
                if (!verticalDrag && ! horizontalDrag) {
                    float dX = Math.abs(ev.getRawX() - downX);
                    float dY = Math.abs(ev.getRawY() - downY);
                    // When dX equals dY and both reach the slop, the vertical test runs first, so
                    // the gesture counts as vertical.
                    if (dY >= dX && dY >= touchSlop) {
                        verticalDrag = true;
                    } else if (dX >= dY && dX >= touchSlop) {
                        horizontalDrag = true;
                    }
                }

                if (!horizontalDrag && verticalDrag) {
                    float moveY = ev.getRawY() - lastY;
                    lastY = ev.getRawY();
                    // When pullEnabled is false, the boundary checks are bypassed and any vertical
                    // pull in the matching direction is intercepted. A move against the pull
                    // direction is still taken while pullState is already REFRESH, so the user can
                    // push the header back.
                    if (!pullEnabled || (canRefresh(moveY) && refreshEnabled)) {
                        if (moveY > 0 || pullState == PullState.REFRESH) {
                            // 头向下拉
                            return true;
                        }
                    }
                    // Because && binds tighter than ||, this groups as !pullEnabled ||
                    // (canLoadMore && loadMoreEnabled), the same as the refresh test above.
                    if (!pullEnabled || canLoadMore(moveY) && loadMoreEnabled) {
                        if (moveY < 0 || pullState == PullState.LOADMORE) {
                            // 脚向上拉
                            return true;
                        }
                    }
                }
                break;
        }
        // Horizontal gestures and non-boundary vertical moves fall through to the pager's normal
        // interception.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Move events can reach onTouchEvent without passing through
                // onInterceptTouchEvent, so the direction is classified again here.
                if (!verticalDrag && ! horizontalDrag) {
                    float dX = Math.abs(ev.getRawX() - downX);
                    float dY = Math.abs(ev.getRawY() - downY);
                    if (dY >= dX && dY >= touchSlop) {
                        verticalDrag = true;
                    } else if (dX >= dY && dX >= touchSlop) {
                        horizontalDrag = true;
                    }
                }

                if (!horizontalDrag && verticalDrag) {
                    float moveY = ev.getRawY() - lastY;
                    lastY = ev.getRawY();
                    // A refresh pull continues either on a downward move or, once in REFRESH, on
                    // any move while pullOffset is non-negative, so the header can be pushed back
                    // to zero.
                    if ((!pullEnabled || canRefresh(moveY) && refreshEnabled) && (moveY > 0 || pullState == PullState.REFRESH && pullOffset >= 0)) {
                        if (pullEnabled) {
                            snapToFirstItem();
                        }
                        // The int += float step truncates toward zero. For example, pullOffset 30
                        // plus a move of -45 gives -15, which is clamped to 0 and ends the refresh
                        // pull.
                        pullOffset += moveY;
                        if (pullOffset <= 0) {
                            pullOffset = 0;
                            pullState = PullState.NONE;
                        } else {
                            pullState = PullState.REFRESH;
                        }
                        if (refreshHeader != null) {
                            // The header is moved, and progress is reported, only while getState()
                            // returns 0 or 1. In any other state the header keeps its offset.
                            if (refreshHeader.getState() == 0 ||
                                    refreshHeader.getState() == 1) {
                                refreshHeader.setOffset(pullOffset);
                                if (loadingListener != null) {
                                    loadingListener.onPullProgress();
                                }
                            }
                        }
                        // Consuming the event keeps the pager from scrolling pages during the
                        // pull.
                        return true;
                    } else if ((!pullEnabled || canLoadMore(moveY) && loadMoreEnabled) && (moveY < 0 || pullState == PullState.LOADMORE) && pullOffset <= 0) {
                        // The load-more pull runs only while pullOffset is zero or negative, and
                        // the footer receives the positive distance -pullOffset. With pullOffset
                        // -10 and a move of 25 the sum is 15, which is clamped to 0 and sets the
                        // state back to NONE.
                        if (pullEnabled) {
                            snapToLastItem();
                        }
                        pullOffset += moveY;
                        if (pullOffset >= 0) {
                            pullOffset = 0;
                            pullState = PullState.NONE;
                        } else {
                            pullState = PullState.LOADMORE;
                        }
                        if (loadMoreFooter != null) {
                            loadMoreFooter.setOffset(-pullOffset);
                        } else {
                            // Without a footer, the pull state is still tracked, but the pager
                            // handles the move itself.
                            return super.onTouchEvent(ev);
                        }
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // pullOffset and pullState are not cleared here; they stay until the next
                // ACTION_DOWN seen by onInterceptTouchEvent. The header and footer keep their
                // offset until resetRefresh or resetLoadMore is called.
                if (pullState == PullState.REFRESH) {
                    if (refreshHeader != null && refreshHeader.isReadyToRefresh()) {
                        if (loadingListener != null) {
                            loadingListener.onRefresh();
                        }
                    }
                } else if (pullState == PullState.LOADMORE) {
                    if (loadMoreFooter != null && loadMoreFooter.isReadyToLoad()) {
                        if (loadingListener != null) {
                            loadingListener.onLoadMore();
                        }
                    }
                }
                break;
        }
        // Release events still go to the pager afterwards, so it can finish its own scroll.
        return super.onTouchEvent(ev);
    }

    public void setFirstItemPosition(int firstItem) {
        this.hasFirstItem = true;
        this.firstItem = firstItem;
    }

    public void setLastItemPosition(int lastItem) {
        this.hasLastItem = true;
        this.lastItem = lastItem;
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setLoadmoreBottom(LoadMoreFooter loadmoreBottom) {
        this.loadMoreFooter = loadmoreBottom;
    }

    public void setRefreshHead(RefreshHeader refreshHead) {
        this.refreshHeader = refreshHead;
    }
}
