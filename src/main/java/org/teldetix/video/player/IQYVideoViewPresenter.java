/*
 * Declares the operations a player presenter offers around a QYVideoView: surface size queries,
 * playback start, pause, seek and stop, bit-rate, audio-track, subtitle and speed changes,
 * trial-watching and purchase data, mask and ad layers, VR gestures, statistics and activity
 * lifecycle hooks. Callers hold the presenter only through this interface. Since there are no
 * default bodies, an implementation must supply every method. The interface fixes signatures only
 * and keeps no state of its own.
 */
package org.teldetix.video.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerExtraObject;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.player.model.QYReplayConfig;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;

public interface IQYVideoViewPresenter {
    /**
     * 获取当前VideoView显示的高度
     */
    public int getSurfaceHeight();

    /**
     * 获取当前VideoView显示的宽度
     */
    public int getSurfaceWidth();

    /**
     * 获取当前VideoView对象
     */
    public QYVideoView getQyVideoView();

    public boolean hasNotDolbyIndependentTrack();

    /**
     * 获取当前VideoView对象在window上的hashCode
     */
    public int getHashCode();

    public String getMovieJson();

    public boolean isInTrialWatchingState();

    public void setStarId(String starId);

    public void updateLanneDorProgress();

    public void setBuyInfo(BuyInfo buyInfo);

    public void notifyAdViewVisible();

    public void notifyAdViewInvisible();

    public void pauseDanmaku();

    public void showOrHideAdView(int adType, boolean show);

    public void addViewBelowAdUI(View view);

    public void removeViewBelowAdUI(View view);

    public QYPlayerConfig getQYPlayerConfig();

    public void playback(PlayData tvplay);

    /**
     * Overload of playback that also takes a QYPlayerConfig. The one-argument form above passes no
     * config, so the choice of config is left to the implementation.
     */
    public void playback(PlayData tvplay, QYPlayerConfig config);

    public void initPlayerData(boolean needSavePlayHistory);

    public boolean isPlaying();

    public void requestBuyInfo(IPlayerRequestCallBack callback);

    public void onSpeedChanging(int nSpeed);

    public void audioToVideoPlayWhenReleasePlayer();

    public void switchToPip(boolean isPipModeOn, int width, int height);

    public void showPlayNextStarPoint();

    public void hidePauseView();

    public boolean isMakerLayerShow();

    public void showDanmakuSettingTips();

    public void showViewPointView();

    public void updateViewPointAdLocation(int rightMargin);

    /**
     * 获取当前播放时长
     */
    public long getCurrentPosition();

    /**
     * 获取当前视频时长
     */
    public long getDuration();
    /**
     * 获取Buffer时间
     */
    public long getBufferLength();

    public void resetLayerTypeList();

    public void setPreloadFunction(boolean state);

    public boolean isPause();

    /**
     * The target is given in milliseconds (msec), and the result is an int.
     */
    public int seekTo(int msec);

    /**
     * pause and start both take a RequestParam carrying the request context, and each returns a
     * boolean result.
     */
    public boolean pause(RequestParam requestParams);

    public boolean start(RequestParam requestParams);

    public void startLoad();

    public void stopLoad();

    public void rePreloadNextVideo();

    public boolean isHdcpLimitStream();

    public void startPlayAudio();

    /**
     * The flag lets the caller choose whether layer panels are closed along with stopping
     * playback.
     */
    public void stopPlayback(boolean closeLayerPanel);

    public AudioTrackInfo getAudioTrackInfo();

    public void switchAudioStream(AudioTrack at);

    public AudioTrack getOneAudioTrack(boolean isOpen);

    public void changPlayVideoAndAudioMode(boolean change2AudioMode);

    /**
     * 开始截图
     */
    public void capturePicture();
    
    /**
     * 设置音量
     */
    public void setVolume(int v, int max);

    /**
     * 是否正在播放audio
     */
    public boolean isCurrentPlayAudioMode();

    /**
     * 当前audio是否支持播放
     */
    public boolean currentStateIsSupportAudioMode();

    /**
     * Generic command channel: an int key picks the command and a String carries its arguments,
     * with a String reply. New commands can pass through here without a new method.
     */
    public String invokeQYPlayerCommand(int commandKey, String arguments);

    public TrialWatchingData getTrialWatchingData();

    /**
     * 向外部通知播放器信息
     */
    public void noticeTheExternal(String type, String what, String extra, boolean needShowToast);

