/*
 * Wraps a QYVideoView that it creates itself and serves as the player model between that view, a
 * presenter and an optional VideoViewListener. Commands are passed to the view, and the view's
 * playback, ad and track callbacks come back here as PlayerDefaultListener overrides, where many
 * are relayed first to the presenter and then to the listener. Pause and start requests that carry
 * a RequestParam are weighed against the last pause kept in the user-action repository, so a later
 * start only resumes playback when its priority or source allows it. Per-play state such as
 * trial-watching data, the solve-via tip bean and cupid ad data is reset when a new play begins or
 * playback stops. The Activity lifecycle methods drive audio focus, keep-screen-on, window-focus
 * interception and the secure-window flag used for DRM streams.
 */
package com.iqiyi.videoview.player;

import android.app.Activity;
import player.core.RightPanelListener;
import android.app.KeyguardManager;
import android.media.AudioManager;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import player.adapter.DownloadAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IDownloadAdapter;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.interceptor.IContentBuyInterceptor;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerPriveMexParams;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.IVVCollector;
import com.iqiyi.video.qyplayersdk.player.IFetchNextVideoInfo;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import app.parser.EpgLiveDataParser;
import app.player2.PlayerError2;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.QYVideoInfoUtils;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerInfoChangeListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import player.preload.PreloadConfig;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.iqiyi.video.qyplayersdk.util.VideoTrafficUtil;
import com.iqiyi.video.qyplayersdk.view.FitWindowsRelativeLayout;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerInvoker;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.iqiyi.videoview.VideoDataHelper;
import com.iqiyi.videoview.bottomtip.bean.IPanelPieceBean;
import com.iqiyi.videoview.cupid.CupidDataManager;
import com.iqiyi.videoview.data.AudioModeRepository;
import com.iqiyi.videoview.data.IAudioModeRepository;
import com.iqiyi.videoview.data.INetworkTipRepository;
import com.iqiyi.videoview.data.IOnlyYouRepository;
import com.iqiyi.videoview.data.IPlayerRateRepository;
import com.iqiyi.videoview.data.IUserActionRepository;
import com.iqiyi.videoview.data.NetworkTipRepository;
import com.iqiyi.videoview.data.OnlyYouRepository;
import com.iqiyi.videoview.data.PlayerRateRepository;
import com.iqiyi.videoview.data.UserActionRepository;
import com.iqiyi.videoview.data.live.IVideoAuthenticationRepository;
import com.iqiyi.videoview.data.live.VideoAuthenticationParams;
import com.iqiyi.videoview.data.live.VideoAuthenticationRepository;
import com.iqiyi.videoview.data.live.VideoAuthenticationRequest;
import com.iqiyi.videoview.masklayer.MaskLayerClickListenerFactory;
import com.iqiyi.videoview.masklayer.MaskLayerInvoker;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.util.RequestParam;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.iqiyi.videoview.util.ResourceUtils;
import org.teldetix.video.utils.PlayerAudioUtils;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.ui.ScreenTool;

import java.util.List;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.tools.PlayerTools;
import org.teldetix.video.util.NetworkUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.speaker.SpeakerPlayerDataCenter;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.video.module.download.exbean.DownloadObject;

