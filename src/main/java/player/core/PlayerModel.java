/*
 * Declares what the player's model layer answers. It covers state queries (ready, live, playing,
 * buffering, muted, cast, danmaku, position, duration, volume) and playback commands (start,
 * pause, seekTo, doPlay, stopPlayback, release). It also covers rate, bit-rate, audio-track and
 * subtitle selection, and inserting views and mask layers. It links to its presenter through
 * setPresenter(PlayerPresenter), the reverse of PlayerPresenter.getVideoPlayerModel. Getters such
 * as getQYVideoView and getVideoViewConfig repeat LayerViewProvider's signatures. The interface
 * keeps no state and fixes no call order, and prepareVideo is the only method here that declares a
 * checked exception.
 */
package player.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.view.FitWindowsRelativeLayout;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.VoicePlayerController;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.player.VideoViewListener;
import com.iqiyi.videoview.util.RequestParam;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;

import playback2.VPlayInterceptorBase;
import playerdata2.PlaybackOptions;
import playerdata2.PlayerFlags;

import player.lannedor.LanneDorController;
import lannedor.LanneDorDataProvider;
import playerdata2.ViewPointInfo;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.velreren.android.corejar.model.BuyInfo;

import vip.VipTipInfo;

/**
 * Implementers also answer PlayerControl, so the full contract is these methods plus that type's.
 */
public interface PlayerModel extends PlayerControl {

    int getPlayMode();

    String getCurrentVideoUrl();

    void resetPlayer();

    boolean isAdShowing();

    // =========================MVP=============================

    void setPresenter(PlayerPresenter presenter);


    //获取播放器状态()

    boolean isVideoReady();

    boolean isLive();

    boolean isInteractive();

    boolean isFullScreen();

    boolean isSurpportAudioMode();

    boolean isMuted();

    boolean isDolbyEnabled();

    boolean isPlaying();

    boolean isCastMode();

    boolean isDanmakuOpen();

    boolean isBuffering();



    /**
     * Returned as a long, while seekTo takes an int, so passing a position back needs a narrowing
     * cast. Java's (int) cast keeps only the low 32 bits.
     */
    long getCurrentPosition();

    long getDuration();

    /**
     * An int state, separate from getCurrentState, which returns an IState.
     */
    int getPlayerState();

    int getCurrentAudioMode();

    int getPlayedDuration();

    int getLoadProgress();

    /**
     * Returned as a long, while updateTimeDisplay takes its buffer length as an int.
     */
    long getBufferLength();

    int getVolume();

    int getHashcode();

    String getAlbumId();


    long getDolbyTrialWatchingEndTime();

    PlayerInfo getCurrentPlayerInfo();

    IState getCurrentState();

    // =========================player操作相关=============================

    void setRate(int rate);

    void setSpeed(int multiRate);

    /**
     * PlayerRate is also taken by setRate(PlayerRate) and setCastBitRate, which are separate
     * methods.
     */
    void setBitRate(PlayerRate rate);

    void setTvId(String tvid);

    void setExtraData(Object extraData);


    void selectSubtitle(Subtitle subtitle);

    void selectAudioTrack(AudioTrack audioTrack);

    AudioTrack getOneAudioTrack(boolean isDolby);

    void switchAudioStream(AudioTrack audioTrack);

    void stopLoading();

    void reloadVideo();

    void setPlayMode(int mode);

    void setMute(boolean isMute);

    void setDanmakuState(boolean open);

    void setLayerMode(int layerMode);

    void hideDanmaku();

    /**
     * Overloaded by start(RequestParam), which returns a boolean. canStart takes the same
     * RequestParam type.
     */
    void start();

    void pause();

    void seekTo(int position);

    /**
     * The value is an Object, so any key/value pairing compiles. Which pairs are valid is left to
     * implementations.
     */
    void setAttribute(int key, Object value);

    void setCompletionState(boolean flag);


    boolean canStart(RequestParam requestParam);

    void setPauseRequestParam(RequestParam pauseRequestParam);

    /**
     * Same return type as getPlayerCallback, but the two are separate methods.
     */
    VoicePlayerController getVoicePlayerController();


    void updateStatistics(int key, String value);

    void setContentBuyInterceptor(VPlayInterceptorBase playInterceptor);


    void setPreloadFunction(boolean isLandscape, int videoViewIndex, NextVideoProvider nextVideoProvider);

    void setRightPanelListener(RightPanelListener listener);

    /**
     * The callback is typed for VipTipInfo, as in PlayerPresenter.requestPlayData.
     */
    void requestVideoInfo(IPlayerRequestCallBack<VipTipInfo> callBack);

    /** Sends the buy request of the current video again (after what the user may watch changed). */
    void sendBuyRequest();

    /**
     * Same three int parameters as PlayerPresenter.updateTimeDisplay and
     * PlayerPresenter.updateTimeState.
     */
    void updateTimeDisplay(int currentPosition, int duration, int bufferLength);

