package org.velreren.basecore.widget.ptr.internal;

import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll events of a list, whatever its type (ListView or RecyclerView).
 */
public interface WrapScrollListener<V extends View> {
    void onScroll(V view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    void onScrollStateChanged(V view, int scrollState);

    /**
     * A ListView content scrolled: its first visible item, visible item count and item count.
     * Listeners that only need {@link #onScroll} leave it as is.
     */
    default void onListViewScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * A RecyclerView content scrolled by dx, dy pixels. Listeners that only need {@link #onScroll}
     * leave it as is.
     */
    default void onRecyclerViewScroll(RecyclerView recyclerView, int dx, int dy) {
    }
}
