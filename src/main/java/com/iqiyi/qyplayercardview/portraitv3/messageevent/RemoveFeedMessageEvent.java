/*
 * Immutable event that names the feed card to remove by a feed id set in the constructor.
 */
package com.iqiyi.qyplayercardview.portraitv3.messageevent;

/**
 * 移除FeedCard事件
 */
public class RemoveFeedMessageEvent {
    private String mFeedId;

    public RemoveFeedMessageEvent(String feedId) {
        this.mFeedId = feedId;
    }

    public String getFeedId() {
        return mFeedId;
    }
}
