/*
 * Tracks which feed is being liked and whether its like request is still in flight; the id starts
 * as an empty string rather than null.
 */
package com.iqiyi.qyplayercardview.feed.model.bean;

/**
 * Description:
 *     点赞对象
 */
public class AgreeingFeed {
    private String mFeedId = "";
    private boolean mIsRquesting;

    public String getFeedId() {
        return this.mFeedId;
    }

    public boolean isRquesting() {
        return this.mIsRquesting;
    }

    public void setFeedId(String feedId) {
        this.mFeedId = feedId;
    }

    public void setRquesting(boolean requesting) {
        this.mIsRquesting = requesting;
    }
}
