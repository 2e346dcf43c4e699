/*
 * RecyclerView counterpart of the pinned-section list: it forwards scroll, draw, layout,
 * invalidate, touch and adapter changes to a PinnedSectionHelper and answers the helper through
 * ListViewAccessor. List-style queries such as first and last visible position and list padding
 * are mapped onto ListPositionUtils and plain view padding. A scroll listener reports the first
 * visible position and visible count on each scroll, and an adapter observer asks for a
 * pinned-view refresh on full data changes. A NullPointerException during layout is reported with
 * the page info from setPageInfo and is rethrown only in debug builds.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pinned.PinnedSectionHelper;
import listutils.ListPositionUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.CommonInteractUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.ptr.internal.ListViewAccessor;
import org.velreren.basecore.widget.ptr.internal.ScrollStateChecker;

public class PinnedSectionRecyclerView extends RecyclerView implements ListViewAccessor {

    public PinnedSectionRecyclerView(Context context) {
        super(context);
        init();
    }

    /**
     * Only onChanged is overridden, so range notifications such as notifyItemInserted leave the
     * pinned view alone; AdapterDataObserver's range methods do nothing by default.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            helper.refreshPinnedView();
        }
    };

    /**
     * Added with addOnScrollListener, so other scroll listeners can be registered alongside it.
     */
    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int first = ListPositionUtils.getFirstVisiblePosition(recyclerView);
            int visibleCount = ListPositionUtils.getVisibleItemCount(recyclerView);
            helper.onScroll(first, visibleCount);
        }
    };

    private void init() {
        addOnScrollListener(scrollListener);
        helper.init();
    }

    @Override
    public boolean onItemLongClick(View v, int position, long id) {
        if (v != null && v.performClick()) {
            return true;
        }
        return false;
    }

    @Override
    public View getChildView(int position, View container) {
        Adapter adapter = getAdapter();
        if (adapter != null) {
            ViewHolder vh = adapter.createViewHolder(PinnedSectionRecyclerView.this, adapter.getItemViewType(position));
            if (vh != null) {
                vh.itemView.setTag("pinnedView");
                adapter.bindViewHolder(vh, position);
                return vh.itemView;
            }
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (helper != null) {
            helper.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper gets each event first. When it declines, RecyclerView's dispatch runs, and an
        // IllegalArgumentException from it is logged and reported as not handled instead of
        // propagating.
        if (helper == null || !helper.dispatchTouchEvent(ev)) {
            try {
                if (!super.dispatchTouchEvent(ev)) {
                    return false;
                }
            } catch (IllegalArgumentException e) {
                ExceptionUtils.printStackTrace(e);
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean isAtTop() {
        Adapter adapter = getAdapter();
        // No header wrapper to unwrap here; false whenever the adapter is not a
        // ScrollStateChecker.
        return (adapter instanceof ScrollStateChecker) && ((ScrollStateChecker)adapter).canScrollUp();
    }

    @Override
    public boolean isItemSelectable(int position) {
        Adapter adapter = getAdapter();
        return (adapter instanceof ScrollStateChecker) && ((ScrollStateChecker)adapter).canScrollBy(position);
    }

    @Override
    public View getChildAt2(int index) {
        // Indexes the layout manager's children and gives null when no layout manager is set.
        return getLayoutManager() != null ? getLayoutManager().getChildAt(index) : null;
    }

    @Override
    public boolean isAtBottom() {
        return getAdapter() == null || getItemCount() == 0;
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        ViewGroup.LayoutParams layoutParams =  super.generateDefaultLayoutParams();
        // GridLayoutManager extends LinearLayoutManager, so grids get full-width default params
        // too; other layout managers keep their defaults.
        if(getLayoutManager() instanceof LinearLayoutManager){
            layoutParams.width = LayoutParams.MATCH_PARENT;
        }
        return layoutParams;
    }

    @Override
    public int getFirstVisiblePosition() {
        return ListPositionUtils.getFirstVisiblePosition(this);
    }

    @Override
    public int getItemCount() {
        Adapter adapter = getAdapter();
        return adapter != null ? adapter.getItemCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        Adapter adapter = getAdapter();
        return adapter != null ? adapter.getItemId(position) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        Adapter adapter = getAdapter();
        return adapter != null ? adapter.getItemViewType(position) : 0;
    }

    @Override
    public int getLastVisiblePosition() {
        return ListPositionUtils.getLastVisiblePosition(this);
    }

    @Override
    public int getListPaddingBottom() {
        return getPaddingBottom();
    }

    @Override
    public int getListPaddingLeft() {
        return getPaddingLeft();
    }

    @Override
    public int getListPaddingRight() {
        return getPaddingRight();
    }

    @Override
    public int getListPaddingTop() {
        return getPaddingTop();
    }

    @Override
    public SectionIndexer getSectionIndexer() {
        return getAdapter() instanceof SectionIndexer ? (SectionIndexer)getAdapter() : null;
    }

    @Override
    public void superDispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (helper != null) {
            helper.onInvalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // If super.onLayout throws, helper.onLayout is skipped. A NullPointerException from either
        // is logged and reported with pageInfo and the adapter and context class names; it is
        // rethrown only when DebugLog is in debug mode, otherwise the layout pass ends quietly.
        try {
            super.onLayout(changed, l, t, r, b);
            if (helper != null) {
                helper.onLayout(changed, l, t, r, b);
            }
        }catch (NullPointerException e){
            DebugLog.e("PinnedSectionRecyclerView","PinnedSectionRecyclerView error: " + e.getMessage());
            Adapter adapter = getAdapter();
            Context context = getContext();
            CommonInteractUtils.reportBizError(e,
                    "PinnedSectionRecyclerView",
                    "PinnedSectionRecyclerView",
                    "1",
                    " ptr pageInfo="+pageInfo+
                            " adapter: "+(adapter != null ? adapter.getClass().getName() : "null")+
                            " context: "+(context != null ? context.getClass().getName() : "null ")
            );
            if (DebugLog.isDebug()){
                throw e;
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        post(new Runnable() {
            @Override
            public void run() {
                if (helper != null) {
                    helper.refreshPinnedView();
                }
            }
        });
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
        if (helper != null) {
            helper.onPostInvalidate();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }

        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        if (old != adapter && helper != null) {
            helper.onAdapterChanged();
        }
        super.setAdapter(adapter);
    }

    public PinnedSectionRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Free text used only in the layout error report; null until setPageInfo is called.
     */
    private String pageInfo = null;
    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * Field initializers run after super() returns, so helper is null during RecyclerView's
     * constructor; the null checks in the overrides cover calls made that early.
     */
    private final PinnedSectionHelper helper = new PinnedSectionHelper(this, this);

    public PinnedSectionRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
}
