package org.velreren.basecore.widget.ptr.internal;

import android.view.View;

/**
 * Scroll events of a list, whatever its type (ListView or RecyclerView).
 */
public interface WrapScrollListener<V extends View> {
    void onScroll(V view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    void onScrollStateChanged(V view, int scrollState);
}
