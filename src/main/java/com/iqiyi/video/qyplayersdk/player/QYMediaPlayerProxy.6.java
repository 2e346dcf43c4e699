package com.iqiyi.video.qyplayersdk.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.core.PlayerControl;
import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.cupid.util.PriveMexUtils;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.listener.IFeedPreloadListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerRecordInvoker;
import java.util.Map;
import player.movie.MovieBuilder;
import contentbuy.ContentBuy;
import player.core.WaterMarkController;
import debug.DebugInfoPresenter;
import playback2.AudioTrackInterceptor;
import playback2.VPlayInterceptor;
import app.playerlog.PlayerLogger;
import player.model.PlayParams;
import player.config.AdConfigObserver;
import player.config.ControlConfigObserver;
import player.config.DownloadConfigObserver;
import player.config.RecordConfigObserver;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.TrialWatchingData;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import player.preload.PreloadConfig;
import player.preload.PreloadController;
import statistics.PlayerStatistics;
import playback.duration.StatisticsBizInjector;
import subtitle.SubTitlePresenter;
import player.subtitle2.SubtitleController;
import player.surface.PlayerSurface;
import player.vv.PlayVVSource;
import player.vv.VVCollector;
import player.watermark.RecordNumWaterMarkPresenter;
import player.watermark.WaterMarkManager;

/**
 * Facade over the player core, preload, ads, statistics and overlay presenters. Nearly every call
 * checks its target for null first, so after release() these forwards do nothing instead of
 * failing.
 */
