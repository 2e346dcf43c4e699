package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Tells the blocks of a card that the video danmaku was opened.
 */
public class DanmakuTipMessageEvent extends BaseMessageEvent<DanmakuTipMessageEvent> {

    private CardModelHolder cardModelHolder;

    public CardModelHolder getCardModelHolder() {
        return cardModelHolder;
    }

    public DanmakuTipMessageEvent setCardModelHolder(CardModelHolder cardModelHolder) {
        this.cardModelHolder = cardModelHolder;
        return this;
    }
}
