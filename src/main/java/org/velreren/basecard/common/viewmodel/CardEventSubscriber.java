package org.velreren.basecard.common.viewmodel;

import android.view.View;

import org.velreren.basecard.common.lifecycle.ICardEventSubscriber;
import org.velreren.basecard.common.lifecycle.ViewPagerItem;
import org.velreren.basecard.common.pool.PooledViewHolder;
import org.velreren.basecard.common.viewholder.CardViewItem;

/**
 * The view holder of a card row: a BaseViewHolder bound to a card adapter of type A, which a
 * ViewPagerPool can keep.
 */
public abstract class CardEventSubscriber<A> extends BaseViewHolder<A>
        implements CardViewHolder, ICardEventSubscriber, ViewPagerItem, CardViewItem, PooledViewHolder {

    /**
     * Never called: the empty event is never posted. EventBus refuses a subscriber class that
     * has no subscriber method, and its indexes name this handler for this class.
     */
    @org.greenrobot.eventbus.Subscribe
    public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYCardV3EmptyMessageEvent event) {
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYBaseCardV3EmptyMessageEvent event) {
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYBaseCardV3FlexEmptyMessageEvent event) {
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYCardV4EmptyMessageEvent event) {
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYPlayerCardViewEmptyMessageEvent event) {
    }

    public CardEventSubscriber(View itemView) {
        super(itemView);
    }

    /** Called when the adapter recycles this holder; subclasses release what they hold. */
    public void onViewRecycled() {
    }
}
