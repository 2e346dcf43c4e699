/*
 * Carries the inputs for posting a comment on a feed, plus data about a reply when the comment
 * answers one. It is a plain holder with no checks: callers fill it through setters and read it
 * back through getters. Any field left unset keeps its Java default.
 */
package com.iqiyi.qyplayercardview.feed.model.bean;

/**
 * Description:
 *      添加微头条评论的一些参数合集类
 */
public class CommentParam {

    /**
     * Feed, wall and owner ids are numeric and read as 0 when never set. The reply id, tvid and
     * album id are strings and read as null instead.
     */
    private long mFeedId;
    private long mWallId;
    private long mOwnerId;
    /**
     * Content of the new comment: text, an optional image given by category, URL and size, and an
     * optional voice clip given by duration and URL.
     */
    private String mCommentText;
    private String mCommentImageCategory;
    private String mCommentImageUrl;
    /**
     * Image width and height are kept as strings, so no numeric parsing or range check happens
     * here.
     */
    private String mCommentImageWidth;
    private String mCommentImageHeight;
    private String mDuration;
    private String mVoiceUrl;
    /**
     * The mReply fields describe the reply being answered, including its floor, text, user name
     * and image, and stay null unless set.
     */
    private String mReplyId;
    private String mReplyImageCategory;
    private String mReplyImageUrl;
    private String mReplyImageWidth;
    private String mReplyImageHeight;
    private String mReplyImageText;
    private String mReplyUserName;
    private String mReplyFloor;
    private String mReplyText;
    /**
     * Both flags default to false. isHot is set through setHot and isVideoPage through
     * setVideoPage.
     */
    private boolean isVideoPage;
    private boolean isHot;
    private String tvid;
    /**
     * categoryid is an int and reads 0 when unset, while tvid and albumid are strings.
     */
    private int categoryid;
    private String albumid;

    public String getAlbumid() {
        return albumid;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public String getCommentImageCategory() {
        return mCommentImageCategory;
    }

    public String getCommentImageHeight() {
        return mCommentImageHeight;
    }

    public String getCommentImageUrl() {
        return mCommentImageUrl;
    }

    public String getCommentImageWidth() {
        return mCommentImageWidth;
    }

    public String getCommentText() {
        return mCommentText;
    }

    public String getDuration() {
        return mDuration;
    }

    /**
     * Returns 0 when no feed id was set, so a real id of 0 cannot be told apart from a missing
     * one.
     */
    public long getFeedId() {
        return mFeedId;
    }

    public long getOwnerId() {
        return mOwnerId;
    }

    public String getReplyFloor() {
        return mReplyFloor;
    }

    public String getReplyId() {
        return mReplyId;
    }

    public String getReplyImageCategory() {
        return mReplyImageCategory;
    }

    public String getReplyImageHeight() {
        return mReplyImageHeight;
    }

    public String getReplyImageText() {
        return mReplyImageText;
    }

    public String getReplyImageUrl() {
        return mReplyImageUrl;
    }

    public String getReplyImageWidth() {
        return mReplyImageWidth;
    }

    public String getReplyText() {
        return mReplyText;
    }

    public String getReplyUserName() {
        return mReplyUserName;
    }

    public String getTvid() {
        return tvid;
    }

    public String getVoiceUrl() {
        return mVoiceUrl;
    }

    public long getWallId() {
        return mWallId;
    }

    public boolean isHot() {
        return isHot;
    }

    public boolean isVideoPage() {
        return isVideoPage;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public void setCommentImageCategory(String mCommentImageCategory) {
        this.mCommentImageCategory = mCommentImageCategory;
    }

    public void setCommentImageHeight(String mCommentImageHeight) {
        this.mCommentImageHeight = mCommentImageHeight;
    }

    public void setCommentImageUrl(String mCommentImageUrl) {
        this.mCommentImageUrl = mCommentImageUrl;
    }

    public void setCommentImageWidth(String mCommentImageWidth) {
        this.mCommentImageWidth = mCommentImageWidth;
    }

    public void setCommentText(String mCommentText) {
        this.mCommentText = mCommentText;
    }

    public void setDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    /**
     * The setter parameters reuse the m-prefixed field names, so each assignment needs the
     * explicit this.
     */
    public void setFeedId(long mFeedId) {
        this.mFeedId = mFeedId;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public void setOwnerId(long mOwnerId) {
        this.mOwnerId = mOwnerId;
    }

    public void setReplyFloor(String mReplyFloor) {
        this.mReplyFloor = mReplyFloor;
    }

    public void setReplyId(String mReplyId) {
        this.mReplyId = mReplyId;
    }

    public void setReplyImageCategory(String mReplyImageCategory) {
        this.mReplyImageCategory = mReplyImageCategory;
    }

    public void setReplyImageHeight(String mReplyImageHeight) {
        this.mReplyImageHeight = mReplyImageHeight;
    }

    public void setReplyImageText(String mReplyImageText) {
        this.mReplyImageText = mReplyImageText;
    }

    public void setReplyImageUrl(String mReplyImageUrl) {
        this.mReplyImageUrl = mReplyImageUrl;
    }

    public void setReplyImageWidth(String mReplyImageWidth) {
        this.mReplyImageWidth = mReplyImageWidth;
    }

    public void setReplyText(String mReplyText) {
        this.mReplyText = mReplyText;
    }

    public void setReplyUserName(String mReplyUserName) {
        this.mReplyUserName = mReplyUserName;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }

    /**
     * Assigns without this because the parameter name videoPage differs from the field name
     * isVideoPage.
     */
    public void setVideoPage(boolean videoPage) {
        isVideoPage = videoPage;
    }

    public void setVoiceUrl(String mVoiceUrl) {
        this.mVoiceUrl = mVoiceUrl;
    }

    public void setWallId(long mWallId) {
        this.mWallId = mWallId;
    }
}
