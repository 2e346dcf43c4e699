/*
 * Declares the presenter side of the player, which extends ViewBinder over LayerViewProvider and
 * PlayerControl and reaches its PlayerModel through getVideoPlayerModel. Many of its commands
 * repeat the model's signatures exactly, among them start, pause, the two-argument doPlay,
 * stopPlayback, release, setMute, setDanmakuState, setDanmakuOpen, configureMaskLayer and
 * exitCast. Beside those commands it declares callbacks named for player events, such as
 * onPrepared, onBufferingUpdate, onSeekComplete, onCompletion, onError and onErrorV2. It also has
 * setters that hand it listeners, interceptors, a WaterMarkController and a CastSupportChecker.
 * The interface holds no state, and which calls reach the model, and in what order, is left to
 * implementations.
 */
package player.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cast.control.CastSupportChecker;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerPriveMexParams;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.view.FitWindowsRelativeLayout;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.ViewBinder;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.player.VideoViewListener;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;

import app.player2.PlayerError2;

import hessian.Qimo;

import playback2.VPlayInterceptorBase;

import episode.EpisodeRequestListener;
import player.gesture.GestureGateProvider;
import screen.OrientationCallback;
import player.listener.PlayerPanelShowStatusListener;

import masklayer.MaskLayerInterceptor;

import player.info.PlayerInfo2;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.velreren.android.corejar.model.BuyInfo;

import vip.VipTipInfo;

/**
 * Presenter that binds the player views ({@link LayerViewProvider}) to a {@link PlayerModel}.
 */
