/*
 * Adapts a WrapScrollListener to the platform scroll listener types of ListView and RecyclerView,
 * so one listener interface can observe both. Each factory returns an anonymous listener that
 * forwards state changes unchanged and reports scrolls as first visible position, visible count
 * and total count.
 */
package org.velreren.basecore.widget.ptr.util;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ListView;

import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;
import org.velreren.basecore.widget.ptr.utils.RecyclerViewUtils;

/**
 * 滚动转换监听器，便于原有滚动转换为AbsList或RecyclerView
 */
public class ScrollConvertUtils {
    /**
     * Static helpers only; the private constructor blocks instantiation.
     */
    private ScrollConvertUtils() {

    }

    /**
     * 将包装的滚动监听转化为AbsList的滚动监听
     *
     * @param wrapScrollListener 接口监听
     */
    public static AbsListView.OnScrollListener convertWrapToAbsScroll(final WrapScrollListener<ListView> wrapScrollListener, final ListView listView) {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Passes the captured listView rather than the view argument, so the wrapped
                // listener receives a ListView.
                wrapScrollListener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                wrapScrollListener.onScrollStateChanged(listView, scrollState);
            }
        };
    }

    /**
     * 将包装监听转化为RecyclerView监听
     */
    public static RecyclerView.OnScrollListener convertWrapToRecyclerScroll(final WrapScrollListener<RecyclerView> wrappedScrollListener) {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                wrappedScrollListener.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView reports only dx and dy, so the three AbsListView-style values are
                // recomputed from the RecyclerView on every scroll event and the deltas are
                // dropped.
                int firstVisiblePosition = RecyclerViewUtils.getFirstVisiblePosition(recyclerView);
                int visibleItemCount = RecyclerViewUtils.getVisibleItemCount(recyclerView);
                int totalItemCount = RecyclerViewUtils.getTotalItemCount(recyclerView);
                wrappedScrollListener.onScroll(recyclerView, firstVisiblePosition, visibleItemCount, totalItemCount);
            }
        };
    }
}
