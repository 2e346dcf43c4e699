/*
 * Runs a full-screen video page. It builds a VideoPlayerModel around the given video view,
 * registers connectivity and audio-mode broadcast receivers, and answers player callbacks (start,
 * ad state, buffering, progress, errors, completion) by showing or hiding mask layers through the
 * model, anchored in the LayerViewProvider. The same callbacks drive the landscape control panel,
 * the tips manager, the cast controller and the gravity detector, most of which are created lazily
 * and null-checked before use. Activity lifecycle calls are forwarded to the model and these
 * sub-presenters, and onActivityDestroy unregisters the receivers and releases them. Episode
 * requests keep a small retry budget tied to the current album and tv id. setView has to supply
 * the layer provider before playback callbacks arrive, because several paths use it without a
 * check.
 */
package player.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.baidu.duershow.PlayerDataController;
import com.baidu.duershow.UIControllerManager;
import com.baidu.duershow.zentafen.ZentaFenSdk;
import com.baidu.duershow.zentafen.manager.delegate.SimpleDirectiveDelegate;
import com.baidu.duershow.zentafen.model.uicontrol.UIControlData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerPriveMexParams;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioAuth;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.listener.IOnRemoveLoadingListener;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.PlayErrorJumpUtils;
import com.iqiyi.video.qyplayersdk.view.FitWindowsRelativeLayout;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.EpisodeManager;
import com.iqiyi.videoview.HalfScreenFacade;
import com.iqiyi.videoview.module.audiomode.AudioModeNotificationReceiver;
import com.iqiyi.videoview.network.NetworkStatusReceiver;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.player.VideoViewListener;
import com.iqiyi.videoview.util.PlayerConfigFactory;
import com.iqiyi.videoview.util.PlayerMemberBenefitTool;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.LandscapeMiddleConfigBuilder;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.velreren.baselib.utils.StrUtils;

import hessian.Qimo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.VipTypeDisplay;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ContextUtils;
import org.velreren.speaker.event.PlayerControlEvent;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.BuyInfoHolder;
import org.velreren.speaker.util.SpeakerConfigUtils;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import player.module.SpeakerLog;
import player.module.SpeakerPlayerDataCenter;

import vip.VipTipInfo;
import org.velreren.android.corejar.model.VipTypeDisplay;

import cast.control.CastSupportChecker;
import cast.control.PlayerControlListener;
import player.control.BasePlayerControl;
import player.control.ControlPanelView;
import player.control.LandscapeControlCallback;
import player.info.PlayerInfo2;
import player.info.StampedInfo;
import episode.EpisodeRequestListener;
import player.gesture.GestureGateProvider;
import screen.OrientationCallback;
import player.listener.PlayerPanelShowStatusListener;
import masklayer.MaskLayerInterceptor;
import player.lannedor.LanneDorControl;
import player.lannedor.LanneDorController;
import player.tips.PlayerInfoProvider;
import player.tips.TipsController;
import player.tips.TipsManager;
import player.ui.SuggestUtil;
import player.watermark.WaterMarkManager;
import video.orientation.ActivityOrientationListener;
import video.orientation.GravityDetector;
import app.audiomode.PanelAudioController;
import app.drasatro.CastTipController;
import app.drasatro.QimoGuideView;
import app.dialog2.ConfirmDialog;
import app.landscape.LandscapeViewPresenter;
import player.module.SpeakerLog;
import app.player.stats.PlayerEvent;
import app.player2.PlayerError2;
import app.player2.ResultCallback;
import app.config.switches.DlnaSwitchUtil;
import app.pingback2.SpeakerPingback;
import dlan.module.DlanSessionHolder;
import gesture.tips.HandGestureManager;
import gesture.tips.HandGestureToast;
import network2.NetworkType;
import network2.NetworkTypeUtils;
import network.NetworkUtils;
import playback2.VPlayInterceptorBase;
import detection.DetectionAiManager;
import passport.VipStatus;
import eventbus.EventBus2;
import dolby.DolbyConfig;
import account.UserManager;
import audio.AudioTrackConverter;

/**
 * 播放页面
 * 主要负责视频播放的重试机制 & 网络状态监听 & Touch事件的处理 & 与播放器模块的交互处理 & 各个子模块的启动
 */
