/*
 * Declares the model side of the player's presenter contract: it extends PlayerControl with the
 * calls a presenter uses to start, pause, seek and stop playback, and to query position, duration
 * and state. It also covers switching audio tracks, subtitles, bit rates, speed, play size and VR
 * gyro mode. Mask layers, right-panel events and content-buy lookups go through it too, and it
 * hands out repositories and data managers. AbsCommonControlPresenter holds one instance and calls
 * it from its gesture handlers, while the anchor view, listeners and VV collector are injected
 * through setters.
 */
package com.iqiyi.videoview.player;

import androidx.annotation.Nullable;
import player.core.RightPanelListener;
import player.core.PlayerControl;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.interceptor.IContentBuyInterceptor;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.IVVCollector;
import com.iqiyi.video.qyplayersdk.player.IFetchNextVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.view.FitWindowsRelativeLayout;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.cupid.CupidDataManager;
import com.iqiyi.videoview.data.IAudioModeRepository;
import com.iqiyi.videoview.data.INetworkTipRepository;
import com.iqiyi.videoview.data.IOnlyYouRepository;
import com.iqiyi.videoview.util.RequestParam;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.video.module.download.exbean.DownloadObject;

/*
 * video player model
 */
public interface IVideoPlayerModel extends PlayerControl {

    int getHashcode();

    void setPresenter(IVideoPlayerContract.Presenter presenter);

    void setVideoViewListener(VideoViewListener listener);

    void setVVCollector(IVVCollector collector);

    void setVideoViewAnchor(RelativeLayout anchor);

    void configureVideoView(VideoViewConfig config);

    QYVideoView getQYVideoView();

    void doPlay(PlayData playData);

    /**
     * Overload of doPlay that passes a QYPlayerConfig together with the PlayData for this play
     * request.
     */
    void doPlay(PlayData playData, QYPlayerConfig playerConfig);

    void pause();

    void start();

    void startLoad();

    void stopPlayback(boolean release);

    void updateAutoRateRange();

    void destroyVideoPlayer();

    /**
     * AbsCommonControlPresenter.isAdShowing forwards to this and reports false once it no longer
     * holds a model.
     */
    boolean isAdShowing();

    int getCurrentMaskLayerType();

    void showPlayerMaskLayer(int maskLayerType, ViewGroup customPlayerLayer, boolean showGuest);

    void hideMaskLayer(int maskLayerType);

    void setMaskLayerComponentListener(IMaskLayerComponentListener listener);

    void setRightPanelListener(RightPanelListener listener);

    void onRightPanelComponentClicked(int componentType, Object extra);

    QYVideoInfo getQYVideoInfo();

    /**
     * AbsCommonControlPresenter.getNullablePlayerInfo returns this as is, and returns null only
     * when its model reference is gone.
     */
    PlayerInfo getCurrentPlayerInfo();

    boolean isPlaying();

    IState getCurrentState();

    boolean isInTrialWatchingState();

    long getDolbyTrialWatchingEndTime();

    boolean isDolbyTryEnd();
    boolean isDolbyTryEndChanging();
    int getCurrentAudioMode();

    boolean isSurpportAudioMode();

    AudioTrack getOneAudioTrack(boolean isDolby);

    void switchAudioStream(AudioTrack audioTrack);

    boolean isCurrentPlayAudioMode();

    AudioTrack switchAudioMode(int audioMode);

    void changeVideoToAudioMode(boolean force);

    /**
     * Position and duration are long, but AbsCommonControlPresenter narrows both to int for its
     * seek arithmetic and for seekTo.
     */
    long getCurrentPosition();

    long getDuration();

    String getCurrentTvId();

    String getCurrentVideoTitle();

    int getRenderWidth();

    int getRenderHeight();

    /**
     * Takes an int target; the seek gesture in AbsCommonControlPresenter passes its clamped target
     * here when the scroll ends.
     */
    void seekTo(int msec);

    void setPreloadFunction(boolean needPreLoadNext, int preloadtime, IFetchNextVideoInfo iFetchNextVideoInfo);

    void setQYVideoView(QYVideoView videoView);

    void setLanneDorStarId(String starId);
    int getPlaySize();

    void changePlaySize(int playSize);

    int getPlaybackSpeed();

    void changePlaybackSpeed(int playSpeed);

    void updatePlayerConfig(QYPlayerConfig playerConfig);

    void setMute(boolean mute);

    boolean isGyroOpen();

    /**
     * AbsCommonControlPresenter first sends the gyro on/off command through invokeQYPlayerCommand
     * and then calls this with the same flag.
     */
    void setGyroState(boolean gyroOpen);

    void addCustomMaskLayerOnPlayer(int layerType, boolean isShowGuide, ViewGroup contentLayer, FitWindowsRelativeLayout v);

    void addCustomViewOnMaskLayer(int layerType, View view, RelativeLayout.LayoutParams params);

    void configureMaskLayer(QYPlayerMaskLayerConfig maskLayerConfig);

    DownloadObject getDownloadObject();

    void tryShowSolveViaTips();

    AudioTrackInfo getAudioTrackInfo();

    SubtitleInfo getSubtitleInfo();

    void saveVipPlayerRate(PlayerRate playerRate);

    void changeAudioTrack(AudioTrack audioTrack);

    void changeSubtitle(Subtitle subtitle);

    long getTrailEndTime();

    void updateStatistics(int typeStatis, String key);

    BitRateInfo getCurrentCodeRates();

    /**
     * AbsCommonControlPresenter reads this to decide whether gyro mode is offered, and passes it
     * to its gesture listener as the VR flag.
     */
    boolean isVRSource();

    void openAutoRateMode(boolean autoEnable);

    boolean isAutoRate();

    void doChangeCodeRate(int cmd);

    boolean isSkipSlide();

    void skipSlide(boolean skip);

    void requestContentBuyInfo(@Nullable IPlayerRequestCallBack<BuyInfo> iPlayerRequestCallBack);

    /**
     * Unlike pause() and start(), these variants take a RequestParam and return a boolean; the
     * double-tap handler calls them with a user request param.
     */
    boolean pause(RequestParam requestParam);

    boolean start(RequestParam requestParam);

    String getCurrentAbumId();

    void setContentBuyInterceptor(IContentBuyInterceptor buyInterceptor);

    BuyInfo getBuyInfo();

    void onConfigurationChanged(int newOrientation, int newWidth, int newHeight);

    // 获取实时的码率信息
    BitRateInfo getCurrentCodeRatesAtRealTime();

    boolean isSupportAutoRate();

    IOnlyYouRepository getLanneDorRepository();

    INetworkTipRepository getNetWorkTipRepository();

    /**
     * Sends a numeric command with a JSON string payload and returns a string;
     * AbsCommonControlPresenter parses a non-empty result as a JSON object and builds its payloads
     * with org.json.
     */
    String invokeQYPlayerCommand(int cmd_id, String json);

    CupidDataManager getCupidDataManager();

    IAudioModeRepository getAudioModeRepository();

    long getBufferLength();

    boolean isTrailWatch();
}
