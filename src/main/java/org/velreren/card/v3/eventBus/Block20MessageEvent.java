package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/**
 * A card of block 20 to hide: its card holder and view.
 */
public class Block20MessageEvent extends BaseMessageEvent<Block20MessageEvent> {
    private org.velreren.basecard.v3.viewmodelholder.CardModelHolder cardModelHolder;
    private android.view.View view;

    public org.velreren.basecard.v3.viewmodelholder.CardModelHolder getCardModelHolder() {
        return cardModelHolder;
    }

    public Block20MessageEvent setCardModelHolder(org.velreren.basecard.v3.viewmodelholder.CardModelHolder cardModelHolder) {
        this.cardModelHolder = cardModelHolder;
        return this;
    }

    public android.view.View getView() {
        return view;
    }

    public Block20MessageEvent setView(android.view.View view) {
        this.view = view;
        return this;
    }
}
