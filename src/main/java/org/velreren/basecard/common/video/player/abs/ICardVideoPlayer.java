/*
 * Declares a single card video player as the page sees it. It plays a CardVideoData from a watch
 * time with a Bundle of extras, and exposes state queries, sizing, bit rate, speed, mute, danmaku,
 * watermark and screen-on controls. The underlying ICardVideoPlayerCore is reached through
 * getTargetPlayer, and the owning ICardVideoManager through getVideoManager. It observes page life
 * cycle events and carries an AVAILABLE or BUSY state that callers set and read.
 */
package org.velreren.basecard.common.video.player.abs;

import android.os.Bundle;
import android.view.View;

import com.velreren.baselib.net.NetworkStatus;

import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObserver;
import org.velreren.basecard.common.video.constants.CardVideoDanmakuSetting;
import org.velreren.basecard.common.video.constants.CardVideoInterruptAction;
import org.velreren.basecard.common.video.constants.CardVideoSize;
import org.velreren.basecard.common.video.constants.CardVideoWatermarkInfo;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.share.BasePlayerShareRecord;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;

public interface ICardVideoPlayer extends IPageLifeCycleObserver {
    /**
     * A two-value state written by setState and read by getState, kept apart from the started,
     * paused and stopped queries.
     */
    enum State {
        AVAILABLE, BUSY
    }
    boolean isStoped();
    boolean isStarted();
    boolean isPaused();
    State getState();
    void setState(State state);
    CardVideoData getVideoData();
    boolean isLogicPaused();
    void setUseSameTexture(boolean useSameTexture);
    CardVideoRate getAvailableStreamRates();
    ICardVideoPlayerCore getTargetPlayer();
    ICardVideoManager getVideoManager();
    boolean play(CardVideoData videoData, int watchTime, Bundle bundle);
    /**
     * Receives a BasePlayerShareRecord, the same record type that ICardVideoPlayerCore.sharePlayer
     * returns, while sharePlayer below takes only a player type.
     */
    void onSharePlayer(BasePlayerShareRecord sharePlayerHolder);
    void sharePlayer(int playerType);
    View getVideoView();
    ICardVideoView getCardVideoView();
    /**
     * 下一步播放的视频数据
     * @return
     */
    CardVideoData getNextVideoData();
    CardVideoData getPreloadData();
    void pause();
    void setMute(boolean mute);
    void seekTo(int progress);
    void resume(int resumePlayType);
    boolean isVipVideo();
    boolean isLiveVideo();
    int getCurrentPosition();
    int getCurrentState();
    int getDuration();
    long getBufferLength();
    int getPlayMode();
    boolean isLoopPlay();
    int getType();
    void setType(int type);
    void doChangeVideoSize(int width, int height, CardVideoWindowMode windowMode);
    /**
     * Same as the three-argument overload, with an added flag saying whether the size change
     * applies immediately.
     */
    void doChangeVideoSize(int width, int height, CardVideoWindowMode windowMode, boolean changeImmediately);

    void saveRC();
    void syncRC();

    /**
     * 是否可以开始播放
     * @return 是否可以开始播放
     */
    boolean canStartPlayer();

    /**
     * 停止播放器，并且后续resume的时候，不会自动开始播放
     * @param interruptAction 停止播放的时机。
     */
    void interrupt(boolean interruptAction);

    /**
     * 停止播放器，并且后续resume的时候，不会自动开始播放
     * @param action 停止播放的时机。
     */
    void interrupt(CardVideoInterruptAction action);
    void setIsPlayingAd(boolean isPlayingAd);
    boolean isPlayingAd();

    /**
     * 暂停全屏播放器
     * @param reason 暂停原因
     */
    void pause(int reason);

    /**
     * Third form of pause, after the no-argument and int reason forms, taking CardVideoEventData
     * that describes the pause event.
     */
    void pause(CardVideoEventData pauseEventData);

    void onLoopPlaying(CardVideoData cardVideoData, int timeInSecond, Bundle cupidPlayExtraData);
    int getVideoHeight();
    int getVideoWidth();
    String getPlayingTvId();
    int getPlayingCid();
    String getPlayingAlbumId();
    boolean isOnError();
    void onNetWorkStatusChanged(NetworkStatus networkStatus);
    void changeCodeRate(CardVideoRate cardVideoRate);
    void onCompletion();
    void changeVideoSpeed(int speed);
    void changeVideoSize(CardVideoSize videoSize);
    int getCupidVvId();
    boolean isSystemPlayerCore();

    /**
     * 设置是否屏幕常亮
     * @param keepScreenOn 是否常亮
     */
    void keepScreenOn(boolean keepScreenOn);
    CardVideoWatermarkInfo getVideoWatermarkInfo();
    boolean isAlive();
    void configDanmakuSetting(CardVideoDanmakuSetting videoDanmakuSetting);

    /**
     * Deprecated; setUseSameTexture takes the same boolean and is not deprecated.
     */
    @Deprecated
    void needUseSameTexture(boolean needUseSameTexture);
}
