/*
 * Wraps the QYVideoView in field b behind PlayerModel: initPlayer builds it and registers this
 * object as its player, fetch-info, info-change and pre-logic listener, and the view's callbacks
 * are relayed to the PlayerPresenter and VideoViewListener. Pause and resume use a priority
 * scheme: canStart records the pausing RequestParam in pauseController, and start(RequestParam)
 * resumes only for a request that outranks that record or matches its priority and source. Audio
 * focus, activity lifecycle calls and the audioModeController flags feed that scheme. doPlay
 * stores each PlayData in the SpeakerPlayerDataCenter entry keyed by the view's hash code, which
 * later callbacks read back.
 */
package player.core;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import account.VipStatus;

import ad.util2.FilePathUtils;

import animation.DolbyCallback;

import app.deadline.AutoTips;
import app.dialog2.ConfirmDialog;
import app.dialog2.ToastHelper;
import app.guide.PeopleGuideCache;
import app.hotlist.HotListController;
import app.mask.MaskLayerManager;
import app.mask.PlayerInfoInvoker;
import app.masklayer2.MaskLayerHost;
import app.masklayer2.MaskLayerListener;
import app.talterio.TalteRio;
import app.talterio.TalteRioCache;
import app.parser.EpgLiveDataParser;
import app.pingback2.SpeakerPingback;
import app.player2.PlayerError2;
import app.player2.ResultCallback;
import app.util4.DataCallback;
import app.video.DanmakuHelper;

import contentbuy.BizController;

import org.velreren.android.coreplayer.utils.PlayDlanUtils;

import com.iqiyi.video.qyplayersdk.contentbuy.impl.BuyBizController;
import com.iqiyi.video.qyplayersdk.contentbuy.impl.ContentBuyController;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerPriveMexParams;
import com.iqiyi.video.qyplayersdk.player.IContentBuyListener;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioAuth;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerInfoChangeListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.video.qyplayersdk.view.FitWindowsRelativeLayout;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerInvoker;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.iqiyi.videoview.AutoReplayManager;
import com.iqiyi.videoview.EpisodeManager;
import com.iqiyi.videoview.HalfScreenFacade;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.VoicePlayerController;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.player.VideoViewListener;
import com.iqiyi.videoview.util.PlayerConfigFactory;
import com.iqiyi.videoview.util.PlayerMemberBenefitTool;
import com.iqiyi.videoview.util.RequestParam;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.constants.LandscapeComponents;

import dlan.module.DlanSessionHolder;

import download.listener.DownloadStateListener;

import filedownload.FileDownloadAgent;

import hessian.Qimo;

import zqyh.ZqyhImageConfig;

import io.ScreenUtils2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import network.NetworkUtils;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;

import lannedor.LanneDorDataProvider;
import player.lannedor.LanneDorController;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.android.coreplayer.pridavia.update.PridaViaUpdater;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.BuyInfoHolder;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import player.ad.AdDataCache;
import player.danmaku.DanmakuCallback;
import player.danmaku.DanmakuFeatureGate;
import player.danmaku.DanmakuPresenter;
import player.danmaku.DanmakuView2;
import player.data2.VideoMeta;
import player.dolby.DolbyVisionAnimationManager;
import player.info.CounterInfo;
import player.info.FlagInfo;
import player.info.NamedInfo;
import player.info.RateInfo;
import player.info.ReservedInfo;
import player.info.StampedInfo;
import player.info.StatusInfo;
import player.info.TextItem;
import player.info.TrialInfo;
import player.module.AppPreferences;
import player.module.AudioFocusManager;
import player.module.RateHelper;
import player.module.SpeakerLog;
import player.module.SpeakerPlayerDataCenter;
import player.module.TimerUtil2;
import player.preload.PreloadConfig;
import player.request.PlayerAtRequest;
import player.request.PlayerRequestSender;
import player.request.PlayerRequestSenderImpl;
import player.request.RequestParams;
import player.skipad.SkipPreAdBoxController;
import playerdata2.PlaybackOptions;
import playerdata2.PlaybackOptionsImpl;
import playerdata2.PlayerFlags;
import playerdata2.PlayerFlagsImpl;
import playerdata2.RateHolder;
import playerdata2.RateHolderImpl;
import playerdata2.RequestHolder;
import playerdata2.RequestHolderImpl;
import playerdata2.ViewPointInfo;
import playerdata2.ViewPointInfoImpl;
import player.surface.PlayerSurface;
import player.surface.SurfaceLayout;
import player.ui.SuggestUtil;

import playback2.VPlayInterceptorBase;

import vip.VipTipInfo;

import voice.VoiceTtsController2;

/**
 * 视频播放器模型，负责视频播放核心逻辑的实现。
 */
