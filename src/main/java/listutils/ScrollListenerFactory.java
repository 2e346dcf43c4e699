package listutils;

import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecore.widget.ptr.internal.PtrScrollListener;
import org.velreren.basecore.widget.ptr.internal.PtrUICallback;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallback;

/**
 * Adapts a pull-to-refresh scroll listener to the scroll listeners of a RecyclerView or ListView,
 * and to the layout's pull callbacks.
 */
public class ScrollListenerFactory {

    public static RecyclerView.OnScrollListener createRecyclerScrollListener(final PtrScrollListener<RecyclerView> listener) {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                listener.onScrollStateChanged(newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    listener.onScrollIdle(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                listener.onRecyclerScrolled(recyclerView, dx, dy);
            }
        };
    }

    public static AbsListView.OnScrollListener createListScrollListener(final PtrScrollListener<ListView> listener,
                                                                        final ListView listView) {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChanged(scrollState);
                if (scrollState == SCROLL_STATE_IDLE) {
                    listener.onScrollIdle(listView, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listener.onListScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        };
    }

    /** Tells the listener that the list is idle again once a pull is over. */
    public static PtrUICallback createPtrListener(final PtrScrollListener<RecyclerView> listener) {
        return new SimplePtrUICallback() {
            @Override
            public void onReset() {
                listener.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            }

            @Override
            public boolean callBackBeforeHeader() {
                return false;
            }
        };
    }
}
