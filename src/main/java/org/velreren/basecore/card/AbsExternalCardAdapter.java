package org.velreren.basecore.card;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Adapter for cards that come from outside the page data and are shown after the page's own
 * cards by {@link CardAdapter} through {@link ExternalCardMgr}.
 */
public abstract class AbsExternalCardAdapter {

    protected IExternalOutterCardListener mExternalOutterListener;

    public void setmExternalOutterListener(IExternalOutterCardListener listener) {
        mExternalOutterListener = listener;
    }

    public abstract int getItemCount();

    public abstract AbstractCardModel getItem(int position);

    public abstract int getItemViewType(int position);

    public abstract int getViewTypeCount();

    @Deprecated
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * Handles an outer event; by default nothing is handled.
     */
    public boolean onOutterEvent() {
        return false;
    }

    /**
     * Tells the listener (the card list) that this adapter's data changed.
     */
    public void notifyDataChanged() {
        if (mExternalOutterListener != null) {
            mExternalOutterListener.onDataChanged();
        }
    }
}
