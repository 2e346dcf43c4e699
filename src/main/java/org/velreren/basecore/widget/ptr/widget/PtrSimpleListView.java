/*
 * Adapts a ListView, created here as a PinnedSectionListView, to the pull-to-refresh base layout
 * by answering its position and edge queries and scrolling the list for it. isPullingDown and
 * isAtLoadPosition report whether the list is at its top or at its fully shown last row.
 * moveContent shifts the list by a pixel offset. One scroll listener installed in
 * createContentView passes each scroll event first to the deprecated single listener and then to
 * the listeners added through addScrollListener, so callers never swap the listener on the list
 * itself.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.widget.ListViewCompat;

import java.util.ArrayList;
import java.util.List;

import listutils.ScrollListenerFactory;

import org.velreren.basecore.widget.ptr.internal.IPtrAdapter;
import org.velreren.basecore.widget.ptr.internal.PtrScrollListener;

public class PtrSimpleListView extends PtrSimpleLayout<ListView> {

    /**
     * Set only through the deprecated setOnScrollListener; it gets each scroll event before the
     * listeners in scrollListeners.
     */
    private AbsListView.OnScrollListener scrollListener;
    /**
     * Wrapped listeners from addScrollListener, called in the order they were added by the
     * dispatcher set up in createContentView.
     */
    private List<AbsListView.OnScrollListener> scrollListeners = new ArrayList<>();

    public PtrSimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Recreates the list when it is null so that addScrollListener can always append to it.
     */
    private void ensureScrollListeners() {
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
    }

    @Override
    public void addScrollListener(PtrScrollListener<ListView> listener) {
        // Each call wraps and appends, so adding the same listener twice means it receives every
        // event twice.
        ensureScrollListeners();
        //noinspection ConstantConditions
        scrollListeners.add(ScrollListenerFactory.createListScrollListener(listener, getContentView()));
    }

    @Override
    protected boolean isRefreshOrLoading() {
        // True when there is nothing to measure: no list, no adapter, or no child laid out yet,
        // which is when the child-based position checks below have no data.
        return contentView == null
                || contentView.getAdapter() == null
                || contentView.getChildCount() == 0
                || contentView.getChildAt(0) == null;
    }

    public ListAdapter getAdapter() {
        if (contentView != null) {
            return contentView.getAdapter();
        }
        return null;
    }

    @Override
    public int getFirstVisiblePosition() {
        // Assumes the content view has been created, unlike getAdapter which checks for null.
        return contentView.getFirstVisiblePosition();
    }

    @Override
    public IPtrAdapter getIAdapter() {
        ListAdapter adapter = contentView.getAdapter();
        if (adapter instanceof IPtrAdapter) {
            return (IPtrAdapter) adapter;
        }
        return null;
    }

    @Override
    public int getLastVisiblePosition() {
        return contentView.getLastVisiblePosition();
    }

    @Override
    protected int getListPaddingBottom() {
        return contentView.getListPaddingBottom();
    }

    @Override
    protected int getListPaddingLeft() {
        return contentView.getListPaddingLeft();
    }

    @Override
    protected int getListPaddingRight() {
        return contentView.getListPaddingRight();
    }

    @Override
    protected int getListPaddingTop() {
        return contentView.getListPaddingTop();
    }

    @Override
    protected void moveContent(int offset) {
        // ListViewCompat scrolls the list by offset pixels; a positive offset moves further down
        // the list.
        ListViewCompat.scrollListBy(contentView, offset);
    }

    @Override
    protected boolean isPullingDown() {
        // A pull-down is allowed only when item 0 is shown and its top edge is not above the list
        // top; a first child at top -5 means the list is still scrolled by 5 px.
        View firstVisibleChild = contentView.getChildAt(0);
        return firstVisibleChild != null
                && contentView.getFirstVisiblePosition() == 0
                && firstVisibleChild.getTop() >= 0;
    }

    @Override
    protected boolean isAtLoadPosition() {
        final boolean atCeiling;
        // Index of the last adapter item, so 9 for an adapter of 10 items.
        final int count = contentView.getAdapter().getCount() - 1;
        // Last laid-out child, null when the list has no children.
        final View lastItem = contentView.getChildAt(contentView.getChildCount() - 1);
        if (lastItem != null) {
            // The last child must end within the list's height, so a row cut off at the bottom
            // does not count.
            atCeiling = lastItem.getBottom() <= contentView.getHeight();
        } else {
            atCeiling = false;
        }
        // With 10 items, last visible position 9 and that row's bottom at 800 in an 800 px list,
        // this returns true.
        return contentView.getLastVisiblePosition() == count && atCeiling;
    }

    @Override
    protected ListView createContentView(Context context) {
        // Gives the list a plain look: no divider, scroll bar, fading edge or over-scroll effect,
        // and an empty ColorDrawable as selector so touched rows show no highlight.
        PinnedSectionListView listView = new PinnedSectionListView(context);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setLayoutParams(generateDefaultLayoutParams());
        listView.setSelector(new ColorDrawable());
        listView.setScrollingCacheEnabled(false);
        listView.setFadingEdgeLength(0);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // When this layout has a background, the list gets the same drawable.
        Drawable bg = getBackground();
        if (bg != null) {
            listView.setBackgroundDrawable(bg);
        }

        // This is the only OnScrollListener on the list; the null checks let it run before any
        // listener is added.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (scrollListeners != null) {
                    for (AbsListView.OnScrollListener listener : scrollListeners) {
                        listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
                if (scrollListeners != null) {
                    for (AbsListView.OnScrollListener listener : scrollListeners) {
                        listener.onScrollStateChanged(view, scrollState);
                    }
                }
            }
        });


        return listView;
    }


    /**
     * Does nothing before the content view exists, so an adapter passed then is not kept.
     */
    public void setAdapter(ListAdapter adapter) {
        if (contentView != null) {
            contentView.setAdapter(adapter);
        }
    }

    @Override
    public void setIAdapter(IPtrAdapter iadapter) {
        // Only an IPtrAdapter that is also a ListAdapter is installed; null clears the adapter,
        // and any other type leaves the current one in place.
        if (iadapter instanceof ListAdapter) {
            setAdapter((ListAdapter) iadapter);
        } else if (iadapter == null) {
            setAdapter(null);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        if (contentView != null) {
            contentView.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * Replaces rather than adds to the single listener; passing null removes it.
     */
    @Deprecated
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    public PtrSimpleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