public class VideoPlayerModel extends PlayerDefaultListener implements PlayerModel,
        IPlayerInfoChangeListener,
        IAdCommonParameterFetcher, DanmakuCallback, PlayerSurface.PreLogicListener {

    private static final String TAG = "VideoPlayerModel";

    // dolby和zqyh的码率动画
    private DolbyVisionAnimationManager audioRatePanel;

    // 弱引用的Activity，避免内存泄漏
    private WeakReference<Activity> activityRef;

    // 播放视图；getScaleTypeFromRenderView 通过反射按字段名 "b" 读取
    private QYVideoView b;
    // 弹幕显示管理
    private DanmakuView2 danmakuController;
    /**
     * Holds two separate values. The speed offset is written by setVolume and read by
     * getPlayerState. The play speed is written by setSpeed and updateLayerVisibility and read by
     * getPlaySpeed. The same instance is handed to the danmaku presenter in ensureDanmaku and
     * reset by release3, so all of these share it.
     */
    private PlaySpeedConfig sizeController;
    // 暂停请求控制器
    private RequestHolder pauseController;
    /**
     * Created in initPlayer and handed out through getInteractController; nothing else in this
     * class reads or writes it.
     */
    private PlaybackOptions mainController;
    // 保存待应用的码率
    private RateHolder rateController;
    // 音频模式控制器
    private PlayerFlags audioModeController;
    /**
     * Created in initPlayer and exposed through getLanneDorRepository; this class has no other use
     * of it.
     */
    private ViewPointInfo lanneDorRepository;
    // 广告数据缓存
    private AdDataCache adDataManager;
    // 当前广告状态
    private PriveMexState priveMexState;
    // 回调监听
    private VideoViewListener videoViewListener;
    /**
     * Built over the root view in initPlayer and returned by getPlayerCallback and
     * getVoicePlayerController; onProgressChanged calls toggleSmallScreen(true) on it when a
     * recommendation should show.
     */
    private VoicePlayerController playerHelper;
    // 内容购买控制
    private BizController buyController;
    // 试看提示信息
    private TrialInfo trialWatchingTip;
    // 试看数据
    private TrialWatchingData trialWatchingData = null;
    // 直播鉴权请求
    private PlayerRequestSender liveAuthManager;
    /**
     * The QiyiVideoView passed to the constructor. ensureDanmaku looks up the danmaku container
     * inside it and getAnchorAdTopLayer reads from it, so both fail if the constructor received
     * null.
     */
    private QiyiVideoView rootView;
    /**
     * Set through setPresenter. Many callbacks check it for null, but setTvId, showTrialEndTip,
     * showDolbyBottomTips, onRateChange, exitCast and the tip paths of onAudioTrackChange call it
     * directly, so it must be set before those run.
     */
    public PlayerPresenter presenter;
    /**
     * True only between an audio focus loss that paused playback and the next
     * resumeAfterAudioFocusGain or releaseAudioFocus. This keeps a focus gain from starting
     * playback that something else had paused.
     */
    private boolean pausedByAudioFocus = false;
    // 试看的结束时间
    private int trialEndTime = 0;
    /**
     * Set once by ensureDanmaku and not reset anywhere here, so the danmaku presenter is created
     * at most once per model.
     */
    private boolean danmakuInitialized = false;
    // 蒙层管理
    private MaskLayerManager maskLayerController;
    // 蒙层组件监听
    private IMaskLayerComponentListener maskLayerListener;
    // 组件点击事件监听函数
    private IPlayerComponentClickListener componentClickListener;
    /**
     * Created in initPlayer before createVideoView, because createVideoView passes it to the view;
     * playWithVPlay later pushes the merged PlayerInfo into it.
     */
    private IMaskLayerInvoker maskLayerInvoker;

    /**
     * True from onSeekBegin until onSeekComplete, or until onBufferingUpdate reports that
     * buffering has ended, so buffering caused by a seek does not touch bufferStartTime.
     */
    private boolean seeking;

    /**
     * Either zero or a wall-clock millisecond time; onBufferingUpdate toggles it between the two,
     * as traced there.
     */
    private long bufferStartTime;

    /**
     * Registered with AudioFocusManager in initAudioFocus. The three loss codes pause through
     * canStart with source 64 and set pausedByAudioFocus. The three gain codes hand off to
     * resumeAfterAudioFocusGain. Any other code is ignored.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            try {
                DebugLog.e(TAG, "AudioFocus, focusChange = " + focusChange);
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                        || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    DebugLog.e(TAG, "AUDIOFOCUS_LOSS pause");
                    pausedByAudioFocus = true;
                    // The pause is recorded with source 64 so that resumeAfterAudioFocusGain can
                    // later lift it with a start request of the same source.
                    canStart(RequestParamFactory.withSource(64));
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN || focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                        || focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
                    DebugLog.e(TAG, "AUDIOFOCUS_GAIN start");
                    resumeAfterAudioFocusGain();
                }
            } catch (Exception e) {
                // This pattern is used throughout the class: debug builds rethrow so the failure
                // is seen, while release builds print the stack trace and return normally from the
                // callback.
                if (DebugLog.isDebug())
                    throw e;
                e.printStackTrace();
            }
        }
    };
    /**
     * Armed by prepareVideo and disarmed by checkPraise once its tip has shown, or by
     * onActivityDestroy. While it is true, progress ticks run the guide check.
     */
    private boolean praiseRequested = false;
    private boolean completionState;
    private String solveViaUrl;


    /**
     * VideoPlayerModel 构造函数。
     *
     * @param activity       播放器所在的Activity对象
     * @param player_content 播放器内容的视图对象
     */
    public VideoPlayerModel(Activity activity, QiyiVideoView player_content) {
        // All setup lives in initPlayer, which creates the view before the helper objects. In
        // release builds an exception there is only printed, which leaves the fields after the
        // failing step unassigned.
        initPlayer(activity, player_content);
    }

    /**
     * 根据类型同步音轨。
     * 逻辑梳理: 当前音轨不为杜比切换为杜比；当前音轨类型为杜比则切换为非杜比。
     */
    private void syncAudioTrackByType() {
        AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
        if (audioTrackInfo == null) return;

        AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
        // currentAudioTrack is dereferenced here, so callers need track info whose current track
        // is set; switchToDolbyIfNeeded checks that before calling.
        int type = currentAudioTrack.getType();
        if (type == 1) {
            // 当前音轨是杜比, 应该切换为非杜比
            AudioTrack oneAudioTrack = getOneAudioTrack(false);
            switchAudioStream(oneAudioTrack);
        } else {
            // 当前音轨不是杜比, 应该切换为杜比
            AudioTrack dolbyAudioTrack = AudioTrackUtils.getDolbyAudioTrack(currentAudioTrack.getLanguage(), audioTrackInfo);
            switchAudioStream(dolbyAudioTrack);
        }

    }

    /**
     * 恢复播放状态。
     * 包括重置暂停控制器和开始视频播放。
     */
    private void resumePlayback() {
        // The record is reset to the default param and the loaded flag is cleared. Later canStart
        // and start calls then compare against a fresh default rather than the pause that was just
        // lifted.
        if (pauseController != null) {
            pauseController.setRequestParam(RequestParamFactory.defaultParam());
            pauseController.setLoaded(false);
        }
        if (null != b) {
            b.start();
        }
        // Focus is requested again on each resume so that a later focus loss can pause through
        // audioFocusListener.
        requestAudioFocus();
    }

    /**
     * 使用VPlay请求播放视频。
     *
     * @param playData 播放数据对象
     * @param configuration 播放器配置对象
     */
    private void playWithVPlay(final PlayData playData, final QYPlayerConfig configuration) {
        // On success the response is merged with playData and handed to the mask layer invoker,
        // and layer state 22 is set on the UI thread because the presenter updates views. On
        // failure the view plays the original data and configuration directly.
        IVPlay.IVPlayCallback callback = new IVPlay.IVPlayCallback() {

            @Override
            public void onSuccess(VPlayResponse vPlayResponse) {
                try {
                    PlayerInfo playerInfo = PlayerInfoUtils.merge(vPlayResponse, playData);
                    maskLayerInvoker.setPlayerInfo(playerInfo);
                    activityRef.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter != null) {
                                presenter.updateLayerState(22, true);
                            }
                        }
                    });
                } catch (Exception e) {
                    if (DebugLog.isDebug())
                        throw e;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int i, Object o) {
                b.doPlay(playData, configuration);
            }
        };
        VPlayHelper vPlayHelper = new VPlayHelper(1);
        // The request is keyed by the album and tv id from playData and uses the passport adapter
        // from VipStatus. It is sent with the activity held in activityRef.
        VPlayParam vPlayParam = new VPlayParam.Builder()
                .albumId(playData.getAlbumId())
                .tvId(playData.getTvId())
                .contentType("1,2,3")
                .needCommonParam(true)
                .passportAdapter(VipStatus.getPassportAdapter())
                .build();
        vPlayHelper.requestVPlay(activityRef.get(), vPlayParam, callback);
    }

    /**
     * 如果本地不存在，则下载zqyh图片。
     * 逻辑梳理: 检查缓存中是否存在指定的图片文件，如果不存在则下载。
     */
    private void downloadZqyhImageIfNeeded() {
        // The directory and the configured file name are joined by plain string concatenation. The
        // directory string must already end with a separator for the path to land inside it.
        String imageDir = FilePathUtils.getPlayerDir(QyContext.getAppContext(), "zqyhImg");
        ZqyhImageConfig imageConfig = ZqyhImageConfig.INSTANCE;
        String picFilePath = imageDir + imageConfig.getFileName();
        File picFile = new File(picFilePath);
        // isFile() is false for a missing path and for a directory, so the download runs in either
        // case; an existing regular file is left as it is.
        if (!picFile.isFile() || !picFile.exists()) {
            downloadFile(imageConfig.getImageUrl(), picFilePath);
        }
    }

    /**
     * 如果本地不存在，则下载码率切换动画文件。
     * 逻辑梳理: 检查缓存中是否存在指定的动画文件，如果不存在则下载。
     */
    private void downloadRateImages() {
        // Each map key is the download URL and each value is a file name that lottieFilePath turns
        // into a local path. Every missing file gets its own download task, and files already
        // present are skipped.
        Map<String, String> lottieMaps = DolbyVisionAnimationManager.lottieFileNames;
        for (Map.Entry<String, String> lottieNameEntry : lottieMaps.entrySet()) {
            String imageUrl = lottieNameEntry.getKey();
            String filePath = DolbyVisionAnimationManager.lottieFilePath(lottieNameEntry.getValue());
            File file = new File(filePath);
            if (!file.isFile() || !file.exists()) {
                downloadFile(imageUrl, filePath);
            }
        }
    }

    /**
     * 下载所有必要的图片。
     */
    private void downloadImages() {
        // 下载码率切换动画
        downloadRateImages();

        // 下载zqyh图片
        downloadZqyhImageIfNeeded();
    }

    /**
     * 更新缩放类型。
     * 逻辑梳理: 通过反射获取播放器的缩放类型，与当前设置不一致时重新设置视频尺寸。
     */
    private void updateScaleType() {
        // getScaleTypeFromRenderView reads the media player's scale type through reflection, and
        // the call is timed. When that value differs from the offset stored in sizeController,
        // setVolume reapplies the stored offset. For example, a stored 101 against a reported 0
        // resizes the video to three quarters of the screen.
        long start = System.currentTimeMillis();
        int scaleType = getScaleTypeFromRenderView(this);
        DebugLog.i(TAG, "getScaleTypeFromRenderView cost time = " + (System.currentTimeMillis() - start));
        if (getPlayerState() != scaleType) {
            setVolume(getPlayerState());
        }
    }

    /**
     * 清除播放数据。
     * 逻辑梳理: 将试看数据和试看提示信息置为null。
     */
    private void clearPlayData() {
        trialWatchingData = null;
        trialWatchingTip = null;
    }

    /**
     * 应用仅播放音频的扩展信息。
     *
     * @param audioTrack 音轨对象
     * @return 应用扩展信息后的音轨对象，出错时为null
     */
    private AudioTrack applyOnlyPlayAudioExtend(AudioTrack audioTrack) {
        // Overwrites any existing extend info with a one-key JSON object: only_play_audio is 1
        // while the view is in audio mode 1 (isTrialMode) and 0 otherwise. onAudioTrackChange
        // parses this key from the old and new tracks to tell an audio-only switch apart from a
        // language or type switch. A null track gives null. In release builds so does any other
        // failure, and switchAudioStream then skips the change.
        if (audioTrack == null) return null;
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                if (isTrialMode()) {
                    jsonObject.put("only_play_audio", 1);
                } else {
                    jsonObject.put("only_play_audio", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            audioTrack.setExtendInfo(jsonObject.toString());
            DebugLog.i(TAG, "AudioMode: ", "change language and dolby ,track = ", audioTrack);
            return audioTrack;
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 显示音频模式提示。
     * 逻辑梳理: 检查用户是否已登录且为VIP会员，如果不是则显示音频模式提示。
     */
    private void showAudioModeHint() {
        // The hint is skipped for users who are both logged in and VIP. The screen lock is
        // released before the tip is shown, and nothing happens when no presenter is set.
        if (!VipStatus.isLogin() || !VipStatus.isVip()) {
            FlagInfo flagInfo = new FlagInfo() {
                @Override
                public long getTimestamp() {
                    return -1L;
                }

                @Override
                public boolean isEnabled() {
                    return true;
                }
            };
            if (this.presenter != null) {
                this.presenter.setLockScreen(false);
                this.presenter.showTip(flagInfo);
            }
        }
    }

    /**
     * 清除屏幕常亮状态。
     * 逻辑梳理: 在Activity中清除FLAG_KEEP_SCREEN_ON标志。
     */
    private void clearKeepScreenOn() {
        // Undoes keepScreenOn, which onActivityResume sets; onActivityStop calls this. A collected
        // or finishing activity is left alone.
        if (activityRef != null && activityRef.get() != null
                && !activityRef.get().isFinishing()) {
            activityRef.get().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * attach pingback参数
     */
    private PlayData attachPingbackParams(PlayData playData) {
        if (b != null) {
            // Only plays registered in TalteRioCache under this view's hash code get the extra
            // pingback JSON; other play data is returned unchanged.
            TalteRio talteRio = TalteRioCache.INSTANCE.getTalteRio(b.hashCode());
            if (talteRio != null) {
                // 复制cupid数据
                VideoMeta cupidPlayData = playData.getCupidPlayData();
                VideoMeta.Builder builder = new VideoMeta.Builder().copyFrom(cupidPlayData);
                JSONObject jsonObject = new JSONObject();
                try {
                    if (!StringUtils2.isEmptyString(talteRio.getImpressionId()))
                        jsonObject.put("from_impression_id", talteRio.getImpressionId());
                    jsonObject.put("vv_from_s2", playData.getS2());
                    jsonObject.put("vv_from_s3", playData.getS3());
                    jsonObject.put("vv_from_s4", playData.getS4());
                    jsonObject.put("vv_from_ps2", playData.getPS2());
                    jsonObject.put("vv_from_ps3", playData.getPS3());
                    jsonObject.put("vv_from_ps4", playData.getPS4());
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                }
                cupidPlayData = builder.setExtraJson(jsonObject).build();
                playData = new PlayData.Builder().copyFrom(playData)
                        .cupidPlayData(cupidPlayData)
                        .playerStatistics(playData.getPlayerStatistics()).build();
            }
        }
        // When there is no view, or no TalteRio is cached for its hash code, the input is returned
        // unchanged.
        return playData;
    }

    /**
     * The current track is read without a null check. Only a current track of type 1 reaches the
     * two-argument calls: a type-1 target passes 2, any other target passes 1, and a null target
     * uses the one-argument call. Every other current type ends in the one-argument call; for type
     * 0 the inner check always passes, because that track was just read as type 0. Example:
     * current type 1, target type 0 and mode 1 give switchAudioMode(1, 1).
     */
    private void switchAudioModeForTrack(AudioTrack track, int switchMode) {
        int currentTrackType = getAudioTrackInfo().getCurrentAudioTrack().getType();
        if (currentTrackType == 0) {
            AudioTrack currentAudioTrack = getAudioTrackInfo().getCurrentAudioTrack();
            if (currentAudioTrack == null || currentAudioTrack.getType() != 1) {
                b.switchAudioMode(switchMode);
                return;
            }
        } else if (currentTrackType != 1) {
            b.switchAudioMode(switchMode);
            return;
        }
        if (track != null) {
            if (track.getType() == 1) {
                b.switchAudioMode(switchMode, 2);
            } else {
                b.switchAudioMode(switchMode, 1);
            }
        } else {
            b.switchAudioMode(switchMode);
        }
    }

    /**
     * Builds a tip whose duration is the view's trial end time, with priority and level 0, not
     * ready, and a timestamp of 6000 set through the timestamp field. switchAudioStream uses it
     * when a non-VIP user asks for a track change after the trial has ended.
     */
    private void showTrialEndTip() {
        final long endTime = b.getDolbyTrialWatchingEndTime();
        StampedInfo stampedInfo = new StampedInfo() {
            @Override
            public long getTimestamp() {
                return timestamp;
            }

            @Override
            public long getDuration() {
                return endTime;
            }

            @Override
            public int getPriority() {
                return 0;
            }

            @Override
            public int getLevel() {
                return 0;
            }

            @Override
            public boolean isReady() {
                return false;
            }
        };
        stampedInfo.setTimestamp(6000L);
        presenter.showTip(stampedInfo);
    }

    /**
     * Restarts the current item at the current position with a rebuilt PlayData. The ids, ctype,
     * play address, cupid source and segment flag come from the current PlayerInfo. Statistics are
     * copied with fromType 19, or created with fromType 0 when none exist, and rcCheckPolicy is 2.
     * It calls b.doPlay directly, so the pingback extras, ad cache clearing and data center
     * updates in this class's doPlay do not run.
     */
    private void replayInAudioMode() {
        try {
            PlayerInfo currentInfo = getCurrentPlayerInfo();
            if (currentInfo != null) {
                // The position is narrowed to an int number of milliseconds for playTime.
                int currentTime = (int) getCurrentPosition(); //当前播放进度
                DebugLog.i(TAG, "AudioMode: ", "replay position = ", currentTime);
                PlayData.Builder builder = new PlayData.Builder();
                PlayerExtraInfo extraInfo = currentInfo.getExtraInfo();
                PlayerStatistics statistics = currentInfo.getStatistics();
                PlayerStatistics newStatistics;
                if (statistics != null) {
                    newStatistics = new PlayerStatistics.Builder().copyFrom(statistics).fromType(19).build();
                } else {
                    newStatistics = new PlayerStatistics.Builder().fromType(0).build();
                }
                builder.albumId(PlayerInfoUtils.getAlbumId(currentInfo))
                        .tvId(PlayerInfoUtils.getTvId(currentInfo))
                        .ctype(currentInfo.getAlbumInfo().getCtype())
                        .playAddr(extraInfo == null ? "" : extraInfo.getPlayAddress())
                        .playAddressType(extraInfo == null ? 0 : extraInfo.getPlayAddressType())
                        .playerStatistics(newStatistics)
                        .playSource(extraInfo == null ? 0 : extraInfo.getCupidSource())
                        .extendParam(PlayerInfoUtils.isSegmentVideo(currentInfo) ? "cut_video=1" : "")
                        .playTime(currentTime)
                        .rcCheckPolicy(2);
                // Audio-only is requested only while audioModeController reports ready.
                // setBufferingState(false) clears that flag just before calling here, so on that
                // path onlyPlayAudio is 0.
                int onlyPlayAudio = audioModeController.isReady() ? 1 : 0;
                QYPlayerControlConfig controlConfig;
                controlConfig = new QYPlayerControlConfig.Builder()
                        .onlyPlayAudio(onlyPlayAudio) //收听模式
                        .build();
                QYPlayerConfig.Builder builder1 = new QYPlayerConfig.Builder();
                builder1.adConfig(new QYPlayerADConfig.Builder().ignoreFetchLastTimeSave(true).build())
                        .controlConfig(controlConfig);
                b.doPlay(builder.build(), builder1.build());
                // The presenter is used without a null check. A missing presenter lands in the
                // catch below after the new play has already been started.
                presenter.updateAudioModeUI(false);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    /**
     * Called from onActivityResume. The pending rate stored by setRate is applied only when
     * rate-VIP is enabled for the current language mode and the member benefit check passes for
     * that rate's ctype, s, ut and vut. It is cleared in every non-throwing case, so each stored
     * rate gets one try. For example, a stored rate without the benefit is dropped with no bit
     * rate change.
     */
    private void applyVipRate() {   //应用vip限定码率
        try {
            if (VipStatus.isRateVipEnabled(LanguageMode.isTaiwanMode())) {
                PlayerRate rate = rateController.getRate();
                if (rate != null && PlayerMemberBenefitTool.hasVipRateBenefit(rate.getCtype(), rate.getS(), rate.getUt(), rate.getVut())) {   //vip限定码率
                    b.changeBitRate(rate);
                }
            }
            rateController.setRate(null);
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when some track in the list is type 1 and the current track is set and not
     * type 1; syncAudioTrackByType then takes its type-1 branch. A list with no type-1 track, a
     * missing current track or a current type-1 track returns false without switching. A true
     * result makes onRateChange skip its other animation branches.
     */
    private boolean switchToDolbyIfNeeded(PlayerRate playerRate) {
        AudioTrackInfo audioTrackInfo;
        if ((audioTrackInfo = getAudioTrackInfo()) == null)
            return false;
        List<AudioTrack> dolbyAudioTracks;
        if ((dolbyAudioTracks = audioTrackInfo.getAllAudioTracks()) == null)
            return false;

        boolean hasDolby = false;
        for (int i = 0; i < dolbyAudioTracks.size(); i++) {
            if (dolbyAudioTracks.get(i).getType() == 1) {
                hasDolby = true;
                break;
            }
        }
        if (hasDolby) {
            AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
            if (currentAudioTrack == null || currentAudioTrack.getType() == 1) {
                return false;
            }
            syncAudioTrackByType();
            return true;
        }
        return false;
    }

    /**
     * Runs on each progress tick while praiseRequested is set. When
     * PeopleGuideCache.consumeIfInRange accepts the tv id and position, the album is removed from
     * HotListController and a tip is shown. Its text is spoken once the tip is displayed, and the
     * flag is cleared, so this fires once per prepareVideo. Long.valueOf throws on a non-numeric
     * album id; onProgressChanged's catch absorbs that before the flag is cleared.
     */
    private void checkPraise(long currentPosition) {
        if (praiseRequested) {
            String tvId = SpeakerPlayerDataCenter.getInstance(getHashcode()).getTvId();
            if (PeopleGuideCache.consumeIfInRange(tvId, currentPosition)) {
                HotListController.getInstance().remove(Long.valueOf(SpeakerPlayerDataCenter.getInstance(getHashcode()).getAlbumId()));
                AutoTips.showAt(activityRef.get(), "这是谁", true, new AutoTips.OnShowedListener() {
                    @Override
                    public void onShowed() {
                        VoiceTtsController2.getInstance().speak("您可以说" + AutoTips.getPrefix() + "这是谁", null);
                    }
                });
                praiseRequested = false;
            }
        }
    }

    // 下载文件到指定路径
    private void downloadFile(final String downloadUrl, final String savedFilePath) {
        // Queues a resumable download for one URL and path. The listener only logs, so a failed or
        // aborted download is not retried here. onMovieStart calls downloadImages each time, which
        // rechecks the files and queues the missing ones again.
        FileDownloadObject downloadObject = new FileDownloadObject.Builder()
                .url(downloadUrl)
                .savePath(savedFilePath)
                .bizType(6)
                .priority(10)
                .supportResume(true)
                .build();

        DebugLog.i(TAG, "downloadLottieIfNeed. downloadUrl: ", downloadUrl, ", savedFilePath: ", savedFilePath);
        FileDownloadAgent.addFileDownloadTask(QyContext.getAppContext(), downloadObject, new DownloadStateListener() {

            @Override
            public void onStart(FileDownloadObject fileDownloadObject) {
                DebugLog.i(TAG, "downloadLottieIfNeed onStart. url:", fileDownloadObject.getDownloadUrl());
            }

            @Override
            public void onDownloading(FileDownloadObject fileDownloadObject) {

            }

            @Override
            public void onError(FileDownloadObject fileDownloadObject) {
                DebugLog.i(TAG, "downloadLottieIfNeed onError. url:", fileDownloadObject.getDownloadUrl());
            }

            @Override
            public void onComplete(FileDownloadObject fileDownloadObject) {
                DebugLog.i(TAG, "downloadLottieIfNeed onComplete. url:", fileDownloadObject.getDownloadUrl());
            }

            @Override
            public void onAbort(FileDownloadObject fileDownloadObject) {
                DebugLog.i(TAG, "downloadLottieIfNeed onAbort. url:", fileDownloadObject.getDownloadUrl());
            }
        });
    }

    // 获得音频焦点后，如果已暂停，那么继续开始播放
    private void resumeAfterAudioFocusGain() {
        // Acts only after a focus-driven pause and clears the flag first, so one gain resumes at
        // most once. On small-speaker builds, while locked and not in audio mode 1, it does not
        // start. Instead, a recorded pause with source 64 and priority 0 is relabelled source 2,
        // which lets onActivityResume's withSource(2) start pass the equal-priority rule if that
        // request also has priority 0. Otherwise it starts with source 64, which matches the pause
        // recorded by the focus listener.
        if (pausedByAudioFocus) {
            pausedByAudioFocus = false;
            if (BuildConfigUtils.isSmallSpeaker() && isLockedAndRestricted() && pauseController != null) {
                RequestParam requestParam = pauseController.getRequestParam();
                if (requestParam != null) {
                    if (requestParam.getRequestSource() == 64 && requestParam.getPriority() == 0) {
                        pauseController.setRequestParam(RequestParamFactory.withSource(2));
                    }
                }
            } else {
                start(RequestParamFactory.withSource(64));
            }
        }
    }

    private AudioTrack getCurrentAudioTrack2() {
        AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
        return audioTrackInfo != null ? audioTrackInfo.getCurrentAudioTrack() : null;
    }

    /**
     * Reads the flag written by applyOnlyPlayAudioExtend. A missing key gives 0, and malformed
     * JSON is printed and also gives 0.
     */
    private int parseOnlyPlayAudio(String extendInfo) { //只播放音频标记
        int onlyPlayAudio = 0;
        try {
            JSONObject jsonObject = new JSONObject(extendInfo);
            onlyPlayAudio = jsonObject.optInt("only_play_audio", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return onlyPlayAudio;
    }

    /**
     * 反射获取QYMediaPlayer的getScaleType结果
     */
    private int getScaleTypeFromRenderView(VideoPlayerModel qyVideoViewModel) {
        // Takes three reflective hops: the field b declared on this class, the field
        // mQYMediaPlayer declared on the view's runtime class, and the method getScaleType
        // declared on the player's runtime class. getDeclaredField and getDeclaredMethod do not
        // search superclasses, so a subclass of either runtime class makes the lookup fail. Any
        // failure, or a null at either hop, returns 0.
        try {
            Class QYVideoViewClass = VideoPlayerModel.class;
            Field mQYVideoViewField = QYVideoViewClass.getDeclaredField("b");
            mQYVideoViewField.setAccessible(true);
            Object mQYVideoView = mQYVideoViewField.get(qyVideoViewModel);
            if (mQYVideoView == null) {
                System.out.println("mQYVideoView is null");
                return 0;
            }

            Class videoViewClass = mQYVideoView.getClass();
            Field mMediaPlayerField = videoViewClass.getDeclaredField("mQYMediaPlayer");
            mMediaPlayerField.setAccessible(true);
            Object mMediaPlayerObject = mMediaPlayerField.get(mQYVideoView);
            if (mMediaPlayerObject == null) {
                System.out.println("mQYMediaPlayer is null");
                return 0;
            }

            Class playerClass = mMediaPlayerObject.getClass();
            Method getScaleTypeMethod = playerClass.getDeclaredMethod("getScaleType");
            getScaleTypeMethod.setAccessible(true);
            Object scaleType = getScaleTypeMethod.invoke(mMediaPlayerObject);
            DebugLog.i(TAG, "");
            return (Integer) scaleType;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    // 是否有杜比音轨权益
    private boolean hasAudioBenefit() {
        // With no track info this returns true. onProgressChanged's trial-listening gate needs it
        // to be false, so that gate does not fire before track info exists.
        AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
        if (audioTrackInfo != null) {
            return PlayerMemberBenefitTool.hasVipAudioBenefit(audioTrackInfo.getAudioAuth());
        }
        return true;
    }

    /**
     * The order matters: the weak activity reference and maskLayerInvoker must exist before
     * createVideoView, which passes the invoker to the new view and wires content buy. The
     * remaining helpers do not depend on each other.
     */
    private void initPlayer(Activity activity, QiyiVideoView player_content) {
        try {
            this.activityRef = new WeakReference<>(activity);
            this.rootView = player_content;
            maskLayerInvoker = new PlayerInfoInvoker();
            QYPlayerConfig config = PlayerConfigFactory.createDefaultConfig();
            createVideoView(activity, config);
            sizeController = new PlaySpeedConfig();
            pauseController = new RequestHolderImpl();
            mainController = new PlaybackOptionsImpl();
            rateController = new RateHolderImpl();
            audioModeController = new PlayerFlagsImpl();
            liveAuthManager = new PlayerRequestSenderImpl();
            lanneDorRepository = new ViewPointInfoImpl();
            adDataManager = new AdDataCache();
            playerHelper = new VoicePlayerController(player_content);
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }

    }

    /**
     * Called from createVideoView once b is set, because BuyBizController wraps the view. The
     * listener forwards layer changes to the presenter and reports a tablet device.
     */
    private void initContentBuy() {
        buyController = new BuyBizController(b);
        buyController.setContentBuyListener(new IContentBuyListener() {
            @Override
            public boolean isTabletDevice() {
                return true;
            }

            @Override
            public void showOrHideLayer(int layer, boolean show) {
                DebugLog.i(TAG, "showOrHideLayer type: " + layer + " isShow: " + show);
                if (presenter != null)
                    presenter.showOrHideLayer(layer, show);
            }

            @Override
            public void showVipTip(VipTipInfo vipTipInfo) {
                if (videoViewListener != null && vipTipInfo != null) {
                    videoViewListener.showVipTip(vipTipInfo);
                }
                if (presenter != null && vipTipInfo != null) {
                    // vipTipInfo is cast to BuyInfo outside the try below, so any other VipTipInfo
                    // type throws ClassCastException here.
                    BuyInfo mBuyInfo = (BuyInfo) vipTipInfo;
                    // On channel-key-two builds the purchase list is edited in place. The first
                    // entry whose button text contains "星钻" gets that text replaced by "VIP" when
                    // it is the only entry, and is removed otherwise. For example, two entries
                    // with the match at index 1 leave one entry, while a single matching entry
                    // stays with new text. Exceptions are swallowed so the buy info is still
                    // shown.
                    if (BuildConfigUtils.isChannelKeyTwo()) {
                        try {
                            if (mBuyInfo.mQiyiComBuyData != null
                                    && mBuyInfo.mQiyiComBuyData.getPurchaseData() != null
                                    && mBuyInfo.mQiyiComBuyData.getPurchaseData().size() > 0) {
                                int size = mBuyInfo.mQiyiComBuyData.getPurchaseData().size();
                                int index = -1;
                                for (int i = 0; i < mBuyInfo.mQiyiComBuyData.getPurchaseData().size(); i++) {
                                    String buttonText = mBuyInfo.mQiyiComBuyData.getPurchaseData().get(i).getButtonText();
                                    if (buttonText != null && buttonText.contains("星钻")) {
                                        index = i;
                                        break;
                                    }
                                }

                                if (index > -1) {
                                    if (size == 1) {
                                        QYPurchaseInfo qyPurchaseInfo = mBuyInfo.mQiyiComBuyData.getPurchaseData().get(index);
                                        qyPurchaseInfo.setButtonText(qyPurchaseInfo.getButtonText().replace("星钻", "VIP"));
                                    } else {
                                        mBuyInfo.mQiyiComBuyData.getPurchaseData().remove(index);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
                    presenter.showBuyInfo(mBuyInfo);
                }
            }

            @Override
            public void showElteRo(int livingType) {

            }

            @Override
            public HashMap<String, String> getContentBuyExtendParameter() {
                if (videoViewListener != null) {
                    return videoViewListener.getContentBuyExtendParameter();
                }
                return null;
            }

        });
    }

    /**
     * Creates the danmaku presenter once and binds it to the view, to the danmaku container found
     * in rootView and to sizeController. This model is passed both as the player and as the view
     * callback.
     */
    private void ensureDanmaku() {
        if (!danmakuInitialized) {
            danmakuController = new DanmakuPresenter();
            ViewGroup danmakuContainer = (ViewGroup) rootView.findViewById(IdResIds.danmakuContainer);
            danmakuController.bindPlayer(this, getQYVideoView(), danmakuContainer, sizeController);
            danmakuController.setView(this);
            danmakuInitialized = true;
        }
    }

    /**
     * The panel is created once, with the first rate it sees, and finds its two containers in the
     * activity. Later rates reach it through setRate in onRateChange. The activity must still be
     * alive for the first call.
     */
    private void ensureRateController(PlayerRate rate) {    // dolby和zqyh的码率动画
        if (audioRatePanel == null) {
            audioRatePanel = new DolbyVisionAnimationManager((ViewGroup) (activityRef.get().findViewById(IdResIds.rateAnimationContainer)), (ViewGroup) (activityRef.get().findViewById(IdResIds.rateAnimationOverlay)), rate, this);
            audioRatePanel.setPlayerCallback(new DolbyCallback() {
            });
        }
    }

    /**
     * 创建播放视图
     */
    private void createVideoView(Activity activity, QYPlayerConfig qyPlayerConfig) {
        // The view must be assigned before initContentBuy, which wraps it; the content buy
        // controller is attached only if initContentBuy produced one. setQYVideoView later
        // re-registers only the player listener and fetch callback. The mask invoker and the
        // info-change and pre-logic listeners set here are not passed to a replacement view.
        b = new QYVideoView(activity, qyPlayerConfig);
        initContentBuy();
        if (buyController != null) {
            b.setContentBuy(new ContentBuyController(buyController));
        }
        b.setPlayerListener(this);
        b.setFetchPlayInfoCallback(this);
        b.setMaskLayerInvoker(maskLayerInvoker);
        b.setPlayerInfoChangeListener(this);
        b.setPreLogicWithVideoSizeChange(this);
    }

    // 锁屏且当前不是仅音频模式时需要拦截播放
    private boolean isLockedAndRestricted() {
        // Reads the keyguard state from the activity's KeyguardManager. In release builds any
        // failure, including a collected activity, yields false, so playback is not blocked.
        boolean isLockedAndRestricted = false;
        try {
            KeyguardManager km = (KeyguardManager) activityRef.get().getSystemService(Context.KEYGUARD_SERVICE);
            boolean isLocked = km.inKeyguardRestrictedInputMode();
            boolean inTrailMode = isTrialMode();
            isLockedAndRestricted = isLocked && !inTrailMode;
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
        return isLockedAndRestricted;
    }

    /**
     * Returns false, so the FLAG_SECURE branches in onPrepared, onPreviousVideoCompletion and
     * onStopped are skipped.
     */
    private boolean isFullscreenFlagEnabled() {
        return false;
    }

    @Override
    public BitRateInfo getCurrentBitRate2() {
        return b != null ? b.getCurrentCodeRates() : null;
    }

    /**
     * True when either the stored PlayData or the presenter's movie info has uvt 55. Without a
     * presenter it is false, even if the stored data matches.
     */
    @Override
    public boolean isVideoReady() {
        if (this.presenter != null) {
            PlayData playData = SpeakerPlayerDataCenter.getInstance(getHashcode()).getPlayData();
            MovieJsonEntity movieJsonEntity = this.presenter.getMovieInfo();
            if ((playData != null && playData.getUvt() == 55) || (movieJsonEntity != null && movieJsonEntity.getUvt() == 55)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void resetPlayer() {
        if (b != null) {
            b.startLoad();
        }
    }

    @Override
    public String getCurrentTitle() {
        if (getCurrentPlayerInfo() != null && getCurrentPlayerInfo().getVideoInfo() != null) {
            return getCurrentPlayerInfo().getVideoInfo().getSubtitle();
        }
        return null;
    }

    /**
     * 释放焦点
     */
    public void releaseAudioFocus() {
        // pausedByAudioFocus is cleared first, so a later gain does not resume a pause that
        // happened before the release.
        DebugLog.e(TAG, "AudioFocus, releaseAudioFocus");
        pausedByAudioFocus = false;
        AudioFocusManager.releaseAudioFocus();
    }

    @Override
    public void setAutoPlay(boolean on) {
        if (presenter != null)
            presenter.setPanelVisible(on);
    }

    @Override
    public void requestVideoInfo(IPlayerRequestCallBack<VipTipInfo> callback) {
        if (this.buyController != null) {
            this.buyController.requestBuyInfo(callback);
        }
    }

    @Override
    public void sendBuyRequest() {
        if (this.buyController != null) {
            this.buyController.requestShowVipLayer(getCurrentPlayerInfo());
        }
    }

    /**
     * 申请音频焦点
     */
    public void requestAudioFocus() {
        DebugLog.e(TAG, "AudioFocus, requestAudioFocus");
        AudioFocusManager.requestAudioFocus();
    }

    /** Mode 1 turns on the loop replay that onCompletion runs; any other mode turns it off. */
    @Override
    public void setRepeatMode(int repeatMode) {
        AutoReplayManager.INSTANCE.setLoopEnabled(repeatMode == 1);
    }

    /**
     * Stores leftVolume as the speed offset, then sizes the video from the screen using integer
     * division. 101 gives three quarters of the screen, 100 gives half, and any other value gives
     * the full screen. For example, a 1920x1080 screen gives 1440x810 with 101 and 960x540 with
     * 100. The orientation argument is 1 on portrait builds and 2 otherwise, and the presenter
     * gets the same width, height and offset.
     */
    @Override
    public void setVolume(int leftVolume) {
        try {
            sizeController.setSpeedOffset(leftVolume);
            int rightVolume = ScreenUtils2.getScreenWidth(QyContext.getAppContext());
            int height = ScreenUtils2.getScreenHeight(QyContext.getAppContext());
            if (leftVolume == 101) {
                rightVolume = rightVolume * 3 / 4;
                height = height * 3 / 4;
            } else if (leftVolume == 100) {
                rightVolume = rightVolume / 2;
                height = height / 2;
            }
            b.doChangeVideoSize(rightVolume, height, BuildConfigUtils.isPortrait() ? 1 : 2, leftVolume);
            if (presenter != null) {
                presenter.updateTimeState(rightVolume, height, leftVolume);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    /**
     * Shows the string as a text tip whose timestamp is one second per five characters, rounded
     * down by integer division: 12 characters give 2000 and fewer than 5 give 0. A null argument
     * fails when the tip reads its timestamp or text.
     */
    @Override
    public void setTvId(final String tvId) {
        TextItem textItem = new TextItem() {
            @Override
            public int getType() {
                return 0;
            }

            @Override
            public long getTimestamp() {
                return tvId.length() / 5 * 1000;
            }

            @Override
            public String getText() {
                return tvId;
            }
        };
        presenter.showTip(textItem);
    }

    @Override
    public VoicePlayerController getPlayerCallback() {

        return this.playerHelper;
    }

    /**
     * Reads isAutoSkipTitleAndTrailer from the view's control config. A null anywhere along the
     * chain is caught and gives false in release builds.
     */
    @Override
    public boolean isLive() {
        boolean isLive = false;
        try {
            isLive = b.getPlayerConfig().getControlConfig().isAutoSkipTitleAndTrailer();
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
        return isLive;
    }

    @Override
    public void addRootLayout(RelativeLayout relativeLayout) {
        if (this.b != null) {
            this.b.setParentAnchor(relativeLayout);
        }
    }

    /**
     * With both view and presenter set, playback is started and play tips are shown first. If the
     * track info has no independent non-type-1 track and isPaused reports the trial ended, nothing
     * else happens. Entering (true) takes one of three paths. Version-1 audio auth pauses with the
     * user param and sets layer 26. A state allowed at the current position hides layer 21, pauses
     * with RequestParam(4096), sets layer 25 and locks the flags. Otherwise the landscape flag is
     * set and audio mode 1 is switched on.
     */
    @Override
    public void setBufferingState(boolean isBuffering) {
        if (b != null && presenter != null) {
            start();
            presenter.showPlayTips();
            boolean canPlayDolbyNotDependentOnRate = AudioTrackUtils.hasNotDolbyIndependentTrack(b.getAudioTruckInfo());
            if (!canPlayDolbyNotDependentOnRate && isPaused()) {
                return;
            }
            AudioTrack track = getCurrentAudioTrack2();
            if (isBuffering) {
                if (hasDolbyAudioAuth()) {
                    canStart(RequestParamFactory.userRequestParam());
                    presenter.updateLayerState(26, true);
                } else if (presenter.isStateAllowed((int) b.getCurrentPosition())) {
                    presenter.showOrHideLayer(21, false);
                    canStart(new RequestParam(4096));
                    presenter.updateLayerState(25, true);
                    audioModeController.setLocked(true);
                } else {
                    audioModeController.setLandscape(true);
                    switchAudioModeForTrack(track, 1);
                    showAudioModeHint();
                }
            } else {
                // Leaving clears the ready flag. If entry went through switchAudioModeForTrack,
                // which the landscape flag shows, exit undoes it the same way with mode 0;
                // otherwise the item is stopped without saving and replayed. onMovieStart clears
                // the landscape flag, so once a new movie has started, leaving takes the replay
                // path.
                audioModeController.setReady(false);
                if (audioModeController.isLandscape()) {
                    audioModeController.setLandscape(false);
                    switchAudioModeForTrack(track, 0);
                } else {
                    b.stopPlayback(false);
                    replayInAudioMode();
                }
            }
        }
    }

    /**
     * True when a trial end time is set, the user is not VIP and the position has reached that
     * time. For example, end 360000 and position 360500 give true, while end 0 gives false
     * whatever the position.
     */
    @Override
    public boolean isPaused() {
        if (b != null) {
            long endTime = b.getDolbyTrialWatchingEndTime();
            if (endTime != 0 && !VipStatus.isVip() && b.getCurrentPosition() >= endTime) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addViewToRoot(View view) {
        if (b != null) {
            b.addViewBelowAdUI(view);
        }
    }

    /**
     * True in the twelve seconds before the trial end for non-VIP users. With end 360000,
     * positions from 348000 up to 359999 give true, and 360000 itself gives false.
     */
    @Override
    public boolean isRendering() {
        if (b != null) {
            long endTime = b.getDolbyTrialWatchingEndTime();
            if (endTime != 0 && !VipStatus.isVip() && b.getCurrentPosition() < endTime
                    && b.getCurrentPosition() >= endTime - 12 * 1000) {
                return true;
            }
        }
        return false;
    }

    /**
     * The audio auth time is treated as minutes and converted to milliseconds: time 5 gives a
     * 300000 ms window. The result is true while the position is below that and the
     * trial-listening benefit holds. No track info or no auth gives false.
     */
    @Override
    public boolean isInteractive() {
        AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
        if (audioTrackInfo == null) return false;
        AudioAuth audioAuth = audioTrackInfo.getAudioAuth();
        if (audioAuth == null) {
            return false;
        }
        boolean notTrial = PlayerMemberBenefitTool.hasTrialListeningBenefit(audioAuth);
        return notTrial && getCurrentPosition() < audioAuth.getTime() * 60 * 1000;
    }

    @Override
    public boolean isFullScreen() {
        return b != null && b.isInTrialWatchingState();
    }


    @Override
    public PlaybackOptions getInteractController() {
        return mainController;
    }

    /**
     * The click is reported with a landscape component spec built from 134217728L, and extraData
     * is passed through; nothing happens without a click listener.
     */
    @Override
    public void setExtraData(Object extraData) {
        if (componentClickListener != null) {
            long componentSpec = ComponentSpec.makeLandscapeComponentSpec(134217728L);
            componentClickListener.onPlayerComponentClicked(componentSpec, extraData);
        }
    }

    /**
     * Arms checkPraise and fetches the guide for the current tv id unless one is already pending,
     * so repeated calls for the same id do not fetch again.
     */
    @Override
    public void prepareVideo() throws JSONException {
        praiseRequested = true;
        String tvId = SpeakerPlayerDataCenter.getInstance(getHashcode()).getTvId();
        if (!PeopleGuideCache.hasPending(tvId)) {
            PeopleGuideCache.fetchPeopleGuide(SpeakerPlayerDataCenter.getInstance(getHashcode()).getTvId());
        }
    }

    @Override
    public int getPlayedDuration() {
        return sizeController.getDefaultSpeed();
    }

    public void updatePlayerMaskLayer(int state) {
        if (b != null) {
            b.updatePlayerMaskLayer(state);
        }
    }

    /**
     * Defaults to 100 if sizeController throws in a release build.
     */
    @Override
    public int getPlaySpeed() {
        int rate = 100;
        try {
            rate = sizeController.getPlaySpeed();
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
        return rate;
    }

    /**
     * True between onTrialWatchingStart and the next clear by doPlay, onStopped or release3.
     */
    @Override
    public boolean isDolbyEnabled() {
        return trialWatchingData != null;
    }

    @Override
    public boolean isMuted() {
        return danmakuController != null && danmakuController.isDanmakuVisible();
    }


    /**
     * Returns whether a pause was issued; a null param or missing holder gives false. When the
     * holder is marked loaded, or the request has priority 5, the request is replaced by the user
     * request param, recorded, and the view paused. Otherwise the request is refused only when a
     * record exists, the new priority does not exceed it, isStartAllowed rejects it and the view
     * is not playing. While the view is playing, any request pauses. Example: record priority 1,
     * new priority 0 and a stopped, unprepared view give false and leave the record unchanged.
     */
    @Override
    public boolean canStart(RequestParam requestParam) {
        DebugLog.e(TAG, "pause, requestParam = " + requestParam);
        if (requestParam == null || pauseController == null) {
            return false;
        }
        if (pauseController.isLoaded() || requestParam.getPriority() == 5) { //需要优先执行暂停的
            requestParam = RequestParamFactory.userRequestParam();
            pauseController.setRequestParam(requestParam);
            b.pause();
            return true;
        }
        boolean isPlaying = (b != null && b.isPlaying());
        if (pauseController.getRequestParam() != null
                && requestParam.getPriority() <= pauseController.getRequestParam().getPriority()
                && !isStartAllowed(requestParam) && !isPlaying) {
            return false;
        }
        pauseController.setRequestParam(requestParam);
        if (b != null) {
            b.pause();
        }
        return true;
    }

    /**
     * Returns trialEndTime, the solvevia_endtime of the last trial start, or 0 after doPlay or
     * release3.
     */
    @Override
    public int getLoadProgress() {
        return trialEndTime;
    }

    @Override
    public void showDanmaku() {
        ensureDanmaku();
        if (danmakuController != null) {
            danmakuController.onMovieStart();
        }
    }

    /**
     * Stops with progress saving, drops the trial data, zeroes the trial end time and resets
     * sizeController, so the speed offset and play speed return to whatever reset sets.
     */
    @Override
    public void release3() {
        stopPlayback(true);
        clearPlayData();
        trialEndTime = 0;
        sizeController.reset();
        trialWatchingData = null;
    }


    @Override
    public void addCustomViewOnMaskLayer(int type, View view, RelativeLayout.LayoutParams layoutParams) {
        if (b != null) {
            b.addCustomViewOnMaskLayer(type, view, layoutParams);
        }
    }

    /**
     * Returns the video info's title; the album info id is read by getAlbumId2.
     * onTrialWatchingStart's tip uses this value as its tag.
     */
    @Override
    public String getAlbumId() {
        if (getCurrentPlayerInfo() != null && getCurrentPlayerInfo().getVideoInfo() != null) {
            return getCurrentPlayerInfo().getVideoInfo().getTitle();
        }
        return null;
    }

    @Override
    public void beginOutAudioAnim() { // 切换非原音动画展示

        if (presenter != null) {
            presenter.showLoading();
        }
    }

    /**
     * Returns the offset last stored by setVolume; updateScaleType and updateProgress feed it back
     * into setVolume. A release-build failure gives 0.
     */
    @Override
    public int getPlayerState() {
        int state = 0;
        try {
            state = sizeController.getSpeedOffset();
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public String getVideoId() {
        return b != null ? b.getMovieJson() : "";
    }

    /**
     * A null config is ignored. configureVideoView applies the same setting from a
     * VideoViewConfig's mask layer config.
     */
    @Override
    public void configureMaskLayer(QYPlayerMaskLayerConfig config) {

        if (config == null) {
            return;
        }
        try {
            b.configureMaskLayer(config);
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    @Override
    public void configureVideoView(VideoViewConfig mVideoViewConfig) {
        try {
            if (mVideoViewConfig != null && mVideoViewConfig.getMaskLayerConfig() != null) {
                b.configureMaskLayer(mVideoViewConfig.getMaskLayerConfig());
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    /**
     * A null configuration makes doPlay reuse the view's current player config.
     */
    @Override
    public void doPlay(PlayData playData) {

        doPlay(playData, null);
    }

    @Override
    public void selectSubtitle(Subtitle subtitle) {
        if (this.b != null) {
            b.changeSubtitle(subtitle);
        }
    }

    @Override
    public void exitCast() {
        presenter.exitCast();
    }

    public String getAlbumId2() {
        if (getCurrentPlayerInfo() != null && getCurrentPlayerInfo().getAlbumInfo() != null) {
            return getCurrentPlayerInfo().getAlbumInfo().getId();
        }
        return null;
    }

    @Override
    public void fetchCurrentPlayConditionSuccess(PlayerInfo playerInfo) {
        super.fetchCurrentPlayConditionSuccess(playerInfo);
        DebugLog.i(TAG, "fetchCurrentPlayConditionSuccess");
    }

    /**
     * 播放器信息获取成功
     */
    @Override
    public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
        try {
            DebugLog.i(TAG, "fetchCurrentPlayDetailSuccess");
            // Panels are hidden before the listener and danmaku see the new info. Then mask layer
            // 22 is applied, and a fresh PridaVia updater is installed on each success.
            if (presenter != null) {
                presenter.hideAllPanels();
            }
            if (videoViewListener != null) {
                videoViewListener.fetchCurrentPlayDetailSuccess(playerInfo);
            }
            if (danmakuController != null) {
                danmakuController.fetchCurrentPlayDetailSuccess(playerInfo);
            }
            updatePlayerMaskLayer(22);

            PridaViaManager.getInstance().setUpdater(PridaViaUpdater.create(QyContext.getAppContext()));
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    @Override
    public QYVideoInfo getVideoInfo2() {
        try {
            if (b != null) {
                return b.getVideoInfo();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Activity getActivity() {
        return this.activityRef.get();
    }

    @Override
    public View getAnchorAdTopLayer() {
        return this.rootView.getAnchorAdTopLayer();
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        return b != null ? b.getAudioTruckInfo() : null;
    }

    @Override
    public long getBufferLength() {
        return b != null ? b.getBufferLength() : 0;
    }

    @Override
    public BuyInfo getBuyInfo() {
        return buyController != null ? (BuyInfo) buyController.getBuyInfo() : null;
    }

    @Override
    public int getCurrentAudioMode() {

        return b != null ? b.getCurrentAudioMode() : 0;
    }

    @Override
    public PlayerInfo getCurrentPlayerInfo() {
        return b != null ? b.getNullablePlayerInfo() : null;
    }

    @Override
    public long getCurrentPosition() {
        return b != null ? b.getCurrentPosition() : 0;
    }

    @Override
    public IState getCurrentState() {
        return b != null ? b.getCurrentState() : null;
    }

    @Override
    public long getDolbyTrialWatchingEndTime() {
        return b != null ? b.getDolbyTrialWatchingEndTime() : 0;
    }

    @Override
    public long getDuration() {
        return b != null ? b.getDuration() : 0;
    }

    @Override
    public int getHashcode() {
        return b != null ? b.hashCode() : 0;
    }

    /**
     * A type-1 request asks AudioTrackUtils.getAudioTrack for type 1. Otherwise getNotDolbyTrack
     * also weighs audio mode 1 and whether the current item is a download. The result is null for
     * missing track info, a missing current track, an empty list, or a caught failure in release
     * builds.
     */
    @Override
    public AudioTrack getOneAudioTrack(boolean isDolby) {
        AudioTrack audioTrack = null;
        try {
            AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
            if (audioTrackInfo != null) {
                AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
                List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();
                boolean isDownloadVideo = PlayerInfoUtils.isDownLoadVideo(getCurrentPlayerInfo());
                if (currentAudioTrack != null && allAudioTracks != null && !allAudioTracks.isEmpty()) {
                    if (isDolby) {
                        audioTrack = AudioTrackUtils.getAudioTrack(
                                allAudioTracks,
                                currentAudioTrack,
                                -1,
                                1);
                    } else {
                        audioTrack = AudioTrackUtils.getNotDolbyTrack(
                                allAudioTracks,
                                currentAudioTrack,
                                isTrialMode(),
                                isDownloadVideo,
                                -1);
                    }
                }
            }
            DebugLog.i("audioTrack", "get one audio track! audioTrackLanguage :", audioTrack == null);
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
            return null;
        }
        return audioTrack;
    }

    @Override
    public ViewPointInfo getLanneDorRepository() {
        return lanneDorRepository;
    }

    @Override
    public QYVideoView getQYVideoView() {
        return b != null ? b : null;
    }

    @Override
    public int getRenderHeight() {
        return b != null ? b.getSurfaceHeight() : 0;
    }

    @Override
    public int getRenderWidth() {
        return b != null ? b.getSurfaceWidth() : 0;
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {

        return b != null ? b.getNullableSubtitleInfo() : null;
    }

    @Override
    public VideoViewConfig getVideoViewConfig() {

        return presenter != null ? presenter.getVideoViewConfig() : null;
    }

    /**
     * True only when the audio auth version is 1. setBufferingState uses this to choose the
     * user-request pause over the trial-listening and audio-mode paths.
     */
    private boolean hasDolbyAudioAuth() {
        if (b == null) return false;
        AudioTrackInfo audioTrackInfo = b.getAudioTruckInfo();
        return audioTrackInfo != null && audioTrackInfo.getAudioAuth() != null && audioTrackInfo.getAudioAuth().getVersion() == 1;
    }

    @Override
    public void selectAudioTrack(AudioTrack audioTrack) {

        if (b != null) {
            b.changeAudioTrack(audioTrack);
        }
    }

    /** The layout below can be built once the video view has a player config. */
    @Override
    public boolean isPreLogicEnabled() {
        return b != null && b.getPlayerConfig() != null;
    }

    /**
     * 根据当前播放器配置生成视频画面布局参数。
     */
    @Override
    public SurfaceLayout createSurfaceView(int width, int height, int position, int qyMute, PlayData data) {
        // Only the view's control config shapes the layout: aspect ratio, top margin percentage
        // stored as offsetX, target layout params and video scale type. The width, height,
        // position, mute and data arguments do not affect it. A null config returns a
        // SurfaceLayout with its initial field values.
        SurfaceLayout surface = new SurfaceLayout();

        QYPlayerConfig qyPlayerConfig = b.getPlayerConfig();
        if (qyPlayerConfig != null) {
            surface.aspectRatio = qyPlayerConfig.getControlConfig().getShowAspectRatio();
            surface.offsetX = qyPlayerConfig.getControlConfig().getTopMarginPercentage();
            surface.marginLayoutParams = qyPlayerConfig.getControlConfig().getTargetLayoutParams();
            surface.scaleType = qyPlayerConfig.getControlConfig().getVideoScaleType();
        }
        return surface;
    }

    public String getVideoId2() {
        if (getCurrentPlayerInfo() != null && getCurrentPlayerInfo().getVideoInfo() != null) {
            return getCurrentPlayerInfo().getVideoInfo().getId();
        }
        return null;
    }

    @Override
    public void hideDanmaku() {
        if (danmakuController != null) {
            danmakuController.hideDanmaku();
        }
    }

    /**
     * Exits an active Dlan cast first, then stops without saving. With PridaVia enabled or loaded,
     * it rebuilds PlayData from the current PlayerInfo, with statistics copied unchanged and no
     * play time, and plays it; a null PlayerInfo returns early. albumId and tvId are filled only
     * on that path, so the cast block below runs only when the rebuild happened and a cast is
     * active.
     */
    @Override
    public void stopLoading() {

        try {
            if (DlanSessionHolder.isDlanActive()) {
                exitCast();
                if (b != null) {
                    b.hidePlayerMaskLayer();
                }
            }
            String albumId = null;
            String tvId = null;
            stopPlayback(false);
            if (PridaViaManager.getInstance().isPridaViaEnabled() || PridaViaManager.getInstance().isPridaViaLoaded()) {
                PlayerInfo playerInfo;
                if ((playerInfo = getCurrentPlayerInfo()) == null) {
                    return;
                }
                PlayData.Builder builder = new PlayData.Builder();
                PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
                PlayerStatistics statistics = playerInfo.getStatistics();
                PlayerStatistics newStatistics;

                if (statistics != null) {
                    newStatistics = new PlayerStatistics.Builder().copyFrom(statistics).build();
                } else {
                    newStatistics = new PlayerStatistics.Builder().build();
                }
                albumId = PlayerInfoUtils.getAlbumId(playerInfo);
                tvId = PlayerInfoUtils.getTvId(playerInfo);
                builder.albumId(albumId)
                        .tvId(tvId)
                        .ctype(playerInfo.getAlbumInfo().getCtype())
                        .playAddr(extraInfo == null ? "" : extraInfo.getPlayAddress())
                        .playAddressType(extraInfo == null ? 0 : extraInfo.getPlayAddressType())
                        .playerStatistics(newStatistics)
                        .playSource(extraInfo == null ? 0 : extraInfo.getCupidSource())
                        .extendParam(PlayerInfoUtils.isSegmentVideo(playerInfo) ? "cut_video=1" : "");
                new QYPlayerControlConfig.Builder().build();
                doPlay(builder.build());
            }
            if (DlanSessionHolder.isDlanActive() && !TextUtils.isEmpty(albumId)
                    && !TextUtils.isEmpty(tvId)) {
                // from_where is set to -1 on the cast record before it is registered for this
                // view. The episode request params are refreshed unless the view config marks a
                // short-video player, and a successful refresh updates the cast source. A null VV2
                // map throws into the outer catch.
                Qimo qimo = new Qimo.Builder(albumId, tvId).build();
                qimo.setFrom_where(-1);
                PlayDlanUtils.setCurrentVideo(qimo, b.hashCode());
                if (presenter != null) {
                    presenter.showOrHideLoadingMasker(false);
                    presenter.onStartMovie();
                }
                DlanSessionHolder.getInstance().getDlanPlayer().setPendingFrom("video");
                VideoViewConfig videoViewConfig = getVideoViewConfig();
                if (videoViewConfig == null || !videoViewConfig.isShortVideoPlayer()) {
                    EpisodeManager.updateRequestParams(getHashcode(), SpeakerPlayerDataCenter.getInstance(getHashcode()).getAlbumId(),
                            SpeakerPlayerDataCenter.getInstance(getHashcode()).getTvId(),
                            b.getNullablePlayData().getPlayerStatistics().getVV2Map().get("ps2"),
                            b.getNullablePlayData().getPlayerStatistics().getVV2Map().get("ps3"), new ResultCallback() {
                                @Override
                                public void onFailure(ResultCallback.ResultCode resultCode, Object o) {

                                }

                                @Override
                                public void onSuccess(Object o) {
                                    DlanSessionHolder.getInstance().getDlanPlayer().updateQimoSource();
                                }
                            }, true);
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSpecialMode() {
        return false;
    }

    /**
     * True only for ad types 0, 2 and 4 in ad state 101; before any state has been received it is
     * false.
     */
    @Override
    public boolean isAdShowing() {
        if (priveMexState == null) return false;
        int adType = priveMexState.getAdType();
        if (adType == 0 || adType == 2 || adType == 4) {
            return priveMexState.getAdState() == 101;
        }
        return false;
    }

    /**
     * Unlike shouldShowDanmaku, this does not exclude live videos.
     */
    @Override
    public boolean isDanmakuOpen() {
        return DanmakuFeatureGate.isDanmakuAvailable() && isDanmakuComponentEnabled();
    }

    /**
     * True when the recorded pause request has priority 5.
     */
    @Override
    public boolean isNeedRequestPauseAds() {
        try {
            return pauseController != null && pauseController.getRequestParam() != null && pauseController.getRequestParam().getPriority() == 5;
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        return b != null ? b.isPlaying() : false;
    }

    @Override
    public boolean isSurpportAudioMode() {
        return b != null ? b.isSurpportAudioMode() : false;
    }

    public void abandonAudioFocus() {
        DebugLog.e(TAG, "AudioFocus, abandonAudioFocus");
        AudioFocusManager.abandonAudioFocus(false);
    }

    @Override
    public void setPlayMode(int mode) {
        if (this.presenter != null)
            this.presenter.setVideoStatus(mode);
    }

    /**
     * Must run before focus changes can reach audioFocusListener; onActivityCreate calls it. The
     * manager is given the application context rather than the activity.
     */
    public void initAudioFocus() {
        DebugLog.e(TAG, "AudioFocus, initAudioFocus");
        AudioFocusManager.setApplicationContext(activityRef.get().getApplicationContext());
        AudioFocusManager.setOnAudioFocusChangeListener(audioFocusListener);
    }


    /**
     * 保存待应用的码率
     */
    @Override
    public void setRate(PlayerRate targetRate) {
        // Only stores the rate. applyVipRate applies it on the next onActivityResume and then
        // clears it.
        try {
            if (rateController != null) {
                rateController.setRate(targetRate);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    /**
     * Re-shows the trial tip built by onTrialWatchingStart. doPlay and onStopped clear that tip,
     * so this shows nothing unless a trial has started since then. onMovieStart calls it after
     * presenter.onStartMovie.
     */
    @Override
    public void reloadVideo() {
        if (this.presenter != null && this.trialWatchingTip != null) {
            this.presenter.setLockScreen(false);
            this.presenter.showTip(this.trialWatchingTip);
        }
    }

    @Override
    public String getStatisticValue(int key, String statisticType) {
        return b != null ? b.invokeQYPlayerCommand(key, statisticType) : "";
    }



    @Override
    public void showMaskLayer(int type, boolean showAlways, ViewGroup parentView, FitWindowsRelativeLayout parentRl) {
        if (b != null) {
            b.addCustomMaskLayerOnPlayer(type, showAlways, parentView, parentRl);
        }
    }

    @Override
    public void onActivityCreate() {
        initAudioFocus();
    }

    /**
     * The pre-logic listener is detached before the view is destroyed. Small-speaker builds also
     * abandon focus here, because onActivityStop skips that for them. All builds then release
     * focus, which clears pausedByAudioFocus.
     */
    @Override
    public void onActivityDestroy() {
        try {
            if (b != null) {
                b.setPreLogicWithVideoSizeChange(null);
                b.onActivityDestroyed();
            }
            if (BuildConfigUtils.isSmallSpeaker()) {
                abandonAudioFocus();
            }
            releaseAudioFocus();
            praiseRequested = false;
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }

    }

    /**
     * Outside audio mode 1 the pause is recorded with source 2, which onActivityResume's
     * start(withSource(2)) can lift. In audio mode 1 no pause is issued here. Focus is abandoned
     * either way before the view is told.
     */
    @Override
    public void onActivityPause() {
        if (getCurrentAudioMode() != 1) {
            canStart(RequestParamFactory.withSource(2));
        }
        abandonAudioFocus();
        if (b != null) {
            b.onActivityPaused();
        }
    }

    /**
     * The steps run in order: lift the source-2 pause from onActivityPause, resume the view, apply
     * any pending VIP rate, request focus, resume a focus-driven pause, and keep the screen on.
     * The view's resume flag is true without a presenter or outside Dlan mode. In release builds a
     * failing step skips the rest.
     */
    @Override
    public void onActivityResume() {
        try {
            start(RequestParamFactory.withSource(2));
            boolean isFromDlanSuspendedAd = presenter == null || !presenter.isDlanMode();
            b.onActivityResumed(isFromDlanSuspendedAd);
            applyVipRate();
            requestAudioFocus();
            resumeAfterAudioFocusGain(); //获得音频焦点后，如果已暂停，那么继续开始播放
            keepScreenOn();
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStart() {
        if (b != null) {
            b.onActivityStart();
        }
    }

    /**
     * Only non-small-speaker builds abandon focus here. The keep-screen-on flag is cleared in
     * every build once the view call has succeeded.
     */
    @Override
    public void onActivityStop() {
        try {
            b.onActivityStop();
            if (!BuildConfigUtils.isSmallSpeaker()) {
                abandonAudioFocus();
            }
            clearKeepScreenOn();
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    /**
     * The source is cached only when both the cache and the source exist, but the listener is told
     * even for a null source.
     */
    @Override
    public void onAdDataSourceReady(QYAdDataSource qyAdDataSource) {
        try {
            DebugLog.i("VideoPlayerModelbitStreamAD", "onAdDataSourceReady: ");
            if (this.adDataManager != null && qyAdDataSource != null) {
                this.adDataManager.storeAdSource(qyAdDataSource);
            }
            if (this.videoViewListener != null) {
                this.videoViewListener.onAdDataSourceReady(qyAdDataSource);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    /**
     * Ad state 1 hides the pre-play loading, unlocks the screen and hides danmaku while
     * danmakuController reports isPlayingAd. Any other state shows danmaku when shouldShowDanmaku
     * allows it. These steps run only with a presenter set, while the listener is told regardless.
     */
    @Override
    public void onAdStateChange(int adState) {
        try {
            if (this.presenter != null) {
                if (adState == 1) {
                    this.presenter.onRequestShowOrHideLoadingBeforePlay(false);
                    this.presenter.setLockScreen(false);
                    if (danmakuController != null && danmakuController.isPlayingAd()) {
                        danmakuController.hideDanmaku();
                    }
                } else {
                    if (danmakuController != null && shouldShowDanmaku()) {
                        danmakuController.showDanmaku();
                    }
                }
            }
            if (this.videoViewListener != null) {
                this.videoViewListener.onAdStateChange(adState);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    /**
     * The presenter gets the event first, and the listener is asked only if the presenter returns
     * false; the first one to return true consumes it.
     */
    @Override
    public boolean onAdUIEvent(int adType, PlayerPriveMexParams params) {
        try {
            if (this.presenter != null
                    && this.presenter.onAdUIEvent(adType, params)) {
                return true;
            }
            if (this.videoViewListener != null
                    && this.videoViewListener.onAdUIEvent(adType, params)) {
                return true;
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The three cases are checked in order and only the first match runs: the only_play_audio flag
     * differs, then the language, then the type. The flag values come from
     * applyOnlyPlayAudioExtend, which switchAudioStream calls before each change. A null track
     * ends in the catch.
     */
    @Override
    public void onAudioTrackChange(final boolean success, final AudioTrack oldAudioTrack, final AudioTrack currentAudioTrack) {
        try {
            SpeakerLog.verbose("dolby", "onAudioTrackChange");
            int oldOnlyAudio = parseOnlyPlayAudio(oldAudioTrack.getExtendInfo());
            int currentOnlyAudio = parseOnlyPlayAudio(currentAudioTrack.getExtendInfo());
            if (oldOnlyAudio != currentOnlyAudio) { // 仅音频模式切换
                if (success) {
                    if (presenter != null) {
                        // scrubberShow is true only for a change from 0 to 1, which means entering
                        // audio-only. Ad views 32, 17 and 21 are hidden on entry and shown on
                        // exit. The pending flag is cleared only on success; a failure shows layer
                        // 21 and leaves the flag set.
                        boolean scrubberShow = oldOnlyAudio == 0 && currentOnlyAudio == 1;
                        presenter.updateLayerState(21, false);
                        presenter.updateAudioModeUI(scrubberShow);
                        if (b != null) {
                            b.showOrHideAdView(32, !scrubberShow);
                            b.showOrHideAdView(17, !scrubberShow);
                            b.showOrHideAdView(21, !scrubberShow);
                        }
                    }
                    audioModeController.setPending(false);
                } else {
                    if (presenter != null) {
                        presenter.updateLayerState(21, true);
                    }
                }
            } else if (oldAudioTrack.getLanguage() != currentAudioTrack.getLanguage()) {    //音轨语言切换
                // Languages are ints, so != compares values. On success the status tip has
                // timestamp 2000, is not valid, and is updated in place. On failure it has
                // timestamp -1, is valid, and is shown.
                final int currentLanguage = currentAudioTrack.getLanguage();
                StatusInfo audioTrackInfo = new StatusInfo() {
                    @Override
                    public int getCode() {
                        return currentLanguage;
                    }

                    @Override
                    public long getTimestamp() {
                        return success ? 2000L : -1L;
                    }

                    @Override
                    public boolean isValid() {
                        return !success;
                    }
                };
                if (success) {
                    presenter.updateTip(audioTrackInfo);
                } else {
                    presenter.showTip(audioTrackInfo);
                }
            } else if (oldAudioTrack.getType() != currentAudioTrack.getType()) { //杜比切换
                // The tip carries the old type as priority and the new type as level, with the
                // trial end time as duration, and only a successful change shows it. A type-1
                // result records the preference as open and shows the animation panel, passing
                // isSupportAtmos and whether the current bit rate is HDR. Any other result records
                // the preference as closed.
                final int oldType = oldAudioTrack.getType();
                final int currentType = currentAudioTrack.getType();
                final long currentEndTime = b.getDolbyTrialWatchingEndTime();
                StampedInfo stampedInfo = new StampedInfo() {
                    @Override
                    public int getPriority() {
                        return oldType;
                    }

                    @Override
                    public int getLevel() {
                        return currentType;
                    }

                    @Override
                    public long getTimestamp() {
                        return timestamp;
                    }

                    @Override
                    public long getDuration() {
                        return currentEndTime;
                    }

                    @Override
                    public boolean isReady() {
                        return !success;
                    }
                };
                stampedInfo.setTimestamp(6000L);
                if (success) {
                    SpeakerLog.verbose("dolby", "onAudioTrackChange change DONE show bottom tips");
                    presenter.showTip(stampedInfo);
                    if (currentAudioTrack.getType() == 1) {
                        AppPreferences.setDolbyLastOpen(activityRef.get(), Boolean.TRUE);
                        boolean supportAtmos = AudioTrackUtils.isSupportAtmos(b.getAudioTruckInfo());
                        ensureRateController(getCurrentBitRate2().getCurrentBitRate());
                        audioRatePanel.showDolbyVision(supportAtmos, RateHelper.isHdrRate(getCurrentBitRate2().getCurrentBitRate()));
                    } else {
                        AppPreferences.setDolbyLastOpen(activityRef.get(), Boolean.FALSE);
                    }
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    @Override
    public void onBufferingUpdate(boolean isBuffering) {
        if (presenter != null) {
            presenter.onBufferingUpdate(isBuffering);
        }
        if (videoViewListener != null) {
            videoViewListener.onBufferingUpdate(isBuffering);
        }
        // bufferStartTime flips on each qualifying buffering start, meaning one that is not during
        // a seek and has code rates. A start within 60 seconds of the stored time resets it to 0;
        // otherwise the current time is stored. For example, buffering at T stores T, again at
        // T+30s resets it to 0, and again at T+50s stores T+50s.
        if (isBuffering && !seeking && b.getCurrentCodeRates() != null) {
            if (bufferStartTime > 0 && System.currentTimeMillis() - bufferStartTime <= 60 * 1000) {
                bufferStartTime = 0;
            } else {
                bufferStartTime = System.currentTimeMillis();
            }
        }
        if (!isBuffering) {
            seeking = false;
        }
    }

    /**
     * Event 7 hides the mask layer and dismisses the panel, using the presenter without a null
     * check. Event 74 reads type from the JSON. Other events are ignored.
     */
    @Override
    public void onBusinessEvent(int event, String data) {
        if (event == 7) {
            if (b != null) {
                b.hidePlayerMaskLayer();
                presenter.onPanelDismissed();

            }
        } else if (event == 74) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Type -1 or 1 resumes the danmaku surface and type 2 releases its view. A missing
                // type reads as 0 and does nothing.
                int state = jsonObject.optInt("type");
                if (state == -1 || state == 1) {
                    if (danmakuController != null) {
                        danmakuController.onResumeSurface();
                    }
                } else if (state == 2) {
                    if (danmakuController != null) {
                        danmakuController.releaseView();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With loop replay on, the item is stopped without saving and the PlayData stored by the last
     * doPlay is played again. The method returns before the presenter or listener hear of
     * completion, and doPlay shows its loop tip again. Otherwise completion is forwarded and the
     * screen lock is released.
     */
    @Override
    public void onCompletion() {
        boolean loopEnabled = AutoReplayManager.INSTANCE.getLoopEnabled();
        DebugLog.log(TAG, "onCompletion isCurrentAutoReplay: " + loopEnabled);
        if (loopEnabled) {
            stopPlayback(false);
            PlayData playData = SpeakerPlayerDataCenter.getInstance(getHashcode()).getPlayData();
            doPlay(playData);
            return;
        }
        if (this.presenter != null) {
            this.presenter.onCompletion();
        }
        if (this.presenter != null) {
            this.presenter.setLockScreen(false);
        }
        if (this.videoViewListener != null) {
            this.videoViewListener.onCompletion();
        }
    }

    @Override
    public void onConcurrentTip(boolean isFrontAd, String tipInfo) {
        if (presenter != null) {
            presenter.onConcurrentTip(isFrontAd, tipInfo);
        }
    }

    /**
     * The parent handler runs first. Only a cannotPlayEposide message sends the live auth request,
     * and the listener gets every message afterwards. A failed request does nothing.
     */
    @Override
    public void onEpisodeMessage(int what, final String data) {
        try {
            super.onEpisodeMessage(what, data);
            final EPGLiveData epgLiveData = new EpgLiveDataParser().parse(data);
            if ("cannotPlayEposide".equals(epgLiveData.getMsgType())) {
                RequestParams requestParams = new RequestParams();
                IPlayerRequestCallBack callback = new IPlayerRequestCallBack() {
                    @Override
                    public void onSuccess(int i, Object o) {
                        String response = "";
                        if (o instanceof String) {
                            response = (String) o;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code", "");
                            DebugLog.i("liveauth", "live video auth callback : " + jsonObject.toString());
                            if (presenter != null) {
                                presenter.updateLayerState(21, false);
                            }
                            // A valid code continues with onSolveViaCompletion. Otherwise
                            // eposideNotBegin gets a dialog that finishes the activity, and any
                            // other failure shows layer 7.
                            if (PlayerAtRequest.isValidCode(code)) {
                                if (b != null) {
                                    b.onSolveViaCompletion();
                                }
                            } else {
                                if ("eposideNotBegin".equals(epgLiveData.getFailType())) { //直播未开放
                                    new ConfirmDialog.Builder()
                                            .setContent("直播间未开放")
                                            .setNegativeText("我知道了")
                                            .setNegativeListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (activityRef.get() != null) {
                                                        activityRef.get().finish();
                                                    }
                                                }
                                            }).build(activityRef.get()).show();
                                } else {
                                    if (presenter != null) {
                                        presenter.updateLayerState(7, true);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            DebugLog.e("JSONException", e.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int i, Object o) {

                    }
                };
                String liveType = PlayerInfoUtils.getLiveType(getCurrentPlayerInfo());
                // UGC/PPC 直播使用 tvid 请求鉴权
                String aid = "UGC_TYPE".equals(liveType) || "PPC_TYPE".equals(liveType) ?
                        PlayerInfoUtils.getTvId(getCurrentPlayerInfo()) : PlayerInfoUtils.getAlbumId(getCurrentPlayerInfo());
                requestParams.setAid(aid);
                liveAuthManager.send(activityRef.get().getApplicationContext(), requestParams, callback);
            }
            VideoViewListener listener = this.videoViewListener;
            if (listener != null) {
                listener.onEpisodeMessage(what, data);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    @Override
    public void onError(PlayerError error) {
        try {
            if (this.presenter != null) {
                this.presenter.onError(error);
            }
            if (this.videoViewListener != null) {
                this.videoViewListener.onError(error);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorV2(PlayerError2 error2) {
        try {
            if (this.presenter != null) {
                this.presenter.onErrorV2(error2);
            }
            if (this.videoViewListener != null) {
                this.videoViewListener.onErrorV2(error2);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    @Override
    public void onInitFinish() {
        if (this.presenter != null) {
            this.presenter.onInitFinish();
        }
    }

    /**
     * All steps share one try, so a failure skips the rest in release builds; missing player or
     * album info when reading the channel id is one such failure. Danmaku is started, with a show
     * pingback carrying the channel id, when shouldShowDanmaku allows it. Otherwise danmaku is
     * hidden if isDanmakuShowing.
     */
    @Override
    public void onMovieStart() {
        TimerUtil2.INSTANCE.logLap("PlayerActivity onMovieStart");
        SpeakerLog.debug(TAG, "onMovieStart");
        try {
            super.onMovieStart();
            if (b != null) {
                b.hidePlayerMaskLayer();
            }
            if (this.videoViewListener != null) {
                this.videoViewListener.onMovieStart();
            }
            if (shouldShowDanmaku()) {
                ensureDanmaku();
                if (danmakuController != null) {
                    danmakuController.onMovieStart();
                }
                int channelId = getQYVideoView().getNullablePlayerInfo().getAlbumInfo().getCid();
                SpeakerPB2Statics statics = new SpeakerPB2Statics().page("full_ply").block("danmaku_icon").seat("auto_on").param("c1", "" + channelId);
                SpeakerPingback.sendShowPingback(statics, false);
            } else if (danmakuController != null && isDanmakuShowing()) {
                danmakuController.hideDanmaku();
            }
            // Clearing the landscape flag makes a later setBufferingState(false) replay the item
            // instead of switching the audio mode back.
            audioModeController.setLandscape(false);
            // The data center entry gets the new PlayerInfo and, through setStartTime, the view's
            // duration.
            SpeakerPlayerDataCenter.getInstance(getHashcode()).setPlayerInfo(b.getNullablePlayerInfo());
            SpeakerPlayerDataCenter.getInstance(getHashcode()).setStartTime(b.getDuration());
            if (this.presenter != null) {
                this.presenter.onStartMovie();
                reloadVideo();
            }
            // The bottom box callback shows its name as a 3000 ms tip, and errors are ignored. The
            // image downloads and the scale-type check run last.
            new SkipPreAdBoxController(activityRef.get(), getHashcode(), new DataCallback<String>() {
                @Override
                public void onDataCallback(final String distractName) {

                    NamedInfo distractInfo = new NamedInfo() {
                        @Override
                        public String getName() {
                            return distractName;
                        }

                        @Override
                        public long getTimestamp() {
                            return 3 * 1000;
                        }
                    };
                    presenter.showTip(distractInfo);
                }

                @Override
                public void onDataCallbackError(String errorMsg) {

                }
            }).showBottomBox();
            downloadImages();

            updateScaleType();
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }


    /**
     * The ad cache is cleared before the listener hears that the next item is preparing.
     */
    @Override
    public void onNextVideoPrepareStart() {
        try {
            if (this.adDataManager != null) {
                this.adDataManager.clearCache();
            }
            if (this.videoViewListener != null) {
                this.videoViewListener.onNextVideoPrepareStart();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    @Override
    public void onPaused() {
        try {
            if (this.presenter != null) {
                this.presenter.setDanmakuState(false);
            }
            if (videoViewListener != null) {
                videoViewListener.onPaused();
            }
            if (danmakuController != null) {
                danmakuController.onPaused();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayerPriveMexStateChange(PriveMexState priveMexState) {
        try {
            // The state is stored first, so isAdShowing reflects the newest state even if a
            // forward throws.
            this.priveMexState = priveMexState;
            if (this.presenter != null) {
                this.presenter.onPlayerPriveMexStateChange(priveMexState);
            }
            if (this.videoViewListener != null) {
                this.videoViewListener.onPlayerPriveMexStateChange(priveMexState);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    /**
     * Keeps the data center entry and the static BuyInfoHolder.playerInfo on the newest
     * PlayerInfo. The view is read for its duration without a null check.
     */
    @Override
    public void onPlayerInfoChanged(PlayerInfo info) {

        SpeakerPlayerDataCenter.getInstance(getHashcode()).setPlayerInfo(info);
        SpeakerPlayerDataCenter.getInstance(getHashcode()).setStartTime(b.getDuration());
        BuyInfoHolder.playerInfo = info;
    }

    @Override
    public void onPlaying() {
        try {
            if (this.presenter != null) {
                this.presenter.setDanmakuState(true);
            }
            if (this.videoViewListener != null) {
                this.videoViewListener.onPlaying();
            }
            if (danmakuController != null) {
                danmakuController.onPlaying();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared() {
        TimerUtil2.INSTANCE.logLap("PlayerActivity onPrepared");
        if (this.presenter != null) {
            // onResumeUi runs only when the network is connected, and before presenter.onPrepared.
            if (NetworkUtils.isNetworkConnected(activityRef.get())) {
                this.presenter.onResumeUi();
            }
            this.presenter.onPrepared();
        }
        if (this.videoViewListener != null) {
            this.videoViewListener.onPrepared();
        }
        if (isFullscreenFlagEnabled()) {
            activityRef.get().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onPreviousVideoCompletion() {
        try {
            if (presenter != null) {
                presenter.onPreviousVideoCompletion();
            }
            if (videoViewListener != null) {
                videoViewListener.onPreviousVideoCompletion();
            }
            if (isFullscreenFlagEnabled()) {
                activityRef.get().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    /**
     * cacheTime is used as the play position throughout. The trial-listening gate pauses with
     * RequestParam(4096), hiding layer 21 and showing layer 25. It fires when the presenter allows
     * the state at this position, the user lacks the audio benefit, the view is in audio mode 1
     * and no audio-mode switch is pending. It can fire again on later ticks while all four
     * conditions hold.
     */
    @Override
    public void onProgressChanged(long cacheTime) {
        try {
            if (this.presenter != null) {
                this.presenter.onProgressChanged(cacheTime);
                if (presenter.isStateAllowed((int) cacheTime) && !hasAudioBenefit() && isTrialMode() && !audioModeController.isPending()) {
                    presenter.showOrHideLayer(21, false);
                    presenter.updateLayerState(25, true);
                    canStart(new RequestParam(4096));
                }
            }
            if (this.videoViewListener != null) {
                this.videoViewListener.onProgressChanged(cacheTime);
            }
            // A suggestion shows when SuggestUtil accepts this position and the recommend list is
            // not empty; the presenter is used here without a null check.
            if (SuggestUtil.INSTANCE.shouldShow(getHashcode(), cacheTime) && !StringUtils2.isListEmpty(EpisodeManager.getRecommendList(getHashcode()))) {
                this.presenter.setVideoStatus(25);
                this.playerHelper.toggleSmallScreen(true);
            }
            // The position is stored as an int index in the data center before the guide check and
            // the danmaku update.
            SpeakerPlayerDataCenter.getInstance(getHashcode()).setCurrentIndex((int) cacheTime);
            checkPraise(cacheTime);
            if (danmakuController != null) {
                danmakuController.onProgressChanged(cacheTime);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    /**
     * The rate tip lasts 3000 on success and -1 otherwise, and isAdaptive is set on failure. Zqyh
     * target rates get no tip; other rates update the tip on success and show it on failure. On
     * success, a zqyh target that triggers a type-1 audio switch stops there. Otherwise an HDR
     * current rate shows the default panel, and a rate that passes isCuvaHdrRate shows the loading
     * animation with the current track type and isSupportAtmos flags.
     */
    @Override
    public void onRateChange(final boolean success, final PlayerRate currentRate, final PlayerRate targetRate) {
        super.onRateChange(success, currentRate, targetRate);
        String rateVipLabel = RateHelper.getRateLabel(targetRate);
        RateInfo rateInfo = new RateInfo() {

            @Override
            public long getTimestamp() {
                return success ? 3000L : -1L;
            }

            @Override
            public PlayerRate getCurrentRate() {
                return currentRate;
            }

            @Override
            public PlayerRate getDefaultRate() {
                return targetRate;
            }

            @Override
            public boolean isAdaptive() {
                return !success;
            }
        };
        if (!PlayerRateUtils.isZqyhRate(targetRate)) {
            if (success) {
                presenter.updateTip(rateInfo);
            } else {
                presenter.showTip(rateInfo);
            }
        }
        if (success) {
            if (PlayerRateUtils.isZqyhRate(targetRate) && switchToDolbyIfNeeded(targetRate)) {
                // Type to zqyh and switchAudioStream to Dolby needed
                DebugLog.d(TAG, "zqyh rate changed and turn on dolby");
            } else if (RateHelper.isHdrRate(getCurrentBitRate2().getCurrentBitRate())) {
                ensureRateController(targetRate);
                audioRatePanel.showDolbyDefault();
            } else if (RateHelper.isCuvaHdrRate(getCurrentBitRate2().getCurrentBitRate())) {
                AudioTrack audioTrack = getCurrentAudioTrack2();
                boolean isDolby = audioTrack != null && audioTrack.getType() == 1;
                boolean supportAtmos = AudioTrackUtils.isSupportAtmos(getAudioTrackInfo());
                ensureRateController(targetRate);
                audioRatePanel.showDolbyVisionLoading(isDolby, supportAtmos);
            }
        }

        // For a zqyh target the panel gets the rate. It starts animating on the unsuccessful call
        // and is locked according to isAtmosSupported on success. Any other target dismisses an
        // existing panel on success.
        if (PlayerRateUtils.isZqyhRate(targetRate)) {     // dolby和zqyh的码率动画
            ensureRateController(targetRate);
            audioRatePanel.setRate(targetRate);
            if (!success) {  // 开始改变
                audioRatePanel.start();
            } else {
                audioRatePanel.setLocked(RateHelper.isAtmosSupported(getAudioTrackInfo()));
            }

        } else { // 移出
            if (success && audioRatePanel != null) {
                audioRatePanel.dismiss();
            }
        }
    }

    @Override
    public void onSeekBegin() {
        // The flag is set before the parent handler runs, so buffering reported during the seek is
        // already excluded.
        seeking = true;
        super.onSeekBegin();
    }

    @Override
    public void onSeekComplete() {
        try {
            seeking = false;
            if (this.presenter != null) {
                this.presenter.onSeekComplete();
            }
            if (this.videoViewListener != null) {
                this.videoViewListener.onSeekComplete();
            }
            if (danmakuController != null) {
                danmakuController.onSeekComplete();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    @Override
    public void onStopped() {
        try {
            // The trial tip and data are dropped, so reloadVideo and isDolbyEnabled see no trial
            // after a stop.
            this.trialWatchingTip = null;
            this.trialWatchingData = null;
            if (this.videoViewListener != null) {
                this.videoViewListener.onStopped();
            }
            if (this.presenter != null) {
                this.presenter.onStopped();
            }
            if (isFullscreenFlagEnabled()) {
                activityRef.get().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }


    /**
     * Resumes only when a pause is on record: a null request or a missing record gives false
     * without starting. A locked, restricted screen also refuses. A priority higher than the
     * record's resumes. An equal priority resumes when the record has priority 0 and its source is
     * 1 or matches, or when the record's priority is nonzero and the sources match. A lower
     * priority refuses. Example: a record of (source 2, priority 0) refuses a request with source
     * 64 and priority 0, while source 2 resumes.
     */
    @Override
    public boolean start(RequestParam requestParam) {
        DebugLog.e(TAG, "start, requestParam = " + requestParam);
        if (requestParam != null && pauseController.getRequestParam() != null) {
            if (isLockedAndRestricted()) {
                DebugLog.i(TAG, ", reuqest play, but need intercept. requestParam=", requestParam);
                return false;
            }
            if (requestParam.getPriority() > pauseController.getRequestParam().getPriority()) {
                DebugLog.i(TAG, "; start successfully cause by priority. param=", requestParam);
            } else {
                if (requestParam.getPriority() != pauseController.getRequestParam().getPriority()) {
                    return false;
                }
                RequestParam lastReqParam = pauseController.getRequestParam();
                if (lastReqParam.getPriority() == 0) {
                    if (lastReqParam.getRequestSource() != 1 && lastReqParam.getRequestSource() != requestParam.getRequestSource()) {
                        return false;
                    }
                    DebugLog.i(TAG, "; start successfully, last pause priority is defalut. param=", requestParam);
                } else if (requestParam.getRequestSource() == pauseController.getRequestParam().getRequestSource()) {
                    DebugLog.i(TAG, "; start successfully cause by same source. param=", requestParam);
                } else {
                    return false;
                }
            }
            resumePlayback();
            return true;
        }
        return false;
    }

    @Override
    public void onSubtitleChanged(Subtitle subtitle) {
        try {
            super.onSubtitleChanged(subtitle);
            // The subtitle change tip lasts 2000 and is shown after the parent handler has run.
            ReservedInfo textInfo = new ReservedInfo() {
                @Override
                public long getTimestamp() {
                    return 2000L;
                }
            };
            if (this.presenter != null) {
                this.presenter.showTip(textInfo);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceCreate(int width, int height) {
        super.onSurfaceCreate(width, height);
        if (this.videoViewListener != null) {
            this.videoViewListener.onSurfaceCreate(width, height);
        }
    }


    @Override
    public void onTrialWatchingEnd() {
        super.onTrialWatchingEnd();
        if (this.videoViewListener != null) {
            this.videoViewListener.onTrialWatchingEnd();
        }
    }

    /**
     * Sets the data center flag from the tip type, stores the data and its solvevia_endtime, then
     * builds the trial tip that reloadVideo shows. The title captures getAlbumId2 now, while the
     * tag calls getAlbumId each time it is read, so the tag follows later info changes.
     */
    @Override
    public void onTrialWatchingStart(final TrialWatchingData data) {
        try {
            super.onTrialWatchingStart(data);
            SpeakerPlayerDataCenter.getInstance(getHashcode()).setFlag(data.getTipType());

            this.trialWatchingData = data;
            this.trialEndTime = data.solvevia_endtime;
            getAlbumId();
            getVideoId2();
            final String albumId = getAlbumId2();
            this.trialWatchingTip = new TrialInfo() {
                @Override
                public String getTitle() {
                    return albumId;
                }

                @Override
                public boolean isTrial() {
                    return true;
                }

                @Override
                public String getSubtitle() {
                    return "9598a412ec1e16f9";
                }

                @Override
                public long getTimestamp() {
                    return -1L;
                }

                @Override
                public String getTag() {
                    return VideoPlayerModel.this.getAlbumId();
                }

                @Override
                public TrialWatchingData getWatchingData() {
                    return data;
                }
            };
            if (this.videoViewListener != null) {
                this.videoViewListener.onTrialWatchingStart(data);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        try {
            if (this.presenter != null) {
                this.presenter.onVideoSizeChanged(width, height);
            }
            if (this.videoViewListener != null) {
                this.videoViewListener.onVideoSizeChanged(width, height);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    /**
     * In the half player the given values go straight to the view with offset 0. Otherwise the
     * stored offset is reapplied through setVolume, which does not use these arguments.
     */
    @Override
    public void updateProgress(int leftVolume, int rightVolume, int scanTime) {
        if (HalfScreenFacade.isHalfPlayer()) {
            b.doChangeVideoSize(leftVolume, rightVolume,
                    scanTime, 0);
        } else {
            setVolume(getPlayerState());
        }
    }

    /**
     * The mask layer manager is created on first use, and the component listener is reapplied on
     * each call. The host passed to the view reports a fixed mini, unlocked state with screen type
     * 2 and orientation -1, and it ignores setScreenMode. The listener hears of the layer only
     * when extra is true. Danmaku is refreshed after the try, even when showing failed.
     */
    @Override
    public void showOnMaskLayer(int type, ViewGroup parent, boolean extra) {
        try {
            if (this.b != null) {
                if (maskLayerController == null) {
                    maskLayerController = new MaskLayerManager(activityRef.get(), this);
                }
                if (maskLayerListener != null) {
                    maskLayerController.setListener(maskLayerListener);
                }
                MaskLayerListener maskLayer = maskLayerController.getComponent(type);
                this.b.showPlayerMaskLayer(type, parent, extra, maskLayer, new MaskLayerHost() {
                    @Override
                    public Activity getActivity() {
                        return activityRef.get();
                    }

                    @Override
                    public boolean isLocked() {
                        return false;
                    }

                    @Override
                    public int getScreenType() {
                        return 2;
                    }

                    @Override
                    public void setScreenMode(int orientation) {

                    }

                    @Override
                    public boolean isMini() {
                        return true;
                    }

                    @Override
                    public int getOrientation() {
                        return -1;
                    }

                    @Override
                    public PlayerInfo getPlayInfo() {
                        return getCurrentPlayerInfo();
                    }
                });
                if (extra) {
                    if (this.maskLayerListener != null) {
                        this.maskLayerListener.onMaskLayerShowing(type);
                    }
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }

        DanmakuHelper.refreshDanmaku(this);
    }


    @Override
    public void pause() {
        DebugLog.e(TAG, "pause");
        // Pauses without touching pauseController, so start(RequestParam) still compares against
        // whatever pause was recorded before.
        b.pause();
    }


    @Override
    public void setBitRate(PlayerRate rate) {
        if (b != null) {
            // The passed rate is changed in place before the view switches to it: switch mode 1
            // for a zqyh rate and 0 for any other.
            if (PlayerRateUtils.isZqyhRate(rate)) {
                rate.setSwitchMode(1);
            } else {
                rate.setSwitchMode(0);
            }
            b.changeBitRate(rate);
        }
    }


    @Override
    public PlayerFlags getDanmakuPresenter() {
        return audioModeController;
    }


    /**
     * The tag goes to player command 12 as a one-key ta_id JSON object. A null view or tag does
     * nothing.
     */
    @Override
    public void setStatisticTag(String tagId) {
        if (null == b || null == tagId) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ta_id", tagId);
            b.invokeQYPlayerCommand(12, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setDanmakuOpen(boolean open) {
        if (b != null) {
            b.skipSlide(open);
        }
    }

    @Override
    public void seekTo(int speed) {
        if (this.b != null) {
            this.b.seekTo(speed);
        }
        if (presenter != null) {
            presenter.setPlayerRate(speed);
        }
    }


    @Override
    public void setContentBuyInterceptor(VPlayInterceptorBase interceptor) {
        if (buyController != null) {
            buyController.setContentBuyInterceptor(interceptor);
        }
    }


    @Override
    public void setMaskLayerComponentListener(
            IMaskLayerComponentListener mMaskLayerComponentListener) {
        maskLayerListener = mMaskLayerComponentListener;
    }

    @Override
    public void setMute(boolean isMuted) {

        if (b != null) {
            b.setMute(isMuted);
        }
    }

    /**
     * Replaces the record directly, without canStart's priority check.
     */
    @Override
    public void setPauseRequestParam(RequestParam requestParam) {
        if (pauseController != null) {
            pauseController.setRequestParam(requestParam);
        }
    }


    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        componentClickListener = listener;
    }

    @Override
    public void setPreloadFunction(boolean b, int i, NextVideoProvider nextVideoProvider) {
        DebugLog.i("PLAY_UI", TAG, "setPreloadFunction()->");
        // The parameter b shadows the field, so this.b is needed to reach the view here.
        if (this.b != null) {
            this.b.setPreloadFunction(nextVideoProvider, new PreloadConfig.Builder()
                    .setEnabled(b)
                    .setDelaySeconds(i)
                    .build());
        }
    }

    @Override
    public void setPresenter(PlayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setQYVideoView(QYVideoView qyVideoView) {
        // Only the player listener and fetch callback move to the new view. The mask invoker, the
        // info-change and pre-logic listeners, and the content buy wiring from createVideoView are
        // not applied to it here.
        if (b != qyVideoView) {
            b = qyVideoView;
            if (b != null) {
                b.setPlayerListener(this);
                b.setFetchPlayInfoCallback(this);
            }
        }
    }

    @Override
    public void setRightPanelListener(RightPanelListener listener) {

    }

    @Override
    public void setVideoViewListener(VideoViewListener listener) {

        videoViewListener = listener;
    }

    /**
     * Works like showTrialEndTip but with priority and level 1, a caller-given ready flag, and the
     * title as extra. The tip shows for one second per five characters of title, rounded down, so
     * 12 characters give 2000. A null title throws.
     */
    @Override
    public void showDolbyBottomTips(final String title, final boolean isReady) {
        final long endTime = b.getDolbyTrialWatchingEndTime();
        StampedInfo stampedInfo = new StampedInfo() {
            @Override
            public long getTimestamp() {
                return timestamp;
            }

            @Override
            public int getPriority() {
                return 1;
            }

            @Override
            public int getLevel() {
                return 1;
            }

            @Override
            public boolean isReady() {
                return isReady;
            }

            @Override
            public long getDuration() {
                return endTime;
            }

            @Override
            public String getExtra() {
                return title;
            }
        };
        stampedInfo.setTimestamp(title.length() / 5 * 1000L);
        presenter.showTip(stampedInfo);
    }

    @Override
    public void showLayerAlbum(boolean isShow) {
        // The presenter is cast to VideoPlayerPresenter, so any other presenter type throws
        // ClassCastException.
        if (presenter != null) {
            ((VideoPlayerPresenter) presenter).showLayerAlbum(isShow);
        }
    }

    @Override
    public void showOrHideLoading(boolean isShow) {
        try {
            super.showOrHideLoading(isShow);
            if (this.videoViewListener != null) {
                this.videoViewListener.showOrHideLoading(isShow);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        // Starts unconditionally, without the priority check of start(RequestParam) and without
        // clearing the recorded pause.
        DebugLog.e(TAG, "start");
        b.start();
        requestAudioFocus();
    }


    @Override
    public void startCast() {
        // Casting works only with a VideoPlayerPresenter; any other presenter gets a toast instead
        // and nothing is pushed.
        if (this.presenter instanceof VideoPlayerPresenter) {
            if (getQYVideoView() != null) {
                getQYVideoView().hidePlayerMaskLayer();
            }
            ((VideoPlayerPresenter) presenter).onPushVideo();
            showLayerAlbum(false);
        } else {
            ToastHelper.showCustomToast(activityRef.get(), "显示异常，暂时无法投屏", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Marks the data center entry uninitialised, and doPlay marks it initialised again. With no
     * view, the entry for hash 0 is used.
     */
    @Override
    public void stopPlayback(boolean needSave) {
        if (b != null) {
            b.stopPlayback(needSave);
        }
        SpeakerPlayerDataCenter.getInstance(getHashcode()).setInitialized(false);
    }

    @Override
    public AudioTrack switchAudioMode(int switchMode) {
        return b != null ? b.switchAudioMode(switchMode) : null;
    }

    /**
     * The presenter is told the target type first. A non-VIP user past the trial end gets the end
     * tip and no switch. Otherwise the target is marked with only_play_audio and applied. A null
     * target throws when its type is read, and the catch below handles it.
     */
    @Override
    public void switchAudioStream(AudioTrack dolbyTrack) {
        try {
            if (b != null) {
                if (presenter != null) {
                    presenter.updateDolbyChangeProgress(dolbyTrack.getType());
                }
                long endTime = b.getDolbyTrialWatchingEndTime();
                if (endTime != 0 && !VipStatus.isVip() && b.getCurrentPosition() >= endTime) {
                    showTrialEndTip();
                    return;
                }
                AudioTrack audioTrack = applyOnlyPlayAudioExtend(dolbyTrack);
                SpeakerLog.infoArgs("dolby", "AudioMode:change dolby target track = ", audioTrack);
                if (audioTrack != null) {
                    b.changeAudioTrack(audioTrack);
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        }
    }

    /**
     * Applies the speed the way setSpeed does, but only when both the view and the presenter are
     * set, and it shows no tip; extra is not used.
     */
    @Override
    public void updateLayerVisibility(int num, boolean extra) {
        if (b != null && presenter != null) {
            b.changeVideoSpeed(num);
            sizeController.setPlaySpeed(num);
            presenter.updateSpeedBtn(num);
        }
    }

    @Override
    public void setAttribute(int what, Object extra) {

    }

    @Override
    public void updateStatistics(int what, String data) {
        if (b != null) {
            b.updateStatistics(what, data);
        }
    }

    @Override
    public void hideMaskLayer(int type) {

        if (b != null) {
            b.hidePlayerMaskLayer(type);
        }
    }

    /**
     * The view speed and the stored play speed change only when a view exists. The presenter's
     * speed button and a 2000 count tip carrying the speed appear only when a presenter exists.
     */
    @Override
    public void setSpeed(final int settingId) {
        if (b != null) {
            b.changeVideoSpeed(settingId);
            sizeController.setPlaySpeed(settingId);
        }
        if (presenter != null) {
            presenter.updateSpeedBtn(settingId);

            CounterInfo info = new CounterInfo() {
                @Override
                public int getCount() {
                    return settingId;
                }

                @Override
                public long getTimestamp() {
                    return 2 * 1000;
                }

            };
            this.presenter.showTip(info);
        }
    }

    @Override
    public int getVolume() {
        return b != null ? b.getCurrentMaskLayerType() : 0;
    }

    /**
     * True when the view reports audio mode 1. applyOnlyPlayAudioExtend, isLockedAndRestricted and
     * getOneAudioTrack all depend on it.
     */
    @Override
    public boolean isTrialMode() {
        return b != null && b.getCurrentAudioMode() == 1;
    }

    @Override
    public String getCurrentTvId() {
        return "";
    }

    /**
     * A null configuration takes the view's current one. The ad cache, trial end time, mask and ad
     * danmaku are reset and the loading masker is shown. Only after that are the pingback extras
     * attached and the trial data cleared.
     */
    @Override
    public void doPlay(PlayData playData, QYPlayerConfig configuration) {
        TimerUtil2.INSTANCE.logLap("videoplayermodel doplay");
        if (configuration == null) {
            configuration = b.getPlayerConfig();
        }
        if (adDataManager != null)
            adDataManager.clearCache();
        trialEndTime = 0;
        if (b != null) {
            b.hidePlayerMaskLayer();
        }
        if (presenter != null)
            presenter.showOrHideLoadingMasker(true);
        if (danmakuController != null && danmakuController.isPlayingAd()) {
            danmakuController.hideDanmaku();
        }
        playData = attachPingbackParams(playData);
        DebugLog.i("player", "doPlay:" + playData.getAlbumId() + ",tvid:" + playData.getTvId());
        clearPlayData();
        AutoReplayManager autoReplay = AutoReplayManager.INSTANCE;
        SpeakerLog.info("autoreplay", "isAutoPlayMode:" + autoReplay.getLoopEnabled());
        // With loop replay on, the turn-off tip shows on every play. When addPlayedKey returns
        // false for this tv id the turn-on tip also shows, so both can appear together.
        if (autoReplay.getLoopEnabled()) {
            AutoTips.showAt(activityRef.get(), "关闭循环播放", true, null);
        }
        if (!autoReplay.addPlayedKey(playData.getTvId())) {
            AutoTips.showAt(activityRef.get(), "开启循环播放", true, null);
        }
        SpeakerPlayerDataCenter.getInstance(getHashcode()).setSessionId(-1);
        // isPlayAudioOnlyEnabled returns false, so the view plays directly. The page pingback
        // params then come from the VV2 map, or from the VV2 biz map when that is empty; a failure
        // there only shows a toast in debug builds.
        if (isPlayAudioOnlyEnabled()) {
            playWithVPlay(playData, configuration);
        } else {
            b.doPlay(playData, configuration);
            try {
                HashMap<String, String> s2s3s4 = playData.getPlayerStatistics().getVV2Map();
                if (CollectionUtils.isMapEmpty(s2s3s4)) {
                    s2s3s4 = playData.getPlayerStatistics().getVV2BizNewMap();
                }
                SpeakerPingback.INSTANCE.setPageParams(s2s3s4.get("ps2"), s2s3s4.get("ps3"), s2s3s4.get("ps4"));
            } catch (Exception e) {
                if (DebugLog.isDebug())
                    Toast.makeText(QyContext.getAppContext(), "pingback2.0 s2s3s4 error", Toast.LENGTH_SHORT).show();

            }
        }
        // Focus is requested and buy data cleared after play starts. The stored PlayData is the
        // one with pingback extras, and onCompletion replays it.
        requestAudioFocus();
        BuyInfoHolder.clearBuyData();
        SpeakerPlayerDataCenter.getInstance(getHashcode()).setPlayData(playData);
        SpeakerPlayerDataCenter.getInstance(getHashcode()).setInitialized(true);
    }


    /**
     * 是否允许在当前暂停请求之上继续处理
     *
     * @param requestParam 请求参数
     * @return 是否允许
     */
    private boolean isStartAllowed(RequestParam requestParam) {
        // The current state is cast to BaseState, so a state of another type throws here. canStart
        // calls this only after confirming that a record exists, and the source check below relies
        // on that. Example: a prepared view with a priority-0 request is allowed when the recorded
        // source is 1.
        if (b != null && ((BaseState) b.getCurrentState()).isOnPrepared()) {
            // 已经准备好，看优先级
            if (requestParam.getPriority() >= 1) {
                // 优先级不低于 1 时允许
                return true;
            } else {
                if (pauseController.getRequestParam().getRequestSource() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否通过VPlay请求播放
     */
    private boolean isPlayAudioOnlyEnabled() {
        // Returns false, so doPlay does not take the playWithVPlay route.
        return false;
    }

    /**
     * 添加屏幕常亮标志
     */
    private void keepScreenOn() {
        // Set by onActivityResume and cleared by clearKeepScreenOn from onActivityStop.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            activityRef.get().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // 弹幕功能可用、非直播且横屏组件配置了弹幕按钮时显示弹幕
    private boolean shouldShowDanmaku() {
        return DanmakuFeatureGate.isDanmakuAvailable()
                && !SpeakerPlayerDataCenter.getInstance(getHashcode()).isLiveVideo()
                && isDanmakuComponentEnabled();
    }

    private boolean isDanmakuComponentEnabled() {
        boolean danmakuEnable = false;
        // Without a view config or a landscape top config, the component counts as disabled.
        VideoViewConfig config = getVideoViewConfig();
        if (config != null && config.getLandscapeTopConfig() != null) {
            danmakuEnable = ComponentsHelper.isEnable(config.getLandscapeTopConfig(),
                    LandscapeComponents.COMPONENT_DANMAKU_BUTTON_VISIBLE);
        }
        DebugLog.i(TAG, "isDanmakuComponentEnable: " + danmakuEnable);
        return danmakuEnable;
    }

    private boolean isDanmakuShowing() {
        return danmakuController != null && danmakuController.isPlayingAd();
    }

    @Override
    public BitRateInfo getCurrentBitRateInfo() {
        return getCurrentBitRate2();
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        return getVideoInfo2();
    }

    @Override
    public void release() {
        release3();
    }

    @Override
    public VoicePlayerController getVoicePlayerController() {
        return getPlayerCallback();
    }

    @Override
    public void setDanmakuState(boolean open) {
        setDanmakuOpen(open);
    }

    @Override
    public void addViewToPlayer(View view) {
        addViewToRoot(view);
    }

    @Override
    public void addLayerView(RelativeLayout layerView) {
        addRootLayout(layerView);
    }

    /** The layer mode its callers pass is a play speed (75 to 200). */
    @Override
    public void setLayerMode(int layerMode) {
        setSpeed(layerMode);
    }

    @Override
    public void preloadNextVideo() {
        if (b != null) {
            b.rePreloadNextVideo();
        }
    }

    @Override
    public boolean isCastMode() {
        return DlanSessionHolder.isDlanActive();
    }

    @Override
    public void setCastBitRate(PlayerRate rate) {
        setRate(rate);
    }

    /**
     * Only a Buffer state that reports isBuffering counts; a null state gives false.
     */
    @Override
    public boolean isBuffering() {
        IState state = getCurrentState();
        return state instanceof Buffer && ((Buffer) state).isBuffering();
    }

    /**
     * Null when there is no view or no play data.
     */
    @Override
    public String getCurrentVideoUrl() {
        PlayData playData = b != null ? b.getNullablePlayData() : null;
        return playData != null ? playData.getPlayAddress() : null;
    }

    @Override
    public int getPlayMode() {
        return presenter != null ? presenter.getPlayerStatus() : 0;
    }

    @Override
    public void updateTimeDisplay(int currentPosition, int duration, int bufferLength) {
        if (presenter != null) {
            presenter.updateTimeDisplay(currentPosition, duration, bufferLength);
        }
    }

    @Override
    public void setCompletionState(boolean flag) {
        this.completionState = flag;
    }

    @Override
    public void setSolveViaUrl(String url) {
        this.solveViaUrl = url;
    }

    /** The presenter owns the LanneDor controller and data; the model holds neither. */
    @Override
    public LanneDorController getLanneDorController() {
        return null;
    }

    @Override
    public LanneDorDataProvider getLanneDorDataProvider() {
        return null;
    }

    @Override
    public int getCurrentMaskLayerType() {
        return b != null ? b.getCurrentMaskLayerType() : 0;
    }

    /** rate is a bit rate value; it applies when the current rates offer it. */
    @Override
    public void setRate(int rate) {
        BitRateInfo info = getCurrentBitRate2();
        PlayerRate playerRate = info != null ? info.getPlayerRate(rate) : null;
        if (playerRate != null) {
            setBitRate(playerRate);
        }
    }
}