public class VideoPlayerModel extends PlayerDefaultListener implements IPlayerInfoChangeListener,
        IVideoPlayerModel {
    private static final String TAG = "VideoPlayerModel";
    /**
     * Queried by getDownloadObject with the current album id and tv id to look up download data
     * for the video that is playing.
     */
    private IDownloadAdapter mCheckDownload;
    private MaskLayerClickListenerFactory mClickListenerFactory;
    /**
     * Last ad state pushed through onPlayerPriveMexStateChange. It stays null until the first
     * callback, and while it is null isAdShowing returns false.
     */
    private PriveMexState mPriveMexState;
    private CupidDataManager mCupidDataManager;
    private IMaskLayerComponentListener mMaskLayerComponentListener;
    private IMaskLayerInvoker mMaskLayerInvoker;
    private PlayerFunctionConfig mPlayerFunctionConfig;
    private QYVideoView mQYVideoView;
    private RightPanelListener mRightPanelListener;
    /**
     * Bottom-tip bean built in onTrialWatchingStart and shown by tryShowSolveViaTips. doPlay,
     * onStopped and destroyVideoPlayer set it back to null, so a tip built for one video is not
     * carried into the next play.
     */
    private IPanelPieceBean.AbsBottomTipsSolveVia mSolveViaBean;
    private VideoViewStatus mVideoViewStatus;
    private VideoViewListener mVideoViewListener;
    private Activity mActivity;
    /**
     * Holds the last accepted pause request and the user-pause flag. pause(RequestParam),
     * start(RequestParam), isNeedPauseOnPrepared, isNeedRequestPauseAds and the audio-focus
     * listener all read it, and performStart resets it to the default parameter.
     */
    private IUserActionRepository mUserActionRepository;
    private INetworkTipRepository mNetworkTipRepository;
    private IPlayerRateRepository mPlayerRateRepository;
    private IAudioModeRepository mAudioModeRepository;
    private IVideoAuthenticationRepository mVideoAuthenticationRepository;
    private IOnlyYouRepository mLanneDorRepository;

    /**
     * Non-null only from onTrialWatchingStart until the next doPlay, onStopped or
     * destroyVideoPlayer. isTrailWatch tests it for null, and getTrailEndTime reads its end time
     * from it.
     */
    private TrialWatchingData mTrialWatchingData = null;
    private IVideoPlayerContract.Presenter mPresenter;
    /**
     * Starts true. onActivityStop sets it to false and onActivityResume sets it back to true.
     * While it is false, interceptPlay makes every start(RequestParam) call fail.
     */
    private boolean mIsWindowsFocused = true;
    /**
     * Registered with PlayerAudioUtils by initAudioFocus. It reacts only to full or transient
     * focus loss and to focus gain, and every other focus change falls through to the default
     * branch and is ignored.
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    DebugLog.e(TAG, "AudioFocus, focusChange = " + focusChange);
                    switch (focusChange) {
                        // Both kinds of focus loss use the plain pause(), which records no
                        // RequestParam, so the last pause held in the repository stays as it was.
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            Log.e("playerdebug", "AUDIOFOCUS_LOSS pause");
                            pause();
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                            Log.e("playerdebug", "AUDIOFOCUS_GAIN start");
                            // On focus gain, playback is not restarted if the last recorded pause
                            // had priority 10, so a pause of that priority survives focus coming
                            // back. In every other case the plain start() runs, which also asks
                            // for audio focus again.
                            if (mUserActionRepository != null
                                    && mUserActionRepository.getLastPause() != null
                                    && 10 == mUserActionRepository.getLastPause().getPriority()) {
                                return;
                            }
                            start();
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * Uses surface type 1 for the player, the same as passing false for isUseSurfaceView to the
     * other constructor.
     */
    public VideoPlayerModel(Activity activity) {
        init(activity, false);
    }

    public VideoPlayerModel(Activity activity, boolean isUseSurfaceView) {
        init(activity, isUseSurfaceView);
    }

    /** private methods ------------------------------------------------------------------ */

    private void audioToVideoPlayWhenReleasePlayer() {
        // Replays the current video as ordinary video after the audio-only player has been
        // stopped. It builds PlayData from the current PlayerInfo and resumes at the current
        // position. Without PlayerInfo it returns and plays nothing.
        PlayerInfo playerInfo = getCurrentPlayerInfo();
        if (playerInfo == null) {
            return;
        }
        // The position is cast from long to int for playTime. A millisecond position fits in an
        // int up to about 24.8 days.
        long currentPosition = getCurrentPosition();
        //视频播放位置
        int playTime = (int) currentPosition;
        DebugLog.i(TAG, "AudioMode: ",
                "replay position = ",playTime);
        PlayData.Builder playDataBuilder = new PlayData.Builder();
        PlayerExtraInfo playerExtraInfo = playerInfo.getExtraInfo();
        PlayerStatistics playerStatistics = playerInfo.getStatistics();

        // Statistics are copied from the current play when it has any, otherwise a fresh builder
        // is used. In both cases fromType is then set to 0 for the replay.
        PlayerStatistics.Builder newStatisticsBuilder =
                playerStatistics != null ? new PlayerStatistics.Builder().copyFrom(playerStatistics) : new PlayerStatistics.Builder();
        newStatisticsBuilder.fromType(0);
        PlayerStatistics newStatistics = newStatisticsBuilder.build();

        // The extra info may be null, so the play address falls back to an empty string and the
        // address type and source fall back to 0. Segment videos get the extend parameter
        // "cut_video=1".
        playDataBuilder.albumId(PlayerInfoUtils.getAlbumId(playerInfo))
                .tvId(PlayerInfoUtils.getTvId(playerInfo))
                .ctype(playerInfo.getAlbumInfo().getCtype())
                .playAddr(playerExtraInfo == null ? "" : playerExtraInfo.getPlayAddress())
                .playAddressType(playerExtraInfo == null ? 0 : playerExtraInfo.getPlayAddressType())
                .playerStatistics(newStatistics)
                .playSource(playerExtraInfo != null ? playerExtraInfo.getCupidSource() : 0)
                .extendParam(PlayerInfoUtils.isSegmentVideo(playerInfo) ? "cut_video=1" : "")
                .playTime(playTime)
                .rcCheckPolicy(2);
        // changeVideoToAudioMode sets the audio-mode-showing flag to false before it calls this
        // method, so on that path onlyPlayAudio is 0 and the replay runs as video.
        boolean isAudioModeShowing =mAudioModeRepository.isAudioModeShowing();
        int isOnlyPlayAudio = isAudioModeShowing  ? 1 : 0;
        QYPlayerControlConfig playerControlConfig = new QYPlayerControlConfig.Builder()
                .onlyPlayAudio(isOnlyPlayAudio)
                .build();
        QYPlayerConfig.Builder builder = new QYPlayerConfig.Builder();
        builder.adConfig(new QYPlayerADConfig.Builder().ignoreFetchLastTimeSave(true).build()).controlConfig(playerControlConfig);
        mQYVideoView.doPlay(playDataBuilder.build(), builder.build());
    }

    /**
     * Called from onActivityResume. A VIP rate saved earlier through saveVipPlayerRate is applied
     * only if the account is a VIP valid for the current area, and only if a rate was saved.
     */
    private void changeVipSupportedRate() {
        boolean isVipValid = PlayerPassportUtils.isAreaValidVip(ModeContext.isTaiwanMode());
        if (isVipValid) {
            PlayerRate vipPlayerRate = mPlayerRateRepository.getVipPLayerRate();
            if (vipPlayerRate != null) {
                mQYVideoView.changeBitRate(vipPlayerRate);
            }
        }
        // The saved rate is cleared whether or not it was applied, so each saved rate is tried on
        // one resume only.
        mPlayerRateRepository.saveVipPlayerRate(null);
    }


    /**
     * Marks the source as VR when the panorama type is anything other than 0 or 1. For example,
     * type 2 sets VR to true, while type 0, type 1 or no video info set it to false. The result is
     * stored in mVideoViewStatus and read back by isVRSource.
     */
    private void checkIsVRSource() {
        QYVideoInfo videoInfo = getQYVideoInfo();
        boolean isVRSource = false;
        if (videoInfo != null) {
            int panoramaType = videoInfo.getPanoramaType();
            if (panoramaType != 1 && panoramaType != 0) {
                isVRSource = true;
            }
        }
        mVideoViewStatus.setVRSource(isVRSource);
    }

    /**
     * Reads the integer only_play_audio from an audio track's extended-info JSON. If the key is
     * missing, or the text is not valid JSON, the result is 0.
     */
    private int getOnlyPlayAudioState(String status) {
        int statuInt = 0;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(status);
            statuInt = jsonObject.optInt("only_play_audio", 0);

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        return statuInt;
    }

    /**
     * The order of these steps matters. The mask-layer invoker must exist before initQYVideoView,
     * because it is handed to the new view there. The repositories and managers are created
     * afterwards and are not replaced later.
     */
    private void init(Activity activity, boolean isUseSurfaceView) {
        QYPlayerControlConfig playerControlConfig = new QYPlayerControlConfig.Builder()
                .surfaceType(isUseSurfaceView ? 2 : 1).build();
        QYPlayerConfig playerConfig = new QYPlayerConfig.Builder().controlConfig(playerControlConfig).build();
        mActivity = activity;
        mMaskLayerInvoker = new MaskLayerInvoker();
        initQYVideoView(activity, playerConfig);
        mVideoViewStatus = new VideoViewStatus();
        mCheckDownload = new DownloadAdapter();
        mUserActionRepository = new UserActionRepository();
        mNetworkTipRepository = new NetworkTipRepository();
        mPlayerRateRepository = new PlayerRateRepository();
        mAudioModeRepository = new AudioModeRepository();
        mVideoAuthenticationRepository = new VideoAuthenticationRepository();
        mLanneDorRepository = new OnlyYouRepository();
        mCupidDataManager = new CupidDataManager();
    }

    /**
     * Builds the QYVideoView and registers this model as its player listener, fetch-play-info
     * callback and player-info-change listener, and also gives it the shared mask-layer invoker.
     */
    private void initQYVideoView(Activity activity, QYPlayerConfig playerConfig) {
        mQYVideoView = new QYVideoView(activity, playerConfig);
        mQYVideoView.setPlayerListener(this);
        mQYVideoView.setFetchPlayInfoCallback(this);
        mQYVideoView.setMaskLayerInvoker(mMaskLayerInvoker);
        mQYVideoView.setPlayerInfoChangeListener(this);
    }

    //有些情况需要拦截播放
    private boolean interceptPlay() {
        //windows焦点失去时拦截
        if (!mIsWindowsFocused) {
            return true;
        }
        //如果还在锁屏，则拦截播放
        KeyguardManager keyguardManager = (KeyguardManager)
                mActivity.getSystemService(Activity.KEYGUARD_SERVICE);
        // When the window has focus, playback is blocked only while the keyguard restricts input,
        // and even then it is allowed when the current audio mode is audio-only (1). Audio-only
        // playback can therefore start on the lock screen, but video cannot.
        boolean keyguardOn = keyguardManager.inKeyguardRestrictedInputMode();
        boolean isOnlyPlayAudio = isCurrentPlayAudioMode();
        return keyguardOn && !isOnlyPlayAudio;
    }

    /**
     * Returns false when there is no view. Otherwise it asks QYVideoInfoUtils whether the view's
     * current video info is a DRM stream. onPrepared, onStopped and onPreviousVideoCompletion use
     * the answer to set or clear FLAG_SECURE.
     */
    private boolean isDRMStreamVideo() {
        if (mQYVideoView == null) {
            return false;
        }
        return QYVideoInfoUtils.isDRMStreamVideo(mQYVideoView.getVideoInfo());
    }

    /**
     * A pause made while the player is in its prepared state is accepted when the request priority
     * is at least 1, or when the last recorded pause came from request source 1. Outside the
     * prepared state this returns false.
     */
    private boolean isNeedPauseOnPrepared(RequestParam pauseParam) {
        boolean isInPrepared = false;
        if (mQYVideoView != null) {
            // The current state is cast to BaseState so that isOnPrepared can be read. The cast
            // assumes the view's state object is a BaseState.
            BaseState state = (BaseState) mQYVideoView.getCurrentState();
            isInPrepared = state.isOnPrepared();
        }
        if (isInPrepared && pauseParam.getPriority() >= 1) {
            return true;
        }
        if (isInPrepared && 1 ==
                mUserActionRepository.getLastPause().getRequestSource()) {
            return true;
        }
        return false;
    }

    /**
     * A VPlay request is needed only when all three conditions hold: the device is on a mobile
     * network, the mobile flow is not available, and the app status says the network layer should
     * be shown. On Wi-Fi this always returns false.
     */
    private boolean isNeedRequestVPlay() {
        boolean isMobileNetWork = NetworkUtils.isMobileNetWork(mActivity);
        boolean isMobileFlowAvailable = VideoTrafficUtil.getInstance().isMobileFlowAvailable();
        boolean isShouldShowNetLayer = QYAPPStatus.getInstance().isNeedShowNetLayer();
        return isMobileNetWork && !isMobileFlowAvailable && isShouldShowNetLayer;
    }

    /**
     * The flag is added only when the Activity exists and is not finishing. Any exception from the
     * window is caught and printed, so the lifecycle call that triggered it still completes.
     */
    private void keepScreenOn() {
        try {
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Before starting, the last pause is reset to the default parameter and the user-pause flag is
     * cleared. This makes later pause and start requests compare against a clean default instead
     * of the pause that was just resumed.
     */
    private void performStart() {
        try {
            if (mUserActionRepository != null) {
                mUserActionRepository.setLastPause(RequestParamFactory.defaultParam());
                mUserActionRepository.setUserRequestPause(false);
            }
            if (mQYVideoView != null) {
                mQYVideoView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from doPlay instead of playing directly when isNeedRequestVPlay is true. The VPlay
     * answer is used to show a mask layer rather than to start playback. If the request fails, the
     * original play data and config are played as usual.
     */
    private void requestVPlay(final PlayData playData, final QYPlayerConfig playerConfig1) {
        IVPlay.IVPlayCallback callback = new IVPlay.IVPlayCallback() {
            @Override
            public void onSuccess(VPlayResponse playResponse) {
                // The response is merged with the requested play data and handed to the mask-layer
                // invoker before the mask layer is shown, so the layer has the player info it
                // displays.
                PlayerInfo playerInfo = PlayerInfoUtils.merge(playResponse, playData);
                mMaskLayerInvoker.setPlayerInfo(playerInfo);
                // The mask layer is shown from a Runnable posted with runOnUiThread, because
                // showMaskLayer works on views and the callback is not tied to the UI thread here.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPresenter != null) {
                            mPresenter.showMaskLayer(101, true);
                        }
                    }
                });

            }

            @Override
            public void onFail(int code, Object result) {
                // On failure the play goes ahead with the same PlayData and config that doPlay
                // received.
                mQYVideoView.doPlay(playData, playerConfig1);
            }
        };

        VPlayHelper vPlayHelper = new VPlayHelper(1);
        VPlayParam vPlayParam = new VPlayParam.Builder()
                .albumId(playData.getAlbumId())
                .tvId(playData.getTvId())
                .contentType("1,2,3")
                .needCommonParam(true)
                .passportAdapter(PlayerPassportUtils.getPassportAdapter())
                .build();

        vPlayHelper.requestVPlay(mActivity, vPlayParam, callback);
    }

    private void resetSolveViaBean() {
        mSolveViaBean = null;
    }

    /**
     * Overwrites the given track's extended info with a JSON object whose only_play_audio is 0,
     * then returns that same track. A null track gives null. Because of this, a stream chosen
     * through switchAudioStream never carries the audio-only flag.
     */
    private AudioTrack setAudioTrackAudioModeType(AudioTrack audioTrack) {
        if (null == audioTrack) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("only_play_audio", 0);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        audioTrack.setExtendInfo(jsonObject.toString());
        DebugLog.d(TAG, "AudioMode: ",
                "change language and dolby ,track = ",audioTrack);
        return audioTrack;
    }

    /**
     * The counterpart to keepScreenOn, called from onActivityStop. It has the same guard against a
     * missing or finishing Activity, and exceptions are caught and printed in the same way.
     */
    private void stopScreenOn() {
        try {
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a Dolby bottom tip when switchAudioStream finds the Dolby trial over. The tip reports
     * no change in progress and types 0 to 0, carries the view's trial end time, and lasts 6000
     * ms. mPresenter must be set before this is reached.
     */
    private void updateDolbyBottomTip() {
        final long dolbyTrialWatchingEndTime = mQYVideoView.getDolbyTrialWatchingEndTime();
        IPanelPieceBean.IBottomTipsDolby iBottomTipsDolby = new IPanelPieceBean.IBottomTipsDolby() {
            @Override
            public boolean isDolbyChanging() {
                return false;
            }

            @Override
            public int getFromType() {
                return 0;
            }

            @Override
            public int getToType() {
                return 0;
            }

            @Override
            public long getDolbyTrialWatchingEndTime() {
                return dolbyTrialWatchingEndTime;
            }

            @Override
            public long showDuration() {
                return 6000;
            }
        };

        mPresenter.showBottomTips(iBottomTipsDolby);
    }

    /**
     * Called by onActivityStop, and by the plain pause() when the BuildConfigUtils isXiaoAi check
     * is true. It passes false to PlayerAudioUtils, whereas releaseAudioFocus, used on destroy,
     * calls the no-argument form.
     */
    public void abandonAudioFocus() {
        DebugLog.e(TAG, "AudioFocus, abandonAudioFocus");
        PlayerAudioUtils.abandonAudioFocus(false);
    }

    /** public methods ------------------------------------------------------------------- */

    @Override
    public void addCustomMaskLayerOnPlayer(int maskLayerType, boolean showAll, ViewGroup parent,
                                           FitWindowsRelativeLayout fitRelativeLayout) {
        if (mQYVideoView != null) {
            mQYVideoView.addCustomMaskLayerOnPlayer(maskLayerType, showAll, parent, fitRelativeLayout);
        }
    }

    @Override
    public void addCustomViewOnMaskLayer(int maskLayerType, View view,
                                         RelativeLayout.LayoutParams layoutParams) {
        if (mQYVideoView != null) {
            mQYVideoView.addCustomViewOnMaskLayer(maskLayerType, view, layoutParams);
        }
    }

    @Override
    public void changeAudioTrack(AudioTrack audioTrack) {
        if (mQYVideoView != null) {
            mQYVideoView.changeAudioTrack(audioTrack);
        }
    }

    /**
     * Stores the size type first, so getPlaySize and onConfigurationChanged can reuse it. It then
     * scales the screen size: type 101 gives three quarters and type 100 gives one half. For
     * example, a 1920 by 1080 screen becomes 1440 by 810 for type 101 and 960 by 540 for type 100.
     * Any other type keeps the full size.
     */
    @Override
    public void changePlaySize(int screenType) {
        mVideoViewStatus.setPlaySize(screenType);
        int width = ScreenTool.getWidth(mActivity);
        int height = ScreenTool.getHeight(mActivity);

        if (screenType == 101) {
            // The multiplication comes before the division so that integer arithmetic keeps
            // precision. For example, 1080 * 3 / 4 gives 810, while 1080 / 4 * 3 would also give
            // 810, but a width of 1001 gives 750 this way and 750 the other way only by chance.
            width = width * 3 / 4;
            height = height * 3 / 4;
        } else if (screenType == 100) {
            width = width / 2;
            height = height / 2;
        }
        // The orientation argument is 1 when BuildConfigUtils reports portrait and 2 otherwise.
        // The presenter is then told the final width and height.
        int screenOrientation = BuildConfigUtils.isPortrait() ? 1 : 2;

        mQYVideoView.doChangeVideoSize(width, height, screenOrientation, screenType);
        if (mPresenter != null) {
            mPresenter.onVideoViewSizeChanged(width, height, screenType);
        }
    }

    /**
     * The stored speed is updated only when the view exists, so getPlaybackSpeed keeps its old
     * value if there is no view. The presenter is told about the change in either case.
     */
    @Override
    public void changePlaybackSpeed(final int speed) {
        if (mQYVideoView != null) {
            mQYVideoView.changeVideoSpeed(speed);
            mVideoViewStatus.setPlaySpeed(speed);
        }
        if (mPresenter != null) {
            mPresenter.onSpeedChanging(speed);

            IPanelPieceBean.AbsBottomTipsSpeed absBottomTipsSpeed = new IPanelPieceBean.AbsBottomTipsSpeed() {

                @Override
                public int getCurrentSpeed() {
                    return speed;
                }

                @Override
                public long showDuration() {
                    return 2000L;
                }
            };
            // The speed bottom tip, which lasts 2000 ms, is shown only in landscape. In portrait
            // the presenter gets onSpeedChanging and nothing else.
            if (PlayTools.isLandscape(mActivity)) {
                mPresenter.showBottomTips(absBottomTipsSpeed);
            }
        }
    }

    @Override
    public void changeSubtitle(Subtitle subtitle) {
        if (mQYVideoView != null) {
            mQYVideoView.changeSubtitle(subtitle);
        }
    }

    /**
     * Runs only when both the view and the presenter exist. Leaving audio mode either switches the
     * track mode back or, when the repository says no video-to-audio change was made, stops the
     * player and replays the video at its current position.
     */
    @Override
    public void changeVideoToAudioMode(final boolean audioModeShowing) {

        if(mQYVideoView != null && mPresenter != null) {
            mPresenter.initAudioPanelController();
            AudioTrackInfo audioTrackInfo = mQYVideoView.getAudioTruckInfo();
            boolean hasNotDolbyIndependentTrack = AudioTrackUtils.hasNotDolbyIndependentTrack(audioTrackInfo);
            final boolean isDolbyTryEnd = isDolbyTryEnd();
            // If the track info has a Dolby-independent track and the Dolby trial has ended, the
            // request is dropped without touching the repository or the player.
            if (!hasNotDolbyIndependentTrack&& isDolbyTryEnd) {
                return;
            }
            if (!audioModeShowing) {
                // The showing flag is cleared before audioToVideoPlayWhenReleasePlayer runs,
                // because that method reads this flag to decide whether the replay is audio-only.
                mAudioModeRepository.setAudioModeShowing(false);
                if (!mAudioModeRepository.getChangeVideoToAudioState()) {
                    // stopPlayback is passed false here, while destroyVideoPlayer passes true. The
                    // replay then builds a new play through doPlay on the same view.
                    mQYVideoView.stopPlayback(false);
                    audioToVideoPlayWhenReleasePlayer();
                    return;
                }
            }
            // The change flag is recorded before the switch, so the next call that leaves audio
            // mode knows to switch back with mode 0 rather than replay.
            mAudioModeRepository.setChangeVideoToAudio(audioModeShowing);
            mQYVideoView.switchAudioMode(audioModeShowing ? 1 : 0);
        }

    }

    /**
     * A null config is ignored. Otherwise it is passed straight to the view, which must be
     * non-null here.
     */
    @Override
    public void configureMaskLayer(QYPlayerMaskLayerConfig maskLayerConfig) {
        if (maskLayerConfig != null) {
            mQYVideoView.configureMaskLayer(maskLayerConfig);
        }
    }

    /***
     * @param configuration VideoViewConfig
     */
    @Override
    public void configureVideoView(VideoViewConfig configuration) {
        if (configuration != null) {
            // The function config may become null here if the configuration has none. In that case
            // isAutoRate returns false until a config with one is set.
            mPlayerFunctionConfig = configuration.getPlayerFunctionConfig();
            if (configuration.getMaskLayerConfig() != null) {
                mQYVideoView.configureMaskLayer(configuration.getMaskLayerConfig());
            }
        }
    }

    /**
     * Releases the surface when stopping, unlike the stop in changeVideoToAudioMode, and clears
     * the solve-via bean and trial data so no tip or trial state outlives the player.
     */
    @Override
    public void destroyVideoPlayer() {
        stopPlayback(true);
        resetSolveViaBean();
        mTrialWatchingData = null;
    }

    @Override
    public void doChangeCodeRate(int codeRate) {
        mQYVideoView.doChangeCodeRate(codeRate);
    }

    /**
     * Plays with a null config, leaving the choice of config to QYVideoView.
     */
    @Override
    public void doPlay(PlayData playData) {
        doPlay(playData, null);
    }

    /**
     * Each new play first clears the cupid ad data, the solve-via tip and the trial data from the
     * previous video. It then either requests VPlay, on a mobile network without flow, or plays at
     * once.
     */
    @Override
    public void doPlay(final PlayData playData, final QYPlayerConfig playerConfig) {
        if (mCupidDataManager != null) {
            mCupidDataManager.clear();
        }
        resetSolveViaBean();
        mTrialWatchingData = null;

        if (isNeedRequestVPlay()) {
            requestVPlay(playData, playerConfig);
        } else {
            mQYVideoView.doPlay(playData, playerConfig);
        }

        //具体播放的时候才去请求焦点
        requestAudioFocus();

        // The speaker data center and the episode card data are updated after the play request is
        // sent, whether or not the VPlay path was taken. The episode data uses the album and tv
        // ids held by VideoDataHelper.
        SpeakerPlayerDataCenter.getInstance().setPlayData(playData);
         // 集数信息
        VideoDataHelper.getCurrentEpisodeCardDataMgr().initFullEpisode(VideoDataHelper.getCurrentAlbumId(), VideoDataHelper.getCurrentTvId());
    }

    /**
     * Relays to the presenter and the listener, refreshes mask layer 101 with the new detail, and
     * asks DLController to look for an update. The update check is told whether only Wi-Fi is
     * allowed.
     */
    @Override
    public void fetchCurrentPlayDetailSuccess(final PlayerInfo playerInfo) {
        if (mPresenter != null) {
            mPresenter.fetchCurrentPlayDetailSuccess();
        }

        if (mVideoViewListener != null) {
            mVideoViewListener.fetchCurrentPlayDetailSuccess(playerInfo);
        }

        updatePlayerMaskLayer(101);

        //通知播控检测下载更新
        DLController.getInstance().tryToDownloadDLUpdate(PlayerTools.isOnlyWifiAllow(QyContext
                .sAppContext));
    }

    @Override
    public IAudioModeRepository getAudioModeRepository() {
        return mAudioModeRepository;
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        AudioTrackInfo audioTrackInfo = null;
        if (mQYVideoView != null) {
            audioTrackInfo = mQYVideoView.getAudioTruckInfo();
        }
        return audioTrackInfo;
    }

    @Override
    public long getBufferLength() {
        return mQYVideoView.getBufferLength();
    }

    @Override
    public BuyInfo getBuyInfo() {
        BuyInfo buyInfo = null;
        if (mQYVideoView != null) {
            buyInfo = mQYVideoView.getBuyInfo();
        }
        return buyInfo;
    }

    @Override
    public CupidDataManager getCupidDataManager() {
        return mCupidDataManager;
    }

    /**
     * Returns null when there is no player info or no album info. getCurrentPlayerInfo is called
     * again for each check, so each call asks the view anew.
     */
    @Override
    public String getCurrentAbumId() {
        if (getCurrentPlayerInfo() != null && getCurrentPlayerInfo().getAlbumInfo() != null) {
            return getCurrentPlayerInfo().getAlbumInfo().getId();
        }
        return null;
    }

    @Override
    public int getCurrentAudioMode() {
        if (mQYVideoView != null) {
            return mQYVideoView.getCurrentAudioMode();
        }
        return 0;
    }

    @Override
    public BitRateInfo getCurrentCodeRates() {
        BitRateInfo codeRates = null;
        if (mQYVideoView != null) {
            codeRates = mQYVideoView.getCurrentCodeRates();
        }
        return codeRates;
    }

    @Override
    public BitRateInfo getCurrentCodeRatesAtRealTime() {
        BitRateInfo bitRateInfo = null;

        if (mQYVideoView != null) {
            bitRateInfo = mQYVideoView.getCurrentBitRateInfoAtRealTime();
        }

        return bitRateInfo;
    }

    @Override
    public int getCurrentMaskLayerType() {
        if (mQYVideoView != null) {
            return mQYVideoView.getCurrentMaskLayerType();
        }
        return 0;
    }

    @Override
    public PlayerInfo getCurrentPlayerInfo() {
        if (mQYVideoView != null) {
            return mQYVideoView.getNullablePlayerInfo();
        }
        return null;
    }

    @Override
    public long getCurrentPosition() {
        return mQYVideoView.getCurrentPosition();
    }

    @Override
    public IState getCurrentState() {
        if (mQYVideoView != null) {
            return mQYVideoView.getCurrentState();
        }
        return null;
    }

    @Override
    public String getCurrentTvId() {
        if (getCurrentPlayerInfo() != null && getCurrentPlayerInfo().getVideoInfo() != null) {
            return getCurrentPlayerInfo().getVideoInfo().getId();
        }
        return null;
    }

    @Override
    public String getCurrentVideoTitle() {
        if (getCurrentPlayerInfo() != null && getCurrentPlayerInfo().getVideoInfo() != null) {
            return getCurrentPlayerInfo().getVideoInfo().getTitle();
        }
        return null;
    }

    @Override
    public long getDolbyTrialWatchingEndTime() {
        if(mQYVideoView != null){
            return mQYVideoView.getDolbyTrialWatchingEndTime();
        }
        return 0;
    }

    /**
     * Returns null without player info. Otherwise it looks up download data by album id and tv id.
     * Album info and video info are used without null checks here.
     */
    @Override
    public DownloadObject getDownloadObject() {
        PlayerInfo currentPlayerInfo = getCurrentPlayerInfo();
        if (currentPlayerInfo == null) {
            return null;
        }
        String albumId = currentPlayerInfo.getAlbumInfo().getId();
        String tvId = currentPlayerInfo.getVideoInfo().getId();
        return mCheckDownload.retrieveDownloadData(albumId, tvId);
    }

    @Override
    public long getDuration() {
        return mQYVideoView.getDuration();
    }

    /**
     * The view's identity hash serves as the player's hash code. It is 0 when there is no view or
     * when hashCode throws.
     */
    @Override
    public int getHashcode() {
        try {
            return mQYVideoView != null ? mQYVideoView.hashCode() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public INetworkTipRepository getNetWorkTipRepository() {
        return mNetworkTipRepository;
    }

    /**
     * Chooses a track relative to the current one. With isDolby, AudioTrackUtils.getAudioTrack is
     * asked for type 1, and otherwise the non-Dolby track is returned. If track info, the current
     * track or the track list is missing, or the list is empty, the result is null.
     */
    @Override
    public AudioTrack getOneAudioTrack(boolean isDolby) {
        AudioTrack target;
        AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
        if (audioTrackInfo != null) {
            AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
            List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();
            if (null != currentAudioTrack && null != allAudioTracks && !allAudioTracks.isEmpty()) {
                if (isDolby) {
                    target = AudioTrackUtils.getAudioTrack(allAudioTracks,
                            currentAudioTrack,
                            1);
                } else {
                    target = AudioTrackUtils.getNotDolbyTrack(allAudioTracks,currentAudioTrack);
                }
            } else {
                target = null;
            }
        } else {
            target = null;
        }
        // The log records only whether the result is null, not the language its message names.
        DebugLog.d("audioTrack","get one audio track! audioTrackLanguage :" ,target == null);
        return target;
    }

    @Override
    public IOnlyYouRepository getLanneDorRepository() {
        return mLanneDorRepository;
    }

    @Override
    public int getPlaySize() {
        return mVideoViewStatus.getPlaySize();
    }

    @Override
    public int getPlaybackSpeed() {
        return mVideoViewStatus.getPlaySpeed();
    }

    @Override
    public QYVideoInfo getQYVideoInfo() {
        QYVideoInfo videoInfo = null;
        if (mQYVideoView != null) {
            videoInfo = mQYVideoView.getVideoInfo();
        }
        return videoInfo;
    }

    @Override
    public QYVideoView getQYVideoView() {
        if (mQYVideoView != null) {
            return mQYVideoView;
        }

        return null;
    }

    @Override
    public int getRenderHeight() {
        return mQYVideoView != null ? mQYVideoView.getSurfaceHeight() : 0;
    }

    @Override
    public int getRenderWidth() {
        return mQYVideoView != null ? mQYVideoView.getSurfaceWidth() : 0;
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        SubtitleInfo subtitleInfo = null;
        if (mQYVideoView != null) {
            subtitleInfo = mQYVideoView.getNullableSubtitleInfo();
        }
        return subtitleInfo;
    }

    /**
     * While trial data is held, this returns its solvevia_endtime. Without trial data it returns
     * the fixed value 6000.
     */
    @Override
    public long getTrailEndTime() {
        return mTrialWatchingData != null ?
                mTrialWatchingData.solvevia_endtime : 6000L;
    }

    @Override
    public void hideMaskLayer(int maskLayerType) {
        if (mQYVideoView != null) {
            mQYVideoView.hidePlayerMaskLayer(maskLayerType);
        }
    }

    public void initAudioFocus() {
        DebugLog.e(TAG, "AudioFocus, initAudioFocus");
        PlayerAudioUtils.setApplicationContext(mActivity.getApplicationContext());
        PlayerAudioUtils.setOnAudioFocusChangeListener(mOnAudioFocusChangeListener);
    }

    @Override
    public String invokeQYPlayerCommand(int commandID, String value) {
        if (mQYVideoView != null) {
            return mQYVideoView.invokeQYPlayerCommand(commandID, value);
        }
        return "";
    }

    /**
     * True only for ad types 0, 2 and 4 while the ad state is 101. For example, type 2 with state
     * 101 gives true, and type 1 with state 101 gives false.
     */
    @Override
    public boolean isAdShowing() {
        if (mPriveMexState == null) {
            return false;
        }
        int adType = mPriveMexState.getAdType();
        return (adType == 0 || adType == 2 || adType == 4)
                && mPriveMexState.getAdState() == 101;
    }

    /**
     * Auto rate counts as on only when both the repository and the function config exist, the
     * repository's flag is set, and the function config enables auto rate.
     */
    @Override
    public boolean isAutoRate() {
        return mPlayerRateRepository != null
                && mPlayerFunctionConfig != null
                && mPlayerRateRepository.isAutoRate()
                && mPlayerFunctionConfig.isAutoRateEnable();
    }

    @Override
    public boolean isCurrentPlayAudioMode() {
        return mQYVideoView != null && mQYVideoView.getCurrentAudioMode() == 1;
    }

    /**
     * True once a non-VIP user's position reaches a non-zero Dolby trial end time. For example,
     * with an end time of 300000 ms, position 300000 gives true and 299999 gives false. An end
     * time of 0 means there is no trial, and the result is false.
     */
    @Override
    public boolean isDolbyTryEnd() {
        if (mQYVideoView != null) {
            long dolbyTrialWatchingEndTime = mQYVideoView.getDolbyTrialWatchingEndTime();
            return dolbyTrialWatchingEndTime != 0 && !PlayerPassportUtils.isVip() &&
                    mQYVideoView.getCurrentPosition() >= dolbyTrialWatchingEndTime;
        }
        return false;
    }

    /**
     * True in the last 12000 ms before a non-zero Dolby trial end for a non-VIP user. With an end
     * time of 300000, positions from 288000 to 299999 return true, while 287999 and 300000 return
     * false.
     */
    @Override
    public boolean isDolbyTryEndChanging() {
        if (mQYVideoView != null) {
            long dolbyTrialWatchingEndTime = mQYVideoView.getDolbyTrialWatchingEndTime();
            return dolbyTrialWatchingEndTime != 0
                    && !PlayerPassportUtils.isVip()
                    && mQYVideoView.getCurrentPosition() < dolbyTrialWatchingEndTime
                    && mQYVideoView.getCurrentPosition() >= dolbyTrialWatchingEndTime -
                    12000L;
        }
        return false;
    }

    @Override
    public boolean isGyroOpen() {
        return mVideoViewStatus.isGyroOpen();
    }

    @Override
    public boolean isInTrialWatchingState() {
        if (mQYVideoView != null) {
            return mQYVideoView.isInTrialWatchingState();
        }
        return false;
    }

    /**
     * Pause ads are wanted only when the last recorded pause has priority 5. In
     * pause(RequestParam), a priority-5 request is stored as the user request parameter, so the
     * stored priority depends on that parameter.
     */
    @Override
    public boolean isNeedRequestPauseAds() {
        return mUserActionRepository != null && mUserActionRepository.getLastPause() != null
                && mUserActionRepository.getLastPause()
                .getPriority() == 5;
    }

    @Override
    public boolean isPlaying() {
        if (mQYVideoView != null) {
            return mQYVideoView.isPlaying();
        }
        return false;
    }

    /**
     * Reads the auto-skip setting from the view's current player config. The view, its config and
     * the control config are all dereferenced without checks.
     */
    @Override
    public boolean isSkipSlide() {
        return mQYVideoView.getPlayerConfig().getControlConfig().isAutoSkipTitleAndTrailer();
    }

    @Override
    public boolean isSupportAutoRate() {
        if (mQYVideoView != null) {
            return mQYVideoView.isSupportAutoRate();
        }
        return false;
    }

    @Override
    public boolean isSurpportAudioMode() {
        if (mQYVideoView != null) {
            return mQYVideoView.isSurpportAudioMode();
        }
        return false;
    }

    @Override
    public boolean isTrailWatch() {
        return mTrialWatchingData != null;
    }

    @Override
    public boolean isVRSource() {
        return mVideoViewStatus.isVRSource();
    }

    @Override
    public void onActivityCreate() {
    }

    /**
     * The view is told the Activity is gone before audio focus is released.
     */
    @Override
    public void onActivityDestroy() {
        if (mQYVideoView != null) {
            mQYVideoView.onActivityDestroyed();
        }
        releaseAudioFocus();
    }

    /**
     * Pauses with request source 2 unless the audio mode is 1, so audio-only playback keeps
     * playing while the Activity is paused. The view is told of the pause in both cases.
     */
    @Override
    public void onActivityPause() {
        if(this.getCurrentAudioMode() != 1) {
            pause(RequestParamFactory.withSource(2));
        }
        mQYVideoView.onActivityPaused();
    }

    /**
     * Focus is set to true before start runs, because interceptPlay would otherwise reject the
     * request. The start uses source 2, matching the pause sent by onActivityPause. When the
     * presenter reports DLNA mode, UI control is not allowed on resume.
     */
    @Override
    public void onActivityResume() {
        mIsWindowsFocused = true;
        start(RequestParamFactory.withSource(2));
        boolean uiControlAllowed = mPresenter == null || !mPresenter.isDlanMode();
        mQYVideoView.onActivityResumed(uiControlAllowed);

        changeVipSupportedRate();

        // The focus listener is registered before focus is requested, so the focus request on
        // resume already reports changes to mOnAudioFocusChangeListener.
        initAudioFocus();

        requestAudioFocus();

        keepScreenOn();
    }

    @Override
    public void onActivityStart() {
        mQYVideoView.onActivityStart();
    }

    @Override
    public void onActivityStop() {
        // Window focus is cleared first, so any start(RequestParam) arriving while the Activity is
        // stopped is intercepted. Focus is abandoned and keep-screen-on is cleared after the view
        // hears of the stop.
        mIsWindowsFocused = false;
        mQYVideoView.onActivityStop();
        abandonAudioFocus();
        stopScreenOn();
    }

    /**
     * The ad data source goes to the cupid data manager only when both are non-null. The listener
     * still receives it, even when it is null.
     */
    @Override
    public void onAdDataSourceReady(QYAdDataSource dataSource) {
        DebugLog.i(TAG + "bitStreamAD", "onAdDataSourceReady: " );
        if (mCupidDataManager != null && dataSource != null) {
            mCupidDataManager.onAdDataSourceReady(dataSource);
        }
        if (mVideoViewListener != null) {
            mVideoViewListener.onAdDataSourceReady(dataSource);
        }
    }

    /**
     * Ad state 1 hides the pre-play loading and the controls through the presenter. Every state is
     * forwarded to the listener.
     */
    @Override
    public void onAdStateChange(int adState) {
        if (mPresenter != null) {
            if (adState == 1) {
                mPresenter.onRequestShowOrHideLoadingBeforePlay(false);
                mPresenter.showOrHideControl(false);
            }
        }

        if (mVideoViewListener != null) {
            mVideoViewListener.onAdStateChange(adState);
        }
    }


    /**
     * The presenter handles the event first. The listener is asked only when the presenter did not
     * consume it. The result is true when either of them handled the event.
     */
    @Override
    public boolean onAdUIEvent(int eventType, PlayerPriveMexParams adParams) {
        if (mPresenter != null) {
            if (mPresenter.onAdUIEvent(eventType, adParams)) {
                return true;
            }
        }

        if (mVideoViewListener != null) {
            if (mVideoViewListener.onAdUIEvent(eventType, adParams)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares the only_play_audio flags of the old and new tracks. If they differ, the mode is
     * changing: on update the audio-mode UI is set and ad views 32, 17 and 21 are hidden for
     * audio-only, and before the update mask layer 100 is shown. If the flags match, a language or
     * Dolby tip is shown instead.
     */
    @Override
    public void onAudioTrackChange(boolean isUpdate, AudioTrack fromAudioTrack,
                                   AudioTrack targetAudioTrack) {
        int fromOnlyPlayAudio = getOnlyPlayAudioState(fromAudioTrack.getExtendInfo());
        int toOnlyPlayAudio = getOnlyPlayAudioState(targetAudioTrack.getExtendInfo());

        if (fromOnlyPlayAudio != toOnlyPlayAudio)  {
            if (isUpdate) {
                if (mPresenter != null) {
                    // Audio mode means going from flag 0 to flag 1. For example, from 0 to 1 hides
                    // the three ad views, and from 1 to 0 shows them again.
                    boolean isAudioMode = fromOnlyPlayAudio == 0 && toOnlyPlayAudio == 1;
                    // Mask layer 100 is hidden once the change is applied. The branch just below
                    // shows the same layer while the change is still pending.
                    mPresenter.showMaskLayer(100,
                            false);
                    mPresenter.updateAudioModeUI(isAudioMode);
                    if (mQYVideoView != null) {
                        mQYVideoView.showOrHideAdView(32, !isAudioMode);
                        mQYVideoView.showOrHideAdView(17, !isAudioMode);
                        mQYVideoView.showOrHideAdView(21, !isAudioMode);
                    }
                }
            } else if (mPresenter != null) {
                mPresenter.showMaskLayer(100, true);
            }

        } else if (fromOnlyPlayAudio == toOnlyPlayAudio) {
            // Languages are compared as ints. Before the change is applied the tip is shown and
            // reports a change in progress with duration -1. After it is applied the tip is
            // updated and lasts 2000 ms.
            if (fromAudioTrack.getLanguage() != targetAudioTrack.getLanguage()) {
                final int languageType = targetAudioTrack.getLanguage();
                IPanelPieceBean.IBottomTipsLanguage iBottomTipsLanguage =
                        new IPanelPieceBean.IBottomTipsLanguage() {
                            @Override
                            public boolean isLanguageChanging() {
                                return !isUpdate;
                            }

                            @Override
                            public int getLanguageType() {
                                return languageType;
                            }

                            @Override
                            public long showDuration() {
                                return isUpdate ? 2000 : -1;
                            }
                        };
                if (isUpdate) {
                    mPresenter.updateBottomTips(iBottomTipsLanguage);
                } else {
                    mPresenter.showBottomTips(iBottomTipsLanguage);
                }
            } else if (fromOnlyPlayAudio == toOnlyPlayAudio &&
                    fromAudioTrack.getType() != targetAudioTrack.getType()) {
                // The track type changed, but not the language. The Dolby tip carries both types
                // and the trial end time read when the callback runs, and it follows the same
                // show-then-update pattern as the language tip.
                final int fromType = fromAudioTrack.getType();
                final int toType = targetAudioTrack.getType();
                final long dolbyTrialWatchingEndTime = mQYVideoView.getDolbyTrialWatchingEndTime();
                IPanelPieceBean.IBottomTipsDolby iBottomTipsDolby =
                        new IPanelPieceBean.IBottomTipsDolby() {
                            @Override
                            public boolean isDolbyChanging() {
                                return !isUpdate;
                            }

                            @Override
                            public int getFromType() {
                                return fromType;
                            }

                            @Override
                            public int getToType() {
                                return toType;
                            }

                            @Override
                            public long getDolbyTrialWatchingEndTime() {
                                return dolbyTrialWatchingEndTime;
                            }

                            @Override
                            public long showDuration() {
                                return isUpdate ? 2000 : -1;
                            }
                        };
                if (isUpdate) {
                    mPresenter.updateBottomTips(iBottomTipsDolby);
                } else {
                    mPresenter.showBottomTips(iBottomTipsDolby);
                }
            }
        }
    }

    @Override
    public void onBufferingUpdate(boolean isBuffering) {
        if (mPresenter != null) {
            mPresenter.onBufferingUpdate(isBuffering);
        }

        if (mVideoViewListener != null) {
            mVideoViewListener.onBufferingUpdate(isBuffering);
        }
    }

    /**
     * Business event type 7 hides the player's mask layer. Every other type is ignored here.
     */
    @Override
    public void onBusinessEvent(int businessType, String args) {
        if (businessType == 7 && mQYVideoView != null) {
            mQYVideoView.hidePlayerMaskLayer();
        }
    }

    /**
     * The controls are hidden after the presenter handles completion, and the listener is told
     * last.
     */
    @Override
    public void onCompletion() {
        if (mPresenter != null) {
            mPresenter.onCompletion();
        }

        if (mPresenter != null) {
            mPresenter.showOrHideControl(false);
        }

        if (mVideoViewListener != null) {
            mVideoViewListener.onCompletion();
        }
    }

    @Override
    public void onConcurrentTip(boolean isShow, String msg) {
        if (mPresenter != null) {
            mPresenter.onConcurrentTip(isShow, msg);
        }
    }

    /**
     * Screen type 2 reuses the stored play size through changePlaySize, which measures the screen
     * itself. Any other type applies the given width and height with play scale 0.
     */
    @Override
    public void onConfigurationChanged(int screenWidth, int screenHeight, int screenType) {
        if (screenType == 2) {
            changePlaySize(getPlaySize());
        } else {
            int playScale = 0;
            mQYVideoView.doChangeVideoSize(screenWidth, screenHeight, screenType, playScale);
        }
    }

    /**
     * The message is parsed as EPG live data. When the episode cannot be played because it has not
     * begun, a video-authentication request is sent. The raw message is forwarded to the listener
     * in every case.
     */
    @Override
    public void onEpisodeMessage(int messageCode, String messageInfo) {
        super.onEpisodeMessage(messageCode, messageInfo);
        EpgLiveDataParser parser = new EpgLiveDataParser();
        final EPGLiveData epgLiveData = parser.parse(messageInfo);

        if ("cannotPlayEposide".equals(epgLiveData.getMsgType()) &&
                "eposideNotBegin".equals(epgLiveData.getFailType())) {
            VideoAuthenticationParams videoAuthenticationParams = new VideoAuthenticationParams();
            IPlayerRequestCallBack authenticationCallBack = new IPlayerRequestCallBack() {
                @Override
                public void onSuccess(int what, Object result) {
                    // A non-string result is treated as an empty string, which fails to parse. The
                    // JSON exception is then caught and logged, and no mask change happens.
                    String responseString = "";
                    if (result instanceof String) {
                        responseString = (String) result;
                    }
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(responseString);
                        String responseCode = jsonObject.optString("code", "");
                        DebugLog.d("liveauth", "live video auth callback : " + jsonObject.toString());
                        if (mPresenter != null) {
                            mPresenter.showMaskLayer(100, false);
                        }

                        // Mask 100 is hidden first. Then, when the response code calls for a
                        // purchase, the view runs its solve-via completion; otherwise mask layer
                        // 106 is shown.
                        if (VideoAuthenticationRequest.needRequestBuy(responseCode)) {
                            if (mQYVideoView != null) {
                                mQYVideoView.onSolveViaCompletion();
                            }
                        } else if (mPresenter != null) {
                            mPresenter.showMaskLayer(106, true);
                        }
                    } catch (JSONException e) {
                        DebugLog.e("JSONException", e.getMessage());
                    }
                }

                @Override
                public void onFail(int what, Object result) {
                }
            };
            // UGC and PPC live types are authenticated by tv id, and all other live types by album
            // id.
            String liveType = PlayerInfoUtils.getLiveType(getCurrentPlayerInfo());
            if ("UGC_TYPE".equals(liveType) || "PPC_TYPE".equals(liveType)) {
                videoAuthenticationParams.setId(PlayerInfoUtils.getTvId(getCurrentPlayerInfo()));
            } else {
                videoAuthenticationParams.setId(PlayerInfoUtils.getAlbumId(getCurrentPlayerInfo()));
            }
            mVideoAuthenticationRepository
                    .requestVideoAuthentication(mActivity.getApplicationContext(),
                            videoAuthenticationParams, authenticationCallBack);
        }

        if (mVideoViewListener != null) {
            mVideoViewListener.onEpisodeMessage(messageCode, messageInfo);
        }
    }

    @Override
    public void onError(PlayerError playerError) {
        if (mPresenter != null) {
            mPresenter.onError(playerError);
        }
        if (mVideoViewListener != null) {
            mVideoViewListener.onError(playerError);
        }
    }

    /**
     * The presenter receives the error wrapped in a PlayerErrorV2, while the listener receives the
     * original PlayerError2.
     */
    @Override
    public void onErrorV2(PlayerError2 playerErrorV2) {
        if (mPresenter != null) {
            mPresenter.onErrorV2(new PlayerErrorV2(playerErrorV2));
        }
        if (mVideoViewListener != null) {
            mVideoViewListener.onErrorV2(playerErrorV2);
        }
    }

    @Override
    public void onInitFinish() {
        if (mPresenter != null) {
            mPresenter.onInitFinish();
        }
    }

    /**
     * Hides any mask layer, lets the presenter start the movie and shows the pending solve-via
     * tip, and recomputes the auto-rate range before telling the listener. The speaker data center
     * then receives the view's player info.
     */
    @Override
    public void onMovieStart() {
        super.onMovieStart();
        if (mQYVideoView != null) {
            mQYVideoView.hidePlayerMaskLayer();
        }
        if (mPresenter != null) {
            mPresenter.onStartMovie();
            // tryShowSolveViaTips runs here because the bean was built by onTrialWatchingStart. It
            // does nothing once doPlay or onStopped has cleared the bean.
            tryShowSolveViaTips();
        }

        updateAutoRateRange();

        if (mVideoViewListener != null) {
            mVideoViewListener.onMovieStart();
        }
        SpeakerPlayerDataCenter.getInstance().setPlayerInfo(mQYVideoView.getNullablePlayerInfo());
    }

    /**
     * Cupid ad data is cleared when the next video starts preparing, just as doPlay clears it.
     */
    @Override
    public void onNextVideoPrepareStart() {
        if (mCupidDataManager != null) {
            mCupidDataManager.clear();
        }
        if (mVideoViewListener != null) {
            mVideoViewListener.onNextVideoPrepareStart();
        }
    }

    @Override
    public void onPaused() {
        if (mPresenter != null) {
            mPresenter.updatePlayState(false);
        }

        if (mVideoViewListener != null) {
            mVideoViewListener.onPaused();
        }
    }

    /**
     * The presenter is notified before the field is updated, so an isAdShowing call made during
     * the presenter callback still sees the previous state. The listener is notified after the
     * update.
     */
    @Override
    public void onPlayerPriveMexStateChange(PriveMexState priveMexState) {
        if (mPresenter != null) {
            mPresenter.onPlayerPriveMexStateChange(priveMexState);
        }
        this.mPriveMexState = priveMexState;
        if (mVideoViewListener != null) {
            mVideoViewListener.onPlayerPriveMexStateChange(priveMexState);
        }
    }

    @Override
    public void onPlayerInfoChanged(PlayerInfo info) {
        SpeakerPlayerDataCenter.getInstance().setPlayerInfo(info);
    }

    @Override
    public void onPlaying() {

        if (mPresenter != null) {
            mPresenter.updatePlayState(true);
        }

        if (mVideoViewListener != null) {
            mVideoViewListener.onPlaying();
        }
    }

    /**
     * On a mobile network the presenter checks network status before its prepared handling. After
     * the relays, the auto-rate range is set, auto rate is turned on or off, FLAG_SECURE is set
     * for DRM streams, and the VR flag is recomputed.
     */
    @Override
    public void onPrepared() {
        if (mPresenter != null) {
            if (NetworkUtils.isMobileNetWork(mActivity)) {
                mPresenter.checkNetworkStatus();
            }
            mPresenter.onPrepared();
        }
        if (mVideoViewListener != null) {
            mVideoViewListener.onPrepared();
        }
        updateAutoRateRange();
        // Auto rate is opened only when the saved preference is on and the view supports it.
        // Otherwise only the repository flag is cleared, and the view's mode is not touched.
        if (PlayerSPUtility.getAutoRateMode() && mQYVideoView.isSupportAutoRate()) {
            openAutoRateMode(true);
        } else {
            if (mPlayerRateRepository != null) {
                mPlayerRateRepository.setAutoRate(false);
            }
        }
        // FLAG_SECURE is set for DRM streams and is cleared again in onStopped and
        // onPreviousVideoCompletion.
        if(isDRMStreamVideo()) {
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        checkIsVRSource();
    }

    @Override
    public void onPreviousVideoCompletion() {
        if (mPresenter != null) {
            mPresenter.onPreviousVideoCompletion();
        }
        if (mVideoViewListener != null) {
            mVideoViewListener.onPreviousVideoCompletion();
        }

        if(isDRMStreamVideo()) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onProgressChanged(long progress) {
        if (mPresenter != null) {
            mPresenter.onProgressChanged(progress);
        }

        if (mVideoViewListener != null) {
            mVideoViewListener.onProgressChanged(progress);
        }
    }

    /**
     * A change-rate tip is built from the target rate's description. While the change is in
     * progress the existing tip is updated and lasts 2000 ms. Otherwise the tip is shown with
     * duration -1. Nothing is shown without a presenter.
     */
    @Override
    public void onRateChange(boolean isChanging, PlayerRate fromRate, PlayerRate targetRate) {
        super.onRateChange(isChanging, fromRate, targetRate);

        final String codeRateName = targetRate.getDescription();
        IPanelPieceBean.IBottomTipsChangeRate iBottomTipsChangeRate =
                new IPanelPieceBean.IBottomTipsChangeRate() {
                    @Override
                    public boolean isRateChanging() {
                        return !isChanging;
                    }

                    @Override
                    public String getCodeRateName() {
                        return codeRateName;
                    }

                    @Override
                    public PlayerRate getFromRate() {
                        return fromRate;
                    }

                    @Override
                    public PlayerRate getTargetRate() {
                        return targetRate;
                    }

                    @Override
                    public void setRateType(int rateType) {

                    }

                    @Override
                    public int getRateType() {
                        return 0;
                    }

                    @Override
                    public long showDuration() {
                        return isChanging ? 2000L : -1L;
                    }
                };
        // The tip object is built before this null check, so with no presenter it is created and
        // then dropped.
        if (mPresenter == null) {
            return;
        }
        if (isChanging) {
            mPresenter.updateBottomTips(iBottomTipsChangeRate);
        } else {
            mPresenter.showBottomTips(iBottomTipsChangeRate);
        }

    }

    @Override
    public void onRightPanelComponentClicked(int componentId, Object object) {
        if (mRightPanelListener != null) {
            mRightPanelListener.onRightPanelComponentClicked(componentId, object);
        }
    }

    @Override
    public void onSeekComplete() {
        if (mPresenter != null) {
            mPresenter.onSeekComplete();
        }
        if (mVideoViewListener != null) {
            mVideoViewListener.onSeekComplete();
        }
    }

    @Override
    public void onShowSubtitle(String text) {
        if (mPresenter != null) {
            mPresenter.onShowSubtitle(text);
        }
    }

    /**
     * Clears the solve-via bean and trial data before any relay runs, so listener and presenter
     * callbacks already see no trial state. The secure flag is then cleared for DRM streams.
     */
    @Override
    public void onStopped() {
        mSolveViaBean = null;
        mTrialWatchingData = null;
        if (mVideoViewListener != null) {
            mVideoViewListener.onStopped();
        }

        if (mPresenter != null) {
            mPresenter.onStopped();
        }

        if(isDRMStreamVideo()) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Shows a 2000 ms subtitle tip with a null subtitle name. The Subtitle argument is used only
     * by the superclass.
     */
    @Override
    public void onSubtitleChanged(Subtitle subtitle) {
        super.onSubtitleChanged(subtitle);

        IPanelPieceBean.IBottomTipsSubtitle subtitleTip = new IPanelPieceBean.IBottomTipsSubtitle() {
            @Override
            public long showDuration() {
                return 2000L;
            }

            @Override
            public String getSubtitleName() {
                return null;
            }
        };
        if (mPresenter != null) {
            mPresenter.showBottomTips(subtitleTip);
        }
    }

    /**
     * Requests purchase info and, on success, shows the VIP tip layer with it. A failure is
     * ignored, so no tip appears. The listener is told that the trial ended right away, without
     * waiting for the request.
     */
    @Override
    public void onTrialWatchingEnd() {
        super.onTrialWatchingEnd();
        mQYVideoView.doRequestContentBuy(new IPlayerRequestCallBack<BuyInfo>() {
            @Override
            public void onSuccess(int code, BuyInfo buyInfo) {
                if (mPresenter != null) {
                    mPresenter.onRequestShowOrHideVipTipLayer(true, buyInfo);
                }
            }

            @Override
            public void onFail(int code, Object object) {

            }
        });

        if (mVideoViewListener != null) {
            mVideoViewListener.onTrialWatchingEnd();
        }

    }

    /**
     * Stores the trial data and builds the solve-via bean. The title and ids are read now, so the
     * tip keeps the values from when the trial began even if the player info changes later.
     */
    @Override
    public void onTrialWatchingStart(final TrialWatchingData data) {
        super.onTrialWatchingStart(data);
        mTrialWatchingData = data;
        final String videoTitle = getCurrentVideoTitle();
        final String tvId = getCurrentTvId();
        final String albumId = getCurrentAbumId();
        mSolveViaBean = new IPanelPieceBean.AbsBottomTipsSolveVia() {

            @Override
            public String getFc() {
                return "9598a412ec1e16f9";
            }

            @Override
            public String getFr() {
                return "P-VIP-0001";
            }

            @Override
            public String getVideoTitle() {
                return videoTitle;
            }

            @Override
            public String getTvId() {
                return tvId;
            }

            @Override
            public String getAId() {
                return albumId;
            }

            @Override
            public TrialWatchingData getTrialWatchingData() {
                return data;
            }

            @Override
            public boolean isOperationHidden() {
                // The bean hides its operation and has duration -1. It is shown only by
                // tryShowSolveViaTips, which onMovieStart calls.
                return true;
            }

            @Override
            public long showDuration() {
                return -1L;
            }
        };

        if (mVideoViewListener != null) {
            mVideoViewListener.onTrialWatchingStart(data);
        }

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (mPresenter != null) {
            mPresenter.onVideoSizeChanged(width, height);
        }
        if (mVideoViewListener != null) {
            mVideoViewListener.onVideoSizeChanged(width, height);
        }
    }

    /**
     * The view and the repository are always updated. Only enabling auto rate goes on to show a
     * rate-type-1 tip with the auto description and a duration of 5000 ms.
     */
    @Override
    public void openAutoRateMode(boolean enable) {
        if (mQYVideoView != null) {
            mQYVideoView.openOrCloseAutoRateMode(enable);
        }
        if (mPlayerRateRepository != null) {
            mPlayerRateRepository.setAutoRate(enable);
        }
        if (!enable) {
            return;
        }
        IPanelPieceBean.IBottomTipsChangeRate iBottomTipsChangeRate =
                new IPanelPieceBean.IBottomTipsChangeRate() {
                    @Override
                    public boolean isRateChanging() {
                        return false;
                    }

                    @Override
                    public String getDescription() {
                        return ResourceUtils.getString("player_rate_auto");
                    }

                    @Override
                    public String getCodeRateName() {
                        return null;
                    }

                    @Override
                    public PlayerRate getFromRate() {
                        return null;
                    }

                    @Override
                    public PlayerRate getTargetRate() {
                        return null;
                    }

                    @Override
                    public void setRateType(int rateType) {

                    }

                    @Override
                    public int getRateType() {
                        return 1;
                    }

                    @Override
                    public long showDuration() {
                        return 5000L;
                    }
                };
        if (mPresenter != null) {
            // The same tip is first shown and then updated through the presenter.
            mPresenter.showBottomTips(iBottomTipsChangeRate);
            mPresenter.updateBottomTips(iBottomTipsChangeRate);
        }
    }

    /**
     * Pauses the view without recording a RequestParam, so pause and start arbitration still
     * compare against the previous record. Focus is abandoned only when the BuildConfigUtils
     * isXiaoAi check is true.
     */
    @Override
    public void pause() {
        Log.e("playerdebug", "Model...pause");
        mQYVideoView.pause();
        if (BuildConfigUtils.isXiaoAi()) {
            abandonAudioFocus();
        }
    }

    /**
     * Returns whether playback was paused. A user-requested pause, or one with priority 5, always
     * succeeds and is stored as the user request parameter. Any other request succeeds when its
     * priority is higher than the last pause, when isNeedPauseOnPrepared allows it, or when the
     * player is playing. For example, with a last pause of priority 3, a priority-2 request while
     * not playing and not prepared returns false.
     */
    @Override
    public boolean pause(RequestParam pauseParam) {
        if (pauseParam == null || mUserActionRepository == null) {
            return false;
        }
        //如果是用户请求暂停，则不受限制，无条件暂停
        boolean isNeedPause = mUserActionRepository.isUserRequestPause() ||
                pauseParam.getPriority() == 5;
        if (isNeedPause) {
            // The stored parameter is the user request parameter, not pauseParam, so a priority-5
            // request is recorded under that parameter's priority and source.
            RequestParam requestParam = RequestParamFactory.userRequestParam();
            mUserActionRepository.setLastPause(requestParam);
            mQYVideoView.pause();

            return true;
        } else {
            // Because the method already returned when the repository was null, the repository
            // null check inside the result expression cannot be true here. The result turns on a
            // missing last pause or a strictly higher priority.
            boolean isPlaying = mQYVideoView != null && mQYVideoView.isPlaying();
            boolean result = mUserActionRepository == null ||
                    mUserActionRepository.getLastPause() == null ||
                    pauseParam.getPriority() > mUserActionRepository.getLastPause().getPriority();
            isNeedPause = result || isNeedPauseOnPrepared(pauseParam) || isPlaying;
            if (isNeedPause) {
                //1. last pause priority is lower than current
                //2. player state is on prepared
                //3. player state is on playing
                mUserActionRepository.setLastPause(pauseParam);
                if (mQYVideoView != null) {
                    mQYVideoView.pause();
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Used on Activity destroy. It calls the no-argument abandon, unlike abandonAudioFocus.
     */
    public void releaseAudioFocus() {
        DebugLog.e(TAG, "AudioFocus, releaseAudioFocus");
        PlayerAudioUtils.abandonAudioFocus();
    }

    /**
     * Called by doPlay, start() and onActivityResume. onActivityResume registers the change
     * listener through initAudioFocus first.
     */
    public void requestAudioFocus() {
        DebugLog.e(TAG, "AudioFocus, requestAudioFocus");
        PlayerAudioUtils.requestAudioFocus();
    }

    @Override
    public void requestContentBuyInfo(@Nullable IPlayerRequestCallBack<BuyInfo> callBack) {
        if (mQYVideoView != null) {
            mQYVideoView.doRequestContentBuy(callBack);
        }
    }

    @Override
    public void saveVipPlayerRate(PlayerRate playerRate) {
        if (mPlayerRateRepository != null) {
            mPlayerRateRepository.saveVipPlayerRate(playerRate);
        }
    }

    /**
     * The view seeks first, then the presenter is told the target in milliseconds.
     */
    @Override
    public void seekTo(int msec) {
        mQYVideoView.seekTo(msec);
        if (mPresenter != null) {
            mPresenter.onSeekTo(msec);
        }
    }

    @Override
    public void setContentBuyInterceptor(IContentBuyInterceptor contentBuyInterceptor) {
        mQYVideoView.setContentBuyInterceptor(contentBuyInterceptor);
    }

    @Override
    public void setGyroState(boolean isOpen) {
        mVideoViewStatus.setGyroState(isOpen);
    }

    @Override
    public void setMaskLayerComponentListener(IMaskLayerComponentListener maskLayerComponentListener) {
        this.mMaskLayerComponentListener = maskLayerComponentListener;
    }

    @Override
    public void setMute(boolean isMute) {
        mQYVideoView.setMute(isMute);
    }

    /**
     * An empty or null star id is ignored. Otherwise the id is sent as JSON with key ta_id through
     * player command 12. Errors from JSON building or the command are caught and printed.
     */
    @Override
    public void setLanneDorStarId(String starId) {
        if (mQYVideoView != null && !TextUtils.isEmpty(starId)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ta_id", starId);
                mQYVideoView.invokeQYPlayerCommand(12, jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Preloading is configured through a PreloadConfig that holds the enabled flag and a delay in
     * seconds, together with the callback that fetches the next video's info.
     */
    @Override
    public void setPreloadFunction(boolean isNeedPreload, int time2Preload, IFetchNextVideoInfo fetchNextVideoInfo) {
        DebugLog.d("PLAY_UI", TAG, "setPreloadFunction()->");
        if (mQYVideoView != null) {
            mQYVideoView.setPreloadFunction(fetchNextVideoInfo, new PreloadConfig.Builder()
                    .setEnabled(isNeedPreload)
                    .setDelaySeconds(time2Preload)
                    .build());
        }
    }

    @Override
    public void setPresenter(IVideoPlayerContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Passing the view already held does nothing. A different view, or null, replaces it, and a
     * non-null view has this model registered as its player listener and fetch-play-info callback.
     */
    @Override
    public void setQYVideoView(QYVideoView videoView) {
        if (mQYVideoView == videoView) {
            return;
        }
        mQYVideoView = videoView;
        if (mQYVideoView != null) {
            mQYVideoView.setPlayerListener(this);
            mQYVideoView.setFetchPlayInfoCallback(this);
        }
    }

    @Override
    public void setRightPanelListener(RightPanelListener iRightPanelListener) {
        this.mRightPanelListener = iRightPanelListener;
    }

    @Override
    public void setVVCollector(IVVCollector collector) {
        if (mQYVideoView != null) {
            mQYVideoView.setVVCollector(collector);
        }
    }

    @Override
    public void setVideoViewAnchor(RelativeLayout parent) {
        mQYVideoView.setParentAnchor(parent);
    }

    @Override
    public void setVideoViewListener(VideoViewListener listener) {
        this.mVideoViewListener = listener;
    }

    @Override
    public void showOrHideLoading(boolean isShowLoading) {
        super.showOrHideLoading(isShowLoading);
        if (mVideoViewListener != null) {
            mVideoViewListener.showOrHideLoading(isShowLoading);
        }
    }

    /**
     * The click-listener factory is created once and reused. The component listener is applied on
     * every call so a later setMaskLayerComponentListener takes effect. The component listener
     * hears onMaskLayerShowing only when showAll is true.
     */
    @Override
    public void showPlayerMaskLayer(int maskLayerType, ViewGroup parent, boolean showAll) {
        if (mQYVideoView != null) {
            if (mClickListenerFactory == null) {
                mClickListenerFactory = new MaskLayerClickListenerFactory(mActivity, this);
            }
            if (mMaskLayerComponentListener != null) {
                mClickListenerFactory.setMaskLayerComponentClickListener(mMaskLayerComponentListener);
            }
            IMaskLayerEventClickListener clickListener =
                    mClickListenerFactory.createListener(maskLayerType);
            mQYVideoView.showPlayerMaskLayer(maskLayerType, parent, showAll,
                    clickListener, null);

            if (showAll && mMaskLayerComponentListener != null) {
                mMaskLayerComponentListener.onMaskLayerShowing(maskLayerType);
            }
        }
    }

    @Override
    public void showVipTip(BuyInfo buyInfo) {
        if (mPresenter != null) {
            mPresenter.showVipTip(buyInfo);
        }
    }

    @Override
    public void skipSlide(boolean mIsHiddenHead) {
        mQYVideoView.skipSlide(mIsHiddenHead);
    }

    /**
     * Starts without any interception or priority check and without updating the recorded last
     * pause. The audio-focus gain listener and external callers use it directly.
     */
    @Override
    public void start() {
        Log.e("playerdebug", "Model...start");
        mQYVideoView.start();

        //开始播放的时候才获取焦点
        requestAudioFocus();
    }

    /**
     * Returns whether playback was started. It fails with no parameter, no last pause, or while
     * interceptPlay blocks. A higher priority than the last pause always starts. An equal priority
     * starts only under the source rules below. A lower priority never starts.
     */
    @Override
    public boolean start(RequestParam startParam) {
        if (startParam == null ||
                mUserActionRepository.getLastPause() == null) {
            return false;
        }
        if (interceptPlay()) {
            DebugLog.i(TAG, ", reuqest play, but need intercept. requestParam=", startParam);
            return false;
        }
        if (startParam.getPriority() > mUserActionRepository.getLastPause().getPriority()) {
            DebugLog.i(TAG, "; start successfully cause by priority. param=", startParam);
            performStart();
            return true;
        } else if (startParam.getPriority() == mUserActionRepository.getLastPause().getPriority()){
            RequestParam lastPauseParam = mUserActionRepository.getLastPause();
            // A default (0) priority pause from source 1 can be resumed by a start from any source
            // of equal priority. A default pause from another source needs the same source. For
            // example, a pause from source 2 is resumed by a priority-0 start from source 2 but
            // not from source 3.
            if (lastPauseParam.getPriority() == 0) {
                //if last pause priority is default, then check last pause source
                if (lastPauseParam.getRequestSource() == 1) {
                    DebugLog.i(TAG, "; start successfully, last pause priority is defalut. param=", startParam);
                    performStart();
                    return true;
                } else if (lastPauseParam.getRequestSource() == startParam.getRequestSource()) {
                    DebugLog.i(TAG, "; start successfully, last pause priority is defalut. param=", startParam);
                    performStart();
                    return true;
                }
                return false;
            } else {
                // For an equal non-zero priority, only a start from the same request source as the
                // pause resumes playback.
                if (startParam.getRequestSource() ==
                        mUserActionRepository.getLastPause().getRequestSource()) {
                    DebugLog.i(TAG, "; start successfully cause by same source. param=", startParam);
                    performStart();
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public void startLoad() {
        if (mQYVideoView != null) {
            mQYVideoView.startLoad();
        }
    }

    @Override
    public void stopPlayback(boolean isReleaseSurface) {
        if (mQYVideoView != null) {
            mQYVideoView.stopPlayback(isReleaseSurface);
        }
    }

    @Override
    public AudioTrack switchAudioMode(int audioModeType) {
        if (mQYVideoView != null) {
            return mQYVideoView.switchAudioMode(audioModeType);
        }
        return null;
    }

    /**
     * Uses the same test as isDolbyTryEnd. Once a non-VIP user passes a non-zero Dolby trial end,
     * the switch is refused and the Dolby tip is shown instead.
     */
    @Override
    public void switchAudioStream(AudioTrack audioTrack) {
        if(mQYVideoView != null) {
            long dolbyTrialWatchingEndTime = mQYVideoView.getDolbyTrialWatchingEndTime();
            if(dolbyTrialWatchingEndTime != 0 && !PlayerPassportUtils.isVip() &&
                    (mQYVideoView.getCurrentPosition()) >= dolbyTrialWatchingEndTime) {
                updateDolbyBottomTip();
                return;
            }

            // The track's extended info is rewritten to only_play_audio 0 before the change, so
            // onAudioTrackChange treats the switch as audio-only mode only if the current track
            // had flag 1.
            AudioTrack setAudioTrack = setAudioTrackAudioModeType(audioTrack);
            DebugLog.d(TAG, "AudioMode: ",
                    "change dolby target track = ",setAudioTrack);
            if(null != setAudioTrack) {
                mQYVideoView.changeAudioTrack(setAudioTrack);
            }
        }
    }

    /**
     * Controls are hidden before the solve-via tip is shown. Nothing happens until
     * onTrialWatchingStart has built a bean and a presenter is set.
     */
    @Override
    public void tryShowSolveViaTips() {
        if (mPresenter != null && mSolveViaBean != null) {
            mPresenter.showOrHideControl(false);
            mPresenter.showBottomTips(mSolveViaBean);
        }
    }

    /**
     * Applies a range only when the view has at least two bit rates. The first listed rate is the
     * maximum and the last is the minimum. On a mobile network without flow, the maximum is fixed
     * at 4. For example, rates [8, 4, 2] give a range of 2 to 8, or 2 to 4 on such a mobile
     * network.
     */
    @Override
    public void updateAutoRateRange() {
        DebugLog.d(TAG, "update auto rate range");
        boolean isMobileAndNotFlow = NetWorkTypeUtils.isMobileNetwork(mActivity)
                && !VideoTrafficUtil.getInstance().isMobileFlowAvailable();
        if (mQYVideoView != null) {
            BitRateInfo bitRateInfo = mQYVideoView.getCurrentCodeRates();
            if (bitRateInfo != null) {
                List<PlayerRate> rateList = bitRateInfo.getAllBitRates();
                if (rateList != null && rateList.size() > 1) {
                    // The first and last list entries are used as the bounds without sorting, so
                    // the range depends on the view listing its rates from highest to lowest.
                    int maxRate = isMobileAndNotFlow ? 4
                            : rateList.get(0).getRate();
                    int minRate = rateList.get(rateList.size() - 1).getRate();

                    DebugLog.d(TAG, "update auto rate range minRate = ",
                            minRate, " ; maxRate = ", maxRate, " ; isMobileAndNotFlow = ", isMobileAndNotFlow);

                    mQYVideoView.setAutoRateRange(minRate, maxRate);
                }
            }
        }
    }

    @Override
    public void updatePlayerConfig(QYPlayerConfig playerConfig) {
        if (mQYVideoView != null) {
            mQYVideoView.updatePlayerConfig(playerConfig);
        }
    }

    /**
     * Used by fetchCurrentPlayDetailSuccess with type 101 to refresh that layer after new play
     * details arrive. It does nothing without a view.
     */
    public void updatePlayerMaskLayer(int maskLayerType) {
        if (mQYVideoView != null) {
            mQYVideoView.updatePlayerMaskLayer(maskLayerType);
        }
    }

    @Override
    public void updateStatistics(int param, String content) {
        mQYVideoView.updateStatistics(param, content);
    }

}
