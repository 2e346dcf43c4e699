package com.iqiyi.video.qyplayersdk.player;
import android.os.Bundle;
import android.text.TextUtils;

import bitrate.BitRateChanger;
import app.player.bridge.DeviceInfoHelper;
import app.player.bridge.DownloadAdapterHelper;
import app.player.bridge.PluginCenterHelper;
import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.core.FullPlayerControl;
import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerDownloadConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.listener.IFeedPreloadListener;
import com.iqiyi.video.qyplayersdk.util.SgtiGenerator;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.NumberUtils;
import contentbuy.ContentBuy;
import java.util.List;

import network2.NetworkType;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.RateConstants;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.basecore.utils.ExceptionUtils;
import app.parser.EpgLiveDataParser;
import perftrace.PerfTrace;
import player.config.AdConfigObserver;
import player.config.ControlConfigObserver;
import player.config.DownloadConfigObserver;
import player.config.RecordConfigObserver;
import app.player2.PlayerError2;
import app.playerlog.PlayerLogger;
import playrecord.PlayerRecordManager;
import statistics.PlayerControl;
import player.watermark.RecordNumWaterMarkPresenter;
import player.watermark.WaterMarkManager;

/**
 * Forwards core, ad and lifecycle callbacks to statistics, watermark, trial and record helpers,
 * and keeps the state of the current play.
 */
