/*
 * Extends FeedOperationResult with a comment's add time, floor number, id and reply text. The
 * numeric fields read 0 and the reply reads null until set.
 */
package com.iqiyi.qyplayercardview.feed.model.bean;

public class CommentResult extends FeedOperationResult {
    private long mAddTime;
    /**
     * Floor is stored as a long here, while CommentParam keeps the reply floor as a string.
     */
    private long mFloor;
    private long mId;
    private String mReply;

    public long getAddTime() {
        return this.mAddTime;
    }

    public long getFloor() {
        return this.mFloor;
    }

    public long getId() {
        return this.mId;
    }

    public String getReply() {
        return this.mReply;
    }

    public void setAddTime(long addTime) {
        this.mAddTime = addTime;
    }

    public void setFloor(long floor) {
        this.mFloor = floor;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public void setReply(String reply) {
        this.mReply = reply;
    }
}
