/*
 * Immutable event that names the fake feed card to update by a feed id set in the constructor.
 */
package com.iqiyi.qyplayercardview.portraitv3.messageevent;

/**
 * 更新Feed流的伪Feed卡片数据
 */
public class UpdateFakeFeedMessageEvent {

    private String mFeedId;

    public UpdateFakeFeedMessageEvent(String feedId){
        this.mFeedId = feedId;
    }

    public String getFeedId() {
        return mFeedId;
    }
}
