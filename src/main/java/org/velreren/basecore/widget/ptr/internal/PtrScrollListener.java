/*
 * Callback contract for scroll events from a pull-to-refresh content view: RecyclerView deltas,
 * AbsListView positions, scroll-state changes and idle notifications, plus one deprecated generic
 * position callback.
 */
package org.velreren.basecore.widget.ptr.internal;

import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

public interface PtrScrollListener<V extends View>
{

    void onScrollIdle(V view, int state);

    void onRecyclerScrolled(RecyclerView recyclerView, int dx, int dy);

    @Deprecated
    void onScrolled(V view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    void onScrollStateChanged(int state);

    void onListScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

}
