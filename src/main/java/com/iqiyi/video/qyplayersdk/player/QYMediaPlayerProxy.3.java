package com.iqiyi.video.qyplayersdk.player;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.core.FullPlayerControl;
import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidVvParams;
import com.iqiyi.video.qyplayersdk.cupid.util.PriveMexUtils;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import java.util.HashMap;
import java.util.Map;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.playrecord.exbean.RC;
import com.velreren.baselib.utils.StringUtils2;
import adstats.AdStatistics;
import adswitch.AdSwitchHelper;
import player.config.AdConfigObserver;
import player.config.ControlConfigObserver;
import player.config.DownloadConfigObserver;
import player.config.RecordConfigObserver;
import subtitle.SubTitlePresenter;
import pingback.PingbackBuilder;
import app.playerlog.PlayerLogger;
import player.preload.PreloadController;
import player.subtitle2.SubtitleController;
import player.watermark.RecordNumWaterMarkPresenter;
import player.watermark.WaterMarkManager;
import statistics.PlayerControl;

public class QYMediaPlayerProxy implements AdConfigObserver, ControlConfigObserver, DownloadConfigObserver, RecordConfigObserver {

    private final String TAG;

    private Context mContext;

    private FullPlayerControl mPlayerCore;
    private PlayerControl mStatistics;

    private IQYAd mAd;
    private SeekPositionHolder mCurrentState;
    private PlayerHandler mTaskExecutor;
    /**
     * Divided by 1000 when saved as maxpt.
     */
    private long mMaxProgress;
    private VPlayHelper mVPlayHelper;
    private PreloadController mPreload;
    private SubtitleController mSubTitleV2Presenter;

    private WaterMarkManager mWaterMarkViewMgr;

    private RecordNumWaterMarkPresenter mRecordNumManager;

    private PlayerController2 mInvokerQYMediaPlayer;

    private PlayerInfo mPlayerInfo;
    QYPlayerControlConfig mControlConfig;
    QYPlayerADConfig mADConfig;
    QYPlayerRecordConfig mPlayerRecordConfig;

    private PlayData mPlayData;
    private SubTitlePresenter mSubTitlePresenter;

    /**
     * Same format that changeVideoSpeed produces for rate 100.
     */
    private String mSpeed = "1.0";
    private String mSigt;


    IPlayerRecordAdapter mPlayerRecordAdapter;

    {
        // Configs start from their defaults before anything assigns them.
        mControlConfig = QYPlayerControlConfig.getDefault();
        mADConfig = QYPlayerADConfig.getDefault();
        mPlayerRecordConfig = QYPlayerRecordConfig.getDefault();
    }

    /**
     * Every field and statistic is read on the calling thread before the task is posted, so the
     * saved record reflects state at call time even if the fields change before the task runs.
     * Nothing is saved when no executor is set.
     */
    private void savePlayerRecordAsyn(final boolean isLocalSave) {
        if (mTaskExecutor == null) {
            return;
        }

        final PlayerInfo realPlayerInfo = mPlayerInfo;
        final QYPlayerRecordConfig realRecordConfig = mPlayerRecordConfig;
        final PlayerControl realPlayerStatistics = mStatistics;
        final PreloadController realNextMovieController = mPreload;
        final String tvId = realNextMovieController == null ? "" : realNextMovieController.getTvId();
        final String statistics43 = realPlayerStatistics == null ? "0" : realPlayerStatistics
                .retrieveStatistics(43);

        final String bizS2_new = retrieveStatistics2BizNew("s2");
        final String bizS3_new = retrieveStatistics2BizNew("s3");
        final String bizR_area_new = retrieveStatistics2BizNew("r_area");
        final String tm = String.valueOf(retrievePlayDuration());
        final String ve = retrieveStatistics2("ve");


        // A duration of exactly 1 is what marks pre-roll ad playback here.
        final boolean isPlayingPreAd = (mInvokerQYMediaPlayer != null && mInvokerQYMediaPlayer
                .getDuration() == 1);

        final boolean isPlaying = mInvokerQYMediaPlayer != null
                && mInvokerQYMediaPlayer.getCurrentState() != null
                && mInvokerQYMediaPlayer.getCurrentState().isOnOrAfterPlaying();

        final boolean hangUpCallBack = mControlConfig.isHangUpCallback();
        final QYVideoInfo realVideoInfo = getVideoInfo();
        final long realMaxProgress = mMaxProgress;
        long currentPosition = getCurrentPosition();
        // A position of zero or less falls back to the play duration string parsed as a long,
        // which gives 0 when unparsable. It is 0 when there are no statistics.
        if (currentPosition <= 0) {
            currentPosition = realPlayerStatistics != null ? StringUtils2.toLong(tm, 0L) : 0L;
        }
        final long realCurrentPosition = currentPosition;
        final String vvauto_before = retrieveStatistics2("vvauto");
        final String statistics_61_before = retrieveStatistics(61);

        PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC",
                TAG, " savePlayerRecordAsyn save history record params : ",
                " isLocalSave : ", isLocalSave,
                " tvid : ", PlayerInfoUtils.getTvId(realPlayerInfo),
                " currentPosition : ", currentPosition,
                " isPlayingPreAd: ", isPlayingPreAd,
                " isPlaying: " + isPlaying);

