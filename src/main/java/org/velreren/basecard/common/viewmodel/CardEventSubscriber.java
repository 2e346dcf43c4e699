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

    public CardEventSubscriber(View itemView) {
        super(itemView);
    }

    /** Called when the adapter recycles this holder; subclasses release what they hold. */
    public void onViewRecycled() {
    }
}
