package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/**
 * A like on a picture of block 187: the picture, its like count and whether it is liked.
 */
public class Block187MessageEvent extends BaseMessageEvent<Block187MessageEvent> {
    private String picId;
    private int agreeCount;
    private boolean agree;

    public String getPicId() {
        return picId;
    }

    public Block187MessageEvent setPicId(String picId) {
        this.picId = picId;
        return this;
    }

    public int getAgreeCount() {
        return agreeCount;
    }

    public Block187MessageEvent setAgreeCount(int agreeCount) {
        this.agreeCount = agreeCount;
        return this;
    }

    public boolean getAgree() {
        return agree;
    }

    public Block187MessageEvent setAgree(boolean agree) {
        this.agree = agree;
        return this;
    }
}