    /**
     * 向业务层通知预下视频下载状态
     */
    public void notifyPreAdDownloadStatus(String state);

    public void setRenderEffect(int renderEffect);

    public BitRateInfo getCurrentBitRateInfo();

    /**
     * First of two doVRGesture overloads: this one takes only an action, and the later one adds an
     * int value.
     */
    public void doVRGesture(int action);
    public PriveMex updateRateAd(int newRate);

    public void showDolbyChangePercentage(int seconds);

    public boolean isDolbyTrying();

    public boolean isDolbyTryEndChanging();

    public void cleanSolveViaData();

    public void doVRGesture(int action, int value);

    public boolean isVRMode();

    public int getVRMode();

    public void doReplayLive();

    /**
     * updateStatistics has two overloads keyed by the same int type, one storing a String value
     * and one a long. retrieveStatistics below returns a String for a type key.
     */
    public void updateStatistics(int type, String value);

    public void updateStatistics(int type, long value);

    public String retrieveStatistics(int type);

    public void replay(QYReplayConfig replayConfig);

    public BuyInfo getBuyInfo();

    public void dispatchTrialWatchingEnd();

    public int getCurrentVvId();

    /**
     * 获取当前播放的的宽高信息
     */
    public QYVideoInfo getVideoInfo();

    public PlayerInfo getNullablePlayerInfo();

    public void setSpeedType(int speedType);

    public void changeVideoSpeedWithoutTips(int scale, boolean showToast);

    public void showPlayerMaskLayer(int maskLayerType, ViewGroup layout, boolean showOnUI);

    public void hidePlayerMaskLayer();

    public void setMaskLayerDataSource(IMaskLayerDataSource dataSource);

    public boolean isDolbyTryEnd();

    public void changeLanguage(AudioTrack audioTrack);

    public void changeSubtitle(Subtitle subtitle);

    public void onSharkEvent();

    public void interactSwitchToMaster();

    public void captureVideo(long duration, int captureType);

    public void changeNetWork();

    public AudioTrack getCurrentAudioTrack();

    public void onSolveViaCompletion();

    public boolean isForceIgnoreDownloadFile();

    public int getCurrentMaskLayerType();

    public BaseState getCurrentState();

    public void onStopMediaOperation();

    public void changeDolby();

    public long getDolbyTrialWatchingEndTime();

    public void skipTitleAndTail(boolean userOper);

    public int getCurrentCoreType();

    public BitRateInfo getCurrentCodeRates();

    public BitRateInfo getCurrentCodeRatesAtRealTime();

    /**
     * Getter and setter pair for the live trial-watching time left, held as a long.
     */
    public long getLiveTrialWatchingLeftTime();

    public void setLiveTrialWatchingLeftTime(long liveTrialWatchingLeftTime);

    public boolean isSupportAutoRate();

    public void openOrCloseAutoRateMode(boolean isOpen);

    /**
     * The upper rate comes first and the lower rate second, so swapping the arguments inverts the
     * range.
     */
    public void setAutoRateRange(int topRate, int bottomRate);

    public boolean currentIsAutoRate();

    public void changeRate(PlayerRate playerRate, BitRateInfo bitRateInfo);

    public void setGyroEnable(boolean enable);

    /**
     * Activity lifecycle hooks. Only the resume hook receives extra data, a PlayerExtraObject,
     * while create and destroy take no arguments.
     */
    public void onActivityResume(PlayerExtraObject playerExtraObject);
    public void onActivityCreate();
    public void onActivityDestroy();
    /**
     * Receives the PlayerInfo from a successful fetch, alongside the lifecycle hooks.
     */
    public void onFetchVPlaySuccess(PlayerInfo playerInfo);
    public void addEmbeddedViewOnAdUI(View view, RelativeLayout.LayoutParams params);

    /**
     * Paired with getVoiceId below, and both use a long id.
     */
    public void setVoiceId(long currentId);

    public long getVoiceId();

    /**
     * Takes a single width plus a 4K flag, unlike setVideoSize below, which takes the video width
     * and height plus top and left offsets.
     */
    public void setVideoViewSize(int w, boolean is4k);

    public void setVideoSize(int videoWidth, int videoHeight, int top, int left);

    /**
     * Takes the target mute state directly, so the caller decides the result rather than toggling
     * the current state.
     */
    public void setMute(boolean newMuteState);
}
