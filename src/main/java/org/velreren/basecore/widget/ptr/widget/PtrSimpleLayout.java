/*
 * Base pull-to-refresh layout that pairs a header refresh view, a footer load view and a
 * subclass-built content view, either an AbsListView or a RecyclerView. The constructors build all
 * three through factory methods, then attach a scroll listener that starts a load when the content
 * reaches its load position and auto-scrolls toward the footer when idle, plus a position callback
 * that shifts the content while the footer springs back after a load begins. canPullDown and
 * canPullUp decide from the indicator, the enable flags and view positions whether a drag may
 * start. Subclasses supply the content view, adapter access, visible positions and the
 * load-position test.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import fade.ContentFadeHelper;

import listutils.ListPositionUtils;

import org.velreren.basecore.widget.ptr.footer.FooterView;
import org.velreren.basecore.widget.ptr.header.HeaderView;
import org.velreren.basecore.widget.ptr.internal.AbstractPtrUICallback;
import org.velreren.basecore.widget.ptr.internal.IPtrAdapter;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.PtrScrollListener;
import org.velreren.basecore.widget.ptr.internal.PtrViewHelper;

import tags.ViewTagIds;

public abstract class PtrSimpleLayout<V extends View> extends PtrAbstractLayout<V> {

    /**
     * When true, pull-up stays possible even with pull loading disabled; see canPullUp.
     */
    protected boolean scrollEnabledAfterDisabled = true;
    /**
     * Default 8; setBackTopOffset accepts only positive replacements.
     */
    int backTopOffset = 8;

    /**
     * Guards against loading twice for the same visible end. It is set to first + count - 1, e.g.
     * first 10 and count 5 give 14, and a new load needs getLastVisiblePosition() to differ. -1
     * means nothing has triggered since the list last left its load position.
     */
    private int lastTriggerPosition = -1;

    /**
     * initViews runs from this base constructor, so the subclass overrides it calls, such as
     * createContentView and addScrollListener, run before the subclass's own field initializers.
     */
    public PtrSimpleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PtrSimpleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public abstract void addScrollListener(PtrScrollListener<V> listener);

    public abstract IPtrAdapter getIAdapter();

    public PtrIndicator getPtrIndicator() {
        return ptrIndicator;
    }

    public abstract int getFirstVisiblePosition();

    public abstract int getLastVisiblePosition();

    /**
     * Scrolls the content so that the item at position sits y pixels below its top (a negative y
     * leaves the item partly scrolled off), as ListView.setSelectionFromTop does.
     */
    public void setSelectionFromTop(int position, int y) {
        if (contentView instanceof AbsListView) {
            ((AbsListView) contentView).setSelectionFromTop(position, y);
        } else if (contentView instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) contentView).getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, y);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                ((StaggeredGridLayoutManager) layoutManager).scrollToPositionWithOffset(position, y);
            } else if (layoutManager != null) {
                // Layout managers without an offset method only scroll the item into view, and y
                // is ignored.
                layoutManager.scrollToPosition(position);
            }
        }
    }

    protected abstract boolean isRefreshOrLoading();

    protected abstract V createContentView(Context context);

    protected abstract int getListPaddingBottom();

    protected abstract int getListPaddingLeft();

    protected abstract int getListPaddingRight();

    protected abstract int getListPaddingTop();

    protected abstract void moveContent(int offset);

    protected abstract boolean isPullingDown();

    public abstract void setIAdapter(IPtrAdapter adapter);

    protected abstract boolean isAtLoadPosition();

    private boolean isRefreshableAtTop() {
        // Never while a refresh or load runs. Before any drag movement it is allowed at once;
        // after that it needs pull refresh enabled, a downward pull and the content top at or
        // above the container top.
        if (refreshContainer != null && contentView != null && !isRefreshOrLoading()) {
            if (!ptrIndicator.isMoved()) {
                return true;
            }

            // content top has reached the top of the refresh container
            boolean isInAtTop = (contentView.getTop() <= refreshContainer.getTop());
            if (pullRefreshEnabled && isPullingDown() && isInAtTop) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean canPullDown() {
        // In overlay mode the refresh view sits over the content, so the top test uses the refresh
        // view's top less refreshViewOffset: with a refresh view top of 0 and an offset of 50, any
        // content top of -50 or more passes.
        if (!refreshViewOverlay) {
            return isRefreshableAtTop();
        } else {
            if (contentView == null || refreshView == null || isRefreshOrLoading()) {
                return false;
            }
            if (!ptrIndicator.isMoved()) {
                return true;
            }

            // content top has reached the offset top of the refresh view
            boolean isInAtTop = (refreshView.getTop() - refreshViewOffset <= contentView.getTop());
            if (pullRefreshEnabled && isPullingDown() && isInAtTop) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean canPullUp() {
        if (contentView == null || loadView == null || isRefreshOrLoading()) {
            return false;
        }
        // Both flags false blocks pull-up; with pullLoadEnabled false but
        // scrollEnabledAfterDisabled true, pull-up still passes this check.
        if ((!pullLoadEnabled) && (!scrollEnabledAfterDisabled)) {
            return false;
        }
        if (!ptrIndicator.isMoved()) {
            return true;
        }
        return isAtLoadPosition();
    }

    private void initViews(Context context) {
        setRefreshView(createHeaderView(context));
        setLoadView(createFooterView(context));
        setContentView(createContentView(context));
        initPositionListener();
        // RecyclerView scrolls and AbsListView scrolls both route to checkLoadMore with the first
        // visible position and the visible count.
        addScrollListener(new PtrScrollListener<V>() {
            @Override
            public void onRecyclerScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisible = ListPositionUtils.getFirstVisiblePosition(recyclerView);
                int visibleCount = ListPositionUtils.getVisibleItemCount(recyclerView);

                checkLoadMore(firstVisible, visibleCount);
            }

            @Override
            public void onScrolled(V view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(int newState) {
                PtrViewHelper.applyOffset(this, newState);
            }

            @Override
            public void onListScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                checkLoadMore(firstVisibleItem, visibleItemCount);
            }

            @Override
            public void onScrollIdle(V view, int state) {
                // Runs only when nothing is refreshing or loading, pull load is on, a footer
                // exists and the state is idle.
                if (!isRefreshOrLoading() && pullLoadEnabled && loadView != null && state == RecyclerView.SCROLL_STATE_IDLE) {
                    if (autoScrollOnIdle && canPullUp()) {
                        // When scrollDistance is at or below the pull-back limit, the content is
                        // scrolled one pixel past it; with a limit of 100 the target is -101.
                        if (scrollDistance <= ptrIndicator.getPullBackLimit()) {
                            smoothScrollTo(-ptrIndicator.getPullBackLimit() - 1,
                                    200);
                        }
                    }
                }
            }

            private void checkLoadMore(int firstVisibleItem, int visibleItemCount) {
                // Leaving the load position clears the guard, so coming back to the same end later
                // may load again.
                if (!isAtLoadPosition()) {
                    lastTriggerPosition = -1;
                }
                if (!isRefreshOrLoading() && pullLoadEnabled && autoLoadEnabled && loadView != null) {
                    // A load needs a new visible end, the load position reached and a status that
                    // comes before LOADING in PtrStatus order. After startLoad the guard stores
                    // the end, so further scroll events at the same last item start no second
                    // load.
                    if (getLastVisiblePosition() != lastTriggerPosition &&
                            isAtLoadPosition() &&
                            status.ordinal() < PtrStatus.PTR_STATUS_LOADING.ordinal()) {
                        startLoad();
                        lastTriggerPosition = firstVisibleItem + visibleItemCount - 1;
                    }
                }
            }
        });
    }

    protected HeaderView createHeaderView(Context context) {
        return new HeaderView(context);
    }

    protected FooterView createFooterView(Context context) {
        return new FooterView(context);
    }


    /**
     * 回顶按钮距离底部的位置
     */
    public int getBackTopOffset() {
        return backTopOffset;
    }

    protected void initPositionListener() {
        uiCallbackHolder.addHandler(new AbstractPtrUICallback() {
            // handling marks a spring-back in progress; distance sums the pixels the content has
            // been moved during it.
            private boolean handling = false;
            private int distance = 0;

            @Override
            public void onBeginRefresh() {
                // A spring-back is tracked only when loading is enabled and the indicator is below
                // its start and past the pull-back limit as the refresh begins.
                if (pullLoadEnabled && ptrIndicator.isBelowStart() && ptrIndicator.isOverPullBack()) {
                    handling = true;
                    distance = 0;
                }
            }

            @Override
            public void onPositionChange(boolean isUnderTouch, PtrStatus status) {
                if (contentView == null || loadView == null) {
                    return;
                }

                // While the indicator is between -pullBackLimit and 0, each positive move delta
                // shifts the content by that amount and is added to distance; negative deltas are
                // not applied.
                if (handling && indicator.getCurrentPos() <= 0
                        && indicator.getCurrentPos() >= -indicator.getPullBackLimit()) {
                    if (indicator.getMoveDelta() > 0) {
                        moveContent(indicator.getMoveDelta());
                        distance += indicator.getMoveDelta();
                    }
                }

                // Tracking stops once the indicator returns to start from below or the content has
                // moved a full footer height: with a 120 px footer, deltas of 50, 50 and 30 reach
                // 130 and end it.
                if (indicator.isAtStartFromBelow() || distance >= loadView.getMeasuredHeight()) {
                    handling = false;
                    distance = 0;
                }
            }
        });
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // While fading, each child other than a RecyclerView is drawn into an offscreen layer with
        // the fade paint and composited back by restore; the save and restore must stay paired.
        if (contentFadeHelper.isActive() && !(child instanceof RecyclerView)) {
            canvas.saveLayer(null, contentFadeHelper.getPaint(), Canvas.ALL_SAVE_FLAG);
            boolean drawResult = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
            return drawResult;
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }

    }

    public void setEnableScrollAfterDisabled(boolean enable) {
        this.scrollEnabledAfterDisabled = enable;
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        // The base class records the flag first; the footer's enabled state changes only once both
        // views exist.
        super.setPullLoadEnable(enable);
        if (loadView == null || contentView == null) {
            return;
        }
        loadView.setEnabled(enable);
    }

    private ContentFadeHelper contentFadeHelper = new ContentFadeHelper();

    /**
     * 设置页面数据
     */
    public void setPageInfo(String pageInfo) {
        if (contentView instanceof PinnedSectionRecyclerView) {
            ((PinnedSectionRecyclerView) contentView).setPageInfo(pageInfo);
        }
    }

    /**
     * 设置回顶按钮距离底部的位置
     */
    public void setBackTopOffset(int offset) {
        if (offset > 0) {
            backTopOffset = offset;
        }
    }

    public void setHeaderAnimColor(int color) {
        if (refreshView instanceof HeaderView) {
            ((HeaderView) refreshView).setAnimColor(color);
        }
    }

    public void setAnimColor(int color) {
        if (refreshView instanceof HeaderView) {
            ((HeaderView) refreshView).setAnimColor(color);
        }
        if (loadView instanceof FooterView) {
            ((FooterView) loadView).setAnimColor(color);
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        super.setBackgroundColor(backgroundColor);
    }

    public void setContentBackgroundColor(int color) {
        // A locked content background, tag 1 under contentBackgroundLocked, rejects colors except
        // 0: with the lock set, red is skipped but 0 still makes it transparent.
        if ("1".equals(getTag(ViewTagIds.contentBackgroundLocked)) && color != 0) {
            return;
        }
        contentView.setBackgroundColor(color);
    }

    public void setContentBackgroundResource(int resId) {
        // Skips the lock check that setContentBackgroundColor makes, and like it assumes
        // contentView is already set.
        contentView.setBackgroundResource(resId);
    }
}
