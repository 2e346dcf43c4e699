package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/**
 * A change to the attention (follow) count of block 83: the user followed or unfollowed.
 */
public class Block83MessageEvent extends BaseMessageEvent<Block83MessageEvent> {
    private String uid;

    /** The user whose attention changed. */
    public String getUid() {
        return uid;
    }

    public Block83MessageEvent setAttentionUid(String uid) {
        this.uid = uid;
        return this;
    }
}
