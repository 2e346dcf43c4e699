package listutils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Adapter positions of the items a RecyclerView shows, whatever its layout manager; -1 (or 0
 * items) when it shows none.
 */
public class ListPositionUtils {

    public static int getFirstVisiblePosition(RecyclerView recyclerView) {
        return position(recyclerView, true, false);
    }

    public static int getLastVisiblePosition(RecyclerView recyclerView) {
        return position(recyclerView, false, false);
    }

    public static int getFirstCompletelyVisiblePosition(RecyclerView recyclerView) {
        return position(recyclerView, true, true);
    }

    public static int getLastCompletelyVisiblePosition(RecyclerView recyclerView) {
        return position(recyclerView, false, true);
    }

    public static int getVisibleItemCount(RecyclerView recyclerView) {
        int first = getFirstVisiblePosition(recyclerView);
        int last = getLastVisiblePosition(recyclerView);
        return first < 0 || last < first ? 0 : last - first + 1;
    }

    private static int position(RecyclerView recyclerView, boolean first, boolean complete) {
        if (recyclerView == null) {
            return -1;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) manager;
            if (first) {
                return complete ? linear.findFirstCompletelyVisibleItemPosition() : linear.findFirstVisibleItemPosition();
            }
            return complete ? linear.findLastCompletelyVisibleItemPosition() : linear.findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager grid = (StaggeredGridLayoutManager) manager;
            int[] spans;
            if (first) {
                spans = complete ? grid.findFirstCompletelyVisibleItemPositions(null) : grid.findFirstVisibleItemPositions(null);
            } else {
                spans = complete ? grid.findLastCompletelyVisibleItemPositions(null) : grid.findLastVisibleItemPositions(null);
            }
            int result = -1;
            for (int p : spans) {
                if (p >= 0 && (result < 0 || (first ? p < result : p > result))) {
                    result = p;
                }
            }
            return result;
        }
        int count = recyclerView.getChildCount();
        if (count == 0) {
            return -1;
        }
        View child = recyclerView.getChildAt(first ? 0 : count - 1);
        return recyclerView.getChildAdapterPosition(child);
    }
}
