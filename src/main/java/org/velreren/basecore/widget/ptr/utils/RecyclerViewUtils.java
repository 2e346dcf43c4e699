package org.velreren.basecore.widget.ptr.utils;

import androidx.recyclerview.widget.RecyclerView;

import listutils.ListPositionUtils;

/**
 * Visible positions of a RecyclerView (from ListPositionUtils) and its item count.
 */
public class RecyclerViewUtils extends ListPositionUtils {

    /** Items in the adapter; 0 without one. */
    public static int getTotalItemCount(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return 0;
        }
        return recyclerView.getAdapter().getItemCount();
    }
}