public class QYMediaPlayerProxy implements AdConfigObserver, ControlConfigObserver,
        DownloadConfigObserver, RecordConfigObserver {

    private final String TAG;

    private InvokerPlayer mInvokerQYMediaPlayer;
    private FullPlayerControl mPlayerCore;

    private TaskExecutor mTaskExecutor;
    private RecordNumWaterMarkPresenter mRecordNumManager;

    private ContentBuy mContentBuy;

    private PlayData mPlayData;
    private PlayerInfo mPlayerInfo;

    private IQYAd mAd;
    private PlayerControl mStatistics;

    private String mInstanceId;

    QYPlayerControlConfig mControlConfig = QYPlayerControlConfig.getDefault();
    private WaterMarkManager mWaterMarkViewMgr;
    private EPGLiveData mEPGLiveData;//保存当前播放剧集的数据
    final IPassportAdapter mPassportAdapter;
    IDeviceInfoAdapter mDeviceInfoAdapter;
    IPlayerRecordAdapter mPlayerRecordAdapter;
    IFeedPreloadListener mFeedPreloadListener;
    private String mPreviousMemStatus;
    QYPlayerDownloadConfig mDownloadConfig = QYPlayerDownloadConfig.getDefault();
    /**
     * Largest progress seen since the last playback call.
     */
    private long mMaxProgress;

    private String mSigt; // 每次play会更新
    private int mPlayType = 0; // Player 类型

    void onTrialWatchingStart(TrialWatchingData trialWatchingData) {
        mTrialWatchingManager.startTrialWatching(trialWatchingData);
        if (mStatistics != null) {
            mStatistics.updateStatistics(58, "1");
        }
    }

    void onTrialWatchingEnd() {
        if (mContentBuy != null) {
            mContentBuy.onTrialWatchingEnd();
        }
    }

    final TrialWatchingManager mTrialWatchingManager;

    void onMovieStart() {
        // Only the system core path (type 4) skips the title here.
        if (mInvokerQYMediaPlayer.getCoreType() == 4) {
            skipTitleIfUserSetted();
        }

        if (mPlayerCore != null) {
            mPlayerCore.resetPlayback();
        }

        PlayerInfo playerInfo = mPlayerInfo;
        if (playerInfo != null && playerInfo.getVideoInfo() != null) {
            PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
            PlayerVideoInfo.Builder videoInfoBuilder = new PlayerVideoInfo.Builder().copyFrom(videoInfo);

            //update duration
            String duration = playerInfo.getVideoInfo().getDuration();
            // An empty or "0" duration is taken from the core in seconds. For example, 5400000
            // from getDuration() becomes "5400".
            if (TextUtils.isEmpty(duration) || "0".equals(duration)) {
                duration = getDuration() / 1000L + "";
                videoInfoBuilder.duration(duration);
            }

            PlayerVideoInfo destVideoInfo = videoInfoBuilder.build();
            // Album info is passed as null because only the video info changes here.
            updateAlbumInfoAndVideoInfo(null, destVideoInfo);
        }
        this.updateWaterMarkInfo(playerInfo);
        showOrHideWatermark(true);
        if (mRecordNumManager != null) {
            mRecordNumManager.setVisible(true);
        }
    }

    void onPreloadFeedHit(String qipuId) {
        if (mFeedPreloadListener != null) {
            mFeedPreloadListener.onFeedCacheHit(qipuId);
        }
    }

    void onPreloadFeedDelete(String qipuId) {
        if (mFeedPreloadListener != null) {
            mFeedPreloadListener.onFeedDeletByPridaVia(qipuId);
        }
    }

    void onUserInfoChanged() {
        this.login();
        PlayerProxyHook.updateCupidMemberStatus();
    }

    /**
     * Switches away from a special track only when the decoder reports a mode that matches it:
     * mode 0 with a type 1 track, mode 1 with a sound channel 7 track, or mode 6 with a type 6
     * track. A missing "type" or bad JSON leaves the mode at -1, so nothing changes.
     */
    void onPlayDoblyEndCallback(String jsonStr) {
        AudioTrackInfo info = getNullableAudioTrackInfo();
        if (info == null) {
            return;
        }
        AudioTrack currentTrack = info.getCurrentAudioTrack();
        List<AudioTrack> alltracks = info.getAllAudioTracks();
        if (alltracks == null || alltracks.isEmpty()) {
            return;
        }
        int decodingMode = -1;
        try {
            decodingMode = new JSONObject(jsonStr).optInt("type", -1);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }

        boolean discard = decodingMode == 0 && currentTrack.getType() == 1;
        boolean spatialAudio = decodingMode == 1 && currentTrack.getSoundChannel() == 7;
        boolean movingImage = decodingMode == 6 && currentTrack.getType() == 6;
        if (discard || spatialAudio || movingImage) {
            AudioTrack tempTrack;
            for (int i = 0, len = alltracks.size(); i < len; i++) {
                tempTrack = alltracks.get(i);
                if (tempTrack == null) {
                    continue;
                }
                // Takes the first non-null track in the same language that is none of the three
                // special kinds, then returns. If there is no such track, the current track is
                // kept.
                if (tempTrack.getLanguage() == currentTrack.getLanguage()) {
                    if (tempTrack.getType() != 1 && tempTrack.getSoundChannel() != 7
                            && tempTrack.getType() != 6) {
                        changeToNormalAudioTrack(tempTrack);
                        return;
                    }
                }
            }
        }
    }

    void onPrepared() {
        if (mPlayerCore != null) {
            mPlayerCore.onPrepared();
        }
    }

    void onBusinessLogicEvent(int alertType, String gatewayIP) {

		if (mStatistics != null) {
            // Only alerts 7 and 60 are forwarded to statistics.
            if (alertType == 7 ||
                    alertType == 60) {
                mStatistics.onBusinessLogicEvent(alertType, gatewayIP);
            }
        }

        // For alert 63 the second argument is passed on as the trial tip text.
        if (alertType == 63) {
            mTrialWatchingManager.setTrialTip(gatewayIP);
        }

        // Alert 7 also pushes a play record with code 3; playback itself uses code 1.
        if (alertType == 7) {
            PlayerRecordManager.PlayRecord record = generateRecord();
            PlayerRecordManager.notifyPlayRecord(mInstanceId, record, 3);
        }
    }

    void onVideoProgressChanged(long currentPosition) {
        // Only a new maximum is reported as "maxpt", so seeking backwards never lowers it. For
        // example, positions 5000, 8000, 3000 report 5000 and 8000 only.
        if(currentPosition > mMaxProgress) {
            mMaxProgress = currentPosition;
            updateStatistics2BizData("maxpt", "" + mMaxProgress);
        }

        if (mTrialWatchingManager != null) {
            mTrialWatchingManager.onPlaybackProgress(currentPosition);

        }

        if (mRecordNumManager != null) {
            mRecordNumManager.onTimeChanged(currentPosition);

        }

        if (mStatistics != null) {
            mStatistics.onVideoProgressChanged(currentPosition);
        }

        if (mAd != null) {
            mAd.onVideoProgressChanged(currentPosition);
        }
    }

    public void onActivityStart() {
        if (mPlayerCore != null) {
            mPlayerCore.onActivityStart();
        }
    }

    void onActivityResume(boolean isOpenResume) {
        this.login();

        PlayerProxyHook.updateCupidMemberStatus();

        this.checkIsNeedReplayback(isOpenResume);
    }

    void onActivityPause() {
        // The record is saved synchronously only for video type 3 and only while the player has
        // not yet stopped.
        if(mInvokerQYMediaPlayer.getCurrentState().isBeforeStopped()
                && mInvokerQYMediaPlayer.getVideoType() == 3){
            //update history record.
            savePlayerRecordSync(this.getCurrentPosition());
        }
    }

    public void onActivityStop() {
        if (mPlayerCore != null) {
            mPlayerCore.onActivityStop();
        }
    }

    public void onForceUseSoftWare() {
        DownloadAdapterHelper.deliverDownloadQosForErrorCode("ply_ffmpeg_retry");
        // Reported only when the big core is loaded but the plugin center returns no ffmpeg path;
        // the retry code is always reported.
        if (PridaViaManager.getInstance().isPridaViaLoaded() && TextUtils.isEmpty(PluginCenterHelper.getFfmpegPathFromPluginCenter())) {
            DownloadAdapterHelper.deliverDownloadQosForErrorCode("ply_ffmpeg_simple_kernel");
        }
    }

    /**
     * Unlike onError, this also passes the error to statistics and tries to reload Cupid. The core
     * is stopped first.
     */
    void onErrorV2(PlayerError2 error) {
        if (mPlayerCore != null) {
            mPlayerCore.stop();
        }
        if (mStatistics != null) {
            mStatistics.updateStatistics(24, "0");
            mStatistics.onError(error);
        }
        checkDrmErrorV2(error);
        tryReloadCupid(false);
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " onErrorV2 tryReloadCupid");
    }

    void onError(PlayerError error) {
        if (mPlayerCore != null) {
            mPlayerCore.stop();
        }

        if (mStatistics != null) {
            mStatistics.updateStatistics(24, "0");
        }

        checkDrmError(error);
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " onError tryReloadCupid");
    }

    /**
     * The order matters. Play data passes through rate, RC, TKCloud audio language, download and
     * VV source checks before mPlayData and mPlayerInfo are stored. Listeners are notified only
     * after that, and the core is prepared after login and member status are refreshed.
     */
    public void playback(PlayData playData) {
        PerfTrace.beginSection(TAG + ".playback");
        PlayerLogger.debugArgs("PLAY_SDK", TAG, " playback(); SDK user playData=", playData);

        // Keeps the caller's object, because playData is reassigned below. The statistics ug type
        // check reads this copy, not the processed one.
        final PlayData userPlayData = playData;
        // The max progress is per playback, so a new play starts it again at zero.
        mMaxProgress = 0;

        if (mDeviceInfoAdapter == null) {
            mDeviceInfoAdapter = DeviceInfoHelper.getDeviceInfoAdapter();
        }
        //1.rate check.
        playData = PlayDataUtils.updatePlayDataRate(playData, mControlConfig.getPlayerType());
        if (playData != null) {
            PlayerLogger.debugArgs("PLAY_SDK", TAG, " rcCheckPolicy " + playData.getRCCheckPolicy());
        }

        if (mPlayerRecordAdapter == null) {
            mPlayerRecordAdapter = new PlayerRecordAdapter();
        }
        //2. rc recover
        playData = PlayDataUtils.checkRcIfRcStrategyNeeded(playData, mPlayerRecordAdapter);
        //3.update audioLang for TKCloud
        playData = updateTKCloudAudioLang(playData);
        //4.check offline download
        PlayerLogger.debugArgs("PLAY_SDK", TAG, " isCheckDownload " + mDownloadConfig.isCheckDownload());
        if (mDownloadConfig.isCheckDownload()) {
            playData = PlayDataUtils.checkDownloadAndUpdate(playData);
        }
        //5. process VV source
        if (playData.getUgType() != 1) {
            playData = processVVSource(playData);
        }

        mPlayData = playData;
        PlayerLogger.debugArgs("PLAY_SDK", TAG, " playback(); after check download and RC, playData=", playData);
        mPlayerInfo = PlayerInfoUtils.createFrom(playData);

        if (playData != null && mAd != null) {
            mAd.setCupidPlayData(playData.getCupidPlayData());
        }
        // A new token for every play. It is created before startPlayData, which receives it.
        mSigt = SgtiGenerator.buildSgtiToken();

        int playType = playData.getPlayType();
        mPlayType = playType;
        this.notifyPlayerInfoChanged();

        this.login();
        PlayerProxyHook.updateCupidMemberStatus();
        if (mPassportAdapter != null) {
            // Snapshot of the VIP types taken when playback starts.
            mPreviousMemStatus = mPassportAdapter.getAllVipTypes();
        }

        // playback
        int coreType = mInvokerQYMediaPlayer.getCoreType();
        // Core type 4 is prepared through the system core path; every other type uses the big core
        // path.
        if (coreType == 4) {
            prepareSystemCorePlayback(playData);
        } else {
            preparePridaViaPlayback(playData);
        }

        if (mStatistics != null) {

            // Statistics get onPlayerPaused before startPlayData, which is skipped when the
            // caller's ug type is 1.
            mStatistics.onPlayerPaused();

            if (userPlayData.getUgType() != 1) {
                mStatistics.startPlayData(playData, false, mSigt);
            }
        }
        // Trial and purchase state is cleared only after the new play has been prepared.
        if (mTrialWatchingManager != null) {
            mTrialWatchingManager.resetTrialEnded();
        }

        if (mContentBuy != null) {
            mContentBuy.clearBuyInfo();
        }

        if (mTrialWatchingManager != null) {
            mTrialWatchingManager.reset();
        }
        PlayerRecordManager.PlayRecord record = generateRecord();
        PlayerRecordManager.notifyPlayRecord(mInstanceId, record, 1);
        PerfTrace.endSection();
    }

    void rePlaybackCauseBySystemCoreChangeBitRate(PlayerRate rate) {
        if (rate == null) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK", TAG, " ; replayback because user want to change system core bit rate, but rate == null.");
            return;
        }
        // The current position is cast to int before it is handed to the request callback.
        CastController callback = new CastController(this, PlayDataUtils.convert(mPlayerInfo, (int) getCurrentPosition()));
        final String tvId = PlayerInfoUtils.getTvId(mPlayerInfo);
        BitRateChanger changer = new BitRateChanger();
        changer.requestChangeBitRate(tvId, rate.getVid(), rate.getRate(), callback);

        // The player side is updated right away, without waiting for the bit rate request to
        // finish.
        this.onBitRateChange(true, null, rate);
    }


    public void pause() {
        // Statistics get onPlayerStopped even when there is no core to pause.
        checkPlayerCoreNullPointException();
        if (mPlayerCore != null) {
            mPlayerCore.pause();

            PlayerTrafficeTool.deliverJniActionTrafficeStatistics(
                    PlayerInfoUtils.getTvId(this.mPlayerInfo),
                    "pause");

            // Video type 1 is never saved to history on pause.
            if (mInvokerQYMediaPlayer.getVideoType() != 1) {
                PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC",
                        TAG, " pause request save history record ....... ");
                savePlayerRecordAsyn(false);
            }
        }
        if (mStatistics != null) {
            mStatistics.onPlayerStopped();
        }
    }

    EPGLiveData parseEpisodeMessage(String livePlayMessage) {
        EPGLiveData result = new EpgLiveDataParser().parse(livePlayMessage);
        // On a parse failure the stored episode data and player info stay unchanged.
        if (result == null) {
            return null;
        }

        EPGLiveData current = mEPGLiveData;
        EPGLiveData.Builder builder;
        // A stop message keeps the stored episode data and overwrites only msgType and qd. Any
        // other message replaces it and moves the player info to its tv id.
        if ("eposideStopPlay".equals(result.getMsgType())) {
            if (current == null) {
                current = result;
            } else {
                builder = new EPGLiveData.Builder().copyFrom(current).msgType("eposideStopPlay").qd(result.getQd());
                current = builder.build();
            }
            this.mEPGLiveData = current;

        } else {
            current = result;
            this.mEPGLiveData = current;
            final String newTvId = current.getTvId();
            updateTvIdToPlayerInfo(newTvId);
        }

        this.updateEPGLiveData2PlayerInfo(result);

        // Returns the parsed message, not the merged data stored in mEPGLiveData.
        return result;
    }

    /**
     * Returns 100 for the simplified core, for a null rate, and when the core's reply is not a
     * number.
     */
    public int querySupportMaxSpeed(PlayerRate rate) {
        if (PridaViaManager.getInstance().isSimplifiedCore()) {
            return 100;
        }

        if (rate == null) {
            return 100;
        }

        int calculationResult = 100;

        int bitStream = RateConstants.CONSTRUCTIONCORE_TO_PRIDAVIA.get(rate.getRate());

        JSONObject paramsJson = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            paramsJson.put("bitstream", bitStream);
            paramsJson.put("frame_rate", rate.getFrameRate());
            paramsJson.put("hdr_type", rate.getHdrType());

            jsonObject.put("cmd", "QUERY_SPEED");
            jsonObject.put("params", paramsJson);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        String json = PumaPlayer.GetMctoPlayerInfo(jsonObject.toString());
        PlayerLogger.debugArgs(TAG, "querySupportMaxSpeed playerRate = ", paramsJson.toString(), ", speed = ", json);
        calculationResult = NumberUtils.parseInt(json, 100);
        return calculationResult;
    }

    void notifyWaterMarkVideoSizeChanged(int width, int height) {

        if (mTaskExecutor != null) {
            // The size change is applied on the task executor. If there is no executor, it is
            // dropped.
            mTaskExecutor.post(new Runnable() {
                @Override
                public void run() {

                    if (mWaterMarkViewMgr != null) {
                        mWaterMarkViewMgr.onVideoSizeChanged(width, height);
                    }
                }
            });
        }
    }

    /**
     * Nothing happens unless the rate really changed. mPlayerCore is used without a null check, so
     * the core must exist.
     */
    void onBitRateChange(boolean changed, PlayerRate before, PlayerRate after) {
        if (changed) {
            mPlayerCore.resetPlayback();
            mPlayerCore.resetVideoView();
            updateQYVideoInfo();
            if (mPlayerInfo != null && mPlayerInfo.getBitRateInfo() != null) {
                BitRateInfo oldRateInfo = mPlayerInfo.getBitRateInfo();
                // Only the current rate changes. The rate list and the live Dolby settings are
                // carried over from the old info.
                BitRateInfo newRateInfo = new BitRateInfo(after, oldRateInfo.getAllBitRates());
                newRateInfo.setLiveDolbyRates(oldRateInfo.getLiveDolbyRates()).
                        setSupportDolbyForLive(oldRateInfo.isSupportDolbyForLive());
                mPlayerInfo = new PlayerInfo.Builder().copyFrom(mPlayerInfo).bitRateInfo(newRateInfo).build();

                notifyPlayerInfoChanged();
            }
            if (mPlayerInfo != null && mPlayerInfo.getAlbumInfo() != null) {
                PlayerAlbumInfo oldPlayerAlbumInfo = mPlayerInfo.getAlbumInfo();
                PlayerAlbumInfo.Builder playerAlbumInfoBuilder = new PlayerAlbumInfo.Builder().from(oldPlayerAlbumInfo);
                playerAlbumInfoBuilder.logoHiddenList(mPlayerCore.getWaterMarkInfo().getLogoHiddenList());
                // The watermark counts as shown unless the core reports position -1.
                playerAlbumInfoBuilder.isShowWaterMark(mPlayerCore.getWaterMarkInfo().getWMarkPos() != -1);
                playerAlbumInfoBuilder.isQiyiPro(mPlayerCore.getWaterMarkInfo().isQiyiPro());
                playerAlbumInfoBuilder.isExclusivePlay(mPlayerCore.getWaterMarkInfo().isExclusivePlay());
                updateAlbumInfoAndVideoInfo(playerAlbumInfoBuilder.build(), null);
            }

            if (mStatistics != null) {
                mStatistics.switchBitRate(after);
            }
        }
    }

    void onAudioTrackChange(boolean changed, AudioTrack destAudioTrack) {
        if (changed) {
            mPlayerCore.resetPlayback();
            mPlayerCore.resetVideoView();
            updateQYVideoInfo();
            if (mPlayData != null) {
                // Keeps the chosen language in the play data, so a later replay of the same data
                // asks for this track.
                mPlayData.updateAudioLang(destAudioTrack.getLanguage());
            }
            if (mStatistics != null) {
                mStatistics.switchAudioTrack(destAudioTrack);
            }
        }
    }

    /**
     * {@link #onPrepareNextVideoStart()}
     * {@link #onPreviousVideoCompletion()}
     */
    void onPreloadSuccess() {
        // The previous video is completed before the next one starts.
        onPreviousVideoCompletion();
        onPrepareNextVideoStart();
    }

    void onAdCallback(int adEvent, String adData) {
        if (mAd != null) {
            mAd.onAdCallBack(adEvent, adData);
        }

        if (mStatistics != null) {
            mStatistics.onAdCallback(adEvent, adData);
        }
    }

    public void onIQHimeroModeChanged(boolean enabled) {
        if (mStatistics != null) {
            mStatistics.onIQHimeroModeChanged(enabled);
        }
    }

    public void onNetWorkStatusChange(NetworkType networkType) {
        if (mStatistics != null) {
            mStatistics.onNetWorkStatusChange(networkType);
        }
    }

    public void playerPriveMexStateChange(PriveMexState priveMexState) {
        if (mWaterMarkViewMgr == null || priveMexState == null) {
            return;
        }
        int adType = priveMexState.getAdType();
        // Ad type 32 is handled on its own and returns early. Only whole-ad positions 3 and 4
        // affect the watermark, and a missing extra counts as -1.
        if (adType == 32) {
            if (priveMexState.getAdState() == 101) {
                int wholeAdPosition = -1;
                if (priveMexState.getAdExtra() != null) {
                    wholeAdPosition = (Integer) priveMexState.getAdExtra().get("wholeAdPosition");
                }
                if (wholeAdPosition == 4) {
                    mWaterMarkViewMgr.onWholeAdStartAtPosition4(1);
                } else if (wholeAdPosition == 3) {
                    mWaterMarkViewMgr.onWholeAdStartAtPosition3(1);
                }
            } else if (priveMexState.getAdState() == 102) {
                mWaterMarkViewMgr.onWholeAdEnd(1);
            }
            return;
        }
        // ad types that hide the watermark while they play
        boolean hidesWaterMark = adType == 0 || adType == 2 || adType == 4 || adType == 5 || adType == 9;
        // State 101 hides the watermark and the record-number overlay, and state 102 shows both
        // again.
        if (hidesWaterMark && priveMexState.getAdState() == 101) {
            mWaterMarkViewMgr.setWaterMarkVisible(false);
            if (mRecordNumManager != null) {
                mRecordNumManager.setVisible(false);
            }
        } else if (hidesWaterMark && priveMexState.getAdState() == 102) {
            showOrHideWatermark(true);
            if (mRecordNumManager != null) {
                mRecordNumManager.setVisible(true);
            }
        }
    }

    public void postEvent(int eventType, int eventValue, Bundle bundle) {
        if (mAd != null) {
            mAd.postEvent(eventType, eventValue, bundle);
        }
    }

}
