package com.iqiyi.video.qyplayersdk.player;

import android.text.TextUtils;
import android.view.ViewGroup;
import com.iqiyi.video.qyplayersdk.core.FullPlayerControl;
import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerDownloadConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.norvabex.player.mctoplayer.MctoPlayerSubtitlePicture;
import java.util.HashMap;
import subtitle.SubTitlePresenter;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import app.playerlog.PlayerLogger;
import debug.IDebugPresenter;
import app.player.PlayerState;
import debuginfo.DebugPresenter;
import appconfig.AppConfigManager;
import flags.DebugFlags;
import trace.PerfTrace;
import trial.TrialWatchingReporter;
import subtitlev2.SubTitleV2Presenter;
import player.config.AdConfigObserver;
import player.config.ControlConfigObserver;
import player.config.DownloadConfigObserver;
import player.config.RecordConfigObserver;
import player.model.PlayParams;
import player.movie.MovieBuilder;
import player.preload.PreloadController;
import player.watermark.RecordNumWaterMarkPresenter;
import player.watermark.WaterMarkManager;
import statistics.PlayerControl;

/**
 * Proxy between callers and the player core, ads, watermark, subtitle and statistics components.
 * Most calls are forwarded only to components that are present, and are silently skipped when the
 * target is null.
 */