    void addLayerView(RelativeLayout layerView);

    void addViewToPlayer(View view);

    void addCustomViewOnMaskLayer(int hashCode, View child, RelativeLayout.LayoutParams params);

    void configureMaskLayer(QYPlayerMaskLayerConfig maskLayerConfig);

    void configureVideoView(VideoViewConfig config);

    void exitCast();

    /**
     * Separate from resetPlayer and release3. The interface sets no order among them.
     */
    void release();



    // =========================side model=============================

    void setBufferingState(boolean isBufferState);

    void setSolveViaUrl(String url);

    // =========================整合底层Event=============================

    boolean start(RequestParam requestParam);

    /**
     * Same signature as PlayerPresenter.stopPlayback.
     */
    void stopPlayback(boolean saveHistory);

    String getCurrentTvId();

    /**
     * JSONException is checked, so every caller must catch it or declare it.
     */
    void prepareVideo() throws JSONException;

    // =========================start"底层mode操作=============================
    QYVideoView getQYVideoView();

    /**
     * Pairs with getQYVideoView above. PlayerPresenter declares the same pair.
     */
    void setQYVideoView(QYVideoView videoView);

    int getRenderHeight();

    int getRenderWidth();

    VideoViewConfig getVideoViewConfig();

    AudioTrackInfo getAudioTrackInfo();

    AudioTrack switchAudioMode(int mode);

    BitRateInfo getCurrentBitRateInfo();

    QYVideoInfo getVideoInfo();

    void setMaskLayerComponentListener(IMaskLayerComponentListener maskLayerListener);

    SubtitleInfo getSubtitleInfo();

    void setPlayerComponentClickListener(IPlayerComponentClickListener playerComponentClickListener);

    BuyInfo getBuyInfo();

    void startCast();

    void setVideoViewListener(VideoViewListener videoViewListener);

    /**
     * Of the two doPlay overloads, only this one takes a QYPlayerConfig. PlayerPresenter declares
     * only this form.
     */
    void doPlay(PlayData playData, QYPlayerConfig playerConfig);

    void doPlay(PlayData playData);

    // =========================Green&Red Layer=============================

    void showMaskLayer(int layerId, boolean isShow, ViewGroup customLayer, FitWindowsRelativeLayout fitWindowsRelativeLayout);

    void updateLayerVisibility(int layerId, boolean isShow);

    void showOnMaskLayer(int roseMaskLayerId, ViewGroup viewGroup, boolean isShow);

    /**
     * Same signature as LayerViewProvider.showLayerAlbum.
     */
    void showLayerAlbum(boolean isShow);


    // =========================部分kotlin逻辑=============================

    String getStatisticValue(int key, String value);

    LanneDorController getLanneDorController();

    LanneDorDataProvider getLanneDorDataProvider();

    ViewPointInfo getLanneDorRepository();

    void showDolbyBottomTips(String dolbyAudioUnavailable, boolean isInTrialWatchingTime);

    void setCastBitRate(PlayerRate rate);

    String getCurrentTitle();

    void preloadNextVideo();

    boolean isTrialMode();


    void beginOutAudioAnim();

    /**
     * Returns BitRateInfo like getCurrentBitRateInfo, but is a separate method.
     */
    BitRateInfo getCurrentBitRate2();

    void setAutoPlay(boolean on);

    /** Repeat mode 1 replays the current video when it ends; 0 plays on. See AutoReplayManager.getRepeatMode. */
    void setRepeatMode(int repeatMode);

    /**
     * Takes a single int, which getVolume reads back as an int.
     */
    void setVolume(int leftVolume);

    VoicePlayerController getPlayerCallback();

    void addRootLayout(RelativeLayout relativeLayout);

    boolean isPaused();

    void addViewToRoot(View view);

    boolean isRendering();

    PlaybackOptions getInteractController();

    int getPlaySpeed();

    void showDanmaku();

    void release3();

    String getVideoId();

    /**
     * Returns QYVideoInfo like getVideoInfo, but is a separate method.
     */
    QYVideoInfo getVideoInfo2();

    boolean isSpecialMode();

    /**
     * Overload of setRate(int). Java picks the overload by static argument type, so a PlayerRate
     * argument never reaches the int form.
     */
    void setRate(PlayerRate targetRate);

    void updateProgress(int leftVolume, int rightVolume, int scanTime);

    PlayerFlags getDanmakuPresenter();

    void setStatisticTag(String tagId);

    /**
     * Separate from setDanmakuState(boolean), which takes the same parameter. isDanmakuOpen is the
     * matching query.
     */
    void setDanmakuOpen(boolean open);

    /**
     * Takes only an int type, while PlayerPresenter.hideMaskLayer also takes a boolean.
     * getCurrentMaskLayerType returns an int as well.
     */
    void hideMaskLayer(int type);

    int getCurrentMaskLayerType();
}
