/*
 * Provides one RecycledViewPool instance for every caller of getInstance, so view holders can be
 * reused across lists. Exceptions from taking or returning a holder are rethrown in debug builds
 * and swallowed otherwise.
 */
package org.velreren.basecard.v3.viewmodelholder;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.common.statics.CardContext;

/**
 * The RecycledViewPool used by RV. The getRecycledView and putRecycledView are protected by
 * try-catch;
 *
 */
public final class CardViewModelPool extends RecyclerView.RecycledViewPool {
    private static final CardViewModelPool INSTANCE = new CardViewModelPool();

    private CardViewModelPool() {

    }

    public static CardViewModelPool getInstance() {
        return INSTANCE;
    }

    @Override
    public RecyclerView.ViewHolder getRecycledView(int viewType) {
        try {
            return super.getRecycledView(viewType);
        } catch (Exception ex) {
            if (CardContext.isDebug()) {
                throw ex;
            }
        }
        return null;
    }

    @Override
    public int getRecycledViewCount(int viewType) {
        return super.getRecycledViewCount(viewType);
    }

    @Override
    public void putRecycledView(RecyclerView.ViewHolder holder) {
        try {
            super.putRecycledView(holder);
        } catch (Exception ex) {
            if (CardContext.isDebug()) {
                throw ex;
            }
        }
    }
}
