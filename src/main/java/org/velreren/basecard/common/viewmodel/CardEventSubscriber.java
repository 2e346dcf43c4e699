package org.velreren.basecard.common.viewmodel;

import android.view.View;

/**
 * The view holder of a card row: a BaseViewHolder bound to a card adapter of type A.
 */
public abstract class CardEventSubscriber<A> extends BaseViewHolder<A> {

    public CardEventSubscriber(View itemView) {
        super(itemView);
    }
}
