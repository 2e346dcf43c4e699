/*
 * Wraps one video item for a card so a player can read it: a generic payload, a play policy, an
 * optional Bundle of extra parameters, and per-item playback state such as the rate object, speed
 * object, vertical state, float-button flag and self-loop flag. Subclasses supply the video's
 * metadata through the abstract getters, and this base keeps the shared state and the parameter
 * helpers. Items can point to a previous and a next item, forming a chain that the caller wires up
 * through the setters. Equality and hashing use only a fixed subset of the fields.
 */
package org.velreren.basecard.common.video.model;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.velreren.basecard.common.video.policy.ICardVideoPlayPolicy;

public abstract class CardVideoData<T> {
    public static final String PLAY_FLAG = "PLAY_FLAG";
    /**
     * 真实数据
     */
    public T data;
    /**
     * 播放策略
     */
    public ICardVideoPlayPolicy policy;
    /**
     * 存放长期使用参数
     */
    public Bundle other;
    /**
     * 临时参数
     */
    public int postion = -1;
    /**
     * 默认视频清晰度对象
     */
    private CardVideoRate mCardVideoRate;

    /**
     * Along with postion, data, policy, other, the rate object and mVideoViewType, this flag feeds
     * equals and hashCode, so changing any of them while the item sits in a hash-based collection
     * changes the bucket it belongs in.
     */
    public boolean hasPreLoad;
    /**
     * Protected and with a getter but no setter here, so only subclasses or same-package code can
     * assign it; it stays 0 until they do.
     */
    protected int videoScaleType;
    /**
     * Set once by the constructor here; the abstract setVideoViewType leaves later changes to
     * subclasses.
     */
    public int mVideoViewType;
    /**
     * 是否显示悬浮按钮
     */
    private boolean videoFloat = true;

    private boolean isLoopPlaySelf;

    /**
     * Starts at UNDEFINED (1) rather than the int default 0, which matches none of the
     * VerticalVideoState values.
     */
    protected int mVerticalVideoState = VerticalVideoState.UNDEFINED;

    private CardVideoSpeed mCardVideoSpeed;
    /**
     * The two neighbour links are independent: setting one item's next does not set the other
     * item's previous, so callers must link both sides themselves.
     */
    private CardVideoData preCardVideoData;
    private CardVideoData nextCardVideoData;

