/*
 * Holds the arguments for muting a user: day count, user id and wall id. The setters return this,
 * so calls chain, e.g. new FeedShutupParam().setDay(3).setUid(uid).setWallId(wallId).
 */
package com.iqiyi.qyplayercardview.portraitv3.model.feed;

/**
 * 短视频禁言
 */
public class FeedShutupParam {
    private int mDay;// 禁言天数
    private String mUid;// 被禁言的用户ID
    private String mWallId;// 圈子ID

    public int getDay() {
        return mDay;
    }

    public String getUid() {
        return mUid;
    }

    public String getWallId() {
        return mWallId;
    }

    public FeedShutupParam setDay(int mDay) {
        this.mDay = mDay;
        return this;
    }

    public FeedShutupParam setUid(String mUid) {
        this.mUid = mUid;
        return this;
    }

    public FeedShutupParam setWallId(String mWallId) {
        this.mWallId = mWallId;
        return this;
    }
}
