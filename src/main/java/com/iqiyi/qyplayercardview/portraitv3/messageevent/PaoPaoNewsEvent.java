/*
 * Carries a bubble type string and a bubble entity string as an event on the card event bus. The
 * fields are public and are also reachable through plain getters and setters.
 */
package com.iqiyi.qyplayercardview.portraitv3.messageevent;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

public class PaoPaoNewsEvent extends BaseMessageEvent<PaoPaoNewsEvent>{
    /**
     * Shared string key for this event; nothing in this class reads it.
     */
    public static final String PAO_PAO_NEWS_EVENT = "PAO_PAO_NEWS_EVENT";

    public String mBubbleType;//气泡类型

    public String mBubbleEntity;//气泡实体

    public String getBubbleEntity() {
        return mBubbleEntity;
    }

    public String getBubbleType() {
        return mBubbleType;
    }

    public void setBubbleEntity(String mBubbleEntity) {
        this.mBubbleEntity = mBubbleEntity;
    }

    public void setBubbleType(String mBubbleType) {
        this.mBubbleType = mBubbleType;
    }
}
