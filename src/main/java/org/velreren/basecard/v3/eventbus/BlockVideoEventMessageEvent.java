package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * A card video state change (playing, finished, ...), for the blocks of the same card.
 */
public class BlockVideoEventMessageEvent extends BaseMessageEvent<BlockVideoEventMessageEvent> {

    private int position;

    private Object tag;

    private CardModelHolder cardModelHolder;

    private String tvId;

    public int getPosition() {
        return position;
    }

    public BlockVideoEventMessageEvent setPosition(int position) {
        this.position = position;
        return this;
    }

    public BlockVideoEventMessageEvent setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public CardModelHolder getCardModelHolder() {
        return cardModelHolder;
    }

    public BlockVideoEventMessageEvent setCardModelHolder(CardModelHolder cardModelHolder) {
        this.cardModelHolder = cardModelHolder;
        return this;
    }

    public BlockVideoEventMessageEvent setTvId(String tvId) {
        this.tvId = tvId;
        return this;
    }
}