public interface PlayerPresenter extends
        ViewBinder<LayerViewProvider>,

        PlayerControl {

    // =========================MVP=============================

    PlayerModel getVideoPlayerModel();

    // =========================View=============================
    QYVideoView getQYVideoView();
    /**
     * Same getter/setter pair as PlayerModel.getQYVideoView and PlayerModel.setQYVideoView.
     */
    void setQYVideoView(QYVideoView videoView);

    void addLayerView(RelativeLayout layerView);

    void addViewToPlayer(View view);

    VideoViewConfig getVideoViewConfig();

    /**
     * WaterMarkController supplies visibility, position and icon arrays. doWaterMarkNotify below
     * takes no argument.
     */
    void setWaterMarkController(WaterMarkController waterMarkController);
    void doWaterMarkNotify();

    void setPlayerComponentClickListener(IPlayerComponentClickListener listener);

    void setMaskLayerComponentListener(IMaskLayerComponentListener listener);

    /**
     * Takes the same RightPanelListener type as PlayerModel.setRightPanelListener.
     */
    void setRightPanelListener(RightPanelListener listener);

    void updateLayerVisible(int layer, boolean visible);

    void updateRightAnchor(ViewGroup rightAnchor);

    // 设置视频监听回调
    void setVideoViewListener(VideoViewListener videoViewListener);

    void setPlayerPanelShowStatusListener(PlayerPanelShowStatusListener panelListener);

    void setEpisodeRequestListener(EpisodeRequestListener listener);

    void enableControlHide();

    void holdOnControl();

    void onPlayerPriveMexStateChange(PriveMexState priveMexState);

    void onPreviousVideoCompletion();

    void onPrepared();

    void onBufferingUpdate(boolean flag);

    void onSeekComplete();

    boolean onKeyBack();

    void onVideoSizeChanged(int videoWidth, int videoHeight);

    // =========================卡片相关=============================
    void updateLanneDorLayout();

    /**
     * Same three int parameters as updateTimeDisplay below and PlayerModel.updateTimeDisplay.
     */
    void updateTimeState(int currentPosition, int duration, int bufferLength);

    void updateLanneDorProgress();

    void updateTimeDisplay(int currentPosition, int duration, int bufferLength);

    // =========================Audio相关逻辑=============================

    boolean isDlanMode();

    /**
     * Separate from getAudioModeIndex, which also returns an int.
     */
    int getCurrentAudioMode();

    boolean isSurpportAudioMode();

    /**
     * Same signature as PlayerModel.switchAudioMode.
     */
    AudioTrack switchAudioMode(int mode);

    /**
     * An int status, declared apart from PlayerModel.getPlayerState.
     */
    int getPlayerStatus();

    // =========================扩展屏(cast)=============================

    void configureVideoView(VideoViewConfig config);

    void configureMaskLayer(QYPlayerMaskLayerConfig maskLayerConfig);

    /**
     * Takes the same int hashCode as addCustomViewOnMaskLayer below, whose signature matches
     * PlayerModel's.
     */
    void addCustomMaskLayerOnPlayer(int hashCode, boolean showOrHidePlayerView, FitWindowsRelativeLayout layout);

    void addCustomViewOnMaskLayer(int hashCode, View child, RelativeLayout.LayoutParams params);

    void showOrHideLoadingMasker(boolean show);

    void showOrHideLayer(int layerId, boolean show);

    /** Shows or hides the audio-mode panel. */
    void setPanelVisible(boolean visible);

    /** The video shrinks to make room for the suggested episodes (true) or returns to full size. */
    void setSmallScreen(boolean small);

    /**
     * Unlike PlayerModel.hideMaskLayer(int), this form also takes a boolean first.
     */
    void hideMaskLayer(boolean flag, int layerType);

    /**
     * Its reader is getVolume below, which has a different name.
     */
    void setVolumeLevel(int volumeLevel);

    int getVolume();

    void setDanmakuState(boolean open);

    void updateAudioModeUI(boolean portrait);

    MctoPlayerAudioTrackLanguage getAudioTrackLanguage();

    MovieJsonEntity getMovieInfo();

    void updateDolbyChangeProgress(int progress);

    void setTouchEnabled(boolean b);

    /**
     * Separate from setRate(int rateValue), although both take a single int.
     */
    void setPlayerRate(int result);

    void refreshMaskLayer();

    void hideExtBtn();

    void exitCast();

    void setCastController(CastSupportChecker castSupportChecker);

    /**
     * PlayerModel also has a one-argument doPlay(PlayData), but this interface declares only the
     * two-argument form.
     */
    void doPlay(PlayData playData, QYPlayerConfig oldConfig);

    void showPlayTips();

    //================定制处理===========================

    void setContentBuyInterceptor(VPlayInterceptorBase playInterceptor);

    void setMaskLayerInterceptor(MaskLayerInterceptor maskLayerInterceptor);

    void setRate(int rateValue);

    // =========================弹幕相关=============================
    void setVideoStatus(int currentPlayingStatus);

    /** The type of the right panel that setVideoStatus opened, or -1 when there is none. */
    int getVideoStatus();

    /** Closes the right panel that setVideoStatus opened. */
    void resetVideoStatus();

    /**
     * Same signature as PlayerModel.setDanmakuOpen, and declared separately from setDanmakuState.
     */
    void setDanmakuOpen(boolean isOpen);

    void onControlHide();


    /**
     * updateTip and showTip both take a PlayerInfo2.
     */
    void updateTip(PlayerInfo2 playerListener);

    void showTip(PlayerInfo2 playerListener);

    void setLockScreen(boolean lock);

    void stopPlayback(boolean saveHistory);

    void replay(QYPlayerConfig playerConfig, int seekToPlayTime);


    void onStartMovie();

    void onStopped();

    void onCompletion();

    /**
     * PlayerError and PlayerError2 arrive through separate callbacks, onError and onErrorV2.
     */
    void onError(PlayerError e);

    void onErrorV2(PlayerError2 playerError);

    /**
     * Varargs: calling with only a Qimo gives o as an empty array of length 0, and two extra
     * arguments give an array of length 2.
     */
    void pushVideoInCastMode(Qimo qimo, Object... o);

    void onInitFinish();

    void onProgressChanged(long value);

    void onRequestShowOrHideLoadingBeforePlay(boolean isSimpleLoadingMask);

    void setMute(boolean isMute);

    void onConcurrentTip(boolean showInputDialog, String msg);

    void updateVideoInfo(PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo);

    /**
     * Like onKeyBack, returns a boolean to its caller. Every other on* callback here returns void.
     */
    boolean onAdUIEvent(int adUiEvent, PlayerPriveMexParams adParams);

    void showChangeBitRateDialog();

    void setPauseState(boolean isPause);

    /**
     * isPlaying, start and pause repeat PlayerModel's signatures.
     */
    boolean isPlaying();

    void start();

    void pause();

    void registerCustomGestureListener(GestureGateProvider customGestureProvider);

    void registerCustomGravityListener(OrientationCallback customRotationListener);

    /**
     * Takes no argument, so it cannot single out one provider. showTip, by
     * contrast, names the tip to show.
     */
    void unRegisterCustomGestureListener();

    /**
     * Counterpart of registerCustomGravityListener.
     */
    void unRegisterCustomGravityListener();

    void setPreloadFunction(boolean isLandscape, int videoViewIndex, NextVideoProvider nextVideoProvider);

    void showBuyInfo(BuyInfo buyInfo);

    boolean isStateAllowed(int code);

    void release();

    void hideAllPanels();

    /**
     * Takes the same VipTipInfo callback type as PlayerModel.requestVideoInfo.
     */
    void requestPlayData(IPlayerRequestCallBack<VipTipInfo> callBack);

    int getScreenMode();

    /**
     * JSONException is checked, so callers must catch it or declare it. This is the only method
     * here that throws one.
     */
    void startCheckImgRecogTips() throws JSONException;

    /**
     * Separate from onControlHide, which is declared earlier.
     */
    void onControllerHidden();

    void updateLayerState(int maskLayerType, boolean show);

    void updateLight(int presetBrightness);

    void onAudioAuthChanged(boolean hide);

    void onPrivilegeChanged(boolean isPrivilege);

    void onResumeUi();

    void onPanelTapFeedback();

    void onBackClicked(int type);

    void refreshPlayer();

    int getAudioModeIndex();

    void showLoading();

    void onPanelDismissed();

    void updateSpeedBtn(int speed);
}
