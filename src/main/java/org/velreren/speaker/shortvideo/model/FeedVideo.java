/*
 * Holds one short-video feed item for serialization, read and written through plain getters and
 * setters that store values unchanged. Two fields take JSON keys that differ from their names
 * through Gson annotations, and the others are matched by their own names. When a key is absent
 * the numeric fields stay 0 and the object fields stay null. Accessor names do not all follow the
 * bean pattern: the is-prefixed getters return an int and a String, and their setters drop the
 * "is" prefix.
 */
package org.velreren.speaker.shortvideo.model;

import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

import java.io.Serializable;

@Metadata
public final class FeedVideo implements Serializable {
    private String aId;
    private String coverImg;
    private String description;
    private String feedTitle;
    /**
     * Like state is an int, not a boolean; isLike() returns it raw and setLike writes it, so
     * callers must decide which values mean liked.
     */
    private int isLike;
    /**
     * Subscription state is a String, returned by isSubscribed() and written by setSubscribed.
     */
    private String isSubscribed;
    /**
     * Like count and the long ids below are primitive longs, so a missing key leaves 0 rather than
     * null.
     */
    private long likeCount;
    private long longAlbumId;
    private long longFeedId;
    private String longFeedTitle;
    private String nickName;
    private String screenSize;
    /**
     * Filled from the JSON key feedId; a key literally named tId is not read into this field.
     */
    @SerializedName(value = "feedId")
    private String tId;
    private String userIcon;
    /**
     * Filled from the JSON key uid as a long; a missing key leaves 0.
     */
    @SerializedName(value = "uid")
    private long userId;
    private String videoImg;

    public final String getAId() {
        return this.aId;
    }

    public final String getCoverImg() {
        return this.coverImg;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getFeedTitle() {
        return this.feedTitle;
    }

    public final long getLikeCount() {
        return this.likeCount;
    }

    public final long getLongAlbumId() {
        return this.longAlbumId;
    }

    public final long getLongFeedId() {
        return this.longFeedId;
    }

    public final String getLongFeedTitle() {
        return this.longFeedTitle;
    }

    public final String getNickName() {
        return this.nickName;
    }

    public final String getScreenSize() {
        return this.screenSize;
    }

    public final String getTId() {
        return this.tId;
    }

    public final String getUserIcon() {
        return this.userIcon;
    }

    public final long getUserId() {
        return this.userId;
    }

    public final String getVideoImg() {
        return this.videoImg;
    }

    /**
     * Despite the is prefix this returns an int, so it cannot be used directly as a condition.
     */
    public final int isLike() {
        return this.isLike;
    }

    public final String isSubscribed() {
        return this.isSubscribed;
    }

    public final void setAId(String aId) {
        this.aId = aId;
    }

    public final void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public final void setLike(int isLike) {
        this.isLike = isLike;
    }

    public final void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public final void setLongAlbumId(long longAlbumId) {
        this.longAlbumId = longAlbumId;
    }

    public final void setLongFeedId(long longFeedId) {
        this.longFeedId = longFeedId;
    }

    public final void setLongFeedTitle(String longFeedTitle) {
        this.longFeedTitle = longFeedTitle;
    }

    public final void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public final void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public final void setSubscribed(String isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public final void setTId(String tId) {
        this.tId = tId;
    }

    public final void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    public final void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }
}
