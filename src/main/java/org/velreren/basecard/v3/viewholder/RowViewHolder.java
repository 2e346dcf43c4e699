package org.velreren.basecard.v3.viewholder;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.view.abs.IScrollObserver;

/**
 * The holder of a row of a card page. The card video manager tells the rows of the list when the
 * list scrolls; a plain row does nothing with it, rows that hold pages of their own (galleries,
 * focus groups) pass it on to the page shown.
 */
public class RowViewHolder extends AbsViewHolder implements IScrollObserver {

    /**
     * Never called: the empty event is never posted. EventBus refuses a subscriber class that
     * has no subscriber method, and its indexes name this handler for this class.
     */
    @org.greenrobot.eventbus.Subscribe
    public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYBaseCardV3EmptyMessageEvent event) {
    }

    public RowViewHolder(View rootView) {
        super(rootView);
    }

    @Override
    public void onScroll(ViewGroup parent, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(ViewGroup parent, int scrollState) {
    }
}
