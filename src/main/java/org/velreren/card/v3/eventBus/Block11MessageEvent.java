package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/**
 * A feed message change for block 11 and its kin: the feed item, its text and color, the author and their state.
 */
public class Block11MessageEvent extends BaseMessageEvent<Block11MessageEvent> {
    private String feedItemId;
    private String text;
    private String textColor;
    private String publishStatus;
    private String uid;
    private String isUserShutup;
    private String blockId;

    public String getFeedItemId() {
        return feedItemId;
    }

    public Block11MessageEvent setFeedItemId(String feedItemId) {
        this.feedItemId = feedItemId;
        return this;
    }

    public String getText() {
        return text;
    }

    public Block11MessageEvent setText(String text) {
        this.text = text;
        return this;
    }

    public String getTextColor() {
        return textColor;
    }

    public Block11MessageEvent setTextColor(String textColor) {
        this.textColor = textColor;
        return this;
    }

    public String getPublishStatus() {
        return publishStatus;
    }

    public Block11MessageEvent setPublishStatus(String publishStatus) {
        this.publishStatus = publishStatus;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public Block11MessageEvent setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getIsUserShutup() {
        return isUserShutup;
    }

    public Block11MessageEvent setIsUserShutup(String isUserShutup) {
        this.isUserShutup = isUserShutup;
        return this;
    }

    public String getBlockId() {
        return blockId;
    }

    public Block11MessageEvent setBlockId(String blockId) {
        this.blockId = blockId;
        return this;
    }
}
