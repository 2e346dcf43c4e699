package com.iqiyi.video.qyplayersdk.player;

import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.core.FullPlayerControl;
import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.velreren.baselib.utils.StringUtils;
import debug.DebugFlags;
import playback2.VPlayInterceptor;
import java.util.List;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import player.config.AdConfigObserver;
import player.config.ControlConfigObserver;
import player.config.DownloadConfigObserver;
import player.config.RecordConfigObserver;
import app.playerlog.PlayerLogger;
import player.model.PlaybackRequest;
import player.model.RenderConfig;
import app.playerparams.MovieParamsBuilder;
import statistics.PlayerControlStatistics;
import player.surface.PlayerSurface;
import player.watermark.RecordNumWaterMarkPresenter;
import player.watermark.WaterMarkManager;

/**
 * Proxies the player core and applies config changes. Most getters return null, 0 or false while
 * no core is attached.
 */
public class QYMediaPlayerProxy implements ControlConfigObserver, AdConfigObserver, DownloadConfigObserver, RecordConfigObserver {
    private final String TAG;

    private FullPlayerControl mPlayerCore;
    private InvokerPlayer mInvokerQYMediaPlayer;

    private PlayerControlStatistics mStatistics;

    private String mInstanceId;
    private String mSpeed = "1.0";
    private String mSigt;

    final IPassportAdapter mPassportAdapter;
    final TrialWatchingManager mTrialWatchingManager;

    private PlayData mPlayData;
    private IQYAd mAd;
    private RecordNumWaterMarkPresenter mRecordNumManager;
    private WaterMarkManager mWaterMarkViewMgr;
    private PlayerInfo mPlayerInfo;
    private EPGLiveData mEPGLiveData;

