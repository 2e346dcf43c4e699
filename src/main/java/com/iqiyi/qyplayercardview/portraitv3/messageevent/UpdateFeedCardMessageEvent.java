/*
 * Immutable event carrying one feed id, set in the constructor, so listeners can update that
 * card's data.
 */
package com.iqiyi.qyplayercardview.portraitv3.messageevent;

/**
 * 根据FeedId更新卡片数据
 */
public class UpdateFeedCardMessageEvent {
    private String mFeedId;

    public UpdateFeedCardMessageEvent(String feedId){
        this.mFeedId = feedId;
    }

    public String getFeedId() {
        return mFeedId;
    }
}
