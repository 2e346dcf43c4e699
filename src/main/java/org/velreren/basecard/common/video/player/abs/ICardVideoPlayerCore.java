/*
 * Declares the playback engine beneath a card video player. It takes a data source, plays, pauses,
 * seeks, stops and is destroyed, and reports position, duration, buffer length, video size, bit
 * rates and playing ids. Unlike ICardVideoPlayer, it does not extend the page life cycle observer,
 * so it gets activity pause, resume and configuration changes through its own methods.
 */
package org.velreren.basecard.common.video.player.abs;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import org.velreren.basecard.common.video.constants.CardVideoDanmakuSetting;
import org.velreren.basecard.common.video.constants.CardVideoWatermarkInfo;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.share.BasePlayerShareRecord;

public interface ICardVideoPlayerCore {

    View getVideoView();

    void setDataSource(CardVideoData videoData);

    void setMute(boolean isMute);

    void useSameSurfaceTexture(boolean useSameSurfaceTexture);

    void changeVideoSpeed(int videoSpeed);

    /**
     * Unlike setDataSource, takes the data together with an int id and a Bundle of extra data.
     */
    void doPlay(CardVideoData yVideo, int cupidId, Bundle cupidExtroData);

    void init();

    void start();

    boolean isSystemPlayerCore();

    void onActivityResumed();

    /**
     * Overload taking a single int size value instead of width, height and window mode.
     */
    void doChangeVideoSize(int videoSize);

    void doChangeVideoSize(int mWidth, int mHeight, CardVideoWindowMode windowMode);

    void doChangeVideoSize(int mWidth, int mHeight, CardVideoWindowMode windowMode, boolean needAnim);

    void doChangeCodeRate(int bitStream);

    void onActivityPaused();

    boolean isLiving();

    boolean isOnError();

    long getBufferLength();

    void stopPlayback();

    void onDestroy();

    int getVideoHeight();

    int getVideoWidth();

    CardVideoWatermarkInfo getVideoWatermarkInfo();

    String getPlayingTvId();

    int getPlayingCid();

    String getPlayingAlbumId();

    boolean canStart();

    void pause();

    void seekTo(int progress);

    int getCurrentPosition();

    int getDuration();

    /**
     * Builds a BasePlayerShareRecord from a player type, the video data and the ICardVideoPlayer
     * wrapper; ICardVideoPlayer.onSharePlayer accepts that record type.
     */
    BasePlayerShareRecord sharePlayer(int playerType, CardVideoData videoData, ICardVideoPlayer vPlayer);

    boolean isVipVideo();

    void startPreload();

    void stopPreload();

    void configDanmakuSetting(CardVideoDanmakuSetting videoDanmakuSetting);

    CardVideoRate getAllBitRates();

    int onPlayerRecovery();

    /**
     * Returns Object, so callers must cast to the concrete media player type.
     */
    Object getMediaPlayer();

    int getCupidVvId();

    void setUserSwitchOnSpitSlot(boolean userSwitchOnSpitSlot);

    void onConfigurationChanged(Configuration newConfig);
}