public class QYMediaPlayerProxy implements AdConfigObserver,
        ControlConfigObserver,
        RecordConfigObserver,
        DownloadConfigObserver {
    private final String TAG;

    IPlayerRecordAdapter mPlayerRecordAdapter;
    IDeviceInfoAdapter mDeviceInfoAdapter;
    private PlayerInfo mPlayerInfo;

    private PlayerControl mPlayerCore;


    IFeedPreloadListener mFeedPreloadListener;

    private PreloadController mPreload;
    private PlayerStatistics mStatistics;
    private IQYAd mAd;


    private DebugInfoPresenter mDebugPresenter;

    private SubtitleController mSubTitleV2Presenter;
    private SubTitlePresenter mSubTitlePresenter;
    private ContentBuy mContentBuy;
    private TaskExecutor mTaskExecutor;
    private RecordNumWaterMarkPresenter mRecordNumManager;

    /**
     * Starts from the defaults so reads such as isShowWaterMark() never see null before a config
     * arrives.
     */
    QYPlayerControlConfig mControlConfig = QYPlayerControlConfig.getDefault();
    private WaterMarkManager mWaterMarkViewMgr;
    QYPlayerADConfig mADConfig = QYPlayerADConfig.getDefault();


    private Context mContext;


    private EPGLiveData mEPGLiveData;
    private boolean mKeepVideoRatio;
    private long mMaxProgress;
    private IPlayerRecordInvoker mPlayerRecordInvoker;
    private SeekPositionHolder mCurrentState;

    private PlayData mPlayData;
    final TrialWatchingManager mTrialWatchingManager;

    /**
     * Volatile so a value written on one thread is seen by readers on another without locking.
     */
    private volatile boolean mIsOperatingInZoomMode;

    public void rePreloadNextVideo(){
        if (mPreload != null) {
            mPreload.reset();
        }
    }

    /**
     * Each component is released and then nulled, so a second call skips it. The watermark
     * manager, subtitle presenters and trial manager are left in place, and the record-number
     * manager is only reset, not cleared.
     */
    void release() {
        PlayerLogger.debugArgs("PLAY_SDK",TAG," release ");
        if(mPlayerCore!=null){
            mPlayerCore.release();
            mPlayerCore = null;
        }

        if(mAd!=null){
            mAd.release();
            mAd = null;
        }

        if(mPreload!=null){
            mPreload.release();
            mPreload = null;
        }

        if(mStatistics!=null){
            mStatistics.release();
            mStatistics = null;
        }

        if(mContentBuy!=null){
            mContentBuy.release();
            mContentBuy = null;
        }
        mContext = null;
        mPlayerRecordAdapter = null;
        mDeviceInfoAdapter = null;
        mPlayerInfo = null;
        if (mTaskExecutor != null) {
            mTaskExecutor.pause();
            mTaskExecutor.quit();
        }
        if (mDebugPresenter != null) {
            mDebugPresenter.release();
            mDebugPresenter = null;
        }

        mTaskExecutor = null;
        mFeedPreloadListener = null;
        if (mRecordNumManager != null) {
            mRecordNumManager.reset();
        }
    }

    public void releaseCoreCallback() {
        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.reset();
        }
        // Reads the field once so the null check and the call use the same instance even if
        // release() clears it in between.
        PlayerControl core = mPlayerCore;
        if (core != null) {
            core.prepareRelease();
        }
    }

    public void releasePlayerCore() {
        if (mPlayerCore != null) {
            mPlayerCore.release();
        }
    }

    public void releaseRenderView() {
        if (mPlayerCore != null) {
            mPlayerCore.showController();
        }
    }

    public void removeViewAboveRenderView(View coverView) {
        if (mPlayerCore != null) {
            mPlayerCore.setCoverView(coverView);
        }
    }

    public void resetBufferInterceptor() {
        if (mPlayerCore != null) {
            mPlayerCore.clearViews();
        }
    }

    public void resetPlayerInfo() {
        this.mPlayerInfo = null;
    }

    /**
     * Here and below, 0, "" or null are returned when statistics are absent, for example after
     * release().
     */
    int retrievePlayDuration() {
        if(mStatistics!=null){
            return mStatistics.retrievePlayDuration();
        }
        return 0;
    }

    public PlayVVSource retrievePlayVVSource() {
        if(mStatistics !=null){
            return mStatistics.retrievePlayVVSource();
        }
        return null;
    }

    String retrieveStatistics(int type) {
        if(mStatistics == null){
            return "";
        }
        String retrieveStatistics = mStatistics.retrieveStatistics(type);
        return retrieveStatistics;
    }

    String retrieveStatistics2(String key) {
        if(mStatistics == null){
            return "";
        }
        String retrieveStatistics = mStatistics.retrieveStatistics2(key);
        return retrieveStatistics;
    }

    String retrieveStatistics2BizNew(String key) {
        if(mStatistics == null){
            return "";
        }
        String retrieveStatistics2BizNew = mStatistics.retrieveStatistics2BizNew(key);
        return retrieveStatistics2BizNew;
    }

    String retrieveStatisticsBiz2(String key) {
        if(mStatistics == null){
            return "";
        }
        return mStatistics.retrieveStatisticsBiz2(key);
    }

    public String retrieveVV2VeString(){
        if(mStatistics !=null){
            return mStatistics.retrieveVV2VeString();
        }
        return null;
    }

    public void savePlayerRecordLocal() {
        this.savePlayerRecordAsyn(true);
    }

    public void savePlayerRecordSync(long currentTime) {
        this.savePlayerRecordSync(currentTime, false, false);
    }

    /**
     * Returns false only when the seek is refused because it reaches the trial end. A missing core
     * still gives true.
     */
    boolean seekTo(long whereto) {
        // maxpt records the furthest position ever requested, in the caller's units. It is updated
        // before any live shift, even when the trial check below refuses the seek.
        if(whereto > mMaxProgress){
            mMaxProgress = whereto;
            updateStatistics2BizData("maxpt", "" + mMaxProgress);
        }
        int ctype = PlayerInfoUtils.getCtype(mPlayerInfo);
        if(ctype == 3 && mEPGLiveData != null){
            // EPG live: shift the position by the programme start, capped at the server time
            if (whereto != -1) {
                long time = getEPGServerTime();
                if (whereto > time) {
                    whereto = mEPGLiveData.getStartTime() + time;
                } else {
                    whereto = mEPGLiveData.getStartTime() + whereto;
                }
            }
        }else {
            TrialWatchingData trialWatching = mTrialWatchingManager.getTrialWatching();

            // Seeking to or past the trial end ends the trial instead of seeking, and the core
            // never receives the position.
            if(mTrialWatchingManager.isTrialActive() && trialWatching != null && whereto >= trialWatching.solvevia_endtime){
                mTrialWatchingManager.endTrialWatching();
                return false;
            }
        }
        if (mPlayerCore != null) {
            mPlayerCore.seekTo(whereto);
            // The position is kept only when the big core is not loaded, no window is attached,
            // neither backstage flag is set and audio mode is 0.
            if (!PridaViaManager.getInstance().isPridaViaLoaded() && mPlayerCore.getWindow() == null && !mControlConfig.isBackstagePlay() && !mControlConfig.isBackstagePlay4Unlive()
                    && getCurrentAudioMode() == 0) {
                mCurrentState.setSeekPosition(whereto);
            }
        }
        return true;
    }

    public void sendPlayTimeCostQos(Map<String, String> props) {
        if(mStatistics!=null){
            mStatistics.sendPlayTimeCostQos(props);
        }
    }

    public void setAdMute(boolean isLeft, boolean isRight) {
        if(mAd!=null){
            mAd.setAdMute(isLeft, isRight);
        }
    }

    public void setAudioTrackInterceptor(AudioTrackInterceptor lis) {
        if (mPlayerCore != null) {
            mPlayerCore.setViewObserver(null);
        }
    }

    public void setPridaviaVPlayInterceptor(VPlayInterceptor vPlayInterceptor) {
        if (mPreload != null) {
            mPreload.removePlayerCallback(vPlayInterceptor);
        }
    }

    void setCodecType(String json){
        PlayerLogger.debugArgs(TAG, "setCodecType ", json);
        // Local copy so the emptiness check and the rebuild use the same PlayerInfo.
        PlayerInfo playerInfo = mPlayerInfo;
        if(!TextUtils.isEmpty(json) && playerInfo != null){
            try {
                JSONObject jsonObject = new JSONObject(json);
                int mediaType = jsonObject.optInt("media_type", 0);
                // Only media_type 0 changes the codec, and 0 is also the value when the key is
                // absent. decoder_type defaults to 0 when missing. A new PlayerInfo is built
                // instead of editing the current one, and listeners are then notified. Malformed
                // JSON leaves the info unchanged.
                if(mediaType == 0) {
                    int decodeType = jsonObject.optInt("decoder_type");

                    PlayerInfo newInfo = new PlayerInfo.Builder().copyFrom(playerInfo).codecType(decodeType).build();
                    mPlayerInfo = newInfo;
                    notifyPlayerInfoChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setContentBuy(ContentBuy contentBuy) {
        // A null argument is ignored, so this cannot clear the current ContentBuy. Only release()
        // does that.
        if(contentBuy !=null){
            this.mContentBuy = contentBuy;
        }
    }

    public void setCustomWaterMarkMargin(int left, int top, int right, int bottom) {
        if(mWaterMarkViewMgr!=null){
            mWaterMarkViewMgr.setMargins(left, top, right, bottom);
        }
    }

    public void setFixedSize(int x, int y) {
        if (mPlayerCore != null) {
            mPlayerCore.setFixedSize(x, y);
        }
    }

    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> margin) {
        if (mPlayerCore != null) {
            mPlayerCore.setFullScreenTopBottomMargin(margin);
        }
    }

    public void setIWaterMarkController(WaterMarkController iWaterMarkController) {
        // The controller is attached only when the control config allows a watermark. Otherwise it
        // is dropped.
        if (mControlConfig.isShowWaterMark() && mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.setController(iWaterMarkController);
        }
    }

    public void setKeepVideoRatio(boolean value) {
        this.mKeepVideoRatio = value;
    }

    void setLiveMessage(int type, String msg) {
        if (mPlayerCore != null) {
            mPlayerCore.setExtraParam(type, msg);
        }
    }

    public void setLiveTrialWatchingLeftTime(long mLiveTrialWatchingLeftTime) {
        mTrialWatchingManager.setTrialRemainingMs(mLiveTrialWatchingLeftTime);
    }

    public void setMultiResId(String mMultiResId) {
        mTrialWatchingManager.setTrialTip(mMultiResId);
    }

    void setMute(int mute) {
        if (mPlayerCore != null) {
            mPlayerCore.setVolume(mute);
        }
    }

    public void setMuteWithIntercept(int i) {
        checkPlayerCoreNullPointException();
        if (mPlayerCore != null) {
            mPlayerCore.setSpeed(i);
        }
    }

    void setNextMovieInfo(PlayData push){
        if(mPlayerCore == null){
            PlayerLogger.debugArgs("PLAY_SDK", TAG, " setNextMovieInfo mPlayerCore = null ");
        }else{
            // Data is rejected when it is null, or when it has no play address and its tvId is
            // empty or "0". Rejected data is reported and logged, and the core receives nothing.
            if(push == null || (TextUtils.isEmpty(push.getPlayAddress()) && (TextUtils.isEmpty(push.getTvId()) || "0".equals(push.getTvId())))){
                PlayerExceptionTools.report(0, 0.1F, "1", PlayDataUtils.generatePlayDataExceptionDescription(push));
                PlayerLogger.debugArgs("PLAY_SDK", TAG, " setNextMovieInfo data =  ", push);
            }else{
                if(mPreload != null){
                    PlayerInfo info = mPreload.getPlayerInfo();
                    QYPlayerConfig config = mPreload.getConfig();
                    QYPlayerControlConfig controlConfig = config != null ? config.getControlConfig() : null;

                    // The next ad vv id is derived from the incoming data and the current vv id.
                    // It is handed to the ad side first, and the movie parameters are then built
                    // with the same id.
                    int cupidVv = PriveMexUtils.generateCupidVvId(PriveMexUtils.convert(push, info, true, mPlayerRecordAdapter, getCurrentVvId(), mADConfig), push.getPlayScene());
                    if(mAd != null){
                        mAd.updateNextVvId(cupidVv);
                    }
                    // A positive audio language chosen for the current video carries over to the
                    // next one.
                    if(mPlayData!=null){
                        int audioLang = mPlayData.getAudioLang();
                        if(audioLang > 0){
                            push.updateAudioLang(audioLang);
                            PlayerLogger.debugArgs("PLAY_SDK", TAG, " setNextMovieInfo updateAudioLang = ", String.valueOf(audioLang));
                        }
                    }
                    push = PlayDataUtils.updatePlayDataRate(push, mControlConfig.getPlayerType());
                    PlayParams playParams = MovieBuilder.build(mPreload.getAlbumId(), cupidVv, push, info, "", controlConfig);
                    PlayerLogger.debugArgs("PLAY_SDK", TAG, " setNextMovieInfo QYPlayerMovie=", playParams);
                    if (mPlayerCore != null) {
                        mPlayerCore.setCallback(playParams);
                    }
                }else{
                    PlayerLogger.debugArgs("PLAY_SDK", TAG, " setNextMovieInfo mPreload = null ");
                }
            }
        }
    }

    void setOperatingInZoomMode(boolean value) {
        this.mIsOperatingInZoomMode = value;
    }

    void setParentView(ViewGroup viewGroup) {
        if (mPlayerCore != null) {
            mPlayerCore.attachToContainer(viewGroup);
        }
    }

    public void setPlayAudioModeAd(boolean value) {
        if (mPlayerCore != null) {
            mPlayerCore.setAutoPlay(value);
        }
    }

    public void setPlayBackground(boolean enabled) {
        if (mPlayerCore != null) {
            mPlayerCore.setTouchEnabled(enabled);
        }
        if (mStatistics != null) {
            mStatistics.setAudioModeEnabled(enabled);
        }
    }
    public void setPlayBackgroundInAdvance(boolean enabled) {
        if (mPlayerCore != null) {
            mPlayerCore.setMute(enabled);
        }
    }

    public void setPlayVVSource(PlayVVSource source) {
        if(mStatistics!=null){
            mStatistics.setPlayVVSource(source);
        }
    }

    public void setPlayerRecordInvoker(IPlayerRecordInvoker invoker) {
        this.mPlayerRecordInvoker = invoker;
    }

    /**
     * mPreload is used without a null check, so neither this method nor setPreloadFunction may run
     * after release().
     */
    void setPreLoadConfig(PreloadConfig preloadconfig) {
        mPreload.setPreloadListener(preloadconfig);
    }

    public void setPreLogicWithVideoSizeChange(PlayerSurface.PreLogicListener lis) {
        if(mPlayerCore != null){
            mPlayerCore.setPreLogicWithVideoSizeChange(lis);
        }
    }

    void setPreloadFunction(BaseViewHolder playerHelper, PreloadConfig preloadConfig) {
        mPreload.setPlayerHelper(playerHelper);
        mPreload.setPreloadListener(preloadConfig);
    }

    public void setQyAd(IQYAd ad) {
        this.mAd = ad;
    }

    public void setRemoveSurfaceOnActivityStop(boolean remove) {
        if (mPlayerCore != null) {
            mPlayerCore.setFullScreen(remove);
        }
    }

    public void setSleep() {
        if (mPlayerCore != null) {
            mPlayerCore.dismissAd();
        }
    }

    public void setStatisticsBizInjector(StatisticsBizInjector statisticsBizInjector) {
        if (mStatistics != null) {
            mStatistics.setStatisticsBizInjector(statisticsBizInjector);
        }
    }

    public void setSubTitleBottomOffset(int offset) {
        if (mSubTitlePresenter != null) {
            mSubTitlePresenter.setBottomOffset(offset);
        }
        if (mPlayerCore != null) {
            mPlayerCore.setVideoScale(offset);
        }
    }

    public void setSurfaceFrameRate(float num) {
        if (mPlayerCore != null) {
            mPlayerCore.setAspectRatio(num);
        }
    }

    public void setSystemCoreVPlayInterceptor(VPlayInterceptor vPlayInterceptor) {
        if(mPreload != null){
            mPreload.setPlayerCallback(vPlayInterceptor);
        }
    }

    void setTrialWatchingData(TrialWatchingData data) {
        mTrialWatchingManager.setTrialWatching(data);
    }

    void setVVCollector(VVCollector collector) {
        if (mStatistics != null) {
            mStatistics.setVVCollector(collector);
        }
    }

    /**
     * sdkDirection 2 is treated as landscape by the ad, watermark and record-number views.
     */
    void setVideoSize(final int width, final int height, final int sdkDirection, final int scaleType,
                      final boolean isBoss, final int rate, final boolean isLowFps, final boolean isVrSceneMode) {
        if (mStatistics != null) {
            mStatistics.notifySeekState(width, height, sdkDirection);
        }
        if(mAd!=null){
            mAd.changeVideoSize(sdkDirection == 2, width, height);
        }
        if(mSubTitlePresenter !=null){
            mSubTitlePresenter.refresh();
        }
        if(mSubTitleV2Presenter!=null){
            mSubTitleV2Presenter.clearSubTitle();
        }
        if (mPlayerCore != null) {
            mPlayerCore.configurePlayback(width, height, sdkDirection, scaleType, isBoss, rate, isLowFps, isVrSceneMode);
            PlayerLogger.debugArgs("PLAY_SDK", TAG, "getVideoScaleType :" + mPlayerCore.getScaleType());
        }
        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.setLandscapeSize(width, height, sdkDirection == 2);
        }
        if (mRecordNumManager != null) {
            mRecordNumManager.setLandscape(sdkDirection == 2);
        }
    }

    public void setVideoViewOffset(Integer surfaceOffsetX, Integer surfaceOffsetY) {
        if (mPlayerCore != null) {
            mPlayerCore.setSurfaceSizeValues(surfaceOffsetX, surfaceOffsetY);
        }
    }

    void setVolume(int left, int right) {
        if (mPlayerCore != null) {
            mPlayerCore.setSurfaceSize(left, right);
        }
        if (left > 100 && right > 100) {
            if (mStatistics != null) {
                mStatistics.setMuted(true);
            }
        } else if (left == 100 && right == 100) {
            if (mStatistics != null) {
                mStatistics.setMuted(false);
            }
        }
    }

}