public class VideoPlayerPresenter implements PlayerPresenter,
        NetworkStatusReceiver.NetworkStatusListener2, LandscapeControlCallback,
        PlayerControlListener {

    private static final String TAG = "VideoPlayerPresenter";

    /**
     * Built once in initPresenter and not reassigned anywhere here. Nearly every public method
     * still guards it, so the presenter stays callable even if construction order changes.
     */
    protected PlayerModel videoPlayerModel;
    /**
     * Assigned only through setView; the constructor leaves it null. onStartMovie, onPrepared,
     * showOrHideLoadingMasker, updateRenderSize paths and fetchEteFromMovieJson dereference it
     * without a check, so setView must run before playback callbacks start.
     */
    protected LayerViewProvider playerView;

    /**
     * Held weakly so this presenter, which outlives some callbacks (voice directives, episode
     * requests), does not keep a finished activity alive. getActivity and isActivityAlive turn a
     * cleared reference into null or false.
     */
    protected WeakReference<Activity> activityRef;

    /**
     * Snapshot of the UIControllerManager payload taken in onActivityPause just before the manager
     * is cleared. onActivityResume pushes it back, so the controller state survives a pause and
     * resume pair.
     */
    private UIControlData uiControlPayload;

    //专辑数据请求的重试记录
    private String lastPlayKey = "";
    /**
     * Retry budget for album requests, paired with lastPlayKey. resetRequestCounters sets it to 1
     * and retryRequest decrements before re-requesting. Trace: first failure sees 1 > 0, drops to
     * 0 and requests again; a second failure sees 0 and stops, so each budget allows one retry.
     */
    private int albumRequestCount = 0;
    /**
     * Same budget for the retry=false request path. It is reset together with albumRequestCount
     * and only spent through retryRequest(false).
     */
    private int videoRequestCount = 0;


    //全局监听器
    EpisodeRequestListener episodeListener;
    /**
     * Created with this presenter as its listener and registered for CONNECTIVITY_CHANGE in
     * initRegisteredReceivers; unregistered in onActivityDestroy.
     */
    private NetworkStatusReceiver networkReceiver;
    /**
     * Receives messages from audioModeReceiver; see MessageHandler for the message codes. Removed
     * and nulled in onActivityDestroy so queued messages are dropped.
     */
    private MessageHandler messageHandler;
    /**
     * Built around messageHandler, so the handler has to exist before this receiver is created.
     */
    private AudioModeNotificationReceiver audioModeReceiver;

    //UI容器
    private BasePlayerControl controlPresenter;
    /**
     * Created by initPiecemealLayer during onActivityCreate. Ad start and finish toggle its panel,
     * and showTip/updateTip feed it tips.
     */
    private TipsController piecemealPresenter;//碎片化视图
    /**
     * Built once by initControlPanel. The unnumbered controlPresenter field above always points at
     * this same object after a successful build; callers use controlPresenter for generic control
     * calls and controlPanel for landscape-specific ones.
     */
    private LandscapeViewPresenter controlPanel;

    /**
     * Created in initPresenter and used only by hideLandscapePanels to show play or pause tips.
     */
    private HandGestureToast screenHelper;
    /**
     * Created only by initGuideView, which runs only when DetectionAiManager enables the gesture
     * guide. Until then showGestureTip does nothing.
     */
    private HandGestureManager landscapeGuide;
    /**
     * Exists only after setCastController is given a checker whose cast module is enabled. While
     * its controller is visible it takes touch events, the back key and progress updates ahead of
     * the control panel.
     */
    private CastTipController castController;
    /**
     * Created lazily on movie start when the landscape middle config enables it. Released and
     * nulled in onActivityDestroy, so later calls that check it for null become no-ops.
     */
    private GravityDetector gravityDetector;
    /**
     * Created only in showPlayTips. Every other use is null-checked, so audio panel calls do
     * nothing until that has run.
     */
    private PanelAudioController audioModeView;
    private MaskLayerInterceptor maskLayerInterceptor;
    /**
     * Registered with ZentaFenSdk in onActivityCreate and unregistered in onActivityDestroy; the
     * same instance must be used for both.
     */
    private SimpleDirectiveDelegate directiveDelegate;

    /**
     * Kept so it can be handed to controlPresenter once the panel is built, and so
     * handleRenderSuccess can ask whether to hide the cover early.
     */
    private VideoViewListener videoViewListener;
    /**
     * Built by createPiecemealDelegate right after piecemealPresenter is created.
     * onControllerHidden and refreshRightPanel test this field and then call piecemealPresenter,
     * so a non-null value here also means the tips presenter exists.
     */
    private PlayerInfoProvider piecemealListener;
    /**
     * Stored so that a control panel built later by initControlPanel still receives it.
     */
    private IMaskLayerComponentListener maskLayerComponentListener;
    /**
     * Stored for the same reason, and used directly by onAdUIEvent and onBackClicked to report
     * component 1.
     */
    private IPlayerComponentClickListener playerComponentClickListener;

    /**
     * Created on the first onInitFinish and reused afterwards; released in onActivityDestroy.
     */
    private LanneDorControl lanneDorController;
    /**
     * Created on the first ad start that allows it, then reused, so later ads add the same icon
     * view.
     */
    private QimoGuideView qimoIconHolder;
    /**
     * Stored so a control panel built later can receive it, and so doWaterMarkNotify can push it
     * again.
     */
    private WaterMarkController waterMarkController;

    /**
     * Set by configureVideoView, possibly to null. A short-video config stops onInitFinish from
     * building the control panel and makes requestEpisodeData only refresh buttons.
     */
    private VideoViewConfig videoViewConfig;
    /**
     * Ad component flags copied from the video view config. addQimoIconOnAd tests them through
     * isComponentEnabled each time an ad starts.
     */
    private long priveMexFlags;
    /**
     * Despite the name, true means seeking is allowed. It starts true, an ad event of type -2 with
     * state 101 sets it false and any other state of that type sets it true. It is also applied
     * when the panel is built later.
     */
    private boolean adPlaying = true;

    /**
     * All setup happens in initPresenter, so building the presenter already registers the
     * receivers.
     */
    public VideoPlayerPresenter(Activity videoPlayer, QiyiVideoView videoView) {
        initPresenter(videoPlayer, videoView);
    }


    //////////////////////////////全屏播放的初始化环节///////////////////////////
    private void initPresenter(Activity videoPlayer, QiyiVideoView videoView) {
        // The weak reference is set first because the receiver registration below reads it through
        // getActivity.
        activityRef = new WeakReference<>(videoPlayer);
        // The model must exist before setQYVideoView below, which forwards to it and would
        // otherwise skip the binding.
        videoPlayerModel = new VideoPlayerModel(videoPlayer, videoView);
        videoPlayerModel.setPresenter(this);
        // Binds the model's video view here, so its loading mask goes when the movie starts.
        setQYVideoView(videoPlayerModel.getQYVideoView());
        screenHelper = new HandGestureToast();
        // Registration comes last, after the model exists, since network callbacks read the model
        // and the layer provider.
        initRegisteredReceivers();
    }

    private void initRegisteredReceivers() {
        // The handler is created before the audio receiver because that receiver is given it as
        // its target.
        messageHandler = new MessageHandler(this);
        // The null checks keep one receiver instance per presenter even if this method runs again.
        if (audioModeReceiver == null) {
            audioModeReceiver = new AudioModeNotificationReceiver(messageHandler);
        }
        if (networkReceiver == null) {
            networkReceiver = new NetworkStatusReceiver(this);
        }
        // Without an activity neither receiver is registered, and onActivityDestroy then only
        // unregisters when an activity is present.
        if (getActivity() != null) {
            getActivity().registerReceiver(networkReceiver,
                    new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            ContextCompat.registerReceiver(getActivity(), audioModeReceiver,
                    new IntentFilter("audio.mode.receiver"), 4);
        }
    }

    //视频加载完毕
    @Override
    public void onInitFinish() {
        // Fires once the player reports it is initialised. With a null config the panel is not
        // built here; onStartMovie still builds it later.
        Log.d(TAG, "onInitFinish");
        if (videoViewConfig != null && !videoViewConfig.isShortVideoPlayer()) {
            initControlPanelAndRefresh();
        }
        // Built only once; later init callbacks keep the same controller.
        if (lanneDorController == null) {
            lanneDorController = new LanneDorController(activityRef.get(), this, videoPlayerModel);
        }
    }

    //开始播放
    @Override
    public void onStartMovie() {
        // Movie start hides the album layer, makes sure the control panel exists and shows it,
        // prepares orientation and render size, resets suggestion state and then runs the audio
        // track step. One try block wraps it all, so a failure part-way skips the rest in release
        // builds.
        try {
            Log.d(TAG, "onStartMovie");
            if (controlPanel != null) {
                controlPanel.updateTopDanmakuButton();
            }

            // Uses playerView without a null check; setView must already have run.
            playerView.showLayerAlbum(false);
            // Builds the panel on the first start and rebinds the touch listener on later ones, so
            // controlPresenter below is normally ready.
            initControlPanelAndRefresh();

            if (controlPresenter != null) {
                controlPresenter.onStartMovie();
                controlPresenter.showControl();
            }

            if (lanneDorController != null) {
                lanneDorController.onMovieStart();
            }

            // Created here rather than in the constructor because it needs playerView's video view
            // config.
            initGravityDetectorIfNecessary();
            updateRenderSize();
            PlayerDataController.enableOpenEpisode();
            // State is reset first so values from the previous video never mix with the new one;
            // the deferred job below fills them back in.
            SuggestUtil suggestUtil = SuggestUtil.INSTANCE;
            suggestUtil.setState(-1);
            suggestUtil.refreshMctoEndTime(getVideoPlayerModel().getHashcode());
            suggestUtil.setEte(-1);
            suggestUtil.setMovieShowing(false);
            // Deferred through JobManagerUtils under the tag parasete. The time offset and the
            // percent are both set from the same getPlayerSuggestTimes value, and then ETE is read
            // from the movie JSON.
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    SuggestUtil suggestUtil = SuggestUtil.INSTANCE;
                    suggestUtil.setTimeOffset(SpeakerConfigUtils.getPlayerSuggestTimes());
                    suggestUtil.setPercent(SpeakerConfigUtils.getPlayerSuggestTimes());
                    SpeakerLog.info(TAG, "time:" +
                            SpeakerConfigUtils.getPlayerSuggestTimes() + "  percent:"
                            + SpeakerConfigUtils.getPlayerSuggestTimes());
                    fetchEteFromMovieJson();
                }
            }, "parasete");


            // The audio track step runs only when UserManager.isVip() is true. If the current
            // stream supports the DolbyConfig track, it either switches to that track because the
            // user left it on last time, or shows a tip at most once.
            SpeakerLog.verbose("dolby", "dolby begin is vip:" + UserManager.isVip());
            if (UserManager.isVip()) {
                DolbyConfig dolbyConfig = DolbyConfig.INSTANCE;
                SpeakerLog.verbose("dolby", "dolby begin is lastopen:"
                        + dolbyConfig.isLastOpen(activityRef.get()));

                //判断当前码流是否支持杜比
                PlayerInfo playerInfo = videoPlayerModel.getCurrentPlayerInfo();
                // A status of exactly 1 from getSupportDolbyStatus counts as supported; any other
                // value skips the whole block.
                boolean isSupportDolby = AudioTrackUtils.getSupportDolbyStatus(
                        videoPlayerModel.getAudioTrackInfo(), playerInfo) == 1;
                SpeakerLog.verbose("dolby", "isSUpportDolby:" + isSupportDolby);
                if (isSupportDolby) {
                    if (dolbyConfig.isLastOpen(activityRef.get())) {
                        // No switch happens when getOneAudioTrack(true) finds no matching track.
                        if (videoPlayerModel.getOneAudioTrack(true) != null) {
                            videoPlayerModel.
                                    switchAudioStream(videoPlayerModel.getOneAudioTrack(true));
                        }
                    } else {
                        if (dolbyConfig.shouldShowTip(activityRef.get())) {
                            // Three gates apply: shouldShowTip for this activity, a build flag
                            // that can disable the tip, and the in-memory tip-shown mark. Both
                            // marks are set after showing, so the tip appears at most once.
                            if (!BuildConfigUtils.isDolbyTipDisabled() && !dolbyConfig.isTipShown()) {
                                dolbyConfig.setTipShown(true);
                                String msg = "尊贵的V"
                                        + VipStatus.getVipLevel()
                                        + "会员，WIFI状态下建议您开启会员尊享的杜比音效";
                                videoPlayerModel.showDolbyBottomTips(msg, false);
                                dolbyConfig.recordTipShown(activityRef.get());
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // The same catch pattern runs through this class: debug builds rethrow so the fault is
            // seen, release builds print the trace and carry on.
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void setPauseState(boolean pause) {
        if (controlPanel != null) {
            // The pause flag is forwarded as the panel's locked-orientation state.
            controlPanel.setLockedOrientation(pause);
        }
    }

    @Override
    public void onStopped() {
        Log.d(TAG, "onStopped");
        if (controlPanel != null) {
            // Stop clears the panel's hot curve and tells PlayerDataController the ad phase is
            // over, the same notice onAdFinished sends.
            controlPanel.resetHotCurve();
        }
        PlayerDataController.onAdFinish();
    }

    //当广告状态改变时
    @Override
    public void onPlayerPriveMexStateChange(PriveMexState adState) {
        // Ad types 0, 2 and 4 send state 101 to onAdStarted and 102 to onAdFinished; other states
        // are ignored. Type -2 only changes seeking: state 101 sets adPlaying false and disables
        // seek, anything else re-enables it. Other types do nothing.
        Log.d(TAG, "onPlayerPriveMexStateChange, adState = " + adState);
        // A null state is ignored instead of being dereferenced.
        if (adState == null) {
            return;
        }
        try {
            switch (adState.getAdType()) {
                case 0:
                case 2:
                case 4:
                    int activeStatus = adState.getAdState();
                    switch (activeStatus) {
                        case 101:
                            onAdStarted();
                            break;
                        case 102:
                            onAdFinished();
                            break;
                        default:
                            break;
                    }
                    break;
                case -2:
                    adPlaying = adState.getAdState() != 101;
                    if (controlPanel != null) {
                        controlPanel.setSeekEnabled(adPlaying);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    //和onAdStarted是一对
    private void onAdFinished() {
        // Undoes onAdStarted: the tips panel is disabled again and the controller gets true for
        // screen mode, where the ad start gave false.
        Log.d(TAG, "onAdFinish");
        if (piecemealPresenter != null) {
            piecemealPresenter.setPanelEnabled(false);
        }
        PlayerDataController.onAdFinish();
        if (controlPresenter != null) {
            controlPresenter.onScreenModeChanged(true);
        }
    }

    //和onAdFinish是一对
    private void onAdStarted() {
        // The loading mask is hidden because the ad is now on screen. Controls are hidden and
        // given false for screen mode, the tips panel is enabled, the icon may be added to the ad
        // UI, and PlayerDataController is told an ad started.
        Log.d(TAG, "onAdStart");
        showOrHideLoadingMasker(false);
        if (controlPresenter != null) {
            controlPresenter.hideControl();
            controlPresenter.onScreenModeChanged(false);
        }
        if (piecemealPresenter != null) {
            piecemealPresenter.setPanelEnabled(true);
        }
        addQimoIconOnAd();
        PlayerDataController.onAdStart();
    }

    //当网络发生变化时
    @Override
    public void onNetworkChanged() {
        // Connectivity changes matter only for online video or audio mode. Offline shows network
        // layer 22 and blocks starting. On WIFI playback resumes if the model already has a
        // duration, otherwise the network layer is refreshed, and the player is reset in both
        // cases. Mobile resumes only when NetworkUtils allows mobile play; otherwise nothing
        // changes. onResumeUi also runs this check.
        try {
            // Receiver callbacks can arrive before setView or after teardown, so both must be
            // present.
            if (videoPlayerModel == null || playerView == null) {
                return;
            }
            PlayerInfo playerInfo = getPlayerInfo();
            if (null == playerInfo) {
                return;
            }
            boolean isOnlineVideo = PlayerInfoUtils.isOnlineVideo(playerInfo);
            boolean isAudioMode = isAudioMode();
            if (isOnlineVideo || isAudioMode) {
                NetworkType networkType = NetworkTypeUtils.getNetworkType(PlayerGlobalStatus.playerGlobalContext);
                if (networkType == NetworkType.OFF) {
                    showNetworkMask();
                } else if (networkType == NetworkType.WIFI) {
                    // Duration greater than 0 is used as the sign that media was already loaded;
                    // with 0 only the existing network layer is refreshed.
                    if (videoPlayerModel.getDuration() > 0) {
                        hideNetworkMaskAndStart();
                    } else {
                        showNetLayerIfNeeded(NetworkType.WIFI);
                    }
                    videoPlayerModel.resetPlayer();
                } else if (NetworkUtils.isMobilePlayAllowed(getActivity())) {
                    hideNetworkMaskAndStart();
                    videoPlayerModel.resetPlayer();
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Acts only while mask layer 22 is already the current layer. It re-shows that layer when
     * QYAPPStatus asks for it. The networkType argument does not affect the
     * result.
     */
    public void showNetLayerIfNeeded(NetworkType networkType) {
        if (playerView == null || videoPlayerModel == null
                || videoPlayerModel.getCurrentMaskLayerType() != 22) {
            return;
        }
        if (QYAPPStatus.getInstance().isNeedShowNetLayer()) {
            videoPlayerModel.showOnMaskLayer(22,
                    playerView.getAnchorMaskLayerOverlying(), true);
        }
    }

    /**
     * Blocks starting with lowPriority(256) before showing layer 22. hideNetworkMaskAndStart later
     * uses the same request value to start, so the block and the start match.
     */
    private void showNetworkMask() {
        try {
            if (playerView != null) {
                videoPlayerModel.canStart(RequestParamFactory.lowPriority(256));
                videoPlayerModel.showOnMaskLayer(22,
                        playerView.getAnchorMaskLayerOverlying(), true);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    //继续播放
    private void hideNetworkMaskAndStart() {
        // Hides layer 22 and starts with the same lowPriority(256) request that showNetworkMask
        // used to block starting.
        if (playerView == null) {
            return;
        }
        videoPlayerModel.showOnMaskLayer(22,
                playerView.getAnchorMaskLayerOverlying(), false);
        videoPlayerModel.start(RequestParamFactory.lowPriority(256));
    }

    @Override
    public void onEpisodeChanged() {
        // Clears any mask left from the previous episode and hides the album layer.
        if (getQYVideoView() != null) {
            getQYVideoView().hidePlayerMaskLayer();
            showLayerAlbum(false);
        }

    }

    @Override
    public boolean onAdUIEvent(int event, PlayerPriveMexParams adParams) {
        // Event 1 sends a back pingback, reports component 1 to the click listener and returns
        // true to consume the event. Events 12 and 24 hide or show the controls through
        // setLockScreen and return false, as does any other event.
        switch (event) {
            case 1:
                SpeakerPingback.sendShowPingback(new SpeakerPB2Statics()
                        .rpage("full_ply")
                        .block("ad")
                        .rseat("back"), true);
                playerComponentClickListener.onPlayerComponentClicked(1L, null);
                return true;
            case 12:
                setLockScreen(false);
                break;
            case 24:
                setLockScreen(true);
                break;
        }
        return false;
    }

    //当videoView尺寸发生变化
    @Override
    public void onVideoSizeChanged(int width, int height) {
        // The width and height arguments are not used; the model's render size is read and passed
        // to the panel, as updateRenderSize does, but with a model check.
        try {
            if (videoPlayerModel != null) {
                int videoWidth = videoPlayerModel.getRenderWidth();
                int videoHeight = videoPlayerModel.getRenderHeight();
                if (controlPanel != null) {
                    controlPanel.onBlankEvent(videoWidth, videoHeight);
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * The config is kept even when null. priveMexFlags is only overwritten when a cupid ad config
     * is present, so the old flags otherwise remain.
     */
    @Override
    public void configureVideoView(VideoViewConfig config) {
        try {
            this.videoViewConfig = config;
            if (controlPanel != null) {
                controlPanel.configureVideoView(config);
            }
            if (config != null) {
                videoPlayerModel.configureVideoView(config);
                // getPriveMexConfig returns a boxed value, so this check keeps the unboxing into
                // the long field from throwing on null.
                if (config.getPriveMexConfig() != null) {
                    this.priveMexFlags = config.getPriveMexConfig();
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void configureMaskLayer(QYPlayerMaskLayerConfig config) {
        // A null config is dropped instead of being passed to the model.
        if (config != null) {
            if (videoPlayerModel != null) {
                videoPlayerModel.configureMaskLayer(config);
            }
        }
    }

    @Override
    public void onPrepared() {
        // When playback is prepared, the album layer, bottom tips and audio panel are all cleared.
        // playerView is used without a check.
        Log.d(TAG, "onPrepared");
        try {
            playerView.showLayerAlbum(false);
            if (piecemealPresenter != null) {
                piecemealPresenter.hideAllBottomTips();
            }
            if (audioModeView != null) {
                audioModeView.hidePanel();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onBufferingUpdate(boolean isBuffering) {
        // Skipped entirely while DlanSessionHolder reports an active session. Otherwise the tips
        // panel is told when buffering ends, and when buffering starts only if the model is
        // playing. Example: buffering starts while paused, so nothing changes.
        try {
            if (!DlanSessionHolder.isDlanActive()) {
                if (piecemealPresenter != null && (!isBuffering || videoPlayerModel.isPlaying())) {
                    piecemealPresenter.onPanelsVisibilityChanged(isBuffering);
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    //视频播放结束后
    @Override
    public void onCompletion() {
        // Live content finishes the activity, but playback is still stopped below because finish
        // does not return early. The data center entry is marked uninitialised so the next video
        // starts clean.
        Log.i(TAG, "onCompletion === ");
        if (PlayerInfoUtils.isLive(getPlayerInfo())) {
            activityRef.get().finish();
        }
        if (null != videoPlayerModel) {
            videoPlayerModel.stopPlayback(false);
            SpeakerPlayerDataCenter.getInstance(videoPlayerModel.getHashcode()).setInitialized(false);
        }
        if (controlPanel != null) {
            controlPanel.onCompletion();
        }
    }

    @Override
    public void onConcurrentTip(boolean isBaned, String data) {
        // A ban, or a video whose album counts as VIP, hides the loading mask, blocks starting
        // with lowPriority(16384) and shows mask layer 9. Otherwise nothing changes.
        Log.d(TAG, "onConcurrentTip, isBaned = " + isBaned + ", data = " + data);
        try {
            PlayerInfo playerInfo = videoPlayerModel.getCurrentPlayerInfo();
            if (playerInfo != null && playerView != null) {
                boolean isVipVideo = PlayerInfoUtils.isVipVideo(playerInfo.getAlbumInfo());
                if (isBaned || isVipVideo) {
                    showOrHideLoadingMasker(false);
                    videoPlayerModel.canStart(RequestParamFactory.lowPriority(16384));
                    videoPlayerModel.showOnMaskLayer(9,
                            playerView.getAnchorMaskLayerOverlying(), true);
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    //当加载错误时
    @Override
    public void onError(PlayerError playerError) {
        // The legacy error path. It shows a purchase dialog for one specific V2 code and then
        // still goes through the mask choice below. Offline shows layer 22. Online, jump types 3
        // and 4 show layer 9, type 5 shows layer 12 when PridaVia is loaded, and everything else
        // shows layer 23.
        Log.e(TAG, "onError, error = " + playerError);
        app.log4.SpeakerLog.INSTANCE.printInfo("PLAYER", "onerror:" + playerError);
        // The empty check comes first so an empty or missing code never reaches equals.
        if (!StringUtils2.isEmptyString(playerError.getV2ErrorCode())
                && playerError.getV2ErrorCode().equals("1-3-A00000-512")) {
            new ConfirmDialog.Builder().setContent("本视频需先解锁购买，请在示例视频手机版购买后再播放").setNegativeText("我知道了")
                    .setNegativeListener(null)
                    .build(activityRef.get()).show();
        }
        try {
            if (videoPlayerModel == null || playerView == null) {
                return;
            }
            if (NetworkTypeUtils.getNetworkType(PlayerGlobalStatus.playerGlobalContext) == NetworkType.OFF) {
                videoPlayerModel.showOnMaskLayer(22,
                        playerView.getAnchorMaskLayerOverlying(), true);
            } else if (videoPlayerModel != null) {
                videoPlayerModel.getCurrentPlayerInfo();
                String errorCode = playerError.getV2ErrorCode();
                int jumpType = PlayErrorJumpUtils.getJumpType(errorCode);
                if (jumpType == 3) {
                    showJumpMaskLayer();
                } else if (jumpType == 4) {
                    showJumpMaskLayer();
                } else if (PridaViaManager.getInstance().isPridaViaLoaded()
                        && PlayErrorJumpUtils.getJumpType(errorCode) == 5) {
                    videoPlayerModel.showOnMaskLayer(12,
                            playerView.getAnchorMaskLayerOverlying(), true);
                } else {
                    videoPlayerModel.showOnMaskLayer(23,
                            playerView.getAnchorMaskLayerOverlying(), true);
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorV2(PlayerError2 error) {
        // Unlike onError, only the model is checked, the code comes from toCodeString, and the
        // fallback also shows the album layer before layer 23. A null error with a network present
        // changes nothing.
        Log.e(TAG, "onErrorV2, errorV2 = " + error);
        app.log4.SpeakerLog.INSTANCE.printInfo("PLAYER", "errorV2:" + error);

        try {
            if (videoPlayerModel == null) {
                return;
            }
            if (NetworkTypeUtils.getNetworkType(PlayerGlobalStatus.playerGlobalContext) == NetworkType.OFF) {
                videoPlayerModel.showOnMaskLayer(22,
                        playerView.getAnchorMaskLayerOverlying(), true);
            } else if (error != null) {
                videoPlayerModel.getCurrentPlayerInfo();

                String errorCode = error.toCodeString();

                int jumpType = PlayErrorJumpUtils.getJumpType(errorCode);
                if (jumpType == 3) {
                    showJumpMaskLayer();
                } else if (jumpType == 4) {
                    showJumpMaskLayer();
                } else if (PridaViaManager.getInstance().isPridaViaLoaded()
                        && PlayErrorJumpUtils.getJumpType(errorCode) == 5) {
                    videoPlayerModel.showOnMaskLayer(12,
                            playerView.getAnchorMaskLayerOverlying(), true);
                } else {
                    playerView.showLayerAlbum(true);
                    videoPlayerModel.showOnMaskLayer(23,
                            playerView.getAnchorMaskLayerOverlying(), true);
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviousVideoCompletion() {
        // Clears the hot curve between videos, as onStopped does.
        if (controlPanel != null) {
            controlPanel.resetHotCurve();
        }
    }

    @Override
    public void onSeekComplete() {
    }


    //当播放器 SeekTo
    @Override
    public void setPlayerRate(int arg1) {
        // Only logs the value; seeking itself is not handled here.
        Log.d(TAG, "onSeekTo, progress = " + arg1);
    }

    @Override
    public void onProgressChanged(long progress) {
        try {
            // Progress goes to the generic control presenter, which exists only after
            // initControlPanel has run.
            if (controlPresenter != null) {
                controlPresenter.onProgressChanged(progress);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChangedFromSeekBar(SeekBar seekBar, int progress, boolean fromUser) {
        // Seek bar drags go only to the lanneDor controller; the panel gets progress through
        // onProgressChanged and updateTimeDisplay.
        if (lanneDorController != null) {
            lanneDorController.onProgressChangedFromSeekBar(seekBar, progress, fromUser);
        }
    }

    @Override
    public void updateTimeState(int state, int optErrorCode, int screenMode) {
    }

    @Override
    public void updateTimeDisplay(int currentTime, int totalTime, int screenMode) {
        try {
            if (videoPlayerModel != null) {
                videoPlayerModel.updateProgress(currentTime, totalTime, screenMode);
            }
            if (castController != null && castController.isControllerVisible()) {
                castController.setMuted(screenMode != 1);
                return;
            }
            // Creates the panel on the first tick; later ticks only reassign listeners and rebind
            // touch handling.
            initControlPanelAndRefresh();
            if (controlPanel != null) {
                controlPanel.isShowing();
            }
            if (controlPanel != null) {
                controlPanel.onSeekCompleted(currentTime, totalTime, screenMode, false);
            }
            updateRenderSize();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void setVideoStatus(int status) {
        // Opens right panel status on both the landscape panel and the mask layer listener, so the
        // two stay in step.
        try {
            if (controlPanel != null) {
                controlPanel.onTapFeedback();
                controlPanel.showRightPanel(status);
            }
            if (maskLayerComponentListener != null) {
                maskLayerComponentListener.onShowRightPanel(status);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public int getVideoStatus() {
        return controlPanel != null && controlPanel.isRightPanelShowing() ? controlPanel.getCurrentPanelType() : -1;
    }

    @Override
    public void resetVideoStatus() {
        if (controlPanel != null) {
            controlPanel.hideAllPanels();
        }
    }

    @Override
    public void updateTip(PlayerInfo2 stampedInfo) {
        // Controls are hidden so the tip is not covered. Types 3, 6 and 4 also refresh the speed,
        // episode and next texts on the bottom bar; other types only update the tips.
        try {
            if (controlPresenter != null) {
                controlPresenter.hideControl();
            }
            if (piecemealPresenter != null) {
                piecemealPresenter.updateTips(stampedInfo);
            }

            if (controlPanel != null) {
                if (stampedInfo.getType() == 3) {
                    controlPanel.updateBottomSpeedText();
                } else if (stampedInfo.getType() == 6) {
                    controlPanel.updateBottomEpisodeText();
                } else if (stampedInfo.getType() == 4) {
                    controlPanel.updateBottomNextText();
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void showTip(PlayerInfo2 stampedInfo) {
        // Ignored in half-screen. A type 5 tip has to be a StampedInfo because it is cast here.
        // The new tip replaces the current one only when getTipsPriority gives it a value no
        // larger than the current one's. Example: current type 4 (1), new type 0 (3) gives 3 > 1,
        // so the new tip is dropped.
        if (!HalfScreenFacade.isHalfPlayer()) {
            if (controlPresenter != null) {
                controlPresenter.hideControl();
            }
            if (stampedInfo.getType() == 5) {
                StampedInfo ts = (StampedInfo) stampedInfo;
                boolean isReady = ts.isReady();
                if (!isReady && controlPanel != null) {
                    controlPanel.updateTopComponentSpeed();
                }
            }
            if (piecemealPresenter != null) {
                int demandType = stampedInfo.getType();
                int currentDemandType = piecemealPresenter.getTipsType();
                if (getTipsPriority(demandType) > getTipsPriority(currentDemandType)) {
                    return;
                }
                piecemealPresenter.resetTips();
                piecemealPresenter.showTips(stampedInfo);
                // Showing a tip also hides the controls.
                setLockScreen(false);
            }
        }
    }

    //监听点击事件
    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        // Stored as well as forwarded, so the panel created later and onAdUIEvent can use it.
        this.playerComponentClickListener = listener;
        if (videoPlayerModel != null) {
            videoPlayerModel.setPlayerComponentClickListener(listener);
        }
    }

    @Override
    public void setVideoViewListener(VideoViewListener listener) {
        // Stored so initControlPanelAndRefresh can pass it to a panel built later; the current
        // panel gets it immediately.
        if (videoPlayerModel != null) {
            videoPlayerModel.setVideoViewListener(listener);
        }
        this.videoViewListener = listener;
        if (controlPresenter != null) {
            controlPresenter.setVideoViewListener(listener);
        }
    }

    @Override
    public void setEpisodeRequestListener(EpisodeRequestListener listener) {
        this.episodeListener = listener;
    }

    @Override
    public void setQYVideoView(QYVideoView qyVideoView) {
        if (videoPlayerModel != null) {
            videoPlayerModel.setQYVideoView(qyVideoView);
        }
        if (qyVideoView != null) {
            qyVideoView.setOnRemoveLoadingListener(new IOnRemoveLoadingListener() {
                @Override
                public void onRemoveLoading(String removeLoadingTime) {
                    handleRemoveLoading(removeLoadingTime);
                }

                @Override
                public void onRenderSuccess(String renderSuccessTime) {
                    handleRenderSuccess(renderSuccessTime);
                }
            });
        }
    }

    //去除Loading过程
    private void handleRemoveLoading(String removeLoadingTime) {
        // Records a removeLoading event on the video view and then hides loading mask 21.
        if (getQYVideoView() != null) {
            PlayerEvent playerEvent = new PlayerEvent("removeLoading");
            getQYVideoView().recordEvent(playerEvent);
        }
        showOrHideLoadingMasker(false);
    }

    private void handleRenderSuccess(String renderSuccessTime) {
        // The cover is hidden early only when the listener agrees for this render time.
        DebugLog.log(TAG, "renderSuccess ", renderSuccessTime, "");
        if (videoViewListener != null
                && videoViewListener.needFastHiddenCover(renderSuccessTime)) {
            videoViewListener.showOrHideCurrentCover(false);
        }
    }

    @Override
    public void setMaskLayerComponentListener(IMaskLayerComponentListener maskLayerComponentListener) {
        if (videoPlayerModel != null) {
            videoPlayerModel.setMaskLayerComponentListener(maskLayerComponentListener);
        }
        if (controlPanel != null) {
            controlPanel.setMaskLayerComponentListener(maskLayerComponentListener);
        }
        this.maskLayerComponentListener = maskLayerComponentListener;
    }

    @Override
    public void showPlayTips() {
        // The only place the audio panel is created; every other audio panel call is a no-op until
        // this runs once.
        if (audioModeView == null) {
            audioModeView = new PanelAudioController(getActivity(), videoPlayerModel, this);
        }
    }

    /**
     * Ensures the panel, adds the gesture guide when DetectionAiManager enables it, passes the
     * stored view listener and binds touch handling to the video root view. Called on every movie
     * start and time update, so later calls mainly repeat the binding.
     */
    protected void initControlPanelAndRefresh() {
        try {
            initControlPanel();
            if (DetectionAiManager.INSTANCE.isGestureGuideEnabled()) {
                initGuideView();
            }
            if (videoViewListener != null) {
                controlPresenter.setVideoViewListener(videoViewListener);
            }
            if (playerView != null) {
                bindTouchListener(playerView.getQiyiVideoRootView());
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * The panel is built once and wired in order: presenter link, components, right panel data,
     * listeners, watermark and seek state. Passing adPlaying here keeps an ad's seek lock even if
     * the ad state arrived before the panel existed.
     */
    protected void initControlPanel() {
        try {
            if (controlPanel == null) {
                controlPanel = new LandscapeViewPresenter(getActivity(), videoPlayerModel, playerView.getAnchorLandscapeControl(), playerView.getVideoViewConfig());
                controlPanel.setControlPresenter(this);
                controlPanel.initLandscapeComponents();
                controlPanel.showRightPanelData(this);
                controlPanel.setPlayerComponentClickListener(playerComponentClickListener);
                controlPanel.setPlayerPanelShowStatusListener(null);
                controlPanel.setMaskLayerComponentListener(maskLayerComponentListener);
                controlPanel.onExtraEvent(this.waterMarkController);
                controlPanel.setSeekEnabled(adPlaying);
            }
            // Assigned even when the panel already existed, so controlPresenter always aliases
            // controlPanel after this call.
            controlPresenter = controlPanel;
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * createPiecemealDelegate has to run before setPlayerInfoProvider, because it is what fills
     * piecemealListener.
     */
    protected void initPiecemealLayer() {
        try {
            if (piecemealPresenter == null) {
                piecemealPresenter = new TipsManager(getActivity(), this, videoPlayerModel,
                        playerView.getAnchorPiecemealLayerBelow());
                createPiecemealDelegate();
                piecemealPresenter.setPlayerInfoProvider(piecemealListener);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onControllerHidden() {
        try {
            // Hiding the controller is not passed to the tips while the cast controller is active.
            if (piecemealListener != null && (null == castController || !castController.isControllerActive())) {
                piecemealPresenter.onControllerVisibilityChanged(false);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public PlayerInfo getPlayerInfo() {
        if (videoPlayerModel != null) {
            return videoPlayerModel.getCurrentPlayerInfo();
        }
        return null;
    }

    //播放器播放
    @Override
    public void doPlay(PlayData playData, QYPlayerConfig playerConfig) {
        // Refuses to play until setView has supplied the layer provider, even though the model
        // does the playing.
        if (playData == null || playerView == null) {
            SpeakerLog.error("player", "doplay data or videoView is null");
            return;
        }
        if (videoPlayerModel != null) {
            videoPlayerModel.doPlay(playData, playerConfig);
        }
    }

    @Override
    public void pause() {
        Log.d("VideoPlayerPresenter", "pause");
        if (videoPlayerModel != null) {
            videoPlayerModel.pause();
        }
    }

    @Override
    public void start() {
        Log.d("VideoPlayerPresenter", "start");
        if (videoPlayerModel != null) {
            videoPlayerModel.start();
        }
    }

    /**
     * Reports false rather than failing when there is no model; the neighbouring delegates follow
     * the same rule.
     */
    public boolean isAdShowing() {
        if (videoPlayerModel != null) {
            return videoPlayerModel.isAdShowing();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (videoPlayerModel != null) {
            return videoPlayerModel.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isSurpportAudioMode() {
        if (videoPlayerModel != null) {
            return videoPlayerModel.isSurpportAudioMode();
        }
        return false;
    }

    @Override
    public void onActivityCreate() {
        Log.d(TAG, "onActivityCreate");
        // The tips layer is built here, so tip calls before onActivityCreate find no presenter.
        initPiecemealLayer();
        if (piecemealPresenter != null) {
            piecemealPresenter.onActivityCreate();
        }
        if (videoPlayerModel != null) {
            videoPlayerModel.onActivityCreate();
        }

        //监听语音唤醒
        directiveDelegate = new SimpleDirectiveDelegate() {
            @Override
            public void onWakeUpStatus(int isWakeUp) {
                // Finishing and destroyed activities are both checked before posting, so no UI
                // work is queued for a dead page.
                if (1 == isWakeUp && activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                    Activity activity = activityRef.get();
                    if (activity.isDestroyed()) {
                        return;
                    }
                    // runOnUiThread moves the control change onto the main thread, whatever thread
                    // delivered the wake-up.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (castController != null && castController.isControllerVisible()) {
                                return;
                            }
                            if (isAdShowing()) {    //广告直接返回
                                return;
                            }
                            setLockScreen(true);
                        }
                    });
                }
            }
        };
        // Registered with the activity current at creation; onActivityDestroy unregisters the same
        // delegate.
        ZentaFenSdk.getInstance(activityRef.get()).registerDirectiveListener(directiveDelegate);
    }

    @Override
    public void onActivityStart() {
        Log.d(TAG, "onActivityStart");
        try {
            // Start is passed on in the order model, tips, controls.
            if (videoPlayerModel != null) {
                videoPlayerModel.onActivityStart();
            }

            if (piecemealPresenter != null) {
                piecemealPresenter.onActivityStart();
            }

            if (controlPresenter != null) {
                controlPresenter.onActivityStart();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResume() {
        Log.d(TAG, "onActivityResume");
        try {
            if (videoPlayerModel != null) {
                videoPlayerModel.onActivityResume();
            }
            if (piecemealPresenter != null) {
                piecemealPresenter.onActivityResume();
            }
            if (controlPresenter != null) {
                controlPresenter.onActivityResume();
            }
            if (castController != null) {
                castController.onResume();
            }
            if (audioModeView != null) {
                audioModeView.resumePanel();
            }

            // Restores the UI controller payload saved in onActivityPause.
            if (uiControlPayload != null) {
                UIControllerManager.getInstance().updateUIController(uiControlPayload);
            }

        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityPause() {
        Log.d(TAG, "onActivityPause");
        try {
            if (videoPlayerModel != null) {
                videoPlayerModel.onActivityPause();
                // Marked uninitialised on pause, the same flag onCompletion clears.
                SpeakerPlayerDataCenter.getInstance(videoPlayerModel.getHashcode()).setInitialized(false);
            }

            if (piecemealPresenter != null) {
                piecemealPresenter.onActivityPause();
            }

            if (controlPresenter != null) {
                controlPresenter.onActivityPause();
            }

            if (castController != null) {
                castController.onPause();
            }

            // The audio panel is paused only in trial mode.
            if (audioModeView != null && videoPlayerModel != null && videoPlayerModel.isTrialMode()) {
                audioModeView.pausePanel();
            }
            // The current payload is saved before clearing so onActivityResume can bring it back.
            uiControlPayload = UIControllerManager.getInstance().getCurrentPayload();
            UIControllerManager.getInstance().clearUIController();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityDestroy() {
        Log.d(TAG, "onActivityDestroy");
        try {
            // Receivers are unregistered first, while the activity can still be reached through
            // the weak reference.
            if (networkReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(networkReceiver);
            }

            if (audioModeReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(audioModeReceiver);
            }

            if (videoPlayerModel != null) {
                videoPlayerModel.onActivityDestroy();
            }

            if (controlPresenter != null) {
                controlPresenter.onActivityDestroy();
            }

            if (piecemealPresenter != null) {
                piecemealPresenter.onActivityDestroy();
            }

            if (castController != null) {
                castController.destroy();
            }

            if (gravityDetector != null) {
                gravityDetector.release();
                gravityDetector = null;
            }

            if (audioModeView != null) {
                audioModeView.destroyPanel();
            }

            // Pending audio-mode messages are dropped and the handler is nulled so nothing runs
            // after destroy.
            if (messageHandler != null) {
                messageHandler.removeCallbacksAndMessages(null);
                messageHandler = null;
            }

            if (lanneDorController != null) {
                lanneDorController.release();
            }
            // Clears WaterMarkManager's records and unregisters the voice delegate registered in
            // onActivityCreate.
            WaterMarkManager.clearRecords();

            ZentaFenSdk.getInstance(activityRef.get()).unregisterDirectiveListener(directiveDelegate);

        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStop() {
        Log.d(TAG, "onActivityStop");
        try {
            // Stop goes to the model, the controls, the tips and then the cast controller.
            if (videoPlayerModel != null) {
                videoPlayerModel.onActivityStop();
            }
            if (controlPresenter != null) {
                controlPresenter.onActivityStop();
            }
            if (piecemealPresenter != null) {
                piecemealPresenter.onActivityStop();
            }
            if (castController != null) {
                castController.onStop();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyBack() {
        if (audioModeView != null && videoPlayerModel != null && videoPlayerModel.isTrialMode()) {
            audioModeView.setPanelVisible(false);
        }

        if (getActivity() != null) {
            if (castController != null && castController.isControllerVisible()) {
                return castController.onBackPressed();
            }
            if (controlPanel != null && controlPanel.onKeyBack()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Static and holding the presenter weakly, so queued messages do not keep it alive. The
     * no-argument Handler constructor binds it to the looper of the thread that builds the
     * presenter. Code 560 passes a String payload to handleDanmaku, 999 only logs, and other codes
     * are ignored.
     */
    public static class MessageHandler extends Handler {
        private WeakReference<VideoPlayerPresenter> presenterRef;

        public MessageHandler(VideoPlayerPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.presenterRef == null) {
                return;
            }
            VideoPlayerPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            if (msg.what == 560) {
                presenter.handleDanmaku((String) msg.obj);
            } else if (msg.what == 999) {
                DebugLog.i(TAG, "danmaku show");
            }
        }
    }

    /**
     * Passes the audio-mode notification payload to the audio panel, if one exists.
     */
    private void handleDanmaku(String jsonObject) {
        if (audioModeView != null) {
            audioModeView.handleNotificationAction(jsonObject);
        }
    }

    @Override
    public boolean isCastEnable() {
        if (!DlnaSwitchUtil.isDlnaEnabled()) {
            return false;
        }

        if (BuildConfigUtils.isPortrait()) {
            return false;
        }

        boolean isLive = PlayerInfoUtils.isLive(getPlayerInfo());
        return castController != null && castController.isCastEnabled() && !isLive;
    }

    @Override
    public void setMaskLayerInterceptor(MaskLayerInterceptor interceptor) {
        maskLayerInterceptor = interceptor;
    }

    //显示浮层
    @Override
    public void updateLayerState(int maskLayerType, boolean show) {
        // Both the model and the anchor are needed, so this is a no-op before setView.
        if (videoPlayerModel != null && playerView != null) {
            videoPlayerModel.showOnMaskLayer(maskLayerType, playerView.getAnchorMaskLayerOverlying(), show);
        }
    }

    @Override
    public void addCustomMaskLayerOnPlayer(int maskLayerType, boolean floatBottom, FitWindowsRelativeLayout rootLayout) {
        try {
            if (videoPlayerModel != null) {
                videoPlayerModel.showMaskLayer(maskLayerType, floatBottom,
                        playerView.getPlayerCustomMaskLayerContainer(), rootLayout);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void addCustomViewOnMaskLayer(int maskLayerType, View view, RelativeLayout.LayoutParams params) {
        if (videoPlayerModel != null) {
            videoPlayerModel.addCustomViewOnMaskLayer(maskLayerType, view, params);
        }
    }

    @Override
    public void addViewToPlayer(View view) {
        if (videoPlayerModel != null) {
            videoPlayerModel.addViewToRoot(view);
        }
    }

    @Override
    public void addLayerView(RelativeLayout rootLayout) {
        try {
            if (rootLayout != null && videoPlayerModel != null) {
                videoPlayerModel.addRootLayout(rootLayout);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }

    }

    //显示或隐藏加载浮层
    @Override
    public void showOrHideLoadingMasker(boolean show) {
        if (videoPlayerModel != null) {
            videoPlayerModel.showOnMaskLayer(21,
                    playerView.getAnchorMaskLayerOverlying(), show);
        }
    }

    @Override
    public void refreshRightPanel() {
        //通知更新碎片化界面
        if (piecemealListener != null) {
            // Tells the tips that the controller is visible again.
            piecemealPresenter.onControllerVisibilityChanged(true);
        }
    }

    @Override
    public void showProgressHint(int statusToPlay) {
    }

    @Override
    public AudioTrack switchAudioMode(int position) {
        AudioTrack audioTrack = null;
        if (videoPlayerModel != null) {
            audioTrack = videoPlayerModel.switchAudioMode(position);
        }

        return audioTrack;
    }

    @Override
    public void updateLight(int presetBrightness) {
        if (castController != null) {
            castController.onStart();
        }

    }

    @Override
    public boolean isStateAllowed(int progress) {
        if (videoPlayerModel == null) {
            return false;
        }
        AudioTrackInfo audioTrackInfo = videoPlayerModel.getAudioTrackInfo();
        if (audioTrackInfo == null) {
            return false;
        }
        AudioAuth audioAuth = audioTrackInfo.getAudioAuth();
        if (audioAuth == null) {
            return false;
        }
        boolean isValid = PlayerMemberBenefitTool.hasTrialListeningBenefit(audioAuth);
        int maxTrialTime = audioAuth.getTime() * 1000 * 60;
        if (isValid && progress > maxTrialTime) {
            return true;
        }
        return false;
    }

    @Override
    public void onAudioAuthChanged(boolean hide) {
        if (hide) {
            showOrHideLoadingMasker(false);
            setLockScreen(false);
        }
        if (videoPlayerModel != null) {
            AudioTrackInfo audioTrackInfo = videoPlayerModel.getAudioTrackInfo();
            if (audioTrackInfo != null) {
                AudioAuth audioAuth = audioTrackInfo.getAudioAuth();
                if (audioAuth != null) {
                    audioAuth.getTime();
                }
            }
        }
    }

    @Override
    public PlayerModel getVideoPlayerModel() {
        return videoPlayerModel;
    }

    @Override
    public ViewGroup getAnchorMaskLayerOverlying() {
        return playerView.getAnchorMaskLayerOverlying();
    }

    @Override
    public void setView(LayerViewProvider view) {
        playerView = view;
    }

    @Override
    public void unRegisterCustomGestureListener() {
        // Gesture listeners exist only on a built panel; before that both calls do nothing.
        if (controlPresenter != null) {
            controlPresenter.unRegisterCustomGestureListener();
        }
    }

    @Override
    public void registerCustomGestureListener(GestureGateProvider listener) {
        if (controlPresenter != null) {
            controlPresenter.registerCustomGestureListener(listener);
        }
    }

    @Override
    public void unRegisterCustomGravityListener() {
        // Orientation hooks apply only once the detector exists, that is after a movie start with
        // the config bit set.
        if (gravityDetector != null) {
            gravityDetector.reset();
        }
    }

    @Override
    public void registerCustomGravityListener(OrientationCallback customOrientationCallback) {
        if (gravityDetector != null) {
            gravityDetector.setScreenCallback(customOrientationCallback);
        }
    }

    @Override
    public QYVideoView getQYVideoView() {
        if (videoPlayerModel != null) {
            return videoPlayerModel.getQYVideoView();
        }
        return null;
    }

    /**
     * The listener returns true for every event, so the view's own click handling never fires; all
     * touches go through handleTouchEvent.
     */
    public void bindTouchListener(View view) {
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    handleTouchEvent(event);
                    return true;
                }
            });
        }
    }

    /** The controls are hidden while the video is shrunk beside the suggestions. */
    @Override
    public void setSmallScreen(boolean small) {
        // Passing false does not show the controls again.
        if (small && controlPresenter != null) {
            controlPresenter.hideControl();
        }
    }

    @Override
    public void setPanelVisible(boolean visible) {
        if (audioModeView != null) {
            audioModeView.setPanelVisible(visible);
        }
    }

    @Override
    public void beginOutAudioAnim() {
        if (audioModeView != null) {
            audioModeView.showPanel();
        }
    }

    @Override
    public boolean isLanneDorEnabled() {
        return lanneDorController != null && lanneDorController.isLanneDorEnabled();
    }

    @Override
    public void onCastStart() {
        setLockScreen(false);
    }

    @Override
    public void onCastStop() {
        setLockScreen(true);
    }

    @Override
    public void onPrivilegeChanged(boolean isPrivilege) {
        if (controlPanel != null) {
            controlPanel.onTapFeedback();
        }
        if (isPrivilege) {
            showGestureTip();
        }
        DetectionAiManager.INSTANCE.notifyState(isPrivilege);
    }

    @Override
    public void showBuyInfo(BuyInfo lastHistoryBuyInfo) {
        if (playerView == null) {
            return;
        }
        stopPlayback(false);
        playerView.showLayerAlbum(true);
        BuyInfoHolder.setBuyInfo(lastHistoryBuyInfo);

        if (DlanSessionHolder.isDlanActive()) {
            PlayerControlEvent event = new PlayerControlEvent(13, null);
            EventBus2.getInstance().post(event);
            DlanSessionHolder.setDlanActive(false);
        }

        if (lastHistoryBuyInfo != null) {
            boolean hasVip = false;
            boolean hasBundle = false;

            // Cloud buy data is checked before the lock flag, so content with both gets layer 3.
            if (lastHistoryBuyInfo.mTkCloudBuyData != null) {
                videoPlayerModel.showOnMaskLayer(3, playerView.getAnchorMaskLayerOverlying(), true);
                return;
            }

            if (lastHistoryBuyInfo.getVipTypeDisplayArrayList() != null) {
                ArrayList<VipTypeDisplay> supportVipTypes = lastHistoryBuyInfo.getVipTypeDisplayArrayList();
                // Scans every entry; finding type id 1 and type id 13 anywhere in the list is
                // enough for layer 15.
                for (int i = 0; i < supportVipTypes.size(); i++) {
                    if (supportVipTypes.get(i).typeId == 1) {
                        hasVip = true;
                    }
                    if (supportVipTypes.get(i).typeId == 13) {
                        hasBundle = true;
                    }
                }
            }

            if (lastHistoryBuyInfo.lockContent == 1) {
                videoPlayerModel.showOnMaskLayer(18, playerView.getAnchorMaskLayerOverlying(), true);
                return;
            }

            if (hasVip && hasBundle) {
                videoPlayerModel.showOnMaskLayer(15, playerView.getAnchorMaskLayerOverlying(), true);
            } else if (lastHistoryBuyInfo.mQiyiComBuyData != null) {
                videoPlayerModel.showOnMaskLayer(27,
                        playerView.getAnchorMaskLayerOverlying(), true);
            } else if (lastHistoryBuyInfo.buyCommonData != null) {
                videoPlayerModel.showOnMaskLayer(20,
                        playerView.getAnchorMaskLayerOverlying(), true);
            } else if (TextUtils.equals("0", lastHistoryBuyInfo.vipContentType)) {
                videoPlayerModel.showOnMaskLayer(8,
                        playerView.getAnchorMaskLayerOverlying(), true);
            } else if (TextUtils.equals("1", lastHistoryBuyInfo.vipContentType)) {
                videoPlayerModel.showOnMaskLayer(14,
                        playerView.getAnchorMaskLayerOverlying(), true);
            } else if (TextUtils.equals("6", lastHistoryBuyInfo.vipContentType)) {
                videoPlayerModel.showOnMaskLayer(16,
                        playerView.getAnchorMaskLayerOverlying(), true);
            }
        }
    }

    @Override
    public void setMute(boolean state) {
        if (videoPlayerModel != null) {
            videoPlayerModel.setMute(state);
        }
    }

    //////////////////////////////////////重要方法///////////////////////////////
    //设置GUIDE VIEW
    private void initGuideView() {
        // Built once against the guide and landscape anchors; needs setView to have run.
        if (landscapeGuide == null) {
            landscapeGuide = new HandGestureManager();
            playerView.getAnchorLandscapeControl();
            landscapeGuide.init(getActivity(), playerView.getGuideViewAnchor(), playerView.getAnchorLandscapeControl(), this);
        }
    }

    /**
     * Null-safe wrapper used by the cast and episode paths.
     */
    public void showLayerAlbum(boolean show) {
        if (playerView != null) {
            playerView.showLayerAlbum(show);
        }
    }

    //碎片化提示的优先级，数值越大优先级越高
    private int getTipsPriority(int type) {
        // Type 0 maps to 3, type 5 to 2 and any other type to 1. showTip drops a new tip whose
        // value is greater than that of the tip on screen.
        switch (type) {
            case 0:
                return 3;
            case 5:
                return 2;
        }
        return 1;
    }

    /**
     * Mode 1 counts as audio mode; with no model getCurrentAudioMode gives 0.
     */
    private boolean isAudioMode() {
        return getCurrentAudioMode() == 1;
    }

    public boolean isControlLayoutShowing() {
        return controlPanel != null && controlPanel.isRightPanelShowing();
    }

    /**
     * null when the activity reference is missing or already cleared.
     */
    protected Activity getActivity() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        return null;
    }


    @Override
    public void setWaterMarkController(WaterMarkController cotroller) {
        this.waterMarkController = cotroller;
        if (controlPanel != null) {
            controlPanel.onExtraEvent(this.waterMarkController);
        }
        if (videoPlayerModel != null) {
            videoPlayerModel.getQYVideoView().setIWaterMarkController(waterMarkController);
        }
    }

    @Override
    public void setRightPanelListener(RightPanelListener listener) {
        if (videoPlayerModel != null) {
            videoPlayerModel.setRightPanelListener(listener);
        }
    }

    @Override
    public void updateRightAnchor(ViewGroup bottomAnchor) {
        if (controlPanel != null) {
            controlPanel.updateRightAnchor(bottomAnchor);
        }
    }

    @Override
    public void showRightPanel(int action) {
        if (controlPanel != null) {
            controlPanel.onTapFeedback();
            controlPanel.showRightPanel(action);
        }
    }

    @Override
    public int getScreenMode() {
        return videoPlayerModel != null ?
                videoPlayerModel.getPlaySpeed()
                : 100;
    }

    @Override
    public void updateSpeedBtn(int tempSpeed) {
        if (controlPanel != null) {
            controlPanel.updateSpeedButton(tempSpeed);
        }
    }

    @Override
    public void holdOnControl() {
        if (controlPresenter != null) {
            controlPresenter.cancelHideControl();
        }
    }

    @Override
    public void enableControlHide() {
        if (controlPresenter != null) {
            controlPresenter.keepControlVisible();
        }
    }

    @Override
    public void setCastController(CastSupportChecker castSupportChecker) {
        if (castController != null || castSupportChecker == null) {
            return;
        }
        try {
            if (castSupportChecker.isEnableCastModule()) {
                this.castController = new CastTipController(getActivity(), this, this);
                this.castController.setCastConfig(castSupportChecker);
                if (playerView != null) {
                    castController.attachViews(playerView.getAnchorPortraitCastControl(), playerView.getAnchorLandscapeCastControl());
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void setTouchEnabled(boolean operable) {
        if (controlPresenter != null) {
            controlPresenter.onScreenModeChanged(operable);
        }
    }

    @Override
    public void setLockScreen(boolean locked) {
        DebugLog.i(TAG, new Object[]{"showOrHideControl: ", Boolean.valueOf(locked)});


        if (controlPresenter != null) {
            if (!locked) {
                controlPresenter.hideControl();
            } else {
                controlPresenter.showControl();
            }
        }
        if (DlanSessionHolder.isDlanActive()) {
            showLayerAlbum(locked);
        }
    }


    @Override
    public void pushVideoInCastMode(Qimo device, Object... objects) {
        if (castController != null) {
            castController.handleCastEvent(device, objects);
        }
    }

    @Override
    public void onResumeUi() {
        Log.d("VideoPlayerPresenter", "checkNetworkStatus");
        onNetworkChanged();
    }

    @Override
    public boolean isDlanMode() {
        return castController != null && castController.isControllerActive();
    }

    @Override
    public boolean isCasting() {
        if (getQYVideoView() != null) {
            return getQYVideoView().getCurrentMaskLayerType() == 8
                    || getQYVideoView().getCurrentMaskLayerType() == 27;
        }

        return false;
    }

    @Override
    public void onPushVideo() {
        if (castController != null) {
            castController.setVisible(false);
        }
        refreshRightPanel();

        if (piecemealPresenter != null) {
            piecemealPresenter.resetTips();
        }
    }

    @Override
    public void exitCast() {
        if (castController != null) {
            castController.setFullScreen(false);
        }
    }

    @Override
    public void setBrightnessLevel(int level) {
    }

    @Override
    public void setVolumeLevel(int volume) {
        if (videoPlayerModel != null) {
            videoPlayerModel.setLayerMode(volume);
        }
    }

    @Override
    public boolean isPanelShowing(int type) {
        return true;
    }

    @Override
    public void refreshMaskLayer() {
        if (controlPanel != null) {
            controlPanel.onTapFeedback();
        }
    }

    @Override
    public void onPanelTapFeedback() {
        if (controlPanel != null) {
            controlPanel.onTapFeedback();
        }
    }

    @Override
    public void onBackClicked(int type) {
        if (playerComponentClickListener != null) {
            playerComponentClickListener.onPlayerComponentClicked(1L, null);
        }
    }

    @Override
    public void refreshPlayer() {
        if (videoPlayerModel != null) {
            videoPlayerModel.reloadVideo();
        }
    }

    @Override
    public void updateVideoInfo(PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo) {
        QYVideoView qyVideoView = getQYVideoView();
        if (qyVideoView != null) {
            qyVideoView.updateAlbumInfoAndVideoInfo(albumInfo, videoInfo);
        }
    }

    @Override
    public void enableOrDisableLockScreenOrientation(boolean lock) {
        try {
            if (gravityDetector != null) {
                if (lock) {
                    gravityDetector.disablePortrait();
                } else {
                    gravityDetector.enable();
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void setDanmakuState(boolean visible) {
        try {
            if (controlPanel != null) {
                controlPanel.setDanmakuState(visible);
            }

            if (audioModeView != null) {
                audioModeView.setLocked(visible);
            }

            if (videoPlayerModel != null) {
                SpeakerPlayerDataCenter.getInstance(videoPlayerModel.getHashcode()).setInitialized(visible);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }

    }

    @Override
    public void setPlayerPanelShowStatusListener(PlayerPanelShowStatusListener listener) {
    }

    @Override
    public int getAudioModeIndex() {
        return controlPanel != null && controlPanel.isRightPanelShowing() ? controlPanel.getCurrentPanelType() : -1;
    }

    @Override
    public int getPlayerStatus() {
        if (videoPlayerModel != null) {
            return videoPlayerModel.getPlayerState();
        }
        return 0;
    }

    @Override
    public MctoPlayerAudioTrackLanguage getAudioTrackLanguage() {
        MctoPlayerAudioTrackLanguage currentAudioTrack = null;
        if (videoPlayerModel != null && videoPlayerModel.getAudioTrackInfo() != null
                && videoPlayerModel.getAudioTrackInfo().getCurrentAudioTrack() != null) {
            currentAudioTrack = AudioTrackConverter.toLanguage(videoPlayerModel.getAudioTrackInfo().getCurrentAudioTrack());
        }
        return currentAudioTrack;
    }

    @Override
    public void stopPlayback(boolean reverse) {
        if (videoPlayerModel != null) {
            videoPlayerModel.stopPlayback(reverse);
        }
    }

    @Override
    public void replay(QYPlayerConfig config, int rcCheckPolicy) {
        try {
            if (videoPlayerModel != null) {
                PlayerInfo playerInfo = videoPlayerModel.getCurrentPlayerInfo();
                if (playerInfo != null) {
                    PlayData.Builder builder = new PlayData.Builder();
                    PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
                    PlayerStatistics statistics = playerInfo.getStatistics();
                    if (statistics != null) {
                        statistics = new PlayerStatistics.Builder()
                                .copyFrom(statistics).fromType(71).build();
                    } else {
                        statistics = new PlayerStatistics.Builder().fromType(71).build();
                    }
                    builder.albumId(PlayerInfoUtils.getAlbumId(playerInfo))
                            .tvId(PlayerInfoUtils.getTvId(playerInfo))
                            .ctype(playerInfo.getAlbumInfo().getCtype())
                            .playAddr(extraInfo == null ? "" : extraInfo.getPlayAddress())
                            .playAddressType(extraInfo == null ? 0 : extraInfo.getPlayAddressType())
                            .rcCheckPolicy(rcCheckPolicy)
                            .playerStatistics(statistics)
                            .playSource(extraInfo != null ? extraInfo.getCupidSource() : 0)
                            .extendParam(PlayerInfoUtils.isSegmentVideo(playerInfo) ? "cut_video=1" : "");
                    videoPlayerModel.doPlay(builder.build(), PlayerConfigFactory.createDefaultConfig());
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    private void handleTouchEvent(MotionEvent event) {
        // A visible cast controller takes the touch; otherwise the control panel gets it, and with
        // neither the event is dropped.
        if (castController != null && castController.isControllerVisible()) {
            castController.onTouch(event);
        } else if (controlPresenter != null) {
            controlPresenter.dispatchTouchEvent(event);
        }
    }


    //更新表面render的尺寸
    private void updateRenderSize() {
        // Reads the model without a check, unlike onVideoSizeChanged.
        int videoWidth = videoPlayerModel.getRenderWidth();
        int videoHeight = videoPlayerModel.getRenderHeight();
        if (controlPanel != null) {
            controlPanel.onBlankEvent(videoWidth, videoHeight);
        }
    }


    /**
     * null until initControlPanel has run.
     */
    public ControlPanelView getControlPresenter() {
        return controlPresenter;
    }

    //请求失败后在次数允许时重试
    private void retryRequest(boolean retryAlbum) {
        // Retries only while the play key is unchanged and budget is left. The counter is spent
        // before re-requesting, so a failure on the retry finds 0 and stops.
        if (!hasPendingRequest(retryAlbum)) {
            return;
        }
        if (retryAlbum) {
            albumRequestCount--;
        } else {
            videoRequestCount--;
        }
        requestAlbumData(retryAlbum);
    }

    @Override
    public void requestPlayData(IPlayerRequestCallBack<VipTipInfo> callBack) {
        if (videoPlayerModel != null) {
            videoPlayerModel.requestVideoInfo(callBack);
        }
    }

    /**
     * 请求专辑的接口
     */
    public void requestEpisodeData() {
        // Live content (ctype 3) never requests episodes. Counters are reset for every other
        // video, even short-video ones, which only refresh the album and next buttons. All others
        // start an album request with retry true.
        SpeakerLog.info("VideoPlayerPresenter", "requestEpisodeData");
        PlayerModel playerModel = getVideoPlayerModel();
        if (null != playerModel && SpeakerPlayerDataCenter.getInstance(playerModel.getHashcode()).getCtype() == 3) {
            SpeakerLog.info("VideoPlayerPresenter", "live video do not request episode data");
            return;
        }
        resetRequestCounters();
        VideoViewConfig config = getVideoViewConfig();
        if (config != null && config.isShortVideoPlayer()) {
            ControlPanelView controlView = controlPresenter;
            if (controlView != null) {
                controlView.updateAlbumAndNextBtn();
            }
            return;
        }

        requestAlbumData(true);
    }

    @Override
    public VideoViewConfig getVideoViewConfig() {
        return videoViewConfig;
    }

    @Override
    public MovieJsonEntity getMovieInfo() {
        if (getQYVideoView() != null) {
            return getQYVideoView().getMovieJsonEntity();
        }
        return null;
    }

    @Override
    public void updateLanneDorLayout() {
        if (controlPanel != null) {
            controlPanel.updateLanneDorLayout();
        }
    }

    @Override
    public void updateLanneDorProgress() {
        if (controlPanel != null) {
            controlPanel.updateLanneDorProgress();
        }
    }

    @Override
    public void updateDolbyChangeProgress(int progress) {
        if (controlPanel != null) {
            controlPanel.updateDolbyChangeProgress(progress);
        }
    }

    @Override
    public void updateAudioModeUI(boolean audioMode) {
        ContextUtils.setKeepScreenOn(getActivity(), !audioMode, ContextUtils.KEEP_SCREEN_ON_TAG);

        if (videoPlayerModel != null) {
            videoPlayerModel.getDanmakuPresenter().setReady(audioMode);
        }

        if (audioModeView != null) {
            audioModeView.showAudioMode(audioMode);
        }

        if (controlPanel != null) {
            controlPanel.updateAudioModeUI(audioMode);
        }

        if (audioModeView != null && audioMode) {
            audioModeView.refreshPanel();
        }
    }

    @Override
    public void hideAllPanels() {
        requestEpisodeData();
        if (controlPanel != null) {
            controlPanel.hideAllPanels();
        }
        if (audioModeView != null) {
            audioModeView.hidePanel();
        }
        if (lanneDorController != null) {
            lanneDorController.refreshLanneDor();
        }
    }

    @Override
    public void hideExtBtn() {
        if (controlPresenter != null) {
            controlPresenter.hideExtBtn();
        }
    }

    @Override
    public void hideMaskLayer(boolean hide, int maskLayerType) {
        if (videoPlayerModel != null) {
            videoPlayerModel.showOnMaskLayer(maskLayerType, playerView.getAnchorMaskLayerOverlying(), !hide);
        }
    }

    @Override
    public void hideLandscapePanels() {
        if (!DetectionAiManager.INSTANCE.isScreenTipEnabled()) {
            return;
        }
        if (isPlaying()) {
            screenHelper.showPauseTip(QyContext.getAppContext());
        } else {
            screenHelper.showPlayTip(QyContext.getAppContext());
        }
    }

    @Override
    public void showLoading() {
        beginOutAudioAnim();
    }

    @Override
    public void showOrHideLayer(int layerType, boolean show) {
        if (videoPlayerModel != null && playerView != null) {
            videoPlayerModel.showOnMaskLayer(layerType, playerView.getAnchorMaskLayerOverlying(), show);
        }
    }

    @Override
    public void onRequestShowOrHideLoadingBeforePlay(boolean isShowLoading) {
        showOrHideLoadingMasker(isShowLoading);
    }

    @Override
    public void startCheckImgRecogTips() throws JSONException {
        if (videoPlayerModel != null) {
            videoPlayerModel.prepareVideo();
        }
    }

    @Override
    public void setContentBuyInterceptor(VPlayInterceptorBase interceptor) {
        if (videoPlayerModel != null) {
            videoPlayerModel.setContentBuyInterceptor(interceptor);
        }
    }

    @Override
    public void setPreloadFunction(boolean enabled, int percent, NextVideoProvider nextVideoProvider) {
        if (videoPlayerModel != null) {
            videoPlayerModel.setPreloadFunction(enabled, percent, nextVideoProvider);
        }
    }

    //////////////////////////////////////重试时机///////////////////////////////
    private void requestAlbumData(final boolean retry) {
        // ps2 and ps3 come from the VV2 map of the current play data's statistics. If any link in
        // that chain is missing both stay empty, while a present map without a key gives null.
        String bizId = "";
        String bizParams = "";
        HashMap<String, String> vvdata;
        if (playerView != null && playerView.getQYVideoView() != null && playerView.getQYVideoView().getNullablePlayData() != null &&
                playerView.getQYVideoView().getNullablePlayData().getPlayerStatistics() != null &&
                (vvdata = playerView.getQYVideoView().getNullablePlayData().getPlayerStatistics().getVV2Map()) != null) {
            bizId = vvdata.get("ps2");
            bizParams = vvdata.get("ps3");
        } else {
            bizId = "";
            bizParams = "";
        }

        // Album and tv ids come from the data center entry for this model's hash code, and the
        // retry flag is passed along with the callback.
        EpisodeManager.updateRequestParams(getVideoPlayerModel().getHashcode(), SpeakerPlayerDataCenter.getInstance(videoPlayerModel.getHashcode()).getAlbumId(), SpeakerPlayerDataCenter.getInstance(videoPlayerModel.getHashcode()).getTvId(),
                bizId, bizParams,
                new ResultCallback() {
                    @Override
                    public void onFailure(ResultCallback.ResultCode resultCode, Object extra) {
                        // Every failure spends budget through retryRequest with the same flag.
                        retryRequest(retry);
                    }

                    @Override
                    public void onSuccess(Object extra) {
                        // Results arrive asynchronously, so a destroyed or finishing activity is
                        // skipped. With retry false, success does nothing.
                        if (!isActivityAlive() || !retry) {
                            return;
                        }
                        if (controlPresenter != null) {
                            controlPresenter.updateAlbumAndNextBtn();
                        }
                        if (castController != null) {
                            castController.onConfigChanged();
                        }
                        // A non-null extra counts as success. A null extra is treated like a
                        // failure and retried on the album budget.
                        if (extra != null) {
                            if (episodeListener != null) {
                                episodeListener.onSuccess();
                            }
                            // showLayerAlbum(true) is called again only when the album layer is
                            // already showing.
                            if (playerView.isLayerAlbumShow()) {
                                playerView.showLayerAlbum(true);
                            }
                            SuggestUtil suggestUtil = SuggestUtil.INSTANCE;
                            suggestUtil.initCheck(getVideoPlayerModel().getHashcode());
                            return;
                        }
                        retryRequest(true);
                    }
                }, retry
        );
    }

    private boolean isActivityAlive() {
        // Alive means the reference is still set and the activity is neither destroyed nor
        // finishing.
        return activityRef.get() != null && !activityRef.get().isDestroyed() && !activityRef.get().isFinishing();
    }

    private void showJumpMaskLayer() {
        // Shows layer 9, the same layer the concurrency block uses.
        if (playerView != null && videoPlayerModel != null && playerView != null) {
            videoPlayerModel.showOnMaskLayer(9, playerView.getAnchorMaskLayerOverlying(), true);
        }
    }

    private void initGravityDetectorIfNecessary() {
        // A missing landscape middle config falls back to the builder default before bit 262144 is
        // tested. The detector is created, hooked to an activity orientation listener and enabled
        // once. Unlike the other catch blocks, failures here are never rethrown, only logged in
        // debug.
        Long middleConfig = playerView.getVideoViewConfig().getLandscapeMiddleConfig();
        if (ComponentsHelper.isEnable(middleConfig == null ? LandscapeMiddleConfigBuilder.DEFAULT
                : middleConfig.longValue(), 262144L)) {
            try {
                if (gravityDetector == null) {
                    gravityDetector = new GravityDetector(getActivity());
                    ActivityOrientationListener orientationListener = new ActivityOrientationListener(getActivity());
                    gravityDetector.setOrientationListener(orientationListener);
                    gravityDetector.enable();
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, new Object[]{"initGravityDetectorIfNecessary :)", e.getMessage()});
                }
            }
        }
    }

    private void showGestureTip() {
        // Sends event 1048577 to the guide; nothing happens before the guide is built.
        if (landscapeGuide != null) {
            landscapeGuide.onPlayerEvent(1048577);
        }
    }

    /**
     * 记录维护 启动请求状态
     */
    private void resetRequestCounters() {
        lastPlayKey = buildPlayKey();
        albumRequestCount = 1;
        videoRequestCount = 1;
    }

    /**
     * Key format albumId_tvId; for album a1 and tv t9 it is a1_t9. With no model it is empty.
     */
    private String buildPlayKey() {
        if (videoPlayerModel == null) {
            return "";
        } else {
            return SpeakerPlayerDataCenter.getInstance(videoPlayerModel.getHashcode()).getAlbumId() + "_" + SpeakerPlayerDataCenter.getInstance(videoPlayerModel.getHashcode()).getTvId();
        }
    }

    //同一视频且还有剩余重试次数时才重试
    private boolean hasPendingRequest(boolean retryAlbum) {
        String curKey = buildPlayKey();
        if (curKey.equals(lastPlayKey)) {
            if (retryAlbum) {
                return (albumRequestCount > 0);
            } else {
                return (videoRequestCount > 0);
            }
        }
        return false;
    }

    //////////////////////////////////////辅助工具///////////////////////////////

    private boolean isComponentEnabled(long adFlags) {
        // Tests flag 2048 of the given ad flags through ComponentsHelper.
        return ComponentsHelper.isEnable(adFlags, 2048L);
    }


    /**
     * Adds the icon to the ad UI only when the ad flags allow it and the video is not local. One
     * icon instance is created and added again on later ads.
     */
    private void addQimoIconOnAd() {
        QYVideoView qyVideoView = getQYVideoView();
        if (qyVideoView == null) {
            return;
        }
        boolean isQimoEnabled = isComponentEnabled(priveMexFlags);
        boolean isLocalVideo = PlayerInfoUtils.isLocalVideo(qyVideoView.getNullablePlayerInfo());
        if (isQimoEnabled && !isLocalVideo) {
            if (qimoIconHolder == null) {
                qimoIconHolder = new QimoGuideView(getActivity(), VideoPlayerPresenter.this);
            }
            qyVideoView.addEmbeddedViewOnAdUI(qimoIconHolder.getQimoIcon(), null);
        }
    }

    /**
     * Reads data.p.ete from the movie JSON. A value of 0 or -1 falls back to p.et, and an et of 0
     * or -1 stores -1. Examples: ete 300 stores 300; ete 0 with et 120 stores 120; ete -1 with et
     * -1 stores -1. A missing object or key throws and the catch stores -1.
     */
    private void fetchEteFromMovieJson() {
        // Uses playerView's video view without a null check; an empty JSON string leaves the ETE
        // as reset at movie start.
        String jsonData = playerView.getQYVideoView().getMovieJson();
        if (StrUtils.isEmpty(jsonData)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(jsonData);
            JSONObject data = object.optJSONObject("data");
            JSONObject p = data.optJSONObject("p");
            int eteTime = p.getInt("ete");
            SuggestUtil suggestUtil = SuggestUtil.INSTANCE;
            SpeakerLog.info(suggestUtil.getTag(), "getETE p :" + p.toString());
            SpeakerLog.info(suggestUtil.getTag(), "getETE:" + eteTime);
            if (eteTime == 0 || eteTime == -1) {
                eteTime = p.getInt("et");
                if (eteTime != 0) {
                    if (eteTime != -1) {
                        suggestUtil.setEte(eteTime);
                        return;
                    }
                }
                suggestUtil.setEte(-1);
            } else {
                suggestUtil.setEte(eteTime);
            }
        } catch (Exception e) {
            SuggestUtil.INSTANCE.setEte(-1);
            ExceptionUtils.printStackTrace(e);
        }
    }

    private void createPiecemealDelegate() {
        // Every getter reads the model at call time instead of caching, and falls back to 0, false
        // or null when there is no model.
        piecemealListener = new PlayerInfoProvider() {
            @Override
            public long getCurrentPosition() {
                return videoPlayerModel != null
                        ? videoPlayerModel.getCurrentPosition() : 0;
            }

            @Override
            public boolean isLoading() {
                return videoPlayerModel != null && videoPlayerModel.isBuffering();
            }

            @Override
            public boolean isAdShowing() {
                return videoPlayerModel != null && videoPlayerModel.isAdShowing();
            }

            @Override
            public boolean isFullScreen() {
                return videoPlayerModel != null && videoPlayerModel.isFullScreen();
            }

            @Override
            public PlayerInfo getPlayerInfo() {
                return videoPlayerModel != null ?
                        videoPlayerModel.getCurrentPlayerInfo() : null;
            }

            @Override
            public int getVideoHashCode() {
                return videoPlayerModel != null ? videoPlayerModel.getHashcode() : 0;
            }
        };
    }


    @Override
    public int getCurrentAudioMode() {
        // 0 when there is no model, which isAudioMode treats as not audio mode.
        return videoPlayerModel != null ? videoPlayerModel.getCurrentAudioMode() : 0;
    }

    @Override
    public void updateLayerVisible(int layer, boolean visible) {
        updateLayerState(layer, visible);
    }

    @Override
    public void onControlHide() {
        onControllerHidden();
    }

    @Override
    public void hideMiddlePanel() {
        onControllerHidden();
    }

    @Override
    public void setScreenLocked(boolean isLocked) {
        // Goes through setLockScreen, so true shows the controls.
        setLockScreen(isLocked);
    }

    @Override
    public void doWaterMarkNotify() {
        setWaterMarkController(waterMarkController);
    }

    @Override
    public int getVolume() {
        // 0 when there is no model.
        return videoPlayerModel != null ? videoPlayerModel.getVolume() : 0;
    }

    @Override
    public void setDanmakuOpen(boolean isOpen) {
        if (videoPlayerModel != null) {
            videoPlayerModel.setDanmakuOpen(isOpen);
        }
    }

    @Override
    public void setRate(int rateValue) {
        if (videoPlayerModel != null) {
            videoPlayerModel.setRate(rateValue);
        }
    }

    /** Right panel 1 is the bit rate panel. */
    @Override
    public void showChangeBitRateDialog() {
        showRightPanel(1);
    }

    @Override
    public void onPanelModeChanged(int mode) {
        showRightPanel(mode);
    }

    @Override
    public void onPanelDismissed() {
        enableControlHide();
    }

    @Override
    public void release() {
        if (videoPlayerModel != null) {
            videoPlayerModel.release();
        }
    }
}
