package com.iqiyi.qyplayercardview.feed.model.bean;

/**
 * The reply to an agree (like) request: the result fields, and the agree state, wall id and feed
 * id of the feed.
 */
public class AgreeResult extends FeedOperationResult {
    private int mAgree;
    private long mWallId;
    private long mFeedId;

    public int getAgree() {
        return mAgree;
    }

    public void setAgree(int agree) {
        this.mAgree = agree;
    }

    public long getWallId() {
        return mWallId;
    }

    public void setWallId(long wallId) {
        this.mWallId = wallId;
    }

    public long getFeedId() {
        return mFeedId;
    }

    public void setFeedId(long feedId) {
        this.mFeedId = feedId;
    }
}