        mTaskExecutor.runOnUiThread(() -> {
            String vvauto = vvauto_before;
            String statistics_61 = statistics_61_before;
            // When vvauto is empty it is taken from the "vvauto" key of statistic 61's JSON,
            // defaulting to "2" when the key is absent. Malformed JSON leaves vvauto empty and is
            // only printed in debug builds.
            if (TextUtils.isEmpty(vvauto) && !TextUtils.isEmpty(statistics_61)) {
                try {
                    vvauto = new JSONObject(statistics_61).optString("vvauto", "2");
                } catch (JSONException e) {
                    if (PlayerLogger.isDebugBuild()) {
                        e.printStackTrace();
                    }
                }
            }
            JSONObject parametersInfoObj = new JSONObject();
            JSONObject messageExtInfoObj = new JSONObject();
            try {
                messageExtInfoObj.put("s2", bizS2_new);
                messageExtInfoObj.put("s3", bizS3_new);
                messageExtInfoObj.put("tm", tm);
                messageExtInfoObj.put("vvauto", vvauto);

                messageExtInfoObj.put("r_area", bizR_area_new);
                messageExtInfoObj.put("ve", ve);

                // Integer division, so 125900 becomes "125" and any remainder is dropped.
                messageExtInfoObj.put("maxpt", realMaxProgress / 1000 + "");
                // The inner object is stored as a string, so messagext is JSON encoded inside
                // JSON, for example {"messagext":"{\"s2\":...}"}.
                parametersInfoObj.put("messagext", messageExtInfoObj.toString());
            } catch (JSONException e) {
                // If a put throws, the record is still saved with whatever was added before the
                // failure.
                e.printStackTrace();
            }
            final String messageExtInfo = parametersInfoObj.toString();

            savePlayerRecord(isLocalSave, realCurrentPosition, realPlayerInfo,
                    statistics43, isPlayingPreAd, isPlaying,
                    realRecordConfig, tvId, messageExtInfo,
                    hangUpCallBack, realVideoInfo, false);
        });
    }

    /**
     * Any missing play data, player info, statistics or vv2 map skips the pingback. s2 and s3 may
     * be null.
     */
    private void sendPreloadHitOnNextMovieStart(PlayerInfo playerInfo, PlayData playData) {
        if (playData == null || playerInfo == null) {
            return;
        }
        PlayerStatistics playerStatistics = playData.getPlayerStatistics();
        if (playerStatistics == null) {
            return;
        }

        HashMap<String, String> vv2Map = playerStatistics.getVV2Map();
        if (vv2Map == null) {
            return;
        }
        String s2 = vv2Map.get("s2");
        String s3 = vv2Map.get("s3");

        AdStatistics.sendPingback(0, 0,
                PlayerInfoUtils.getTvId(playerInfo),
                "", s2, s3, 101, -1, 0L, 0L, 0, "");

    }

    /**
     * key1 is "1" when the request starts and "2" when it returns. The returned map is modified,
     * so it must be mutable.
     */
    private void sendVPlayRequestPingback(boolean isStart, PlayData playData, String loadType) {
        Map<String, String> params = getVPlayPingbackParamsMap(playData, loadType);
        if (params == null) {
            return;
        }

        //V-Play请求和V-Play返回埋点
        params.put("key1", isStart ? "1" : "2");
        params.put("key2", "1");
        PingbackBuilder.create("plycomm", params, 3000L).setGuaranteed(true).send();
    }

    /**
     * Returns 0 without touching the ad for cloud videos or null play data. Otherwise it also
     * refreshes the no-ad strategy as a side effect.
     */
    private int setVvId(PlayData playData, PlayerInfo playerInfo) {
        if (isCloudVideo(playerInfo) || playData == null) {
            return 0;
        }

        CupidVvParams cupidVvParams = PriveMexUtils.convert(playData, playerInfo, false,
                mPlayerRecordAdapter, 0, mADConfig);
        cupidVvParams.setIgnoreLastTimeSave(isIgnoreFetchLastTimeSave());
        int vvId = PriveMexUtils.generateCupidVvId(cupidVvParams, playData.getPlayScene());

        if (mAd != null) {
            mAd.updateCurrentVvId(vvId);
        }

        //广告无广AB测信息的覆盖
        AdSwitchHelper.prepare();
        boolean adStrategy = SharedPreferencesFactory.get(QyContext.getAppContext(), "ad_info.ad_strategy", false);
        String order;
        // mPlayerRecordAdapter is used here without a null check, so it must be set whenever the
        // strategy flag is on.
        if (adStrategy) {
            // Lookup uses a copy with rcCheckPolicy(1), so the caller's play data is left
            // unchanged.
            PlayData playData1 = new PlayData
                    .Builder()
                    .copyFrom(playData)
                    .rcCheckPolicy(1)
                    .build();
            RC tvRec = mPlayerRecordAdapter.retrievePlayerRecord(playData1);
            if (tvRec != null) {
                order = tvRec.e;
                PlayerLogger.debug(TAG, "checkAndSetNoAdAB  tvRec!=null & order=" + order);
            } else {
                order = "";
                PlayerLogger.debug(TAG, "checkAndSetNoAdAB  tvRec==null & order=" + "tempty string");
            }
        } else {
            // order stays empty when the strategy is off or no record exists.
            order = "";
        }
        AdSwitchHelper.setAdStrategy(adStrategy, order);

        return vvId;
    }


    /**
     * Reads mPlayerInfo at call time, and only seeks when auto skip is enabled.
     */
    private void skipTitleIfUserSetted() {
        if (mControlConfig.isAutoSkipTitleAndTrailer()) {
            long titleTime = PlayerInfoUtils.getTitleTime(null, mPlayerInfo);
            seekTo(titleTime);
        }
    }

    /**
     * PlayerInfo is replaced, not mutated, and listeners are notified afterwards. This does
     * nothing before player info exists.
     */
    private void updateEPGLiveData2PlayerInfo(final EPGLiveData epgLiveData) {
        if (mPlayerInfo == null) {
            return;
        }
        PlayerInfo.Builder builder = new PlayerInfo.Builder().copyFrom(mPlayerInfo).epgLiveData(epgLiveData);
        this.mPlayerInfo = builder.build();
        notifyPlayerInfoChanged();
    }

    /**
     * Both mPlayerCore and the new core must be non-null, because getRotation is called on each.
     * The old value is read before the swap so a change can be detected.
     */
    private void updatePlayerCore(FullPlayerControl playerCore) {

        int previousCoreType = mPlayerCore.getRotation();
        PlayerLogger.debugArgs("PLAY_SDK", TAG,
                " updatePlayerCore previousCoreType=", previousCoreType,
                ", currentCoreType=", playerCore.getRotation());
        mPlayerCore = playerCore;
        mPlayerCore.setViewObserver(null);

        //播放器核心切换
        if (previousCoreType != mPlayerCore.getRotation()) {
            //先销毁V-Play预加载，再启动新的（mPlayerCore的状态已是更新后的核心）
            if (mPlayerCore.getRotation() == 0) {
                mVPlayHelper.cancel();
                mVPlayHelper = new VPlayHelper(mInvokerQYMediaPlayer.getStatus());
            }
        }
    }

    /**
     * Unlike the other PlayerInfo updates, this does not notify listeners.
     */
    private void updateQYVideoInfo() {
        if (mPlayerCore == null) {
            return;
        }
        QYVideoInfo info = mPlayerCore.getVideoInfo();
        if (mPlayerInfo != null && info != null) {
            mPlayerInfo = new PlayerInfo.Builder()
                    .copyFrom(mPlayerInfo)
                    .qyVideoInfo(info)
                    .build();
        }
    }

    /**
     * Null in gives null out. A language of 0 or less returns the same instance, otherwise a copy
     * with audioLang set.
     */
    private PlayData updateTKCloudAudioLang(PlayData playData) {
        if (playData == null) {
            PlayerLogger.debugArgs("PLAY_SDK", TAG, " updateTKCloudAudioLang data is null ");
            return null;
        }

        int tkCloudAudioLang = playData.getTkCloudAudioLang();
        PlayerLogger.debugArgs("PLAY_SDK", TAG, " updateTKCloudAudioLang tkCloudAudioLang = ", String.valueOf(tkCloudAudioLang));
        if (tkCloudAudioLang <= 0) {
            return playData;
        } else {
            PlayData newPlayData = new PlayData.Builder().copyFrom(playData).audioLang(tkCloudAudioLang).build();
            return newPlayData;
        }
    }

    private void updateTvIdToPlayerInfo(final String tvId) {
        if (mPlayerInfo == null) {
            return;
        }

        PlayerVideoInfo currentVideoInfo = mPlayerInfo.getVideoInfo();
        PlayerVideoInfo newVideoInfo = new PlayerVideoInfo.Builder()
                .copyFrom(currentVideoInfo)
                .tvId(tvId)
                .build();
        this.mPlayerInfo = new PlayerInfo.Builder()
                .copyFrom(mPlayerInfo)
                .videoInfo(newVideoInfo)
                .build();
        notifyPlayerInfoChanged();
    }

    /**
     * mPlayData takes whatever processVVSource returns, even null. Statistics restart only for a
     * non-null result.
     */
    private void updateUgPlayData(PlayData playData) {
        if (playData == null) {
            return;
        }

        this.mPlayData = processVVSource(playData);

        if (this.mPlayData != null && mStatistics != null) {
            mStatistics.startPlayData(mPlayData, false, mSigt);
        }
    }

    /**
     * The online check reads the current mPlayerInfo, while the album info comes from the
     * argument. Nothing is updated unless the core has water mark info.
     */
    private void updateWaterMarkInfo(PlayerInfo playerInfo) {
        if (playerInfo != null && playerInfo.getAlbumInfo() != null && PlayerInfoUtils.isOnlineVideo(mPlayerInfo)) {
            PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
            PlayerAlbumInfo.Builder albumInfoBuilder = new PlayerAlbumInfo.Builder().from(albumInfo);
            if (mPlayerCore != null && mPlayerCore.getWaterMarkInfo() != null) {
                albumInfoBuilder.logoHiddenList(mPlayerCore.getWaterMarkInfo().getLogoHiddenList());
                // A position of -1 means the water mark is hidden.
                albumInfoBuilder.isShowWaterMark(mPlayerCore.getWaterMarkInfo().getWMarkPos() != -1);
                albumInfoBuilder.isQiyiPro(mPlayerCore.getWaterMarkInfo().isQiyiPro());
                albumInfoBuilder.isExclusivePlay(mPlayerCore.getWaterMarkInfo().isExclusivePlay());
                updateAlbumInfoAndVideoInfo(albumInfoBuilder.build(), null);
            }
        }
    }

    public void Zoom(int zoom, String zoomMode) {
        if (mPlayerCore != null) {
            mPlayerCore.Zoom(zoom, zoomMode);
        }
    }

    void addCustomView(int gravity, View customView, RelativeLayout.LayoutParams layoutParams) {
        if (mAd != null) {
            mAd.addCustomView(gravity, customView, layoutParams);
        }
    }

    void addEmbeddedView(View view, RelativeLayout.LayoutParams params) {
        if (mAd != null) {
            mAd.addEmbeddedView(view, params);
        }
    }

    public void addViewAboveRenderView(final View view, final ViewGroup.LayoutParams lp) {
        if (mPlayerCore != null) {
            mPlayerCore.addView(view, lp);
        }
    }

    /**
     * Loading is shown before the preload is cancelled.
     */
    public void cancelSetNextMovie() {
        if (mPlayerCore != null) {
            mPlayerCore.showLoading();
        }
        if (mPreload != null) {
            PlayerLogger.traceArgs("PLAY_SDK", TAG, " cancelSetNextMovie clearNextVideoInfo ");
            mPreload.cancel();
        }
    }


    void capturePicture(int shotType) {
        if (mPlayerCore != null) {
            mPlayerCore.selectAudioTrack(shotType);
        }
    }

    void changeAudioTrack(AudioTrack audioTrack) {
        if (mPlayerCore != null) {
            mPlayerCore.setAudioTrack(audioTrack);
        }
    }

    /**
     * A null rate is ignored. The record is saved only after a switch, which happens only when a
     * core exists.
     */
    void changePridaViaBitRate(PlayerRate playerRate) {
        if (playerRate == null) {
            return;
        }
        if (mPlayerCore != null) {
            mPlayerCore.switchRate(playerRate);
            savePlayerRecordAsyn(false);
        }
    }

    @Deprecated
    void changeSubtite(Subtitle subtitle) {
        if (mPlayerCore != null) {
            mPlayerCore.setSubtitle(subtitle);
        }
        //统计收集
        if (mStatistics != null) {
            mStatistics.selectSubtitle(subtitle);
        }

    }

    /**
     * rate is in hundredths: 150 gives "1.5" and 100 gives "1.0". The core is updated even when
     * statistics are absent, but mSpeed only changes when they exist.
     */
    public void changeVideoSpeed(int rate) {
        if (mPlayerCore != null) {
            mPlayerCore.setCurrentRate(rate);
        }
        if (mStatistics != null) {
            mStatistics.seekToPosition(rate);
            String speed = rate / 100.0 + "";
            BitRateInfo rateInfo = getNullableBitRateInfo(true);
            if (rateInfo != null) {
                PlayerRate currRate = rateInfo.getCurrentBitRate();
                if (currRate != null) {
                    int maxRate = querySupportMaxSpeed(currRate);
                    // Above the current bit rate's max, the value is prefixed, for example
                    // "freebeisu_2.0".
                    if (rate > maxRate) {
                        // 超过了当前码率最大可用倍速
                        speed = "freebeisu_" + speed;
                        mStatistics.updateStatisticsPair("speed",speed);
                        mStatistics.addPlayerStatistic("speed",speed);
                        mSpeed = speed;
                        return;
                    }
                }
            }
            mStatistics.updateStatisticsPair("speed",speed);
            mStatistics.addPlayerStatistic("speed",speed);
            mSpeed = speed;
        }
    }

    /**
     * Same rule as changePridaViaBitRate, with the audio track passed along.
     */
    void changeZqyhRateAndAudioTrack(PlayerRate playerRate, AudioTrack audioTrack) {
        if (playerRate == null) {
            return;
        }
        if (mPlayerCore != null) {
            mPlayerCore.switchRateWithTrack(playerRate, audioTrack);
            savePlayerRecordAsyn(false);
        }
    }

    void clearEmbeddedView() {
        if (mAd != null) {
            mAd.clearEmbeddedView();
        }
    }

    public void clearFullScreenTopBottomMargin() {
        if (mPlayerCore != null) {
            mPlayerCore.refreshView();
        }
    }

    public void clearSubTitle() {
        if (mSubTitlePresenter != null) {
            mSubTitlePresenter.clear();
        }
    }

    /**
     * 清楚字幕V2显示的字幕
     */
    public void clearSubTitleV2() {
        if (mSubTitleV2Presenter != null) {
            mSubTitleV2Presenter.clearSubTitle();
        }
    }

    /**
     * Recreates the surface, surfaceHolder and watermark.
     */
    public void createSurfaceAndWaterMark() {
        if (mPlayerCore != null) {
            mPlayerCore.initContext(mContext);
        }
    }


    @Deprecated
    boolean currentIsAutoRate() {
        return isSupportAutoRate() && PlayerSPUtility.getAutoRateMode(mControlConfig.getPlayerType());
    }

    /**
     * Clears max progress so a new loop's maxpt does not carry over the previous one.
     */
    public void dispatchBeginLoop() {
        mMaxProgress = 0;
    }

    /**
     * mPlayerCore must be non-null. Playback and view are reset even when no bit rate info is
     * available, in which case statistics are not told.
     */
    public void dispatchBitInfoConstruction() {
        mPlayerCore.resetPlayback();
        mPlayerCore.resetVideoView();
        final BitRateInfo rateInfo = getPridaViaBitRateInfo(true);
        if (rateInfo == null) {
            return;
        }
        PlayerRate currentRate = rateInfo.getCurrentBitRate();
        if (mStatistics != null) {
            mStatistics.switchBitRate(currentRate);
        }
    }

    public void dispatchOnSurfaceChanged(Rect region) {
        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.onSurfaceChanged(region);
        }
    }

    public void dispatchOnSurfaceCreate(int currentWidth, int currentHeight) {
        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.initPrimaryView();
            // Sizes of 1 or less are not passed on as a size change.
            if (currentWidth > 1 && currentHeight > 1) {
                mWaterMarkViewMgr.onPlayerSizeChanged(currentWidth, currentHeight);
            }
        }
        if (mRecordNumManager != null) {
            mRecordNumManager.bindView();
        }

        // -2 means no pending seek. Any larger value is applied once when the big core is
        // unavailable and then cleared back to -2.
        if (!PridaViaManager.getInstance().isPridaViaAvailable()) {
            if (mCurrentState.getSeekPosition() > -2) {
                seekTo(mCurrentState.getSeekPosition());
                mCurrentState.setSeekPosition(-2);
            }
        }
        if (mStatistics != null) {
            mStatistics.onPlayerResumed();
        }
    }

    public void dispatchOnSurfaceDestroy() {
        if (mStatistics != null) {
            mStatistics.onSurfaceDestroy();
        }
    }

    public void doPreload(PlayData playData, QYPlayerConfig qyPlayerConfig, IVPlay.IVPlayCallback vPlayCallback) {
        if (mPreload != null) {
            mPreload.preload(playData, qyPlayerConfig, vPlayCallback);
        }
    }

    /**
     * mPlayerInfo must be non-null. An end time of 0 adds "playback=1", otherwise no extra
     * parameter is passed.
     */
    void doReplayLive(PlayData currentData) {
        if (mPlayerInfo.getEPGLiveData() == null) {
            return;
        }
        this.mPlayData = currentData;
        String s = mPlayerInfo.getEPGLiveData().getEndTime() == 0 ? "playback=1" : "";
        performPridaViaPlayback(currentData, mPlayerInfo, s);
    }

    public void dynamicReplaceWaterMarkResoure(Drawable[] seats, Drawable[] wordDrawable) {
        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.applyDrawables(seats, wordDrawable);
        }
    }



}