    /**
     * Source retention means these marks exist only in source; the values are plain ints 1 to 3
     * and nothing checks that a stored state is one of them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerticalVideoState {
        /**
         * 未知
         */
        int UNDEFINED = 1;
        /**
         * 卡片内小屏区域竖屏after blur
         */
        int SMALL_SHOW = 2;
        /**
         * 全屏的竖屏
         */
        int LARGE_SHOW = 3;
    }

    /**
     * Only the payload, policy and view type are set here; the Bundle, rate, speed and neighbour
     * links stay null and postion stays -1 until assigned.
     */
    public CardVideoData(T data, ICardVideoPlayPolicy policy, int viewType) {
        this.policy = policy;
        this.data = data;
        this.mVideoViewType = viewType;
    }

    /**
     * Does nothing while no parameter has been added yet, since the Bundle is created lazily.
     */
    public void removeParams(String key) {
        if (other != null) {
            other.remove(key);
        }
    }

    /**
     * A null or empty key is ignored without error; the Bundle is created on the first accepted
     * write, and a later put under the same key replaces the earlier value whatever its type.
     */
    public void addParams(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (other == null) {
            other = new Bundle();
        }
        other.putString(key, value);
    }

    /**
     * Same key guard and lazy Bundle creation as the String overload; the remaining overloads
     * follow the same pattern.
     */
    public void addParams(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (other == null) {
            other = new Bundle();
        }
        other.putInt(key, value);
    }

    public void addParams(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (other == null) {
            other = new Bundle();
        }
        other.putBoolean(key, value);
    }

    public void addSerializableParams(String key, Serializable value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (other == null) {
            other = new Bundle();
        }
        other.putSerializable(key, value);
    }

    public void addParcelableParams(String key, Parcelable value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (other == null) {
            other = new Bundle();
        }
        other.putParcelable(key, value);
    }

    public abstract boolean valid();

    /**
     * @return 返回视频展示的类型
     */
    public abstract int getCompleteViewType();

    public abstract String getAlbumId();

    public abstract String getTvId();

    public abstract String getVideoTitle();

    public abstract String getCid();

    public abstract String getPosterUrl();

    public abstract boolean isLocalVideo();

    public abstract int getDuration();

    public abstract int getStartTime();

    public abstract int getEndTime();

    public abstract String getLocalVideoPath();

    public abstract int getDefaultVideoCodeRate();

    public abstract int getDefaultVideoCodeRate(boolean isBorderby);

    public abstract boolean isDanmakuEnable();

    public abstract boolean isScrollResumePlay();

    public abstract String getFromType();

    public abstract String getFromSubType();

    public abstract int getVideoSize();

    public abstract boolean isNativeAd();

    public abstract long getVideoRateLength(int i);

    public abstract String getFeedId();

    public abstract boolean isVerticalVideo();

    public abstract float getSlidePlayRate();

    public abstract float getSlidePauseRate();

    public abstract float getScrollRate();

    /**
     * 单视频播发详情页，外部弹幕开关
     */
    public abstract boolean getSingleDanmakuSupport();

    public abstract void setSingleDanmakuSupport(boolean switchOn);

    public abstract boolean getSingleDanmakuFakeSupport();

    public abstract void setSingleDanmakuFakeSupport(boolean switchOn);

    public abstract boolean getSingleDanmakuSendSupport();

    public abstract void setSingleDanmakuSendSupport(boolean switchOn);

    public abstract boolean isMute();

    /**
     * Non-final default of 0 that subclasses can override.
     */
    public int getContinueDelayTime() {
        return 0;
    }

    public abstract boolean isLiveVideo();

    public abstract void setVideoViewType(int videoViewType);

    /**
     * Asks the policy for ability 25; policy is dereferenced without a check, so it must be
     * non-null when this is called.
     */
    public boolean senseRotationOnSystemEnable() {
        return policy.hasAbility(25);
    }

    public boolean sensorToDetailPage() {
        return false;
    }

    public CardVideoRate getCardVideoRate() {
        return mCardVideoRate;
    }

    /**
     * 当前播放的清晰度样式
     */
    public CardVideoRate.CardVideoRateData getCurrentVideoRateData() {
        // Null when no rate object has been set; otherwise the rate object's own lookup, which can
        // also return null.
        return mCardVideoRate != null ? mCardVideoRate.getCurrentVideoRateData() : null;
    }


    /**
     * 设置清晰度对象
     */
    public void setCardVideoRate(CardVideoRate cardVideoRate) {
        this.mCardVideoRate = cardVideoRate;
    }

    public void setLoopPlaySelf(boolean isLoopPlaySelf) {
        this.isLoopPlaySelf = isLoopPlaySelf;
    }

    public boolean isLoopPlaySelf() {
        return isLoopPlaySelf;
    }

    public int getVideoScaleType() {
        return videoScaleType;
    }

    @Override
    public String toString() {
        // Neighbours are printed only by their postion, or a blank when absent, so a mutually
        // linked pair does not print each other endlessly.
        return "CardVideoData{" +
                "data=" + data +
                ", policy=" + policy +
                ", other=" + other +
                ", postion=" + postion +
                ", mCardVideoRate=" + mCardVideoRate +
                ", preCardVideoData=" + (preCardVideoData == null ? " " : preCardVideoData.postion) +
                ", nextCardVideoData=" + (nextCardVideoData == null ? " " : nextCardVideoData.postion) +
                '}';
    }

    public void setVerticalVideoState(int verticalVideoState) {
        this.mVerticalVideoState = verticalVideoState;
    }

    public int getVerticalVideoState() {
        return mVerticalVideoState;
    }

    @Override
    public int hashCode() {
        // Combines the same seven fields equals compares, each multiplied through 31, so equal
        // items hash alike; an item with everything null or false, postion -1 and view type 0
        // gives 0, 0, 0, -1, -31, -961 and finally -29791.
        int result = data != null ? data.hashCode() : 0;
        result = 31 * result + (policy != null ? policy.hashCode() : 0);
        result = 31 * result + (other != null ? other.hashCode() : 0);
        result = 31 * result + postion;
        result = 31 * result + (mCardVideoRate != null ? mCardVideoRate.hashCode() : 0);
        result = 31 * result + (hasPreLoad ? 1 : 0);
        result = 31 * result + mVideoViewType;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so two different subclasses never compare equal
        // even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        CardVideoData<?> that = (CardVideoData<?>) o;

        // Cheap int and boolean checks run before the object comparisons; videoFloat, loop, speed,
        // vertical state, scale type and the neighbour links are not compared.
        if (postion != that.postion) return false;
        if (hasPreLoad != that.hasPreLoad) return false;
        if (mVideoViewType != that.mVideoViewType) return false;
        if (data != null ? !data.equals(that.data) : that.data != null) return false;
        if (policy != null ? !policy.equals(that.policy) : that.policy != null) return false;
        if (other != null ? !other.equals(that.other) : that.other != null) return false;
        return mCardVideoRate != null ? mCardVideoRate.equals(that.mCardVideoRate) : that.mCardVideoRate == null;

    }


    /**
     * 设置视频上部功能layer的显隐
     *
     * @param enable true: 显示悬浮层按钮
     */
    public void setVideoFloat(boolean enable) {
        // Defaults to true, so the floating buttons show unless a caller turns them off.
        this.videoFloat = enable;
    }

    /**
     * 视频是否显示悬浮按钮
     *
     * @return true or false
     */
    public boolean isVideoFloat() {
        return videoFloat;
    }

    public CardVideoSpeed getCardVideoSpeed() {
        return mCardVideoSpeed;
    }

    public void setCardVideoSpeed(CardVideoSpeed cardVideoSpeed) {
        this.mCardVideoSpeed = cardVideoSpeed;
    }

    public CardVideoData getPreCardVideoData() {
        return preCardVideoData;
    }

    public void setPreCardVideoData(CardVideoData preCardVideoData) {
        this.preCardVideoData = preCardVideoData;
    }

    public CardVideoData getNextCardVideoData() {
        return nextCardVideoData;
    }

    public void setNextCardVideoData(CardVideoData nextCardVideoData) {
        this.nextCardVideoData = nextCardVideoData;
    }
}