public class QYMediaPlayerProxy
        implements AdConfigObserver, ControlConfigObserver,
        DownloadConfigObserver, RecordConfigObserver {
    /**
     * Configs start from their defaults, so they are never null before the first
     * notifyConfigChanged. That call relies on this, because it invokes equals on the current
     * value.
     */
    QYPlayerControlConfig               mControlConfig  = QYPlayerControlConfig.getDefault();
    //下载模块处理
    QYPlayerDownloadConfig              mDownloadConfig = QYPlayerDownloadConfig.getDefault();
    //播放记录模块处理
    QYPlayerRecordConfig                mPlayerRecordConfig = QYPlayerRecordConfig.getDefault();

    private PlayData                    mPlayData;
    private PlayerInfo                  mPlayerInfo;

    private long                        mMaxProgress;
    private IQYAd                       mAd;
    private IDebugPresenter             mDebugPresenter;
    private FullPlayerControl mPlayerCore;
    private InvokerPlayer mInvokerQYMediaPlayer;
    private PlayerControl               mStatistics;
    private PreloadController           mPreload;
    private WaterMarkManager            mWaterMarkViewMgr;
    private RecordNumWaterMarkPresenter mRecordNumManager;
    private SubTitlePresenter            mSubTitlePresenter;
    private SubTitleV2Presenter          mSubTitleV2Presenter;
    private TaskExecutor mTaskExecutor;
    private VPlayHelper                 mVPlayHelper;
    private String                      mInstanceId;

    private final String TAG;


    private boolean                     mDegradeGpu = false;
    //试看状态管理
    final TrialWatchingManager          mTrialWatchingManager;
    private String                      mSigt;

    void setZoomAiDegradeGpu(boolean degradeGpu) {
        mDegradeGpu = degradeGpu;
        // The flag is always stored, but mirrored to the per-instance debug flags only in debug
        // builds.
        if (PlayerLogger.isDebugBuild()) {
            DebugFlags.forInstance(mInstanceId).setDegradeGpu(mDegradeGpu);
        }
    }

    void showDebugInfo(ViewGroup videoView, PlayerState debugConfig, AdsScheduler scheduler) {
        // Created once. Later calls reuse it, so a new videoView, debugConfig or scheduler is
        // ignored; only the enabled flag is re-read from the config.
        if(mDebugPresenter == null)
            mDebugPresenter = new DebugPresenter(videoView, debugConfig, mTaskExecutor, scheduler, mInstanceId);
        mDebugPresenter.setEnabled(mControlConfig.isForceUseSystemCore());
        mDebugPresenter.start();
    }

    /**
     * Show or hide the Ad view.
     *
     * @param adViewId the Ad view's id
     * @param visible  whether the Ad view can be shown
     */
    public void showOrHideAdView(int adViewId, boolean visible) {
        if(mAd != null)
            mAd.showOrHideAdView(adViewId, visible);
    }

    /**
     * Display or hide the surface mask view.
     *
     * @param visible display or hide
     */
    public void showOrHideSurfaceMaskView(boolean visible) {
        if(mPlayerCore != null)
            mPlayerCore.setAdjustBounds(visible);
    }

    /**
     * Show or hide the watermark on the player view.
     *
     * @param visible display or hide
     */
    public void showOrHideWatermark(boolean visible) {
        if(mWaterMarkViewMgr != null) {
            // The watermark is shown only when both the caller and the config allow it. When the
            // config forbids it, the request is turned into a hide.
            if(mControlConfig.isShowWaterMark()) {
                mWaterMarkViewMgr.showOrHideWaterMark(visible);
            } else {
                mWaterMarkViewMgr.showOrHideWaterMark(false);
            }
        }
    }

    /**
     * Show subtitle with a subtitle picture array.
     *
     * @param subTitles list of MctoPlayerSubtitlePicture object, player subtitle picture data wrapper.
     * @param videoView a parent view displaying subtitles.
     */
    public void showSubTitle(MctoPlayerSubtitlePicture[] subTitles, ViewGroup videoView) {
        // Statistics are notified only for a non-empty array. The presenter still receives null or
        // empty input.
        if (subTitles != null && subTitles.length > 0) {
            if (mStatistics != null) {
                mStatistics.onPlayerStarted();
            }
        }
        initSubTitleV2Presenter(videoView);
        if (mSubTitleV2Presenter != null) {
            mSubTitleV2Presenter.showSubTitle(subTitles, getNullableSubtitleInfo());
        }
    }

    public void skipSlide(boolean portrait, boolean reverse) {
        mPlayerCore.setDisplayMode(portrait, reverse);
    }

    /**
     * Resume to playback when the player start or pause.
     */
    public void start() {
        checkPlayerCoreNullPointException();
        if (mPlayerCore != null) {
            mPlayerCore.start();
            // Recorded only when a core exists, tagged with the current tv id.
            PlayerTrafficeTool.deliverJniActionTrafficeStatistics(PlayerInfoUtils.getTvId(mPlayerInfo), "resume");
        }
    }

    void startLoad() {
        mPlayerCore.startLoad();
        PlayerTrafficeTool.deliverJniActionTrafficeStatistics(PlayerInfoUtils.getTvId(mPlayerInfo), "startLoad");
    }

    boolean startNextMovie() {
        if (mPlayerCore != null) {
            mPlayerCore.clearViews();
            // Returns false when there is no core. Views are cleared before the previewing state
            // is read.
            return mPlayerCore.isPreviewing();
        }
        return false;
    }

    void stopLoad() {
        mPlayerCore.stopPlayback();
        PlayerTrafficeTool.deliverJniActionTrafficeStatistics(PlayerInfoUtils.getTvId(mPlayerInfo), "stopLoad");
    }

    /**
     * Stop the player's playback.
     */
    public void stopPlayback() {
        // Subtitle presenters are released before the core is stopped.
        releaseSubTitlePresenter();
        releaseSubTitleV2Presenter();

        if (mVPlayHelper != null) {
            mVPlayHelper.cancel();
        }


        // Only live content is reported. A negative remaining time is sent as 0. Trial state is
        // cleared in every case.
        if (mTrialWatchingManager != null) {
            if (PlayerInfoUtils.isLive(mPlayerInfo)) {
                TrialWatchingReporter.report(PlayerGlobalStatus.playerGlobalContext,
                        mTrialWatchingManager.getTrialTip(), PlayerInfoUtils.getTvId(mPlayerInfo),
                        mTrialWatchingManager.getTrialRemainingMs() >= 0 ? mTrialWatchingManager.getTrialRemainingMs() : 0);
            }
            mTrialWatchingManager.clearTrialState();
        }

        // The history save is requested before the core is stopped and resetData() runs; keep it
        // ahead of both. It is skipped when the play state is 1.
        if (mInvokerQYMediaPlayer.getPlayState() != 1) {
            PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG, " stopPlayback request save history record ....... ");
            savePlayerRecordAsyn(false);
        }
        if (mPlayerCore != null) {
            if (mStatistics != null) {
                mStatistics.onPlayerAttached();
            }
            mPlayerCore.stop();
        }
        resetData();
        // Reinitialises without sending a new vvid, since no playback follows here.
        tryReloadCupid(false);
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB",
                "PLAY_SDK_LOADLIB_COLD_START_PLAY",
                " stopPlayback tryReloadCupid");
    }

    /**
     * Switch the audio mode.
     */
    public AudioTrack switchAudioMode(int width, int height) {

        checkPlayerCoreNullPointException();

        if (mStatistics != null) {
            mStatistics.setPlaySpeed(width);
        }

        if (mPlayerCore != null) {
            return mPlayerCore.getAudioTrack(width, height);
        }
        return null;
    }

    /**
     * Switch to PIP mode or not for player proxy.
     *
     * @param pip true for PIP, false otherwise.
     * @param vw width of PIP.
     * @param vh height of PIP.
     */
    public void switchToPip(boolean pip, int vw, int vh) {
        // Size-aware variant: the watermark receives the PIP size, while record-number and ads get
        // the same flag.
        if(mAd != null) {
            mAd.switchToPip(pip, vw, vh);
        }

        if(mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.setFullScreenState(pip, vw, vh);
        }
        if(mRecordNumManager != null) {
            mRecordNumManager.setPipMode(pip);
        }
    }

    void tryRefreshVideoSizeChanged() {
        if(mPlayerCore != null) {
            mPlayerCore.resetView();
        }
    }

    public void tryReloadCupid(final boolean initVvId) {

        if (AppConfigManager.getInstance().isCupidEnabled()
                && PridaViaManager.getInstance().isLoaded() && !PridaViaManager.getInstance().isLoading()) {

            if (mTaskExecutor != null) {
                // The initialize call runs on mTaskExecutor. Nothing runs when the executor is
                // null or when any of the three conditions above fails.
                mTaskExecutor.execute(() -> {
                    int resultCode = PridaViaManager.getInstance().initialize(PlayerGlobalStatus.playerGlobalContext);
                    if (resultCode == 0 && initVvId) {
                        // The fields are copied to locals so the null check and setVvId see the
                        // same two objects, even if the fields are replaced while the task runs.
                        PlayData playData = mPlayData;
                        PlayerInfo playerInfo = mPlayerInfo;
                        if (playData != null && playerInfo != null) {
                            int vvId = setVvId(playData, playerInfo);
                            // Only sent when initialize returned 0 and the caller asked for it.
                            // For example, vvId 7 produces {"cupid_vvid":7}.
                            invokeQYPlayerCommand(51, "{\"cupid_vvid\":" + vvId + "}");
                            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB",
                                    "PLAY_SDK_LOADLIB_COLD_START_PLAY",
                                    " tryReloadCupid setVvId ", vvId);
                        }
                    }
                });
            }
        }
    }

    public void unregisterCtrlConfigObserver() {
        if (mInvokerQYMediaPlayer != null && mPlayerCore != null
                && mPlayerCore instanceof ControlConfigObserver) {
            mInvokerQYMediaPlayer.setPlayerCallback((ControlConfigObserver)mPlayerCore);
        }
    }

    /**
     * No-op until player info exists. Null album or video info leaves that part unchanged, and
     * listeners are notified after the replacement.
     */
    void updateAlbumInfoAndVideoInfo(PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo) {
        if (mPlayerInfo == null) {
            return ;
        }
        mPlayerInfo = PlayerInfoUtils.updateIfNonNull(mPlayerInfo, albumInfo, videoInfo);
        notifyPlayerInfoChanged();
    }

    /**
     * use to update audio track switch statistics data.
     */
    public void updateAudioTrackPingback(int data) {
        if (mStatistics != null) {
            mStatistics.updateAudioTrackPingback(data);
        }
    }

    public void updateLiveSubtitleInfo() {
        if (mPlayerCore != null) {
            mPlayerCore.clearSurface();
        }
    }

    /**
     * for updating QOSV2 data.
     *
     * @param infoType key name
     * @param value    value
     */
    public void updateQosData(String infoType, String value) {
        if (mStatistics != null) {
            mStatistics.updateQosData(infoType, value);
        }
    }

    void updateStatistics(int type, String value) {
        if (mStatistics != null) {
            mStatistics.updateStatistics(type, value);
        }
    }

    public void updateStatistics2(String key, String value) {

        if (mStatistics != null) {
            mStatistics.updateStatisticsPair(key, value);
        }
    }

    public void updateStatistics2BizData(String key, String value) {
        if (mStatistics != null) {
            mStatistics.putQosParam(key, value);
        }
    }

    public void updateStatistics2BizNewData(String key, String value) {
        if (mStatistics != null) {
            mStatistics.addStatisticsPair(key, value);
        }
    }

    /**
     * update 2.0 statistics data
     * @param key statistics key
     * @param value statistics value
     * */
    public void updateStatistics2NewData(String key, String value) {
        if (mStatistics != null) {
            mStatistics.addPlayerStatistic(key, value);
        }
    }

    void updateViewPointAdLocation(int screenSwitchType) {
        if(mAd != null) {
           mAd.updateViewPointAdLocation(screenSwitchType);
        }
    }

    void useSameSurfaceTexture(boolean used) {
        checkPlayerCoreNullPointException();
        if(mPlayerCore != null) {
            mPlayerCore.setSurfaceVisible(used);
        }
    }

    void videoSizeChanged(int windowWidth, int height, int pixel) {
        if(mPlayerCore != null) {
            mPlayerCore.videoSizeChanged(windowWidth, height, pixel);
        }
    }

    public void wakeupIfNeed() {
        if (mPlayerCore != null) {
            mPlayerCore.hideController();
        }
    }

    public void savePlayerRecordSync(final long currentPosition, final boolean isLocalSave, boolean syncPersisted) {
        // Fields are snapshotted into locals first, so savePlayerRecord receives one consistent
        // set of values.
        final QYPlayerRecordConfig finalRecordConfig = mPlayerRecordConfig;
        // "0" is used when there is no statistics component. nextTvId is empty when there is no
        // preload.
        final String recordStatistics = mStatistics == null ? "0" : mStatistics.retrieveStatistics(43);
        final boolean isPlayingPreAd = mInvokerQYMediaPlayer != null && mInvokerQYMediaPlayer.getPlayState() == 1;
        final boolean finalIsPlaying = mInvokerQYMediaPlayer != null && mInvokerQYMediaPlayer.getCurrentState() != null && mInvokerQYMediaPlayer.getCurrentState().isOnOrAfterPlaying();
        final boolean isPlayToPause = mControlConfig.isHangUpCallback();
        final QYVideoInfo videoInfo = getVideoInfo();
        final String nextTvId = mPreload != null ? mPreload.getTvId() : "";

        String s2 = retrieveStatistics2BizNew("s2");
        String s3 = retrieveStatistics2BizNew("s3");
        String rArea = retrieveStatistics2BizNew("r_area");
        String tm = retrievePlayDuration() + "";
        String vvauto = retrieveStatistics2("vvauto");
        String ve = retrieveStatistics2("ve");
        //防止无数据时出现vvauto空的数据
        if (TextUtils.isEmpty(vvauto)) {
            String vvautoJson = retrieveStatistics(61);
            if (!TextUtils.isEmpty(vvautoJson)) {
                try {
                    JSONObject object = new JSONObject(vvautoJson);
                    vvauto = object.optString("vvauto", "2");
                } catch (JSONException e) {
                    if (PlayerLogger.isDebugBuild()) {
                        e.printStackTrace();
                    }
                }
            }
        }
        JSONObject jsonObj = new JSONObject();
        JSONObject justObj = new JSONObject();
        try {
            justObj.put("s2", s2);
            justObj.put("s3", s3);
            justObj.put("tm", tm);
            justObj.put("vvauto", vvauto);
            justObj.put("r_area", rArea);
            justObj.put("ve", ve);
            // Integer division truncates, so 95500 gives "95".
            justObj.put("maxpt", mMaxProgress / 1000L + "");
            // The inner object is stored as a string, so the result is double-encoded:
            // {"messagext":"{\"s2\":...,\"maxpt\":\"95\"}"}.
            jsonObj.put("messagext", justObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, params keeps only the keys added before the failure; it can be "{}".
        final String params = jsonObj.toString();

        PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG, " savePlayerRecordSync save history record params : ",
                " isLocalSave : " ,isLocalSave,
                " tvid : " ,PlayerInfoUtils.getTvId(mPlayerInfo),
                " currentPosition : " ,currentPosition,
                " isPlayingPreAd: " ,isPlayingPreAd, " isPlaying: " + finalIsPlaying);
        savePlayerRecord(isLocalSave, currentPosition, mPlayerInfo, recordStatistics, isPlayingPreAd,
                finalIsPlaying, finalRecordConfig, nextTvId, params, isPlayToPause, videoInfo, syncPersisted);

    }

    public void dispatchOnSurfaceChanged(int width, int height) {
        if(mSubTitlePresenter != null) {
            mSubTitlePresenter.onSurfaceChanged(width, height);
        }
        // Sizes of 0 or 1 are ignored for the watermark. Subtitles receive every size.
        if (mWaterMarkViewMgr != null && width > 1 && height >1) {
           mWaterMarkViewMgr.onPlayerSizeChanged(width, height);
        }
    }

    public void updateStatistics2BizData(HashMap<String, String> map) {
        if (mStatistics != null) {
            mStatistics.updateStatistics2BizData(map);
        }
    }

    public void updateStatistics2BizNewData(HashMap<String, String> map) {
        if (mStatistics != null) {
            mStatistics.addStatisticsPairs(map);
        }
    }

    /**
     * player proxy start to play tvid movie.
     *
     * @param playData movie data.
     */
    private void performPridaViaPlayback(PlayData playData, PlayerInfo playerInfo) {
        // An empty bit rate is passed to MovieBuilder.
        performPridaViaPlayback(playData, playerInfo, "");
    }

    /**
     * @param playData 播放数据.
     * @param playerInfo 播放信息.
     * @param bitRate passed on to the movie built for the player core.
     */
    private void performPridaViaPlayback(PlayData playData, PlayerInfo playerInfo, String bitRate) {
        // This checks the current field, not the playerInfo argument. With no current info,
        // nothing is built or played.
        if (mPlayerInfo == null) {
            return;
        }
        PerfTrace.begin(TAG + ".performPridaViaPlayback");

        int vvId = setVvId(playData, playerInfo);
        PlayParams playParams = MovieBuilder.build(mSigt, vvId, playData, playerInfo, bitRate, mControlConfig);

        PlayerLogger.debugArgs("PLAY_SDK", TAG, " performPridaViaPlayback QYPlayerMovie=", playParams);

        // playerInfo must be non-null here. The new mPlayerInfo copies it and carries the sigt
        // produced by MovieBuilder.
        PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
        PlayerExtraInfo newExtraInfo = new PlayerExtraInfo.Builder()
                .copyFrom(extraInfo)
                .sigt(playParams.getSigt())
                .build();
        mPlayerInfo = new PlayerInfo.Builder()
                .copyFrom(playerInfo)
                .extraInfo(newExtraInfo)
                .build();
        notifyPlayerInfoChanged();

        // When the interceptor applies, the player info is still updated and listeners notified,
        // but the core is not asked to play.
        if (!isNeedNetworkInterceptor(playerInfo)) {
            // This only reports the exception. Playback continues when there is no address and the
            // tv id is empty or "0".
            if (playData == null || (TextUtils.isEmpty(playData.getPlayAddress())
                    && (TextUtils.isEmpty(playData.getTvId()) || "0".equals(playData.getTvId())))) {
                PlayerExceptionTools.report(0, 0.1f, "1",
                        PlayDataUtils.generatePlayDataExceptionDescription(playData));
            }
            // Each core call re-checks null, keeping the order clearState, setEventListener,
            // destroyView.
            if (mPlayerCore != null)
                mPlayerCore.clearState();
            if (mPlayerCore != null)
                mPlayerCore.setEventListener(playParams);//play movie here.
            if (mPlayerCore != null)
                mPlayerCore.destroyView();
        }
        PerfTrace.end();
    }

    public void changeSubtite(String s) {
        if (mPlayerCore != null) {
            mPlayerCore.setTitle(s);
        }
    }

    /**
     * 是否预加载成功.
     * @return true 预加载成功, false 预加载失败
     */
    boolean isPreloadSuccessfully() {
        if (mPreload == null) {
            return false;
        }
        // Success means only that the preload holds player info for the next video.
        PlayerInfo nextVideoInfo = mPreload.getPlayerInfo();
        if (nextVideoInfo != null) {
            PlayerLogger.debugArgs(TAG, " isPreloadSuccessfully nextVideoInfo = ", nextVideoInfo.toString());
        } else {
            PlayerLogger.debug(TAG, " isPreloadSuccessfully nextVideoInfo = null!");
        }
        return (nextVideoInfo != null);
    }

    /**
     * show subtitle with a string.
     *
     * @param subTitle a string subtitle.
     * @param videoView a parent view displaying subtitles.
     */
    public void showSubTitle(String subTitle, int subType, ViewGroup videoView) {
        initSubTitlePresenter(videoView);
        if (mSubTitlePresenter != null) {
            mSubTitlePresenter.showSubTitle(subTitle, subType, getNullableSubtitleInfo());
        }
    }

    /**
     * Switch to PIP mode or not.
     *
     * @param pip true for PIP, false otherwise.
     */
    public void switchToPip(boolean pip) {

        // Each present component is switched to the same PIP state, in this order.
        if (mPlayerCore != null) {
            mPlayerCore.setZoomEnabled(pip);
        }

        if (mAd != null) {
            mAd.switchToPip(pip);
        }

        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.setDisplayEnabled(pip);
        }
        if (mRecordNumManager != null) {
            mRecordNumManager.setPipMode(pip);
        }
        if (mSubTitlePresenter != null) {
            mSubTitlePresenter.switchToPip(pip);
        }

        if (mSubTitleV2Presenter != null) {
            mSubTitleV2Presenter.switchToPip(pip);
        }
    }

    @Override
    public void notifyConfigChanged(QYPlayerControlConfig config) {
        // Applied only when the new config differs by equals. mPreload must already be set,
        // because it is used without a null check.
        if(!mControlConfig.equals(config)) {
            mControlConfig = config;
            // The surface texture setting is applied before the preload, watermark and ad updates.
            useSameSurfaceTexture(mControlConfig.isUseSameSurfaceTexture());
            mPreload.setControlConfig(mControlConfig);
            if(mWaterMarkViewMgr != null) {
                mWaterMarkViewMgr.applyControlConfig(mControlConfig);
            }
            if(mAd != null){
                mAd.updateTopMarginPercentage(mControlConfig.getTopMarginPercentage());
            }
        }
    }

    @Override
    public void notifyConfigChanged(QYPlayerDownloadConfig config) {
        // Replaced only when different by equals. There are no other side effects.
        if(!mDownloadConfig.equals(config)) {
            mDownloadConfig = config;
        }
    }

}
