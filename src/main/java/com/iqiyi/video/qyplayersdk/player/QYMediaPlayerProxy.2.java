package com.iqiyi.video.qyplayersdk.player;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;
import bitrate.BitRateChanger;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.core.FullPlayerControl;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerRecordInvoker;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import app.player.stats.PlayerEvent;
import app.player.stats.PlayerEventRecorder;
import java.util.HashMap;
import app.playerlog.PlayerLogger;
import monitor.VPlayRequestMonitor;
import player.model.PlayParams;
import player.movie.MovieBuilder;
import player.config.AdConfigObserver;
import player.config.ControlConfigObserver;
import player.config.DownloadConfigObserver;
import player.config.RecordConfigObserver;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import player.preload.PreloadController;
import statistics.PlayerControl;
import subtitle.SubTitlePresenter;
import player.subtitle2.SubtitleController;
import trace.PerfTrace;
import player.vv.PlayVVSource;
import player.watermark.RecordNumWaterMarkPresenter;
import app.player.bridge.WidgetBridge;

/**
 * Proxy observing ad, control, download and record config. It holds the current PlayerInfo,
 * PlayData and album id (mSigt), and moves playback between vplay requests, preload and the big or
 * system core.
 */
public class QYMediaPlayerProxy implements AdConfigObserver,
        ControlConfigObserver, DownloadConfigObserver, RecordConfigObserver {

    private final String TAG;

    private PlayerInfo mPlayerInfo;
    private PlayData mPlayData;
    private InvokerPlayer mInvokerQYMediaPlayer;
    private Context mContext;
    private EPGLiveData mEPGLiveData;
    IPlayerRecordAdapter mPlayerRecordAdapter;
    final IPassportAdapter mPassportAdapter;
    private String mSigt;
    private FullPlayerControl mPlayerCore;
    private PlayerControl mStatistics;
    private SeekPositionHolder mCurrentState;
    private VPlayHelper mVPlayHelper;
    private RecordNumWaterMarkPresenter mRecordNumManager;
    private PreloadController mPreload;
    /**
     * Reset to 0 when the next preloaded video starts.
     */
    private long mMaxProgress;
    private SubTitlePresenter mSubTitlePresenter;
    private SubtitleController mSubTitleV2Presenter;
    final TrialWatchingManager mTrialWatchingManager;
    QYPlayerControlConfig mControlConfig = QYPlayerControlConfig.getDefault();

    private IPlayerRecordInvoker mPlayerRecordInvoker;

    /**
     * 0 by default, set to 1 by the seamless next-video switch. Passed to isSaveRC.
     */
    private int mPlayType = 0;
    private boolean mKeepVideoRatio;
    PlayerEventRecorder mPlayerEventRecorder;
    private TaskExecutor mTaskExecutor;
    private String mInstanceId;

    /**
     * Copies the logo-hidden list and the watermark, qiyiPro and exclusive flags from the current
     * album info onto the new info. All other fields of the new info are kept. The input is
     * returned as is if either info or its album info is missing, or if the video is not online.
     */
    private PlayerInfo mergeWaterMarkInfo(PlayerInfo info) {
        if (info != null && mPlayerInfo != null && mPlayerInfo.getAlbumInfo() != null) {
            // 本地视频不需要获取logo_hidden, isShowWaterMark, isQiyiPro参数
            if (!PlayerInfoUtils.isOnlineVideo(mPlayerInfo)) return info;
            PlayerInfo.Builder piBuilder = new PlayerInfo.Builder().copyFrom(info);
            PlayerAlbumInfo.Builder aiBuilder = new PlayerAlbumInfo.Builder().from(info.getAlbumInfo());
            aiBuilder.logoHiddenList(mPlayerInfo.getAlbumInfo().getLogo_hidden());
            aiBuilder.isShowWaterMark(mPlayerInfo.getAlbumInfo().isShowWaterMark());
            aiBuilder.isQiyiPro(mPlayerInfo.getAlbumInfo().isQiyiPro());
            aiBuilder.isExclusivePlay(mPlayerInfo.getAlbumInfo().isExclusivePlay());
            piBuilder.albumInfo(aiBuilder.build());
            return piBuilder.build();
        } else {
            return info;
        }
    }

    private void notifyPlayerInfoChanged() {
        if (mInvokerQYMediaPlayer != null) mInvokerQYMediaPlayer.reset();
    }

    private void onFetchVPlayConditionFail(int errorCode, String msg) {
        if (mInvokerQYMediaPlayer != null) mInvokerQYMediaPlayer.notifyError(errorCode, msg);
        // The error code is also passed to setVolume of the statistics.
        if (mStatistics != null) mStatistics.setVolume(errorCode);
    }

    private void onFetchVPlayConditionSuccess(PlayerInfo info) {
        // Stored as received, with no watermark merge, unlike onFetchVPlayInfoSuccess.
        mPlayerInfo = info;
        notifyPlayerInfoChanged();

        if (mInvokerQYMediaPlayer != null) mInvokerQYMediaPlayer.switchVideo(info);
    }

    private void onFetchVPlayInfoFail(int errorCode, String msg) {
        if (mInvokerQYMediaPlayer != null) mInvokerQYMediaPlayer.notifyWarning(errorCode, msg);
    }

    private void onFetchVPlayInfoSuccess(PlayerInfo info) {
        // The merge reads watermark flags from the current mPlayerInfo, so it has to run before
        // the field is overwritten.
        mPlayerInfo = mergeWaterMarkInfo(info);
        notifyPlayerInfoChanged();
        PlayerLogger.debugArgs("PLAY_SDK", TAG, " onFetchVPlayInfoSuccess ",
                "tvId:", PlayerInfoUtils.getTvId(info),
                "; aid:", PlayerInfoUtils.getAlbumId(info),
                "; mainTitle:", PlayerInfoUtils.getDisplayMainTitle(info),
                "; subTitle:", PlayerInfoUtils.getDisplaySubTitle(info));

        updateEPGLiveData2PlayerInfo(mEPGLiveData);
        // mInvokerQYMediaPlayer must be non-null here, unlike in the guarded calls above.
        mInvokerQYMediaPlayer.setPlayerInfo(mPlayerInfo);

        if (mStatistics != null) mStatistics.updatePlayerInfo(mPlayerInfo);
    }

    /**
     * Seamless switch to the preloaded next video. Progress, seek position and album id are reset
     * from the preload, and mPlayType becomes 1, which later goes to isSaveRC. mCurrentState must
     * be non-null here.
     */
    private void onPrepareNextVideoStart() {
        if (mPreload == null) return;
        mMaxProgress = 0;
        mCurrentState.resetSeekPosition();
        final PlayerInfo nextPlayerInfo = mPreload.getPlayerInfo();
        final PlayData data = mPreload.getPlayData();
        mPlayerInfo =nextPlayerInfo;
        mPlayData =data;
        mSigt = mPreload.getAlbumId();
        mPlayType = 1;

        // Re-fetches details for the preloaded info. The callback handles the result.
        mPreload.reFetch(mPlayerInfo, new VPlayUpdateCallback());

        notifyPlayerInfoChanged();
        mInvokerQYMediaPlayer.setPlayerConfig(mPreload.getConfig());

        // 给开发者显示一些toast提示信息
        if (PlayerLogger.isDebugBuild()) {
            mTaskExecutor.postDelayedOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String message = "无缝续播, tvid=" + PlayerInfoUtils.getTvId(nextPlayerInfo);
                    WidgetBridge.showToastWithDuration(mContext, message, Toast.LENGTH_SHORT);
                }
            }, 0L);
        }

        if (mStatistics != null) {
            mStatistics.startPlayData(data, true, mSigt);
            mStatistics.updatePlayerInfo(mPlayerInfo);
        }

        sendPreloadHitOnNextMovieStart(nextPlayerInfo, data);
    }

    private void onPreviousVideoCompletion() {
        releaseSubTitlePresenter();
        releaseSubTitleV2Presenter();
        if (mStatistics != null) mStatistics.onPlayerAttached();
        savePlayerRecordAsyn(false);
        if (mPlayerCore != null) {
            mPlayerCore.refreshLayout();
            // mKeepVideoRatio skips dismissLoading for one completion only, then clears itself.
            if (mKeepVideoRatio) {
                mKeepVideoRatio = false;
            } else {
                mPlayerCore.dismissLoading();
            }
        }

        if (mRecordNumManager != null) mRecordNumManager.reset();

        tryReloadCupid(false);
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " onPreviousVideoCompletion tryReloadCupid");
    }

    private void performSystemCorePlayback(PlayData data) {
        PlayerLogger.debugArgs("PLAY_SDK", TAG, " performSystemCorePlayback PlayData=", data);
        // System-core playback always starts at position 0 with an empty extra string.
        PlayParams movie = MovieBuilder.build(mSigt, 0, data, mPlayerInfo, "", mControlConfig);
        PlayerLogger.debugArgs("PLAY_SDK", TAG, " performSystemCorePlayback QYPlayerMovie=", movie);
        if (mPlayerCore != null) {
            mPlayerCore.setEventListener(movie);
            mPlayerCore.destroyView();
        }
    }

    private void performPridaViaPlayback(PlayData data) {
        performPridaViaPlayback(data, mPlayerInfo, "");
        // The seek position is cleared after the big-core start consumed it, so it is not
        // reapplied.
        if (mCurrentState != null) mCurrentState.resetSeekPosition();
    }

    private void preparePridaViaPlayback(PlayData data) {
        PerfTrace.beginSection(TAG + ".preparePridaViaPlayback");
        if (mPreload != null) {
            PlayerLogger.traceArgs("PLAY_SDK", TAG, " preparePridaViaPlayback clearNextVideoInfo ");
            // Any pending preload is cancelled before the strategy decides how playback starts.
            mPreload.cancel();
        }
        int strategy = PlayerInfoUtils.confirmVPlayStrategyPridaVia(data, mContext, mControlConfig);
        PlayerLogger.errorArgs("PLAY_SDK", TAG, " vplay strategy : " + strategy);
        // Recorded as a string extra on the player event recorder.
        mPlayerEventRecorder.putExtra("diy_vplay_type", strategy + "");
        switch (strategy) {
            case 1:
                performPridaViaPlayback(data);
                break;
            case 2:
                doVPlayBeforePlay(data, true);
                break;
            case 3:
                doVPlayFullBeforePlay(data);
                break;
            case 4:
                doVPlayAfterPlay(data);
                break;
            // Debug builds throw here. Release builds only log, and playback is not started.
            case 5:
                if (PlayerLogger.isDebugBuild()) { // 调试模式下抛出异常
                    throw new RuntimeException("address & tvid & ctype are null");
                }
                PlayerLogger.error("PLAY_SDK", "address & tvid & ctype are null");
                break;
            case 6:
                doVPlayBeforePlay(data, false);
                break;
            // Unknown strategies do nothing.
            default:
                break;
        }
        PerfTrace.endSection();
    }

    private void prepareSystemCorePlayback(PlayData data) {
        // On a preload hit, the preloaded info and config are adopted and the preload is cancelled
        // before the new address request.
        if (isPreloadSuccessfully(data)) {
            mPlayerInfo = new PlayerInfo.Builder().copyFrom(mPreload.getPlayerInfo()).build();
            mSigt = mPreload.getAlbumId();
            notifyPlayerInfoChanged();
            mInvokerQYMediaPlayer.setPlayerConfig(mPreload.getConfig());
            mPreload.cancel();

            //大内核预加载成功，系统内核需要重新请求播放地址
            BitRateChanger changer = new BitRateChanger();
            // The rate is chosen from the preloaded video info and the requested data. Its vid and
            // rate drive the address request.
            PlayerRate rate = changer.getPlayerRate(mPlayerInfo.getVideoInfo(), data);
            changer.requestPlayAddress(PlayerInfoUtils.getTvId(mPlayerInfo), rate.getVid(), rate.getRate(),
                    new SystemCoreRequestCallback(QYMediaPlayerProxy.this, data));
            if (mStatistics != null) mStatistics.onPlayerReady();
            return;
        }

        // On a preload miss, the preload is still cancelled so it cannot start a video alongside
        // this one.
        if (mPreload != null) mPreload.cancel();

        if (!isNeedRequestVPlaySystemCore()) {
            performSystemCorePlayback(data);
            return;
        }

        // Any in-flight vplay request is cancelled first, so only the latest callback stays
        // pending.
        mVPlayHelper.cancel();
        mVPlayHelper.requestVPlay(mContext,
                PlayDataUtils.constructVPlayParam(data, "1,2,3", mPassportAdapter),
                new VPlayAllInfoCallback(QYMediaPlayerProxy.this, data, mSigt), null, mInstanceId);

        if (mStatistics != null) mStatistics.stopPlayback();
    }

    private void requestVplayInfo(PlayData data) {
        if (mVPlayHelper == null) return;

        mVPlayHelper.cancel();
        mVPlayHelper.requestVPlay(mContext,
                PlayDataUtils.constructVPlayParam(data, "1,2,3", mPassportAdapter),
                new PridaViaVPlayCallback(QYMediaPlayerProxy.this, data, mSigt), null, mInstanceId);

        // Playback statistics are not stopped while an ad is playing.
        if (mStatistics != null && !mStatistics.isPlayingAd()) mStatistics.stopPlayback();

        VPlayRequestMonitor.onVPlayRequest(data);
        mPlayerEventRecorder.recordEvent(new PlayerEvent("vplayRequest"));
    }

    private void resetData() {
        mSigt = null;
    }

    /**
     * Builds the "ps2"/"ps3"/"ps4" source entries of the VV2 map. If the map is null or already
     * has "ps2", the data is returned untouched. Sources in order: PlayVVSource, then the map's
     * own "s2"/"s3"/"s4", then the card info. Nothing is written unless some non-empty s2 is
     * found.
     */
    private PlayData processVVSource(PlayData data) {
        PlayerStatistics statistics = data.getPlayerStatistics();
        if (statistics == null) return data;

        HashMap<String, String> m = statistics.getVV2Map();
        if (m == null || m.containsKey("ps2")) return data;

        PlayVVSource source = retrievePlayVVSource();
        String s2 = (source != null && !TextUtils.isEmpty(source.getS2())) ? source.getS2() : "";
        String s3 = (source != null && !TextUtils.isEmpty(source.getS3())) ? source.getS3() : "";
        String s4 = (source != null && !TextUtils.isEmpty(source.getS4())) ? source.getS4() : "";

        if (TextUtils.isEmpty(s2)) {
            if (m.containsKey("s2")) {
                s2 = m.get("s2");
            }
            // The map's "s3"/"s4" are read only when s2 is still empty, and each fills only a slot
            // the PlayVVSource left empty.
            if (TextUtils.isEmpty(s3) && m.containsKey("s3")) {
                s3 = m.get("s3");
            }
            if (TextUtils.isEmpty(s4) && m.containsKey("s4")) {
                s4 = m.get("s4");
            }
        }

        // cardInfo 形如 "s2,s3:s4"
        if (TextUtils.isEmpty(s2)) {
            // Card info replaces s3 and s4 from the earlier steps once its second part is
            // non-empty. Example: "a,b:c" gives s2=a, s3=b, s4=c. "a,b" gives s3=b, s4="".
            // "a,b:c:d" splits at the last colon, giving s3="b:c", s4="d".
            String cardInfo = statistics.getCardInfo();
            if (!TextUtils.isEmpty(cardInfo)) {
                String[] strings = cardInfo.split(",");
                if (strings.length > 0 && !TextUtils.isEmpty(strings[0])) {
                    s2 = strings[0];
                }
                if (strings.length >= 2 && !TextUtils.isEmpty(strings[1])) {
                    int index = strings[1].lastIndexOf(":");
                    if (index == -1) {
                        s3 = strings[1];
                        s4 = "";
                    } else if (index + 1 < strings[1].length()) {
                        s3 = strings[1].substring(0, index);
                        s4 = strings[1].substring(index + 1);
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(s2)) {
            // The keys go into the map taken from the statistics, which is then passed to a new
            // PlayerStatistics and PlayData built from copies of the old ones.
            m.put("ps2", s2);
            m.put("ps3", s3);
            m.put("ps4", s4);
            PlayerStatistics pl = new PlayerStatistics.Builder().copyFrom(statistics).vv2Map(m).build();
            return new PlayData.Builder().copyFrom(data).playerStatistics(pl).build();
        }
        return data;
    }

    private void releaseSubTitlePresenter() {
        if (mSubTitlePresenter != null) {
            mSubTitlePresenter.release();
            mSubTitlePresenter = null;
        }
    }

    private void releaseSubTitleV2Presenter() {
        if (mSubTitleV2Presenter != null) {
            mSubTitleV2Presenter.release();
            mSubTitleV2Presenter = null;
        }
    }

    private void savePlayerRecord(boolean isLocalSave, long currentPosition, PlayerInfo playerInfo,
                                  String albumId, boolean isPlayingPreAd, boolean isPlaying, QYPlayerRecordConfig config,
                                  String bizRelatedInfo, String ext, boolean isHistoryConfigPlay,
                                  QYVideoInfo videoInfo, boolean isLowQualityCache) {
        if (isImaxDts()) {
            PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG, "is Imax-Dts video, don't save record");
            return;
        }
        IPlayerRecordAdapter adapter = mPlayerRecordAdapter;
        TrialWatchingManager manager = mTrialWatchingManager;
        IPassportAdapter pl = mPassportAdapter;
        IPlayerRecordInvoker recordInvoker = mPlayerRecordInvoker;

        if (mInvokerQYMediaPlayer != null) {
            PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG,
                    "; begin to retrieve real time from save player record. baseState : " + mInvokerQYMediaPlayer.getDuration(),
                    " currentState: " + mInvokerQYMediaPlayer.getCurrentState());
        } else {
            PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG,
                    "; begin to retrieve real time from save player record. mInvokerQYMediaPlayer = null");
        }

        // No record is saved without an adapter, while a pre-roll ad plays, or when not playing.
        // Imax-Dts videos are turned away earlier.
        if (adapter == null || isPlayingPreAd || !isPlaying) return;

        boolean isSaveRc = adapter.isSaveRC(playerInfo, currentPosition, albumId,
                manager != null && manager.getTrialWatching() != null ? manager.getTrialWatching().solvevia_endtime : 0,
                config, mPlayType, isHistoryConfigPlay, isLowQualityCache);
        // With no record invoker, saving is allowed. Its veto is ignored for low-quality cache
        // playback.
        boolean isCanSaveRc = recordInvoker != null ? recordInvoker.canSavePlayRecord(currentPosition) : true;

        if (!isSaveRc) {
            PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG,
                    "; isSaveRC() = ", isSaveRc, " tvid : ", PlayerInfoUtils.getTvId(mPlayerInfo));
            return;
        }

        if (!isCanSaveRc && !isLowQualityCache) {
            PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG,
                    " canSavePlayRecord() = ", isCanSaveRc, " tvid : ", PlayerInfoUtils.getTvId(mPlayerInfo));
            return;
        }

        final String userId = (pl != null && pl.getUserId() != null) ? pl.getUserId() : "";
        MovieJsonEntity movieEntity = getMovieJsonEntity();
        int uvType = movieEntity != null ? movieEntity.getUvt() : 0;
        int audioLang = mPlayData == null ? 0 : mPlayData.getAudioLang();
        // config must be non-null once the checks pass.
        adapter.savePlayerRecord(isLocalSave, userId, playerInfo, currentPosition, videoInfo, bizRelatedInfo,
                audioLang, ext, uvType, config.isSaveLivePlayRecord());

        PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG, " savePlayerRecord do save history record params : ",
                " isLocalSave : ", isLocalSave, " tvid : ", PlayerInfoUtils.getTvId(mPlayerInfo),
                " currentPosition : ", currentPosition / 1000L + "s", " isPlayingPreAd: ",
                isPlayingPreAd, " isPlaying: " + isPlaying, " ext = ", ext);
    }

}