    /**
     * Forwards a command to the core, reports it to statistics, and applies VR and AI-zoom side
     * effects for keys 2002 and 2022. Returns "" without a core, and then nothing else runs.
     */
    String invokeQYPlayerCommand(int key, String value) {
        if (mPlayerCore == null) {
            return "";
        }

        String result = mPlayerCore.queryExtra(key, value);

        if (mStatistics != null) {
            mStatistics.onPlayerCallback(key, value);
        }

        // For key 2002 the value must be JSON. If it fails to parse, the stack trace is printed
        // and every VR side effect below is skipped, but the core's result is still returned.
        if (key == 2002) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonObject != null) {
                // render effects 2 and 4 switch the player into VR mode
                int renderEffect = jsonObject.optInt("render_effect");
                boolean isVR = (renderEffect == 2 || renderEffect == 4);

                if (mStatistics != null) {
                    mStatistics.setLooping(isVR);
                }

                if (mAd != null) {
                    mAd.changeToVrMode(isVR);
                }

                // The watermark follows VR mode only while the control config shows watermarks.
                if (mWaterMarkViewMgr != null && mControlConfig.isShowWaterMark()) {
                    if (isVR) {
                        // The secondary watermark view is set up before setVRMode when entering
                        // VR. Leaving VR only switches the mode.
                        mWaterMarkViewMgr.initSecondaryView(true);
                    }

                    mWaterMarkViewMgr.setVRMode(isVR);
                }

                if (mRecordNumManager != null) {
                    mRecordNumManager.setVrMode(isVR);
                }
            }
        }

        if (key == 2022) {
            // The match is an exact string comparison, so only the literal {"enabled":1, "type":2}
            // with this spacing and key order turns AI zoom on; any other value, including the
            // same JSON formatted differently, turns it off.
            mZoomAiStatus = StringUtils.equals("{\"enabled\":1, \"type\":" + 2 + "}", value);
            if (PlayerLogger.isDebugBuild()) {
                // The surface debug flag follows the zoom state only in debug builds.
                DebugFlags.forInstance(mInstanceId).setSurfaceVisible(mZoomAiStatus);
            }
        }
        return result;
    }

    /**
     * Unlike invokeQYPlayerCommand, this uses queryValue and has no statistics or side effects.
     */
    String invokeQYPlayerAdCommand(int key, String value) {
        if (mPlayerCore == null) {
            return "";
        }
        return mPlayerCore.queryValue(key, value);
    }

    /**
     * Builds the media source from the control config and the current passport user. Without a
     * core, the user info is still built but then discarded.
     */
    public void init() {
        PlayerLogger.traceArgs("PLAY_SDK", this.TAG, " begin init");
        PlaybackRequest.PlaybackRequestBuilder playerInfoBuilder = new PlaybackRequest.PlaybackRequestBuilder(mControlConfig.getCodecType())
                .setSecure(mControlConfig.isAutoSkipTitle())
                .setCacheEnabled(mControlConfig.isAutoSkipTrailer())
                .setTimeout(mControlConfig.getColorBlindnessType())
                .setUrl(mControlConfig.getExtendInfo())
                .setToken(mControlConfig.getExtraDecoderInfo());

        // The timing exists only for the trace log of user-info building.
        long userInitTime = System.currentTimeMillis();
        MctoPlayerUserInfo userInfo = MovieParamsBuilder.buildUserInfoLegacy(mPassportAdapter);
        final long userFinishedTime = System.currentTimeMillis();
        PlayerLogger.traceArgs("PLAY_SDK", this.TAG, " QYPlayerInfoTools.builderUserInfo use time:", (userFinishedTime - userInitTime), "");
        if (mPlayerCore != null) {
            mPlayerCore.setMediaSource(playerInfoBuilder.build(), userInfo);
        }
    }

    QYPlayerControlConfig mControlConfig = QYPlayerControlConfig.getDefault();

    QYPlayerADConfig mADConfig = QYPlayerADConfig.getDefault();

    QYPlayerADConfig getADConfig() {
        return mADConfig;
    }

    @Override
    public void notifyConfigChanged(QYPlayerADConfig adConfig) {
        // A new ad config is stored only while an ad object exists and the config differs. Without
        // mAd the change is dropped and the old config stays in use.
        if (mAd != null && !mADConfig.equals(adConfig)) {
            this.mADConfig = adConfig;
            mAd.onQYPlayerConfigChanged(adConfig);
        }
    }

    int getAdUIStrategy() {
        return mADConfig.getAdUIStrategy();
    }

    int getAdDuration() {
        if (mPlayerCore == null) {
            return 0;
        }
        return mPlayerCore.getCurrentRateIndex();
    }

    int getAdDurationMillions() {
        if (mPlayerCore == null) {
            return 0;
        }
        return mPlayerCore.getPlayerState();
    }

    int getCurrentVvId() {
        checkNullPointException(mAd, "mAd");
        // Returns 0 when no ad object is attached.
        if (mAd == null) {
            return 0;
        }
        return mAd.getCurrentVvId();
    }

    PlayerInfo getPlayerInfo() {
        return mPlayerInfo;
    }

    public void notifyAdViewVisible() {
        if (mAd != null) {
            mAd.notifyAdViewVisible();
        }
    }

    public void notifyAdViewInvisible() {
        if (mAd != null) {
            mAd.notifyAdViewInvisible();
        }
    }

    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        if (mPlayerCore != null) {
            return mPlayerCore.getFullScrrenSurfaceLayoutParameter();
        }
        return null;
    }

    /**
     * Pushes a freshly built user info to the core, for example after a login state change. This
     * is skipped without a passport adapter.
     */
    void login() {
        if (mPassportAdapter != null) {
            MctoPlayerUserInfo userInfo = MovieParamsBuilder.buildUserInfoLegacy(mPassportAdapter);

            if (mPlayerCore != null) {
                mPlayerCore.setUserInfo(userInfo);
            }
        }
    }

    public String getSpeed() {
        return mSpeed;
    }

    PlayData getPlayData() {
        return mPlayData;
    }

    public void initMovieJson() {
        if (mPlayerCore != null) {
            mPlayerCore.resetVideoView();
        }
    }

    public boolean isHdcpLimit() {
        checkPlayerCoreNullPointException();

        if (mPlayerCore != null) {
            return mPlayerCore.isMovieLoaded();
        }

        return false;
    }


    public boolean isShowWaterMark() {
        return mControlConfig.isShowWaterMark();
    }

    public TitleTailInfo getTitleTailInfo() {
        if (mPlayerCore != null) {
            return mPlayerCore.getTitleTailInfo();
        }
        return null;
    }

    public VideoWaterMarkInfo getNullableCurrentWaterMarkInfo() {
        if (mPlayerCore != null) {
            return mPlayerCore.getWaterMarkInfo();
        }
        return null;
    }

    public View getWaterMarkLy() {
        return mPlayerCore == null ? null : mPlayerCore.getVideoView();
    }

    public Rect getVideoRealRect() {
        return mPlayerCore == null ? null : mPlayerCore.getVideoRealRect();
    }

    public VPlayInterceptor getVPlayInterceptor() {
        // The big core is initialized here on demand unless the config forces the system core; it
        // is initialized only once.
        if (!mControlConfig.isForceUseSystemCore() && !PridaViaManager.getInstance().isInitialized()) {
            PridaViaManager.getInstance().initialize();
        }

        return null;
    }

    /**
     * The cached video info is returned first. Otherwise the core is asked, and its answer is
     * cached by rebuilding PlayerInfo and notifying listeners. When mPlayerInfo is null, the
     * core's info is returned but not cached.
     */
    public QYVideoInfo getVideoInfo() {
        if (mPlayerInfo != null && mPlayerInfo.getQYVideoInfo() != null) {
            return mPlayerInfo.getQYVideoInfo();
        }

        QYVideoInfo qyVideoInfo = null;
        if (mPlayerCore != null) {
            qyVideoInfo = mPlayerCore.getVideoInfo();
        }

        if (mPlayerInfo != null && qyVideoInfo != null) {
            // PlayerInfo is replaced through its builder rather than changed in place, so holders
            // of the previous instance keep the old values.
            mPlayerInfo = new PlayerInfo.Builder().copyFrom(mPlayerInfo).qyVideoInfo(qyVideoInfo).build();
            notifyPlayerInfoChanged();
        }

        return qyVideoInfo;
    }

    String getMovieJson() {
        return mPlayerCore.getSessionId();
    }

    public MovieJsonEntity getMovieJsonEntity() {
        return mPlayerCore != null ? mPlayerCore.getMovieInfo() : null;
    }

    public List<PlayerRate> getRestrictedRates() {
        if (mInvokerQYMediaPlayer == null) {
            return null;
        }
        if (PlayerInfoUtils.isLocalVideo(mPlayerInfo)) {
            return null;
        }
        // No rates are offered for local videos or under status 4, the same status for which
        // getCurrentRateFromCore reads the system bit-rate info.
        if (mPlayerCore != null && mInvokerQYMediaPlayer.getStatus() != 4) {
            return (mPlayerCore.getSupportedRates());
        }
        return null;
    }

    /**
     * Command 18 goes through invokeQYPlayerCommand, so statistics also see it. Only a non-zero
     * abs_type means support; an empty, malformed or abs_type-less reply gives false.
     */
    public boolean isSupportAutoRate() {
        String originResult = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("get_abs_type", "");
            originResult = invokeQYPlayerCommand(18, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PlayerLogger.debugArgs("PLAY_SDK", TAG, "from pridavia is support auto rate result = ", originResult);
        if (!StringUtils.isEmpty(originResult)) {
            try {
                JSONObject rateJson = new JSONObject(originResult);

                int abs_type = rateJson.optInt("abs_type", 0);

                if (abs_type != 0) {
                    PlayerLogger.debugArgs("PLAY_SDK", TAG, "--isSupportAutoRate-- result = true");
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        PlayerLogger.debugArgs("PLAY_SDK", TAG, "--isSupportAutoRate-- result = false");

        return false;
    }


    public PlayerSurface getRenderView() {
        return mPlayerCore != null ? mPlayerCore.getPlayerConfig() : null;
    }

    public AudioTrack getCurrentAudioTrack() {
        return mPlayerCore != null ? mPlayerCore.getCurrentAudioTrack() : null;
    }

    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        if (mPlayerCore != null) {
            return mPlayerCore.getCurrentVideoWidthHeight();
        } else {
            return null;
        }
    }


    public long getCurrentPosition() {
        if (mPlayerCore == null) {
            return 0;
        }

        // ctype 3: live period, the position is relative to the EPG start time
        if (mPlayerInfo != null && PlayerInfoUtils.getCtype(mPlayerInfo) == 3 && mEPGLiveData != null) {
            long realCurrentTime = 0;
            long currentPosition = mPlayerCore.getCurrentPosition();
            realCurrentTime = currentPosition - mEPGLiveData.getStartTime();
            if (PlayerLogger.isDebugBuild()) {
                // This queries the core a second time, so the logged position can differ from the
                // one used in the calculation.
                PlayerLogger.debugArgs("PLAY_SDK", TAG, " getTime form PlayCore :" + mPlayerCore.getCurrentPosition() + " getStartTime from EPGLiveData :" + mEPGLiveData
                        .getStartTime() + "; position = " + StringUtils.formatTime(realCurrentTime));
            }

            long liveDuration = mEPGLiveData.getLiveDuration();
            // The position is clamped into the live window. Example: start 1,000,000 and core
            // position 1,030,000 give 30,000; with a live duration of 20,000 the result is 20,000;
            // a core position of 990,000 gives 0. A duration of zero or less disables the upper
            // clamp.
            realCurrentTime = liveDuration > 0 && realCurrentTime > liveDuration ? mEPGLiveData.getLiveDuration() : realCurrentTime;
            return realCurrentTime >= 0 ? realCurrentTime : 0;
        }

        long currentPositon = mPlayerCore.getCurrentPosition();
        PlayerLogger.infoArgsLegacy("PLAY_SDK", TAG, " getCurrentPositon = ", StringUtils.formatTime(currentPositon));
        return currentPositon;
    }

    public long getDuration() {
        // For ctype 3 the EPG live duration is returned even when no core exists.
        if (mPlayerInfo != null && PlayerInfoUtils.getCtype(mPlayerInfo) == 3 && mEPGLiveData != null) {
            return mEPGLiveData.getLiveDuration();
        }
        return mPlayerCore == null ? 0 : mPlayerCore.getDuration();
    }

    public PlayerRate getCurrentRateFromCore() {
        if (mInvokerQYMediaPlayer == null) {
            return null;
        }
        // Under status 4 the rate comes from the system bit-rate info instead of the core.
        if (mInvokerQYMediaPlayer.getStatus() == 4) {
            BitRateInfo bitRateInfo = getSystemBitRateInfo();
            if (bitRateInfo != null) {
                return bitRateInfo.getCurrentBitRate();
            }
        } else if (mPlayerCore != null) {
            return mPlayerCore.getCurrentRate();
        }
        return null;
    }

    public AudioTrackInfo getNullableAudioTrackInfo() {
        return mPlayerCore != null ? mPlayerCore.getAudioTrackInfo() : null;
    }

    public boolean isSupportAudioMode() {
        checkPlayerCoreNullPointException();
        // A missing core counts as no audio-mode support.
        if (mPlayerCore != null ? !mPlayerCore.isSupportAudioMode() : true) {
            return false;
        }

        return AudioTrackUtils.isSupportAudioMode(getNullableAudioTrackInfo());
    }

    /**
     * 获取音轨列表
     */
    public List<String> getAllVidList() {
        if (mPlayerCore != null) {
            return mPlayerCore.getLanguageList();
        }

        return null;
    }

    public SubtitleInfo getNullableSubtitleInfo() {
        return mPlayerCore != null ? mPlayerCore.getSubtitleInfo() : null;
    }


    public JSONArray getLanneDorJson() {
        return mPlayerCore != null ? mPlayerCore.getJsonArrayData() : null;
    }

    public JSONArray getNotSeeYouJson() {
        return mPlayerCore != null ? mPlayerCore.getJsonArrayExtra() : null;
    }

    public String getTitleTailJson() {
        return mPlayerCore != null ? mPlayerCore.getTitleTailJson() : null;
    }

    /**
     * 获取当前视频的清晰度
     */
    public BitRateInfo getNullableBitRateInfo(boolean isSupportPreviewToFluecll) {
        if (mInvokerQYMediaPlayer == null) {
            return null;
        }

        if (PlayerInfoUtils.isLocalVideo(mPlayerInfo)) {
            return getLocalBitRateInfo();
        }

        if (mInvokerQYMediaPlayer.getStatus() == 4) {
            return getSystemBitRateInfo();
        }

        return getPridaViaBitRateInfo(isSupportPreviewToFluecll);
    }


    long getEPGServerTime() {
        return mPlayerCore == null ? 0 : mPlayerCore.getBufferedPosition();
    }

    boolean ignoreThisTime(final TrialWatchingData trialWatchingData) {
        return mTrialWatchingManager.shouldSkipTrial(trialWatchingData);
    }

    long getDolbyTrialWatchingEndTime() {
        return mTrialWatchingManager.getTryListenEndTime();
    }

    /**
     * 获取Surface的paramers
     */
    public ViewGroup.LayoutParams getSurfaceLayoutParams() {
        return mPlayerCore != null ? mPlayerCore.getLayoutParams() : null;
    }

    /**
     * 获取真实高度
     */
    int getRenderHeight() {
        return mPlayerCore == null ? 0 : mPlayerCore.getRenderHeight();
    }

    /**
     * 获取真实宽度
     */
    int getRenderWidth() {
        return mPlayerCore == null ? 0 : mPlayerCore.getRenderWidth();
    }

    int getScaleType() {
        return mPlayerCore != null ? mPlayerCore.getScaleType() : 0;
    }

    RenderConfig getRenderAndPanoramaInfo() {
        String infoString = "";

        if (mPlayerCore != null) {
            infoString = mPlayerCore.queryExtra(2010, "{}");
        }

        // Without a core, RenderConfig is built from an empty string.
        return new RenderConfig(infoString);
    }

    public String getMultiViewUrl() {
        return mPlayerCore != null ? mPlayerCore.getCurrentUrl() : null;
    }

    public boolean isImaxDts() {
        AudioTrack track = getCurrentAudioTrack();
        return AudioTrackUtils.isImaxDts(track);
    }

    public boolean isPlayBackground() {
        return mPlayerCore != null ? mPlayerCore.isPaused() : false;
    }

    public String getSigt() {
        return mSigt;
    }

    // AI zoom state
    private boolean mZoomAiStatus = false;

    private boolean mDegradeGpu = false;

    boolean isZoomAiStatusOpen() {
        return mZoomAiStatus;
    }

    boolean isZoomAiDegradeGpu() {
        return mDegradeGpu;
    }

    private volatile boolean mIsOperatingInZoomMode = false;

    public boolean isOperatingInZoomMode() {
        return mIsOperatingInZoomMode;
    }

    public boolean isCloseSubTitleShow() {
        // Subtitle strategy 2 is the value treated as subtitles closed.
        return mControlConfig.getSubtitleStrategy() == 2;
    }

    public boolean isVRSrouce() {
        QYVideoInfo videoInfo = getVideoInfo();
        if (videoInfo == null) {
            return false;
        }
        int panoramaType = videoInfo.getPanoramaType();
        // Panorama types 0 and 1 are treated as non-VR; any other type counts as VR. Reading the
        // video info may cache it into mPlayerInfo.
        return panoramaType != 1 && panoramaType != 0;
    }
}
