package org.velreren.basecard.common.widget;

import android.util.SparseArray;

import java.util.LinkedList;

import org.velreren.basecard.common.viewmodel.CardViewHolder;

/**
 * Keeps the view holders of the pages a view pager has dropped, by view type, so new pages of
 * the same type reuse them instead of building new views.
 */
public class ViewPagerPool {

    private final SparseArray<LinkedList<CardViewHolder>> mPool = new SparseArray<>();

    /** A pooled holder of the type, or null when there is none. */
    @SuppressWarnings("unchecked")
    public <T extends CardViewHolder> T obtain(int viewType) {
        LinkedList<CardViewHolder> holders = mPool.get(viewType);
        return holders == null ? null : (T) holders.poll();
    }

    public <T extends CardViewHolder> T acquire(int viewType) {
        return obtain(viewType);
    }

    public <T extends CardViewHolder> T get(int viewType) {
        return obtain(viewType);
    }

    /** Puts the holder back for its view type; a holder already pooled is kept once. */
    public void recycle(CardViewHolder holder) {
        if (holder == null) {
            return;
        }
        int viewType = holder.getViewType();
        LinkedList<CardViewHolder> holders = mPool.get(viewType);
        if (holders == null) {
            holders = new LinkedList<>();
            mPool.put(viewType, holders);
        }
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
    }

    public void release(CardViewHolder holder) {
        recycle(holder);
    }

    public void put(CardViewHolder holder) {
        recycle(holder);
    }
}
