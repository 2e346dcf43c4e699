/*
 * Holds the basic state shared between card video playbacks: a page position, a share key, pause
 * and mute flags, the video data and the player. Only the video data is set by the constructor.
 * The other fields are protected with no setters, so they keep their defaults (0, null, false)
 * until a subclass assigns them.
 */
package org.velreren.basecard.common.video.share;

import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;

/**
 * 只存放播放record的最基本信息，不放逻辑,逻辑由manger处理，特殊化的record由子类集成完成
 */

public abstract class BasePlayerShareRecord {
    /**
     * 当前位置
     */
    protected int sharePage;

    /**
     * 抽屉id ,playerId
     */
    protected String shareKey;
    /**
     * 用来记录mPaused在播放过程中的状态
     */
    protected boolean videoPause = false;
    /**
     * 标记播放起始声音是否有声
     */
    protected boolean mute = false;

    protected CardVideoData videoData;
    /**
     * Stays null until a subclass assigns it, so getCardPlayer can return null on a freshly built
     * record.
     */
    protected ICardVideoPlayer cardPlayer;

    public BasePlayerShareRecord(CardVideoData mData) {
        this.videoData = mData;
    }

    public ICardVideoPlayer getCardPlayer() {
        return cardPlayer;
    }

    public String getShareKey() {
        return shareKey;
    }

    public int getSharePage() {
        return sharePage;
    }

    public CardVideoData getVideoData() {
        return videoData;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isVideoPause() {
        return videoPause;
    }
}
