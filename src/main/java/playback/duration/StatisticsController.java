/*
 * Turns player state changes, ad and business callbacks, activity lifecycle callbacks and direct
 * control calls into statistics events, and fans each event out to a fixed list of observers
 * through the player's runOnUiThread. The constructor registers three weakly held listeners with
 * the dispatch registries, then builds the VV store, the QoS reporter, the IR collector, an
 * optional traffic controller and the play-duration recorder. Per-video one-shot flags, reset by
 * startPlayData, gate the play-start and movie-start pingbacks, and an active hang-up holds these
 * back until onHangUpChanged releases them. isNewPlayerType chooses between dispatching numbered
 * PlayRecordEvent codes and calling the recorder directly. End of play is reported by
 * onPlayerAttached.
 */
package playback.duration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.AdListenerRegistry;
import com.iqiyi.video.qyplayersdk.player.BaseActivityLifecycleObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.LifecycleListenerRegistry;
import com.iqiyi.video.qyplayersdk.player.PlayStateListenerRegistry;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.CommaJoiner;
import com.iqiyi.video.qyplayersdk.util.SharedPrefUtil;

import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.crypto.Md5Util;

import gy.NetworkUtils;

import app.player.bridge.PlayerPolicyBridge;
import app.player.bridge.PlayerTrafficHelper;

import app.player.stats.PlayerEventRecorder;

import pingback.EventRecorder;
import pingback.PlayPingback;
import pingback.PlayEndEvent;
import pingback.PlayStartEvent;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.pridavia.PridaViaLoadLogUtil;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

import app.playerlog.PlayerLogger;

import app.player2.PlayerError2;

import player.model.RenderConfig;

import pingback.PingbackBuilder;

import timecontrol.TimeControlListener;
import timecontrol.YunBaoChangTimeController;

import network2.NetworkType;

import uf.AdProgressEvent;
import events.PlayerEvent;
import uf.AdShowEvent;
import uf.BufferEvent;
import events.MovieStartEvent;
import uf.PlayRecordEvent;
import uf.PlayStoppedEvent;
import uf.PlayerPausedEvent;
import uf.PlayerStartedEvent;
import uf.UrlEvent;
import player.event.ExtraInfoEvent;
import uf.SeekEvent2;
import uf.ActivityPauseEvent;
import uf.ActivityStopEvent;
import events.BeginPlayEvent;
import uf.PlayerReadyEvent;
import uf.StopPlaybackEvent;
import uf.StartStatisticsEvent;
import player.event.CountDownEvent;
import events.EndPlayEvent;
import uf.PlayAddressEvent;
import uf.PlayerInfoEvent;
import uf.AdStateEvent;
import uf.PausedEvent;
import uf.PlayingEvent;
import uf.PrepareEvent;

import com.iqiyi.video.qyplayersdk.module.statistics.irsearch.IRStatisticsContoller;

import errors.PlayQosController;

import player.vv.PlayVVSource;
import player.vv.VVCollector;
import player.vv.VvController;
import player.vv.VvDecorator;
import player.vv.VvEventListener;

import adcallback.AdCallbackType;

public class StatisticsController implements PlayerControl {

    private static final String TAG = "PLAY_SDK_ST";

    /**
     * Log tag used for the VV end-of-play and activity-pause messages that are skipped during a
     * hang-up.
     */
    private static final String VV_TAG = "PLAY_SDK_VV";

    private final String playerId;

    private Context context;

    private PlayStateListenerRegistry stateDispatcher;

    private AdListenerRegistry eventDispatcher;

    private LifecycleListenerRegistry activityDispatcher;

    /**
     * Built once in the constructor as "{Id:<playerId>} {StatisticsController}" so log lines from
     * several players can be told apart.
     */
    private final String logTag;

    /**
     * Supplies every live value this class reports (position, rate, state, configs), plus the
     * player handler that dispatch posts events through.
     */
    private PlayerContext statisticsSource;

    /**
     * Set only inside release's posted runnable. Once true, updateQosParam, updateStatistics,
     * updateStatistics2, updateStatistics2BizData, updateStatisticsMap and updatePlayerInfo return
     * at once; other methods do not check it.
     */
    private volatile boolean released;

    /**
     * While true and ignoreHangUp is false, play-start and movie-start sends are deferred,
     * onPlayingEvent is dropped, and end-of-play and activity-pause reporting are skipped when the
     * hang-up policy switch is on.
     */
    private volatile boolean hangUpCallback = false;

    /**
     * When true, the hang-up flag is treated as off everywhere it is tested.
     */
    private volatile boolean ignoreHangUp = false;

    /**
     * One-shot guard for the play-start statistics of the current video. It is cleared in
     * startPlayData and set after sendPlayStart or sendPlayStartRate runs.
     */
    private volatile boolean statisticsSent = false;

    /**
     * One-shot guard for the movie-start pingbacks of the current video. It is cleared in
     * startPlayData and set by tryStartPlayback or onHangUpChanged once the pingbacks go out.
     */
    private volatile boolean playSent = false;

    /**
     * Set by tryStartPlayback even when the send is deferred, so that onHangUpChanged can later
     * send the movie-start pingbacks. notifySeekState and isBeatTimeSend also require it.
     */
    private volatile boolean movieStarted = false;

    /**
     * Used only when the checkIfVVSent policy is on. onPlayerAttached then reports end of play at
     * most once between two startPlayData calls.
     */
    private boolean hasEndedPlay;

    /**
     * Regenerated for each video in startPlayData. It is carried by PrepareEvent, returned by
     * retrieveVV2VeString and sent as key2 of the play-time-cost QoS. It is null until the first
     * startPlayData.
     */
    private String vv2Ve;

    /**
     * Either injected through setPlayVVSource or created on demand in updatePlayVvSource. Its s2,
     * s3 and s4 fields are filled only while empty.
     */
    private PlayVVSource playVvSource;

    /**
     * VvDecorator around VvController. It is both an observer in the dispatch list and the
     * key-value store that every retrieve method reads. release sets it to null, after which those
     * reads return "".
     */
    private VvEventListener statisticsStore;

    private IRStatisticsContoller networkStatsCollector;

    private PlayQosController errorReporter;

    /**
     * Set by updatePlayerInfo and cleared by startPlayData. Most yunbaoTracker calls are gated on
     * PlayerInfoUtils.isYunBaoChang of this value.
     */
    private PlayerInfo currentPlayerInfo;

    /**
     * Accumulates per-mode durations and counts. On the new player type path, most mutations are
     * sent as PlayRecordEvent codes carrying this recorder instead of being called directly.
     */
    private PlayDurationRecorder statisticsRecorder;

    /**
     * Set when business event 7 arrives and cleared in startPlayData. isStatisticsEnabled reads it
     * when the render-start policy is on.
     */
    private volatile boolean hasPlayed = false;

    /**
     * Created only when the statistics settings ask for traffic statistics. Otherwise it stays
     * null and network changes are ignored.
     */
    private TrafficStatisticsController trafficStatistics;

    /**
     * Last sizeMode seen by notifySeekState, starting at 0, so only changes are reported.
     */
    private volatile int videoSizeState = 0;

    /**
     * Copy-on-write list, so dispatch can copy it while other threads read it. No code here adds
     * to it after the constructor.
     */
    private List<playback.duration.PlayerEventListener> observers = new CopyOnWriteArrayList<>();

    /**
     * Exists only when the countdown-VV upload policy is on at construction. Every use is
     * null-checked.
     */
    private BeatTimeController cupidTracker;

    /**
     * Receives the cupid tracker's callbacks. On end of play, a supplied event is forwarded as is
     * only in the isOnlyYuebobo case; otherwise a countdown event is built from the current time.
     * Each tick sends the play-info extras, the progress event and, if enabled, the heartbeat.
     */
    private BeatTimeListener cupidListener = new BeatTimeListener() {
        @Override
        public void notifyEndPlay(boolean isOnlyYuebobo, int currentTime, PlayerEvent evnt) {
            if (isOnlyYuebobo && evnt != null) {
                dispatchStatisticsEvent(evnt);
            } else {
                sendProgressEvent(currentTime);
            }
        }

        @Override
        public void notifyCountdownTick(int currentTime) {
            onPlayEvent(currentTime);
        }
    };

    /**
     * Created lazily by updatePlayerInfo for YunBaoChang content and nulled by startPlayData, so
     * each such video gets a fresh tracker.
     */
    private YunBaoChangTimeController yunbaoTracker;

    /**
     * Same split as cupidListener: a supplied event goes out unchanged only in the isOnlyYuebobo
     * case, and otherwise the tracker's charge and timing values are wrapped as an
     * AdProgressEvent.
     */
    private TimeControlListener yunbaoListener = new TimeControlListener() {

        @Override
        public void onProgressCountDown(int charge, long b, long c, long episodeLogicalPosition) {
            sendAdProgress(charge, b, c, episodeLogicalPosition);
        }

        @Override
        public void onEndPlay(boolean isOnlyYuebobo, int charge, long b, long c, long episodeLogicalPosition, PlayerEvent event) {
            if (isOnlyYuebobo && event != null) {
                dispatchStatisticsEvent(event);
            } else {
                sendAdProgress(charge, b, c, episodeLogicalPosition);
            }
        }
    };

    /**
     * Adds the player's current position to the tracker's values. For example, charge 1 with
     * position 42000 yields AdProgressEvent(42000, 1, b, c, pos).
     */
    private void sendAdProgress(int charge, long b, long c, long episodeLogicalPosition) {
        long currentPosition = statisticsSource.getCurrentPosition();
        AdProgressEvent event = new AdProgressEvent(currentPosition, charge, b, c, episodeLogicalPosition);
        dispatchStatisticsEvent(event);
    }

    /**
     * Observers are added in order: IR collector, VV store, QoS controller, then the optional
     * traffic controller. Every event reaches them in that order. The recorder must exist before
     * the traffic controller and the cupid tracker because both take it.
     */
    public StatisticsController(
            Context context,
            PlayStateListenerRegistry stateDispatcher,
            AdListenerRegistry eventDispatcher,
            LifecycleListenerRegistry activityDispatcher,
            final PlayerContext statisticsSource,
            String playerId) {

        this.playerId = playerId;
        logTag = "{Id:" + playerId + "} {StatisticsController}";
        this.context = context;

        this.stateDispatcher = stateDispatcher;
        stateDispatcher.addStateListener(new PlayerStateListener(this));

        this.eventDispatcher = eventDispatcher;
        eventDispatcher.addAdListener(new PlayerEventListener(this));

        this.activityDispatcher = activityDispatcher;
        activityDispatcher.addLifecycleListener(new PlayerActivityListener(this));

        this.statisticsSource = statisticsSource;
        released = false;

        // The decorator wraps the controller under the same player id. The same object later
        // serves as the store for every retrieve and put method.
        statisticsStore = new VvDecorator(new VvController(statisticsSource, playerId), playerId);

        networkStatsCollector = new IRStatisticsContoller(context);
        observers.add(networkStatsCollector);
        // VvDecorator must implement playback.duration.PlayerEventListener, or this cast throws
        // ClassCastException.
        observers.add((playback.duration.PlayerEventListener) statisticsStore);

        // The QoS controller gets the VV store so error reports can use the collected values. It
        // is also an observer, and onError calls it directly.
        errorReporter = new PlayQosController(statisticsSource, statisticsStore, playerId);
        observers.add(errorReporter);

        statisticsRecorder = new PlayDurationRecorder(statisticsSource);

        // Traffic statistics are opt-in. A null settings object means no traffic controller for
        // the life of this instance.
        QYPlayerStatisticsConfig statisticsSettings = statisticsSource.getStatisticsSettings();
        if (statisticsSettings != null && statisticsSettings.needTrafficStatistics()) {
            trafficStatistics = new TrafficStatisticsController(statisticsSource, statisticsRecorder, this);
            observers.add(trafficStatistics);
        }

        QYPlayerConfig playerConfig = statisticsSource.getPlayerConfig();

        // The cupid tracker needs the recorder and the player config, so it is built last.
        initCupidTracker(playerConfig);
    }

    /**
     * Whether cupid tracking is on is decided once here. A later policy change has no effect on an
     * existing controller.
     */
    private void initCupidTracker(QYPlayerConfig playerConfig) {
        if (PlayerPolicyBridge.isSupportUploadCountdownVV()) {
            cupidTracker = new BeatTimeController(statisticsRecorder, cupidListener, playerConfig, this.playerId);
        }
    }

    /**
     * Does nothing if a tracker already exists. startPlayData nulls the field, so the next
     * YunBaoChang video builds a new one.
     */
    private void initYunbaoTracker() {
        if (statisticsSource != null && yunbaoTracker == null) {
            QYPlayerConfig playerConfig = statisticsSource.getPlayerConfig();
            yunbaoTracker = new YunBaoChangTimeController(statisticsRecorder, yunbaoListener, playerConfig, this.playerId);
        }
    }

    /**
     * When the tech switch reads 0, callers set their one-shot flag before sending instead of
     * after, so a call arriving during the send already sees it set. Either way the flag ends
     * true.
     */
    private boolean shouldSendBeforeSend() {
        return PlayerPolicyBridge.getMQiyiAndroidTechIntValue("set_send_before_send") == 0;
    }

    /**
     * Old-path play start: play-info extras first, then rate keys, then the "vre" resolution, and
     * finally a StartStatisticsEvent carrying the current settings.
     */
    private void sendPlayStart() {
        sendPlayInfoPingback();

        PlayerRate currentRate = statisticsSource.getPlayerRate();
        reportRate(currentRate);

        QYPlayerStatisticsConfig settings = statisticsSource.getStatisticsSettings();

        reportResolution();

        StartStatisticsEvent event = new StartStatisticsEvent(settings);
        dispatchStatisticsEvent(event);
    }

    /**
     * New-path play start. It builds the same extras as sendPlayInfoPingback through
     * buildPlayInfoArray, then reports rate and resolution and ends with StartStatisticsEvent.
     */
    private void sendPlayStartRate() {
        SparseArray<String> args = buildPlayInfoArray();

        PlayerRate rate = statisticsSource.getPlayerRate();
        QYPlayerStatisticsConfig statisticsSettings = statisticsSource.getStatisticsSettings();

        ExtraInfoEvent infoEvent = new ExtraInfoEvent(args);
        dispatchStatisticsEvent(infoEvent);

        if (rate != null) {
            reportRate(rate);
        }
        reportResolution();

        StartStatisticsEvent event = new StartStatisticsEvent(statisticsSettings);
        dispatchStatisticsEvent(event);
    }

    /**
     * New path sends record code 800 with the stop state; the old path tells the recorder
     * directly. PlayStoppedEvent follows in both cases.
     */
    private void onStopped(Stopped state) {
        QYPlayerStatisticsConfig statisticsConfig = statisticsSource.getStatisticsConfig();
        if (isNewPlayerType(statisticsConfig)) {
            dispatchStatisticsEvent(new PlayRecordEvent(800, statisticsRecorder, state));
        } else {
            statisticsRecorder.onStopped(state);
        }

        dispatchStatisticsEvent(new PlayStoppedEvent());
    }

    /**
     * movieStarted is set first so a deferred send can happen later. The pingbacks go out only
     * when no active hang-up blocks them and they have not yet been sent for this video.
     */
    private void tryStartPlayback() {
        movieStarted = true;
        if ((ignoreHangUp || !hangUpCallback) && !playSent) {
            if (shouldSendBeforeSend()) {
                playSent = true;
            }

            if (isNewPlayerType(null)) {
                sendRatePingbacks();
            } else {
                sendStartPingbacks();
            }

            playSent = true;
        }
    }

    /**
     * Runs when the ad ends. It closes the previous record through onPlayerAttached before
     * startPlayData, because startPlayData clears the one-shot flags and the recorder. Then it
     * replays the start sequence (stop, prepare, player info, play start, movie start) and finally
     * rewrites the VV defaults.
     */
    private void beginNewVideo() {
        onPlayerAttached();

        PlayData playData = statisticsSource.getPlayData();
        statisticsSource.getCore();
        startPlayData(playData, true, statisticsSource.getVideoTitle());

        stopPlayback();

        sendPrepareInfo();

        updatePlayerInfo(statisticsSource.getPlayerInfo());

        sendPlayStart();

        tryStartPlayback();

        // Runs after the start pingbacks, so they still carry the values that were in place before
        // keys 20 and 23 are reset.
        resetVvDefaults();

    }

    /**
     * Fills only when no source exists yet or the existing one already has a non-empty s2. An
     * injected source with an empty s2 is left untouched. Nothing happens without play data
     * carrying PlayerStatistics.
     */
    private void updatePlayVvSource(PlayData playData) {
        if (this.playVvSource == null || !TextUtils.isEmpty(this.playVvSource.getS2())) {
            if (playData != null) {
                PlayerStatistics statistics = playData.getPlayerStatistics();
                if (statistics != null) {
                    if (this.playVvSource == null) {
                        this.playVvSource = new PlayVVSource();
                    }

                    fillVvSource(playData);
                }
            }
        }
    }

    /**
     * Each flag is set from the new rate, true or false, so switching away from a rate stops its
     * duration from accumulating. For example, a Dolby Vision rate turns on only the Dolby Vision
     * toggle unless it also matches another test.
     */
    private void updateRateFlags(PlayerRate rate) {
        if (statisticsRecorder != null) {
            statisticsRecorder.onRateChanged(rate);
        }
        if (PlayerRateUtils.isDolbyVisionRate(rate)) {
            statisticsRecorder.onDolbyVisionToggle(true);
        } else {
            statisticsRecorder.onDolbyVisionToggle(false);
        }
        if (PlayerRateUtils.isLocalZqyhBasicRate(rate)) {
            statisticsRecorder.onLocalZqyhToggle(true);
        } else {
            statisticsRecorder.onLocalZqyhToggle(false);
        }
        if (PlayerRateUtils.isZqyhHighFpsRate(rate)) {
            statisticsRecorder.onZqyhHighFpsToggle(true);
        } else {
            statisticsRecorder.onZqyhHighFpsToggle(false);
        }
        if (PlayerRateUtils.isNormal4KRate(rate)) {
            statisticsRecorder.on4KSdrRateToggle(true);
        } else {
            statisticsRecorder.on4KSdrRateToggle(false);
        }
        if (PlayerRateUtils.is4K50fpsRate(rate)) {
            statisticsRecorder.onRate4K50fpsToggle(true);
        } else {
            statisticsRecorder.onRate4K50fpsToggle(false);
        }
        if (PlayerRateUtils.isHDRMaxBasicRate(rate)) {
            statisticsRecorder.onHdrRateToggle(true);
        } else {
            statisticsRecorder.onHdrRateToggle(false);
        }
        if (PlayerRateUtils.isZqyhBasicRate(rate)) {
            statisticsRecorder.onZqyhNormalToggle(true);
        } else {
            statisticsRecorder.onZqyhNormalToggle(false);
        }
    }

    /**
     * Looks in the VV2 map first and then in the VV2BizNew map. An empty value in the first map
     * falls through to the second. For example, vv2 {"s2":""} with bizNew {"s2":"x"} gives "x".
     * Missing in both gives "".
     */
    private String findVv2Value(PlayData pd, String key) {
        String value = "";
        PlayerStatistics statistics = pd.getPlayerStatistics();
        if (statistics == null) {
            return value;
        }
        HashMap<String, String> vv2 = statistics.getVV2Map();
        if (vv2 != null && vv2.containsKey(key)) {
            value = vv2.get(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        HashMap<String, String> vv2BizNew = statistics.getVV2BizNewMap();
        if (vv2BizNew != null && vv2BizNew.containsKey(key)) {
            value = vv2BizNew.get(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * The info's duration string is parsed with a fallback of 0 and multiplied by 1000 before
     * recording. For example, "120" becomes 120000. Position and play duration are passed as
     * given.
     */
    private void sendBehaviorRecord(PlayerInfo info, String title, String tag, long moviePlayduration, long currentPosition, String bstp) {
        String aid = PlayerInfoUtils.getAlbumId(info);
        String cid = PlayerInfoUtils.getPlayerVideoInfoSourceId(info);
        String tid = PlayerInfoUtils.getTvId(info);

        long duration = StringUtils2.toLong(PlayerInfoUtils.getDruation(info), 0L);

        EventRecorder.getInstance().record(new PlayEndEvent(title, tag, aid, cid, tid, 1000L * duration, currentPosition, moviePlayduration, bstp));
    }

    /**
     * Calls release on the player context. Reached only from onPlayEvent when the RC heartbeat
     * policy is on.
     */
    private void notifyStatisticsUpdate() {
        if (this.statisticsSource != null) {
            this.statisticsSource.release();
        }
    }

    /**
     * With the render-start policy on, start statistics wait until business event 7 has set
     * hasPlayed. Otherwise they may go as soon as the player is prepared.
     */
    private boolean isStatisticsEnabled() {
        boolean reported;
        if (PlayerPolicyBridge.checkRenderStartCallback()) {
            reported = hasPlayed;
        } else {
            reported = true;
        }
        return reported;
    }

    /**
     * Countdown tick: play-info extras, then a progress event for this time, then the optional
     * heartbeat.
     */
    private void onPlayEvent(int currentTime) {
        sendPlayInfoPingback();

        sendProgressEvent(currentTime);

        if (PlayerPolicyBridge.isOpenRcHeartbeatMechanism()) {
            notifyStatisticsUpdate();
        }
    }

    /**
     * The array is new, so the value read at key 83 is null. appendAdStats builds JSON only when
     * the ad duration is positive, so with no ad, key 83 is stored as null. With adDuration 15 and
     * count 2, it becomes {"adtm":"15","cmadcnt":"2","cmadtm":"15"}.
     */
    private void sendPlayInfoPingback() {
        SparseArray<String> args = new SparseArray<>();
        args.put(22, "1");

        int adDuration = statisticsRecorder.getAdDuration();
        int pauseCount = statisticsRecorder.getPlayCount();
        String statisticsJson = args.get(83);
        statisticsJson = appendAdStats(statisticsJson, adDuration, pauseCount);
        args.put(83, statisticsJson);

        dispatchStatisticsEvent(new ExtraInfoEvent(args));
    }

    /**
     * Reads back keys 22, 20 and 49 from the store. The speed flag is true only for the exact
     * value "1", and key 20 falls back to 0 when it cannot be parsed. The buffer duration is read
     * and reset, so each event carries only the buffering since the previous read.
     */
    private void sendProgressEvent(int currentTime) {
        PlayerInfo playerInfo = statisticsSource.getPlayerInfo();
        long position = statisticsSource.getCurrentPosition();
        long duration = statisticsSource.getDuration();
        boolean startVideoFinished = statisticsSource.isPreparing();
        QYPlayerStatisticsConfig settings = statisticsSource.getStatisticsSettings();

        String playSpeed = retrieveStatistics(22);
        boolean mVideoSpeedReport = StringUtils2.equals(playSpeed, "1");
        String strVvPlayDuration = retrieveStatistics(20);
        long mPlayDuration = NumberUtils.parseLong(strVvPlayDuration, 0L);
        String cur_source_code = retrieveStatistics(49);
        long bufferDuration = statisticsRecorder.getBufferDurationAndReset();
        CountDownEvent event = new CountDownEvent(
                playerInfo,
                position,
                duration,
                currentTime,
                settings,
                mVideoSpeedReport,
                mPlayDuration,
                startVideoFinished,
                cur_source_code,
                statisticsSource.isCompleted(),
                bufferDuration
        );

        dispatchStatisticsEvent(event);
    }

    /**
     * Same extras as sendPlayInfoPingback, returned instead of dispatched so the caller can send
     * them first.
     */
    private SparseArray<String> buildPlayInfoArray() {
        SparseArray<String> args = new SparseArray<>();
        args.put(22, "1");

        int adDuration = statisticsRecorder.getAdDuration();
        int pauseCount = statisticsRecorder.getPlayCount();
        String statisticsJson = args.get(83);
        statisticsJson = appendAdStats(statisticsJson, adDuration, pauseCount);
        args.put(83, statisticsJson);
        return args;
    }

    /**
     * Builds a new formatter for each call with a millisecond pattern, in the default locale and
     * time zone. For example, 0L gives the epoch in local time.
     */
    private String formatTimestamp(long time) {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return dataFormat.format(time);
    }

    /**
     * Writes the recorder's audio-mode duration to the store as "audio_tm". Does nothing without a
     * recorder.
     */
    private void reportAudioTm() {
        if (statisticsRecorder == null) {
            return;
        }
        long audioTm = statisticsRecorder.getAudioModeDuration();
        statisticsStore.putPlayParam("audio_tm", String.valueOf(audioTm));
    }

    /**
     * Returns the first comma-separated field of the card info. For example, "a,p:q" gives "a". A
     * blank or empty first field gives "".
     */
    private String extractS2(String bstp) {
        if (!TextUtils.isEmpty(bstp)) {
            String[] sp = bstp.split(",");
            if (sp.length > 0 && !TextUtils.isEmpty(sp[0])) {
                return sp[0];
            }
        }
        return "";
    }

    /**
     * Type 1 turns the Dolby audio toggle on and also turns atmos on for channel count 4. With
     * type 1 and another count, atmos is left as it was. Any other type turns both off. The Hi-Res
     * and IQHimero toggles are recomputed on every call.
     */
    private void updateAudioFlags(AudioTrack audioTrack) {
        if (audioTrack.getType() == 1) {
            statisticsRecorder.onDolbyAudioToggle(true);
            if (audioTrack.getSoundChannel() == 4) {
                statisticsRecorder.onDolbyAtmosToggle(true);
            }
        } else {
            statisticsRecorder.onDolbyAudioToggle(false);
            statisticsRecorder.onDolbyAtmosToggle(false);
        }
        if (audioTrack.getType() == 4) {
            statisticsRecorder.onHiresAudioToggle(true);
        } else {
            statisticsRecorder.onHiresAudioToggle(false);
        }
        if (AudioTrackUtils.isPlayIQHimeroAudio(audioTrack) || AudioTrackUtils.isYueyin51AudioTrack(audioTrack)) {
            statisticsRecorder.onIQHimeroAudioToggle(true);
        } else {
            statisticsRecorder.onIQHimeroAudioToggle(false);
        }
    }

    /**
     * Forwards movie start to the cupid tracker when one exists.
     */
    private void flushCupid() {
        if (cupidTracker != null) {
            cupidTracker.onMovieStart();
        }
    }

    /**
     * Takes the second comma field up to its last colon. For example, "x,p:q:r" gives "p:q". With
     * no colon, a leading colon, or fewer than two fields, it returns "".
     */
    private String extractS3(String bstp) {
        if (!TextUtils.isEmpty(bstp)) {
            String[] sp = bstp.split(",");
            if (sp.length >= 2 && !TextUtils.isEmpty(sp[1])) {
                int vthLastIndex = sp[1].lastIndexOf(":");
                if (vthLastIndex == -1) {
                    return "";
                }
                String s_res = sp[1].substring(0, vthLastIndex);
                if (TextUtils.isEmpty(s_res)) {
                    return "";
                } else {
                    return s_res;
                }
            }
        }
        return "";
    }

    /**
     * Each duration goes both into the store's play params and out as a QoS extra through
     * addPlayerStatistic. The 50fps value is stored through updateStatisticsPair, which also ends
     * in putPlayParam. The background time is stored but not sent as a QoS extra.
     */
    private void reportDolbyStats() {
        if (statisticsRecorder == null) {
            return;
        }
        long volumeupmode = statisticsRecorder.getVolumeUpDuration();
        statisticsStore.putPlayParam("volumeup_modeon", String.valueOf(volumeupmode));
        addPlayerStatistic("volumeup_modeon", String.valueOf(volumeupmode));

        long dolbyduration = statisticsRecorder.getDolbyAudioDuration();

        statisticsStore.putPlayParam("dbtm", String.valueOf(dolbyduration));
        addPlayerStatistic("dbtm", String.valueOf(dolbyduration));

        long dolbyAtmostDur = statisticsRecorder.getDolbyAtmosDuration();
        statisticsStore.putPlayParam("dolby_atmos_tm", String.valueOf(dolbyAtmostDur));
        addPlayerStatistic("dolby_atmos_tm", String.valueOf(dolbyAtmostDur));

        long hdrduration = statisticsRecorder.getDolbyVisionDuration();
        statisticsStore.putPlayParam("dbhtm", String.valueOf(hdrduration));
        addPlayerStatistic("dbhtm", String.valueOf(hdrduration));

        int dbady_zqyh = statisticsRecorder.getHdrDuration();
        int dbady_zqyh_normal = statisticsRecorder.getZqyhNormalDuration();
        int dbady_zqyh_local = statisticsRecorder.getLocalZqyhDuration();

        statisticsStore.putPlayParam("zqyh_basic_tm", String.valueOf(dbady_zqyh));
        addPlayerStatistic("zqyh_basic_tm", String.valueOf(dbady_zqyh));

        statisticsStore.putPlayParam("zqyh_normal_tm", String.valueOf(dbady_zqyh_normal));
        addPlayerStatistic("zqyh_normal_tm", String.valueOf(dbady_zqyh_normal));

        statisticsStore.putPlayParam("zqyh_basic_manual_tm", String.valueOf(dbady_zqyh_local));
        addPlayerStatistic("zqyh_basic_manual_tm", String.valueOf(dbady_zqyh_local));

        int zqyh_high_fps_dura = statisticsRecorder.getZqyhHighFpsDuration();
        statisticsStore.putPlayParam("zqyh_60fps_tm", String.valueOf(zqyh_high_fps_dura));
        addPlayerStatistic("zqyh_60fps_tm", String.valueOf(zqyh_high_fps_dura));

        int rate4k50fpsDuration = statisticsRecorder.get4K50fpsDuration();
        updateStatisticsPair("zqyh_50fps_tm", String.valueOf(rate4k50fpsDuration));
        addPlayerStatistic("zqyh_50fps_tm", String.valueOf(rate4k50fpsDuration));

        int normal4KSdrDuration = statisticsRecorder.getNormal4KDuration();
        statisticsStore.putPlayParam("cgq4ksdr_tm", String.valueOf(normal4KSdrDuration));
        addPlayerStatistic("cgq4ksdr_tm", String.valueOf(normal4KSdrDuration));

        long iqhimeroDuration = statisticsRecorder.getIQHimeroAudioDuration();
        statisticsStore.putPlayParam("iqhimero_tm", String.valueOf(iqhimeroDuration));
        addPlayerStatistic("iqhimero_tm", String.valueOf(iqhimeroDuration));

        long iqhimeroSurroundDuration = statisticsRecorder.getIQHimeroSurroundDuration();
        statisticsStore.putPlayParam("iqhimero_surround_tm", String.valueOf(iqhimeroSurroundDuration));
        addPlayerStatistic("iqhimero_surround_tm", String.valueOf(iqhimeroSurroundDuration));

        long bgDuration = statisticsRecorder.getPlayBackgroundDuration();
        statisticsStore.putPlayParam("background_tm", String.valueOf(bgDuration));

        long hiresAudio = statisticsRecorder.getHiresAudioDuration();
        statisticsStore.putPlayParam("hires_trm", String.valueOf(hiresAudio));
        addPlayerStatistic("hires_trm", String.valueOf(hiresAudio));

        long audioVividTm = statisticsRecorder.getAudioVividDuration();
        statisticsStore.putPlayParam("audiovivid_tm", String.valueOf(audioVividTm));
        addPlayerStatistic("audiovivid_tm", String.valueOf(audioVividTm));
    }

    /**
     * Takes what follows the last colon of the second comma field. For example, "x,p:q:r" gives
     * "r". A trailing colon, as in "x,p:", gives "" because the start index equals the length.
     */
    private String extractS4(String bstp) {
        if (!TextUtils.isEmpty(bstp)) {
            String[] sp = bstp.split(",");
            if (sp.length >= 2 && !TextUtils.isEmpty(sp[1])) {
                int vthLastIndex = sp[1].lastIndexOf(":");
                if (vthLastIndex == -1) {
                    return "";
                }
                int vthStart = vthLastIndex + 1;
                if (vthStart < sp[1].length()) {
                    String s_res = sp[1].substring(vthStart);
                    if (TextUtils.isEmpty(s_res)) {
                        return "";
                    } else {
                        return s_res;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Runs only when the Dolby support status is 1. The stored "turn_on_dolby" preference decides
     * first: 0 gives "3", and 1 or 2 gives "2". With no preference, Wi-Fi, or a connection with
     * mobile flow available, gives "0", any other connection gives "1", and with no network
     * nothing is written.
     */
    private void reportDolbySwitch() {
        if (statisticsSource != null) {
            PlayerInfo currentInfo = statisticsSource.getPlayerInfo();
            int supportStatus = AudioTrackUtils.getSupportDolbyStatus(statisticsSource.getAudioTrackInfo(), currentInfo);
            if (supportStatus == 1) {
                boolean isConnected = NetworkUtils.isNetworkAvailable(PlayerGlobalStatus.playerGlobalContext);
                int turnDolby = SharedPrefUtil.getIntFromSp(
                        QyContext.getAppContext(),
                        "turn_on_dolby",
                        -1,
                        "qy_media_player_sp");

                if (turnDolby == 0) {
                    updateStatisticsPair("switch_dolby", "3");
                    addPlayerStatistic("switch_dolby", "3");
                    return;
                }
                if (turnDolby == 1 || turnDolby == 2) {
                    updateStatisticsPair("switch_dolby", "2");
                    addPlayerStatistic("switch_dolby", "2");
                    return;
                }
                if (NetworkUtils.isWifiNetwork(QyContext.getAppContext()) || (isConnected && PlayerTrafficHelper.isMobileFlowAvailable())) {
                    updateStatisticsPair("switch_dolby", "0");
                    addPlayerStatistic("switch_dolby", "0");
                } else if (isConnected) {
                    updateStatisticsPair("switch_dolby", "1");
                    addPlayerStatistic("switch_dolby", "1");
                }
            }
        }
    }

    /**
     * Stores the new hang-up flags and, once hang-up no longer blocks and the player is prepared
     * or later, sends whatever was held back. Play-start statistics go first, if allowed by
     * isStatisticsEnabled. Then come the movie-start pingbacks, but only if tryStartPlayback
     * already ran.
     */
    private void onHangUpChanged(boolean newValue, boolean ignoreHangUp) {
        this.hangUpCallback = newValue;
        this.ignoreHangUp = ignoreHangUp;
        BaseState playerState = statisticsSource.getState();

        QYPlayerStatisticsConfig statisticsConfig = statisticsSource.getStatisticsConfig();

        if ((this.ignoreHangUp || !hangUpCallback)) {
            if (playerState.isOnOrAfterPrepared()) {
                if (!statisticsSent && isStatisticsEnabled()) {
                    if (shouldSendBeforeSend()) {
                        statisticsSent = true;
                    }

                    if (isNewPlayerType(statisticsConfig)) {
                        sendPlayStartRate();
                    } else {
                        sendPlayStart();
                    }

                    statisticsSent = true;
                }

                if (!playSent) {
                    if (playerState.isOnOrAfterPrepared() && movieStarted) {
                        if (shouldSendBeforeSend()) {
                            playSent = true;
                        }
                        // When the recorder already holds a "fakeDoPlay" event, a matching
                        // "fakeMovieStart" is added before the deferred movie-start pingbacks are
                        // sent.
                        PlayerEventRecorder requester = statisticsSource.getVideoCallback();
                        if (requester != null) {
                            if (requester.hasEvent("fakeDoPlay")) {
                                requester.addEvent(new app.player.stats.PlayerEvent("fakeMovieStart"));
                            }
                        }

                        if (isNewPlayerType(statisticsConfig)) {
                            sendRatePingbacks();
                        } else {
                            sendStartPingbacks();
                        }

                        playSent = true;
                    }
                }
            }
        }
    }

    /**
     * Dispatches an ExtraInfoEvent with no entries.
     */
    private void sendEmptyStatistics() {
        SparseArray<String> args = new SparseArray<>();
        ExtraInfoEvent event = new ExtraInfoEvent(args);
        dispatchStatisticsEvent(event);
    }

    /**
     * True only when no hang-up is set, the movie has started, the VV2BizNew map holds the exact
     * s2 and s3 literals below, and the "beat_time_send" switch reads 1. Callers then count the
     * movie start even when the player is paused.
     */
    private boolean isBeatTimeSend(PlayData playData) {
        boolean rs = false;
        if (!hangUpCallback && movieStarted && playData != null && playData.getPlayerStatistics() != null && playData.getPlayerStatistics().getVV2BizNewMap() != null) {
            HashMap<String, String> map = playData.getPlayerStatistics().getVV2BizNewMap();
            String s2 = map.get("s2");
            String s3 = map.get("s3");
            if (
                    "504091_findnew_wj".equals(s2)
                            && "suikeshuping_wj_block".equals(s3)
                            && PlayerPolicyBridge.getMQiyiAndroidTechIntValue("beat_time_send") == 1
                    ) {
                rs = true;
            }
        }
        return rs;
    }

    /**
     * Acts only for video types 1 and 5. Key 36 takes the first match in the order HDR10, Dolby
     * Vision, Widevine. The second Dolby Vision check also writes "dolbyh" when HDR10 won key 36.
     */
    private void reportHdrStats() {
        int videoType = statisticsSource.getVideoType();
        if (videoType == 1 || videoType == 5) {
            QYVideoInfo videoInfo = statisticsSource.getVideoInfo();
            if (videoInfo != null) {
                if (videoInfo.isHDR10()) {
                    updateStatistics(36, "hdr");
                } else if (videoInfo.isDolbyVision()) {
                    updateStatistics(36, "dolbyvision");
                    statisticsStore.putPlayParam("dolbyh", "1");
                    addPlayerStatistic("dolbyh", "1");
                } else if (videoInfo.isWideVine()) {
                    updateStatistics(36, "widevine");
                }

                if (videoInfo.isDolbyVision()) {
                    statisticsStore.putPlayParam("dolbyh", "1");
                    addPlayerStatistic("dolbyh", "1");
                }
            }
        }
    }

    /**
     * Reported as "W*H". For example, Pair(1920, 1080) gives "1920*1080". A null size sends
     * nothing.
     */
    private void reportResolution() {
        Pair<Integer, Integer> resolution = statisticsSource.getVideoSize();
        if (resolution != null) {
            updateQosParam("vre", resolution.first + "*" + resolution.second);
        }
    }

    /**
     * Fills keys 20 and 23 from the recorder's SDK and total costs, but only when key 20 is empty
     * or at most 0. A value already stored is kept.
     */
    private void reportDuration() {
        if (statisticsSource == null || statisticsSource.getVideoCallback() == null) {
            return;
        }
        PlayerEventRecorder dataSupplier = statisticsSource.getVideoCallback();
        String _playdurstr = retrieveStatistics(20);
        long playduration = TextUtils.isEmpty(_playdurstr) ? 0 : Long.parseLong(_playdurstr);
        if (playduration <= 0) {
            updateStatistics(20, "" + dataSupplier.getPlaySdkCost());
            updateStatistics(23, "" + dataSupplier.getTotalPlayCost());
        }
    }

    /**
     * Copies every key of the appended JSON over the original, turning each value into a string.
     * For example, {"a":"1"} merged with {"a":2,"b":"x"} gives {"a":"2","b":"x"}. On a parse
     * error, the stored key 83 is returned unchanged.
     */
    private String mergeJson(String originJsonStr, String appendJsonStr) {
        try {
            JSONObject appendJsonobj = new JSONObject(appendJsonStr);
            Iterator<String> iterator = appendJsonobj.keys();
            if (iterator != null) {
                JSONObject originJsonobj;
                if (TextUtils.isEmpty(originJsonStr)) {
                    originJsonobj = new JSONObject();
                } else {
                    originJsonobj = new JSONObject(originJsonStr);
                }
                String key;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    originJsonobj.put(key, "" + appendJsonobj.opt(key));
                }
                return originJsonobj.toString();
            }
        } catch (JSONException e) {
            if (PlayerLogger.isDebugBuild()) {
                e.printStackTrace();
            }
        }
        return retrieveStatistics(83);
    }

    /**
     * Key 26 always receives the raw rate. For "ra", rate 512 is refined by frame rate: 120 gives
     * "526", 90 gives "524", 60 gives "522", and anything else keeps "512". Every other rate is
     * sent as is. A make version is sent only when non-empty.
     */
    private void reportRate(PlayerRate currentRate) {
        if (currentRate == null) {
            return;
        }
        updateStatistics(26, "" + currentRate.getRate());
        if (!TextUtils.isEmpty(currentRate.getMakeVersion())) {
            updateStatistics2("make_version", currentRate.getMakeVersion());
            updateQosParam("make_version", currentRate.getMakeVersion());
        }

        if (currentRate.getRate() == 512) {
            if (currentRate.getFrameRate() == 120) {
                updateStatistics2("ra", "526");
                updateQosParam("ra", "526");
            } else if (currentRate.getFrameRate() == 90) {
                updateStatistics2("ra", "524");
                updateQosParam("ra", "524");
            } else if (currentRate.getFrameRate() == 60) {
                updateStatistics2("ra", "522");
                updateQosParam("ra", "522");
            } else {
                updateStatistics2("ra", "" + currentRate.getRate());
                updateQosParam("ra", "" + currentRate.getRate());
            }
        } else {
            updateStatistics2("ra", "" + currentRate.getRate());
            updateQosParam("ra", "" + currentRate.getRate());
        }
    }

    /**
     * Copies the observer list before posting, so the runnable iterates a fixed snapshot. If the
     * player handler is null, the event is dropped without a log. Observers run in insertion
     * order, and null entries are skipped.
     */
    private void dispatchStatisticsEvent(final PlayerEvent event) {
        if (observers.isEmpty()) {
            PlayerLogger.errorArgs(TAG, logTag, " StatisticsEventObservers is empty. ignore evnt = ", event);
            return;
        }

        final List<playback.duration.PlayerEventListener> snapshot = new ArrayList<>(observers);

        PlayerHandler player = statisticsSource.getPlayer();
        if (player != null) {
            player.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerLogger.infoArgsLegacy(TAG, logTag, " notify statistics evnt = ", event);
                    for (playback.duration.PlayerEventListener observer : snapshot) {
                        if (observer != null) {
                            observer.onPlayerEvent(event);
                        }
                    }
                }
            });
        }
    }

    /**
     * Fills only the fields that are still empty. Each field is looked up in the VV2 maps first
     * and then parsed from the card info. For example, with no map values and card info "a,p:q:r",
     * it sets s2 "a", s3 "p:q" and s4 "r".
     */
    private void fillVvSource(PlayData playData) {
        if (playVvSource == null) {
            return;
        }

        PlayerStatistics statistics = playData.getPlayerStatistics();
        String bstp = "";
        if (statistics != null) {
            bstp = statistics.getCardInfo();
        }

        if (TextUtils.isEmpty(playVvSource.getS2())) {
            String tempS2 = findVv2Value(playData, "s2");
            if (TextUtils.isEmpty(tempS2) && !TextUtils.isEmpty(bstp)) {
                tempS2 = extractS2(bstp);
            }
            playVvSource.setS2(tempS2);
        }

        if (TextUtils.isEmpty(playVvSource.getS3())) {
            String tempS3 = findVv2Value(playData, "s3");
            if (TextUtils.isEmpty(tempS3) && !TextUtils.isEmpty(bstp)) {
                tempS3 = extractS3(bstp);
            }

            playVvSource.setS3(tempS3);
        }

        if (TextUtils.isEmpty(playVvSource.getS4())) {
            String tempS4 = findVv2Value(playData, "s4");
            if (TextUtils.isEmpty(tempS4) && !TextUtils.isEmpty(bstp)) {
                tempS4 = extractS4(bstp);
            }
            playVvSource.setS4(tempS4);
        }
    }

    /**
     * Skipped entirely during an active hang-up when the policy switch is on. Otherwise it flushes
     * the mode durations (as record code 900 on the new path), the Dolby switch, and tracker
     * status. It then sends an ActivityPauseEvent with the current position, duration and movie
     * play duration.
     */
    private void onActivityPauseEvent() {
        if (hangUpCallback && !ignoreHangUp && PlayerPolicyBridge.checkHangupForEndEventStatistics()) {
            PlayerLogger.debugArgs(VV_TAG, logTag, " onActivityPause is Hangup. ignore.");
            return;
        }

        QYPlayerStatisticsConfig statisticsConfig = statisticsSource.getStatisticsSettings();
        if (isNewPlayerType(statisticsConfig)) {
            dispatchStatisticsEvent(new PlayRecordEvent(900, statisticsRecorder));
        } else {
            reportDolbyStats();
            reportLanguageTimes();
            reportAudioTm();
        }
        reportDolbySwitch();

        // The cupid tracker hears about activity pause only under the store-then-send policy. The
        // YunBaoChang tracker hears about it whenever it applies to the current content.
        if (PlayerPolicyBridge.preferStorageThenSend()) {
            if (cupidTracker != null) {
                cupidTracker.onVideoStatusChanged("onActivityPause");
            }
        }
        if (yunbaoTracker != null && PlayerInfoUtils.isYunBaoChang(currentPlayerInfo)) {
            yunbaoTracker.onVideoStatusChanged("onActivityPause");
        }

        PlayerInfo playerInfo = statisticsSource.getPlayerInfo();
        long currentPosition = statisticsSource.getCurrentPosition();
        long duration = statisticsSource.getDuration();
        int playDuration = statisticsRecorder.getMoviePlayDuration();
        statisticsRecorder.getPlayDurationWithAd();
        ActivityPauseEvent activityPauseEvent = new ActivityPauseEvent(
                playerInfo,
                currentPosition,
                duration,
                playDuration,
                statisticsConfig
        );
        dispatchStatisticsEvent(activityPauseEvent);
    }

    /**
     * Reads recorder duration ids 15 to 22, casts each to long, and writes it under a fixed "_tm"
     * key through the URL-statistics path.
     */
    private void reportLanguageTimes() {
        if (statisticsRecorder == null) {
            return;
        }
        updateStatistics2("languang_tm_120", "" + (long) statisticsRecorder.getDuration(15));
        updateStatistics2("languang_tm_90", "" + (long) statisticsRecorder.getDuration(16));
        updateStatistics2("languang_tm_60", "" + (long) statisticsRecorder.getDuration(17));
        updateStatistics2("languang_tm", "" + (long) statisticsRecorder.getDuration(18));
        updateStatistics2("chaoqing_tm", "" + (long) statisticsRecorder.getDuration(19));
        updateStatistics2("gaoqing_tm", "" + (long) statisticsRecorder.getDuration(20));
        updateStatistics2("auto_tm", "" + (long) statisticsRecorder.getDuration(21));
        updateStatistics2("zoomai_tm", "" + (long) statisticsRecorder.getDuration(22));
    }

    /**
     * Key 8 holds the device resolution and the video's "W*H" joined with a comma. Nothing is sent
     * without video info.
     */
    private void reportVideoSize() {
        QYVideoInfo videoInfo = statisticsSource.getVideoInfo();
        if (videoInfo == null) {
            return;
        }

        updateStatistics(8, CommaJoiner.concatWithComma(
                statisticsSource.getDeviceInfoAdapter().getResolution(this.context),
                videoInfo.getWidth() + "*" + videoInfo.getHeight()));
    }

    /**
     * Builds the ActivityStopEvent from the same values as the pause event, without the hang-up
     * check or the duration flush.
     */
    private void onStopEvent() {
        PlayerInfo playerInfo = statisticsSource.getPlayerInfo();
        long currentPosition = statisticsSource.getCurrentPosition();
        long duration = statisticsSource.getDuration();
        int playDuration = statisticsRecorder.getMoviePlayDuration();
        QYPlayerStatisticsConfig statisticsConfig = statisticsSource.getStatisticsSettings();
        statisticsRecorder.getPlayDurationWithAd();

        ActivityStopEvent activityStopEvent = new ActivityStopEvent(
                playerInfo,
                currentPosition,
                duration,
                playDuration,
                statisticsConfig
        );
        dispatchStatisticsEvent(activityStopEvent);
    }

    /**
     * Returns the input unchanged unless the ad duration is positive. Existing JSON keys are kept,
     * and "adtm" and "cmadtm" both get the duration. On a parse error, the original string is
     * returned.
     */
    private String appendAdStats(String extra, int adDuration, int pauseCount) {
        String json = extra;
        if (adDuration > 0) {
            try {
                JSONObject object;
                if (!StringUtils2.isEmpty(extra)) {
                    object = new JSONObject(extra);
                } else {
                    object = new JSONObject();
                }

                object.put("adtm", "" + adDuration);
                object.put("cmadcnt", "" + pauseCount);
                object.put("cmadtm", "" + adDuration);

                json = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Merges the given JSON into the stored key 83, then adds "fakenum", which is empty when
     * unknown, and "pnoper", which is the literal "null" when unknown. If the JSON cannot be
     * built, the stored key 83 is returned.
     */
    private String buildStatisticsJson(String statisticsJson) {
        String jsonStr = retrieveStatistics(83);
        if (!TextUtils.isEmpty(statisticsJson)) {
            jsonStr = mergeJson(jsonStr, statisticsJson);
        }

        try {
            JSONObject jsonobj;
            if (!TextUtils.isEmpty(jsonStr)) {
                jsonobj = new JSONObject(jsonStr);
            } else {
                jsonobj = new JSONObject();
            }

            String fakeid = PlayerTrafficHelper.getFakeIdPingbackValue();
            String pnOoper = PlayerTrafficHelper.getOperatorPingbackValue();
            jsonobj.put("fakenum", TextUtils.isEmpty(fakeid) ? "" : fakeid);
            jsonobj.put("pnoper", TextUtils.isEmpty(pnOoper) ? "null" : pnOoper);
            return jsonobj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retrieveStatistics(83);
    }

    /**
     * Record code 400 on the new path, a direct recorder call otherwise, then AdStateEvent with
     * the player mode. Only ad type 0 triggers the size and resolution reports.
     */
    private void onAdState(PriveMexState adState) {

        if (isNewPlayerType(null)) {
            dispatchStatisticsEvent(new PlayRecordEvent(400, statisticsRecorder, adState));
        } else {
            statisticsRecorder.handleAdState(adState);
        }
        int mPlayerType = this.statisticsSource.getPlayerMode();

        dispatchStatisticsEvent(new AdStateEvent(adState, mPlayerType));

        if (adState != null && adState.getAdType() == 0) {
            // 正片来了，就报一下分辨率
            reportVideoSize();
            reportResolution();
        }
    }

    /**
     * Sets keys 20 and 23 to "1" and "replay" to "1". "vvauto" becomes "3" unless the current
     * value is "6", where the BizNew param is used and the local value is the fallback when it is
     * empty.
     */
    private void resetVvDefaults() {
        updateStatistics(20, "1");
        updateStatistics(23, "1");
        String vvauto = retrieveStatistics2BizNew("vvauto");
        if (!"6".equals(TextUtils.isEmpty(vvauto) ? retrieveStatisticsLocal("vvauto") : vvauto)) {
            updateStatistics2("vvauto", "3");
            addPlayerStatistic("vvauto", "3");
        }
        updateStatistics2("replay", "1");
        addPlayerStatistic("replay", "1");
    }

    /**
     * Passes the buffering flag to the recorder when one exists.
     */
    private void setBuffering(boolean buffering) {
        if (statisticsRecorder != null) {
            statisticsRecorder.onBufferToggle(buffering);
        }
    }

    // true only for player type 1 when the new VV collect policy is on
    private boolean isNewPlayerType(QYPlayerStatisticsConfig statisticsConfig) {
        // A null argument falls back to the statistics settings. A null result counts as player
        // type 0, so it returns false.
        if (statisticsConfig == null) {
            statisticsConfig = statisticsSource.getStatisticsSettings();
        }

        int playerType = statisticsConfig != null ? statisticsConfig.getPlayerType() : 0;

        if ((playerType == 1) && PlayerPolicyBridge.useNewVVCollectPolicy()) {
            return true;
        }

        return false;
    }

    /**
     * Runs only with logging enabled and in the main process. The event list and cost map are
     * taken on the calling thread, then formatted and written on a job thread as a timestamped
     * node list followed by one line per cost entry.
     */
    private void writePlayStartLog() {
        if (!PlayerLogger.isLoggingEnabled()) {
            return;
        }
        if (!QyContext.isMainProcess(context)) {
            return;
        }

        PlayerEventRecorder videoCallback = statisticsSource.getVideoCallback();
        final List<app.player.stats.PlayerEvent> events = videoCallback.getEventList();
        final ConcurrentHashMap<String, Long> costs = videoCallback.getCosts();

        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                StringBuilder tmpBuilder = new StringBuilder();
                StringBuilder nodeBuilder = new StringBuilder("\n本次开播节点记录：\n");
                for (app.player.stats.PlayerEvent event : events) {
                    nodeBuilder.append(formatTimestamp(event.timeMillis) + " : " + event.tag + "\n");
                }
                tmpBuilder.append(nodeBuilder).append("\n");

                StringBuilder costBuilder = new StringBuilder("\n本次开播耗时信息：\n");
                for (Map.Entry<String, Long> entry : costs.entrySet()) {
                    costBuilder.append(entry.getKey() + " : " + entry.getValue() + "\n");
                }
                tmpBuilder.append(costBuilder).append("\n\n");

                PridaViaLoadLogUtil.log(tmpBuilder.toString());
            }
        }, "writePlayStartTimeToLocalLog");
    }

    /**
     * New-path business events. Event 7 sends play start at most once per video unless hang-up
     * blocks it. Event 60 is forwarded as status record 300. Others are ignored.
     */
    private void handleStatusEvent(int event, String info) {
        if (event == 7) {
            if ((this.ignoreHangUp || !hangUpCallback) && !statisticsSent) {
                sendPlayStartRate();
                statisticsSent = true;
            }
        } else if (event == 60) {
            sendStatusEvent(info);
        }
    }

    /**
     * New-path end of play. The caller has already checked isNewPlayerType, which returns true
     * only for non-null settings, so statisticsConfig is non-null here. Record 900 goes first so
     * the recorder's totals are closed before the ad extras, key 20 backfill, tracker notices,
     * EndPlayEvent and behavior record.
     */
    private void sendEndPlay(QYPlayerStatisticsConfig statisticsConfig) {
        PlayRecordEvent recordEvent = new PlayRecordEvent(900, statisticsRecorder);
        dispatchStatisticsEvent(recordEvent);

        SparseArray<String> args = new SparseArray<>();
        int adDuration = statisticsRecorder.getAdDuration();
        int pauseCount = statisticsRecorder.getPlayCount();
        String statisticsJson = args.get(83);
        statisticsJson = appendAdStats(statisticsJson, adDuration, pauseCount);
        args.put(83, statisticsJson);

        ExtraInfoEvent infoEvent = new ExtraInfoEvent(args);
        dispatchStatisticsEvent(infoEvent);

        PlayerEventRecorder dataSupplier = statisticsSource.getVideoCallback();
        String __vv_pt_tmp = retrieveStatistics(20);
        long _vv_pt2 = NumberUtils.parseLong(__vv_pt_tmp, 0L);
        // Key 20 is backfilled from the SDK cost only when it is missing or not positive, and the
        // same value is carried in the end events.
        if (_vv_pt2 <= 0) {
            _vv_pt2 = dataSupplier.getPlaySdkCost();
            updateStatistics(20, "" + _vv_pt2);
        }

        PlayerInfo playerInfo = statisticsSource.getPlayerInfo();
        long currentPosition = statisticsSource.getCurrentPosition();
        long duration = statisticsSource.getDuration();
        int playDuration = statisticsRecorder.getMoviePlayDuration();
        long recordDuration = statisticsRecorder.getBackstageDuration();
        String title = statisticsSource.getVideoTitle();
        boolean startVideoFinished = statisticsSource.isPreparing();

        String playSpeed = retrieveStatistics(22);
        boolean isVideoSpeedReport = StringUtils2.equals(playSpeed, "1");
        String currentSourceCode = retrieveStatistics(49);
        boolean isCompleted = statisticsSource.isCompleted();
        long bufferDuration = statisticsRecorder.getBufferDurationAndReset();

        // On this path the cupid tracker is told only when the config asks to upload VV.
        if (statisticsConfig.isNeedUploadVV() && cupidTracker != null) {
            cupidTracker.onVideoEndPlayV3(true, playerInfo, currentPosition, duration, playDuration, statisticsConfig,
                    isVideoSpeedReport, _vv_pt2, startVideoFinished, currentSourceCode, isCompleted, bufferDuration);
        }

        if (yunbaoTracker != null && PlayerInfoUtils.isYunBaoChang(currentPlayerInfo)) {
            yunbaoTracker.onVideoEndPlayV3(true, currentPosition, playDuration, 0L, 0L, 0L);
        }

        EndPlayEvent endPlayEvent = new EndPlayEvent(
                true,
                playerInfo,
                currentPosition,
                duration,
                (long) playDuration,
                statisticsConfig,
                isVideoSpeedReport,
                _vv_pt2,
                startVideoFinished,
                currentSourceCode,
                isCompleted,
                recordDuration,
                statisticsSource.getVideoType());
        dispatchStatisticsEvent(endPlayEvent);

        if (statisticsConfig.needBehaviorRecord()) {
            String bstp = retrieveStatistics2("s2");
            sendBehaviorRecord(playerInfo, title, statisticsConfig.getBehaviorRecorderTag(), playDuration, currentPosition, bstp);
        }
    }

    /**
     * Parses the new id and type, falling back to "" and 0 on bad JSON. If the id differs from the
     * play data's fast id, it closes the current video and starts a copy of the play data carrying
     * the new id and the type as a string. Unlike beginNewVideo, it does not reset the VV
     * defaults.
     */
    private void handleQipuChange(String v) {
        String tempQipuId = "";
        int ctt = 0;
        try {
            JSONObject jsobject = new JSONObject(v);
            tempQipuId = jsobject.optString("qipu_id");
            ctt = jsobject.optInt("type", 0);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }

        PlayData playData = statisticsSource.getPlayData();
        if (!TextUtils.equals(playData.getFastQipuId(), tempQipuId)) {
            onPlayerAttached();

            // The core getter is called and its result is not used.
            statisticsSource.getCore();
            PlayData newPlayData = new PlayData.Builder().copyFrom(playData)
                    .fastQipuId(tempQipuId)
                    .fastCtt("" + ctt).build();

            startPlayData(newPlayData, true, statisticsSource.getVideoTitle());

            stopPlayback();
            sendPrepareInfo();
            updatePlayerInfo(statisticsSource.getPlayerInfo());
            sendPlayStart();
            tryStartPlayback();
        }
    }

    /**
     * Only status 1 is handled. It builds the from and to rates from the JSON, and a switch from
     * an HDR-max-plus rate to an HDR-max-basic rate turns the HDR rate toggle on. Nothing here
     * turns it off.
     */
    private void handleRateChange(String v) {
        try {
            JSONObject jsobject = new JSONObject(v);
            int rateChangedStatus = jsobject.optInt("status");
            if (rateChangedStatus == 1) {
                PlayerRate flterRate = new PlayerRate();
                flterRate.setRt(jsobject.optInt("fr_bid"));
                flterRate.setHdrType(jsobject.optInt("fr_hdr_type"));
                flterRate.setFrameRate(jsobject.optInt("fr_frame_rate"));
                JSONObject frExJb = jsobject.optJSONObject("fr_extend_info");
                if (frExJb != null) {
                    flterRate.setBitrateLevel(frExJb.optInt("bitrate_level"));
                }

                PlayerRate toPlayerRate = new PlayerRate();
                toPlayerRate.setRt(jsobject.optInt("to_bid"));
                toPlayerRate.setHdrType(jsobject.optInt("to_hdr_type"));
                toPlayerRate.setFrameRate(jsobject.optInt("to_frame_rate"));
                JSONObject toExJb = jsobject.optJSONObject("to_extend_info");
                if (toExJb != null) {
                    toPlayerRate.setBitrateLevel(toExJb.optInt("bitrate_level"));
                }

                boolean hdr2sdr = PlayerRateUtils.isHDRMaxPlusRate(flterRate) && PlayerRateUtils.isHDRMaxBasicRate(toPlayerRate);
                if (hdr2sdr) {
                    statisticsRecorder.onHdrRateToggle(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendStatusEvent(String v) {
        PlayRecordEvent recordEvent = new PlayRecordEvent(300, statisticsRecorder, v);
        dispatchStatisticsEvent(recordEvent);
    }

    /**
     * Old-path movie start. The recorder counts the start only if the player is not paused or the
     * beat-time case applies. Key 20 is backfilled, and the cupid tracker, an empty extra and the
     * full MovieStartEvent follow, then the local start log.
     */
    private void sendStartPingbacks() {
        BaseState state = statisticsSource.getState();
        if ((state != null && !state.isOnPaused())
                || isBeatTimeSend(statisticsSource.getPlayData())) {
            statisticsRecorder.onMovieStart();
        }
        reportDuration();
        flushCupid();

        sendEmptyStatistics();

        BitRateInfo bitRateInfo = statisticsSource.getBitRateInfo();
        PlayerInfo playerInfo = statisticsSource.getPlayerInfo();
        int vt = statisticsSource.getVideoType();
        AudioTrackInfo audioTrackInfo = statisticsSource.getAudioTrackInfo();
        Subtitle curSubtitle = statisticsSource.getCurrentSubtitle();
        MovieJsonEntity movieJsonEntity = statisticsSource.getMovieEntity();
        long tempPosition = statisticsSource.getCurrentPosition();
        long tempDuration = statisticsSource.getDuration();
        int tempFitMode = statisticsSource.getVideoWidth();
        QYPlayerStatisticsConfig statisticsConfig = statisticsSource.getStatisticsSettings();

        IDeviceInfoAdapter deviceInfoAdapter = statisticsSource.getDeviceInfoAdapter();
        Pair<Integer, Integer> resolution = statisticsSource.getVideoSize();
        MovieStartEvent mMovieStartEvent = new MovieStartEvent(
                playerInfo,
                bitRateInfo,
                audioTrackInfo,
                curSubtitle,
                tempPosition,
                movieJsonEntity,
                vt,
                tempDuration,
                tempFitMode,
                resolution,
                statisticsConfig,
                deviceInfoAdapter);

        dispatchStatisticsEvent(mMovieStartEvent);

        writePlayStartLog();
    }

    /**
     * New-path movie start. Instead of calling the recorder, it sends record code 600 with a
     * snapshot of the current rate, seek state, network info, audio track and ad flag. The rest
     * follows the old path.
     */
    private void sendRatePingbacks() {
        BitRateInfo bri = statisticsSource.getBitRateInfo();
        PlayerRate mBitRateWhenSwitch = bri != null ? bri.getCurrentBitRate() : null;
        boolean mIsSeekWhenSwitch = statisticsSource.isSeeking();
        RenderConfig mNetworkInfoWhenSwitch = statisticsSource.getNetworkInfo();
        AudioTrackInfo atio = statisticsSource.getAudioTrackInfo();
        AudioTrack mAudioTrackWhenSwitch = atio != null ? atio.getCurrentAudioTrack() : null;
        boolean mIsSwitchAd = statisticsSource.isAdPlaying();
        QYPlayerStatisticsConfig statisticsConfig = statisticsSource.getStatisticsSettings();
        QYPlayerControlConfig controlConfig = statisticsSource.getControlConfig3();
        BaseState state = statisticsSource.getState();
        // && binds tighter, so this reads as (state non-null and not paused) or beat-time send.
        if (state != null && !state.isOnPaused()
                || isBeatTimeSend(statisticsSource.getPlayData())
        ) {
            dispatchStatisticsEvent(new PlayRecordEvent(
                    600,
                    statisticsRecorder,
                    null,
                    mBitRateWhenSwitch,
                    mIsSeekWhenSwitch,
                    mNetworkInfoWhenSwitch,
                    mAudioTrackWhenSwitch,
                    mIsSwitchAd,
                    statisticsConfig,
                    controlConfig));
        }

        reportDuration();

        flushCupid();

        sendEmptyStatistics();

        PlayerInfo playerInfo = statisticsSource.getPlayerInfo();
        int vt = statisticsSource.getVideoType();
        Subtitle curSubtitle = statisticsSource.getCurrentSubtitle();
        MovieJsonEntity movieJsonEntity = statisticsSource.getMovieEntity();
        long tempPosition = statisticsSource.getCurrentPosition();
        long tempDuration = statisticsSource.getDuration();
        int tempFitMode = statisticsSource.getVideoWidth();

        IDeviceInfoAdapter deviceInfoAdapter = statisticsSource.getDeviceInfoAdapter();
        Pair<Integer, Integer> resolution = statisticsSource.getVideoSize();
        MovieStartEvent mMovieStartEvent = new MovieStartEvent(
                playerInfo,
                bri,
                atio,
                curSubtitle,
                tempPosition,
                movieJsonEntity,
                vt,
                tempDuration,
                tempFitMode,
                resolution,
                statisticsConfig,
                deviceInfoAdapter);

        dispatchStatisticsEvent(mMovieStartEvent);

        writePlayStartLog();
    }

    /**
     * New path sends record code 700 with the pause state; the old path calls the recorder.
     * PausedEvent follows in both cases.
     */
    private void onPausedEvent(Pause state) {
        QYPlayerStatisticsConfig statisticsConfig = statisticsSource.getStatisticsConfig();
        if (isNewPlayerType(statisticsConfig)) {
            dispatchStatisticsEvent(new PlayRecordEvent(700, statisticsRecorder, state));
        } else {
            statisticsRecorder.onPaused(state);
        }

        dispatchStatisticsEvent(new PausedEvent(state));
    }

    /**
     * During an active hang-up, the whole playing transition is dropped, including PlayingEvent.
     * New path sends record code 200 with the switch snapshot.
     */
    private void onPlayingEvent(Playing state) {
        if ((this.ignoreHangUp || !hangUpCallback)) {

            QYPlayerStatisticsConfig statisticsConfig = statisticsSource.getStatisticsConfig();

            if (isNewPlayerType(statisticsConfig)) {
                BitRateInfo bitRateInfo = statisticsSource.getBitRateInfo();
                PlayerRate mBitRateWhenSwitch = bitRateInfo != null ? bitRateInfo.getCurrentBitRate() : null;
                boolean mIsSeekWhenSwitch = statisticsSource.isSeeking();
                RenderConfig mNetworkInfoWhenSwitch = statisticsSource.getNetworkInfo();
                AudioTrack mAudioTrackWhenSwitch = statisticsSource.getCurrentAudioTrack();
                boolean mIsSwitchAd = statisticsSource.isAdPlaying();
                QYPlayerControlConfig controlConfig = statisticsSource.getControlConfig3();
                dispatchStatisticsEvent(new PlayRecordEvent(200, statisticsRecorder, state,
                        mBitRateWhenSwitch, mIsSeekWhenSwitch, mNetworkInfoWhenSwitch, mAudioTrackWhenSwitch, mIsSwitchAd, statisticsConfig, controlConfig));
            } else {
                statisticsRecorder.onPlaying(state);
            }

            int mPlayerType = this.statisticsSource.getPlayerMode();
            dispatchStatisticsEvent(new PlayingEvent(state.getVideoType(), mPlayerType));
        }
    }

    /**
     * Carries the current vv2Ve, which is null before the first startPlayData.
     */
    private void sendPrepareInfo() {
        PlayerInfo playerInfo = statisticsSource.getPlayerInfo();
        int vt = statisticsSource.getVideoType();
        int fitMode = statisticsSource.getVideoWidth();
        long duration = statisticsSource.getDuration();

        PrepareEvent prepareEvent = new PrepareEvent(vt, playerInfo, fitMode, vv2Ve, duration, statisticsSource);
        dispatchStatisticsEvent(prepareEvent);
    }

    /**
     * Holds the controller weakly so the registry does not keep it alive. Every callback does
     * nothing once the controller is gone.
     */
    private static class PlayerEventListener extends BasePlayerBusinessEventObserver {
        private WeakReference<StatisticsController> controllerRef;

        public PlayerEventListener(StatisticsController instance) {
            controllerRef = new WeakReference<>(instance);
        }

        @Override
        protected String getObserverName() {
            return "{StatisticsController}";
        }

        @Override
        public boolean onAdSkipRequested(int event) {
            return event == 3
                    || event == 2
                    || event == 1
                    || event == 4
                    || event == 6
                    || event == 7
                    || event == 8;
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();
            StatisticsController controller = controllerRef.get();
            if (controller != null) {
                controller.tryStartPlayback();
            }
        }

        @Override
        public void onSeekBegin() {
            super.onSeekBegin();
            StatisticsController controller = controllerRef.get();
            if (controller != null) {
                controller.dispatchStatisticsEvent(new SeekEvent2(true));
            }
        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            StatisticsController controller = controllerRef.get();
            if (controller != null) {
                controller.dispatchStatisticsEvent(new SeekEvent2(false));
            }
        }

        @Override
        public void onAdVideoIdChanged(String v) {
            super.onAdVideoIdChanged(v);
            StatisticsController controller = controllerRef.get();
            if (controller != null) {
                controller.handleQipuChange(v);
            }
        }

        @Override
        public void onAdProgress(long l) {
            super.onAdProgress(l);
        }

        @Override
        public void onAdStateChanged(PriveMexState state) {
            super.onAdStateChanged(state);
            StatisticsController controller = controllerRef.get();
            if (controller != null) {
                if (state != null) {
                    controller.onAdState(state);
                }
            }
        }

        @Override
        public void onAdDataSourceReady(QYAdDataSource dataSource) {
            super.onAdDataSourceReady(dataSource);
            StatisticsController controller = controllerRef.get();
            if (controller != null) {
                if (dataSource != null) {
                    controller.handleAdDataSource(dataSource);
                }
            }
        }

        @Override
        public void onAdEnded() {
            super.onAdEnded();
            StatisticsController controller = controllerRef.get();
            if (controller != null) {
                controller.beginNewVideo();
            }
        }
    }

    /**
     * Forwards activity pause and stop to the controller through a weak reference.
     */
    private static class PlayerActivityListener extends BaseActivityLifecycleObserver {

        private WeakReference<StatisticsController> controllerRef;

        public PlayerActivityListener(StatisticsController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        protected String getObserverName() {
            return "{StatisticsController}";
        }

        @Override
        public void onActivityPause() {
            super.onActivityPause();
            StatisticsController controller = controllerRef.get();
            if (controller != null) {
                controller.onActivityPauseEvent();
            }
        }

        @Override
        public void onActivityStop() {
            super.onActivityStop();
            StatisticsController controller = controllerRef.get();
            if (controller != null) {
                controller.onStopEvent();
            }
        }

        @Override
        public boolean onKeyEvent(int keyCode) {
            // Returns true only for key codes 4 and 5.
            return (keyCode == 4 || keyCode == 5);
        }
    }

    /**
     * Forwards player state transitions to the controller through a weak reference.
     */
    private static class PlayerStateListener extends BasePlayStateObserver {
        private WeakReference<StatisticsController> controllerRef;

        public PlayerStateListener(StatisticsController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public String getObserverName() {
            return "{StatisticsController}";
        }

        @Override
        public boolean handleState(BaseState state) {
            // Limits delivery to prepared, playing, paused, buffer, preload-success and stopped
            // states.
            return state.isOnPrepared()
                    || state.isOnPlaying()
                    || state.isOnPaused()
                    || state.isOnBuffer()
                    || state.isOnPreloadSuccess()
                    || state.isOnStopped();
        }

        @Override
        public void onPlaying(Playing state) {
            super.onPlaying(state);
            StatisticsController controller = controllerRef.get();
            if (controller != null) {
                controller.onPlayingEvent(state);
            }
        }

        @Override
        public void onPaused(Pause state) {
            super.onPaused(state);
            StatisticsController controller = controllerRef.get();
            if (controller != null) {
                controller.onPausedEvent(state);
            }
        }

        @Override
        public void onStopped(Stopped state) {
            super.onStopped(state);
            StatisticsController controller = controllerRef.get();
            if (controller != null) {
                controller.onStopped(state);
            }
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            StatisticsController controller = controllerRef.get();
            if (controller != null) {
                controller.sendPrepareInfo();
            }
        }

        @Override
        public void onBuffering(Buffer state) {
            super.onBuffering(state);
            StatisticsController controller = controllerRef.get();
            if (controller != null) {
                // The buffer event is dispatched before the recorder's buffering toggle is
                // updated.
                controller.dispatchStatisticsEvent(new BufferEvent(state));
                controller.setBuffering(state.isBuffering());
            }
        }
    }

    /**
     * New path sends record code 1400 with the flag; the old path toggles background-play timing.
     */
    @Override
    public void setAudioModeEnabled(boolean enabled) {
        if (isNewPlayerType(null)) {
            dispatchStatisticsEvent(new PlayRecordEvent(1400, statisticsRecorder, enabled));
        } else {
            if (enabled) {
                statisticsRecorder.onPlayBackgroundToggle(true);
            } else {
                statisticsRecorder.onPlayBackgroundToggle(false);
            }
        }
    }

    /**
     * Sent as an ExtraInfoEvent, so it is ignored after release.
     */
    @Override
    public void addPlayerStatistic(String key, String info) {
        updateQosParam(key, info);
    }

    @Override
    public void onPlayerReady() {
        dispatchStatisticsEvent(new PlayerReadyEvent());
    }

    /**
     * Trackers are told about the change even for a null track. A non-null track updates "audio"
     * with its language, and type 1 also sets key 59 and "duby". The mode flags go through record
     * code 1200 or updateAudioFlags.
     */
    @Override
    public void switchAudioTrack(AudioTrack currentAudioTrack) {
        if (cupidTracker != null) {
            cupidTracker.onVideoStatusChanged("audioTrackChange");
        }
        if (yunbaoTracker != null) {
            yunbaoTracker.onVideoStatusChanged("audioTrackChange");
        }

        if (currentAudioTrack != null) {
            if (currentAudioTrack.getType() == 1) {
                updateStatistics(59, "1");
                statisticsStore.putPlayParam("duby", "1");
                addPlayerStatistic("duby", "1");
            }
            updateStatisticsPair("audio", "" + currentAudioTrack.getLanguage());
            addPlayerStatistic("audio", "" + currentAudioTrack.getLanguage());

            if (isNewPlayerType(null)) {
                dispatchStatisticsEvent(new PlayRecordEvent(1200, statisticsRecorder, currentAudioTrack));
            } else {
                updateAudioFlags(currentAudioTrack);
            }
        }

    }

    @Override
    public void onPlayerPaused() {
        PlayerPausedEvent playerPausedEvent = new PlayerPausedEvent();
        dispatchStatisticsEvent(playerPausedEvent);
    }

    /**
     * New path sends record code 1500; the old path notifies the recorder that the surface was
     * created.
     */
    @Override
    public void onPlayerResumed() {
        if (isNewPlayerType(null)) {
            PlayRecordEvent playRecordEvent = new PlayRecordEvent(1500, statisticsRecorder);
            dispatchStatisticsEvent(playRecordEvent);
        } else if (statisticsRecorder != null) {
            statisticsRecorder.onSurfaceCreated();
        }
    }

    /**
     * Reads the local store value, or "" once released.
     */
    public String retrieveStatisticsLocal(String key) {
        if (statisticsStore != null) {
            return statisticsStore.queryValue(key);
        }
        return "";
    }

    /**
     * Tells the trackers about the change, then reports rate, video size, resolution and HDR type
     * for the new rate. Finally it updates the rate-duration flags, either directly or as record
     * code 1100 with the seek flag.
     */
    @Override
    public void switchBitRate(PlayerRate newBitRate) {
        if (cupidTracker != null) {
            cupidTracker.onVideoStatusChanged("bitRateChange");
        }
        if (yunbaoTracker != null && PlayerInfoUtils.isYunBaoChang(currentPlayerInfo)) {
            yunbaoTracker.onVideoStatusChanged("bitRateChange");
        }
        reportRate(newBitRate);
        reportVideoSize();
        reportResolution();
        reportHdrStats();

        if (isNewPlayerType(null)) {
            boolean mIsSeekWhenSwitch = statisticsSource.isSeeking();
            PlayRecordEvent recordEvent = new PlayRecordEvent(1100, statisticsRecorder, newBitRate, mIsSeekWhenSwitch);
            dispatchStatisticsEvent(recordEvent);
        } else {
            updateRateFlags(newBitRate);
        }
    }

    /**
     * Acts only when the size mode changes after movie start. "wint" becomes "4" for mode 2, "3"
     * for mode 1, and "" otherwise, and it is sent only when a cupid tracker exists.
     */
    @Override
    public void notifySeekState(int page, int slicenum, int sizeMode) {
        if (sizeMode != videoSizeState && movieStarted) {
            videoSizeState = sizeMode;
            if (cupidTracker != null) {
                cupidTracker.onVideoStatusChanged("videoSizeChanged");
                addPlayerStatistic("wint",
                        sizeMode == 2 ? "4" : sizeMode == 1 ? "3" : "");
            }
            if (yunbaoTracker != null && PlayerInfoUtils.isYunBaoChang(currentPlayerInfo)) {
                yunbaoTracker.onVideoStatusChanged("videoSizeChanged");
            }
        }
    }

    /**
     * Passes the muted flag straight to the volume-up duration toggle.
     */
    @Override
    public void setMuted(boolean muted) {
        if (statisticsRecorder != null) {
            statisticsRecorder.onVolumeUpToggle(muted);
        }
    }

    @Override
    public void updateQosParam(String key, String value) {
        if (released) {
            return;
        }
        dispatchStatisticsEvent(new ExtraInfoEvent(key, value));
    }

    /**
     * New path sends record code 1000 with the flag; the old path toggles VR timing. Key 74 is set
     * to "1" only when looping turns on and is never cleared here.
     */
    @Override
    public void setLooping(boolean looping) {
        if (isNewPlayerType(null)) {
            dispatchStatisticsEvent(new PlayRecordEvent(1000, statisticsRecorder, looping));
        } else {
            statisticsRecorder.onVrToggle(looping);
        }
        if (looping) {
            dispatchStatisticsEvent(new ExtraInfoEvent(74, "1"));
        }
    }

    /**
     * Both trackers are notified with the status "pause".
     */
    @Override
    public void onPlayerStopped() {
        if (cupidTracker != null) {
            cupidTracker.onVideoStatusChanged("pause");
        }
        if (yunbaoTracker != null && PlayerInfoUtils.isYunBaoChang(currentPlayerInfo)) {
            yunbaoTracker.onVideoStatusChanged("pause");
        }
    }

    @Override
    public void onPlayerStarted() {
        PlayerStartedEvent playerStartedEvent = new PlayerStartedEvent();
        dispatchStatisticsEvent(playerStartedEvent);
    }

    /**
     * Old-path end of play. With the checkIfVVSent policy on, it runs at most once per video.
     * During an active hang-up with the policy switch on, it reports nothing. The new path hands
     * off to sendEndPlay. The old path flushes durations, builds the key 76 and key 83 extras, and
     * backfills key 20. It then ends the trackers and sends EndPlayEvent with the flag false.
     */
    @Override
    public void onPlayerAttached() {
        if (PlayerPolicyBridge.checkIfVVSent()) {
            if (hasEndedPlay) {
                return;
            } else {
                hasEndedPlay = true;
            }
        }

        if (hangUpCallback && !ignoreHangUp && PlayerPolicyBridge.checkHangupForEndEventStatistics()) {
            PlayerLogger.debugArgs(VV_TAG, logTag, " onEndPlayVideo is Hangup. ignore.");
            return;
        }

        QYPlayerStatisticsConfig statisticsConfig = statisticsSource.getStatisticsSettings();

        if (isNewPlayerType(statisticsConfig)) {
            sendEndPlay(statisticsConfig);
            return;
        }

        PlayerEventRecorder dataSupplier = statisticsSource.getVideoCallback();

        reportDolbyStats();
        reportDolbySwitch();
        reportLanguageTimes();
        reportAudioTm();

        SparseArray<String> args = new SparseArray<>();

        // Integer division, so 2500 ms gives "2".
        args.put(76, "" + statisticsRecorder.getVrDuration() / 1000);

        // Default "" leaves buildStatisticsJson nothing to merge. Key 83 then starts from the
        // stored value plus the fakenum and pnoper keys.
        String statisticsJson = args.get(83, "");
        statisticsJson = buildStatisticsJson(statisticsJson);
        args.put(83, statisticsJson);

        int adDuration = statisticsRecorder.getAdDuration();
        int pauseCount = statisticsRecorder.getPlayCount();
        statisticsJson = args.get(83);
        statisticsJson = appendAdStats(statisticsJson, adDuration, pauseCount);
        args.put(83, statisticsJson);

        ExtraInfoEvent infoEvent = new ExtraInfoEvent(args);
        dispatchStatisticsEvent(infoEvent);

        PlayerInfo playerInfo = statisticsSource.getPlayerInfo();
        long currentPosition = statisticsSource.getCurrentPosition();
        long duration = statisticsSource.getDuration();
        int playDuration = statisticsRecorder.getMoviePlayDuration();
        long recordDuration = statisticsRecorder.getBackstageDuration();
        String title = statisticsSource.getVideoTitle();
        boolean startVideoFinished = statisticsSource.isPreparing();

        if (statisticsConfig != null && statisticsConfig.needBehaviorRecord()) {
            String bstp = retrieveStatistics2("s2");
            sendBehaviorRecord(playerInfo, title, statisticsConfig.getBehaviorRecorderTag(), playDuration, currentPosition, bstp);
        }

        String strvv = retrieveStatistics(20);
        long _vv_pt2 = NumberUtils.parseLong(strvv, 0L);
        if (_vv_pt2 <= 0) {
            _vv_pt2 = dataSupplier.getPlaySdkCost();
            updateStatistics(20, "" + _vv_pt2);
        }

        String playSpeed = retrieveStatistics(22);
        boolean isVideoSpeedReport = StringUtils2.equals(playSpeed, "1");
        String currentSourceCode = retrieveStatistics(49);

        if (cupidTracker != null) {
            cupidTracker.onVideoEndPlay();
        }

        if (yunbaoTracker != null && PlayerInfoUtils.isYunBaoChang(currentPlayerInfo)) {
            yunbaoTracker.onVideoEnd();
        }

        EndPlayEvent event = new EndPlayEvent(
                false,
                playerInfo,
                currentPosition,
                duration,
                (long) playDuration,
                statisticsConfig,
                isVideoSpeedReport,
                _vv_pt2,
                startVideoFinished,
                currentSourceCode,
                statisticsSource.isCompleted(),
                recordDuration, statisticsSource.getVideoType());
        dispatchStatisticsEvent(event);
    }

    /**
     * Passes the config to the trackers. If it carries a control config, the hang-up flags are
     * re-evaluated, which may release deferred start pingbacks.
     */
    @Override
    public void onPlayerConfigChanged(QYPlayerConfig playerConfig) {
        if (cupidTracker != null) {
            cupidTracker.setConfig(playerConfig);
        }
        if (yunbaoTracker != null && PlayerInfoUtils.isYunBaoChang(currentPlayerInfo)) {
            yunbaoTracker.setConfig(playerConfig);
        }
        if (playerConfig != null) {
            QYPlayerControlConfig controlConfig = playerConfig.getControlConfig();
            if (controlConfig != null) {
                onHangUpChanged(controlConfig.isHangUpCallback(), controlConfig.isIgnoreHangUp());
            }
        }
    }

    @Override
    public void setPlayVVSource(PlayVVSource playVvSource) {
        this.playVvSource = playVvSource;
    }

    @Override
    public void setVVCollector(VVCollector vvcollector) {

    }

    @Override
    public void setStatisticsBizInjector(StatisticsBizInjector injector) {

    }

    /**
     * MD5 of device id, tv id, current time in milliseconds and a random int joined without
     * separators. Two calls for the same video differ through the time and random parts.
     */
    public String generateVv2Ve(IDeviceInfoAdapter deviceInfoAdapter, PlayData playData) {
        String info = deviceInfoAdapter.getDeviceId(context)
                + playData.getTvId()
                + String.valueOf(System.currentTimeMillis())
                + String.valueOf(new Random().nextInt());

        return Md5Util.md5(info);
    }

    @Override
    public void sendStatisticsEvent(String url) {
        PlayerEvent event = new PlayAddressEvent(url);
        dispatchStatisticsEvent(event);
    }

    @Override
    public void onStatisticsConfigChanged(QYPlayerStatisticsConfig newStatisticsConfig) {
        if (networkStatsCollector != null) {
            networkStatsCollector.updateStatisticsConfig(newStatisticsConfig);
        }
    }

    /**
     * Key 49 gets the progress with a fixed prefix. For example, 30 gives "-101-4-30". The same
     * key holds error codes from onError and is read back as the current source code.
     */
    @Override
    public void setVolume(int progress) {
        updateStatistics(49, "-101-4-" + progress);
    }

    /**
     * Only ad type 0 counts. It sends record code 500 on the new path and increases the play count
     * otherwise.
     */
    public void handleAdDataSource(QYAdDataSource dataSource) {
        if (dataSource.getAdType() == 0) {
            if (isNewPlayerType(null)) {
                dispatchStatisticsEvent(new PlayRecordEvent(500, statisticsRecorder));
            } else {
                statisticsRecorder.increasePlayCount();
            }
        }
    }

    @Override
    public void selectSubtitle(Subtitle currentSubtitle) {
        if (statisticsStore != null) {
            statisticsStore.onSubtitleChange(currentSubtitle);
        }
    }

    @Override
    public boolean isPlayingAd() {
        return statisticsSource.isPlayingAd();
    }

    /**
     * Rewrites "isloop" only when the new loop setting differs from the stored value. Any stored
     * value other than "1" counts as off.
     */
    @Override
    public void notifyConfigChanged(QYPlayerControlConfig newConfig) {
        String isloop = retrieveStatistics2("isloop");
        boolean loopPlayOld = isloop.equals("1");
        boolean loopPlay = newConfig.getLoopPlay();
        if (loopPlay != loopPlayOld) {
            updateStatistics2("isloop", loopPlay ? "1" : "0");
        }
    }

    @Override
    public void onPlayerCallback(int event, String value) {
        if (statisticsRecorder != null) {
            statisticsRecorder.onPlayerSettingChanged(event, value);
        }
    }

    /**
     * Only the show callback is handled. A JSON "show" value of 1 backfills keys 20 and 23 and
     * sends AdShowEvent(1). Empty params, other values and bad JSON do nothing.
     */
    @Override
    public void onAdCallback(int event, String params) {
        if (event == AdCallbackType.AdCallbackShow.value()) {
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject jsobject = new JSONObject(params);
                    if (jsobject.has("show")) {
                        int show = jsobject.getInt("show");
                        if (show == 1) {
                            reportDuration();
                            AdShowEvent adShowEvent = new AdShowEvent(1);
                            dispatchStatisticsEvent(adShowEvent);
                        }
                    }
                } catch (JSONException e) {
                    if (PlayerLogger.isDebugBuild()) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onBusinessLogicEvent(int event, String info) {
        if (event == 7) {
            // Set before the path split, so both paths see that event 7 has arrived.
            hasPlayed = true;
        }

        if (isNewPlayerType(statisticsSource.getStatisticsConfig())) {
            handleStatusEvent(event, info);
            return;
        }

        // Old path: event 7 sends play start once per video unless hang-up blocks it, and event 60
        // is parsed as a rate change.
        if (event == 7) {
            if ((this.ignoreHangUp || !hangUpCallback) && !statisticsSent) {
                if (shouldSendBeforeSend()) {
                    statisticsSent = true;
                }
                sendPlayStart();
                statisticsSent = true;
            }
        } else if (event == 60) {
            handleRateChange(info);
        }
    }

    @Override
    public void onError(final PlayerError2 error) {
        // A null error stores "0" in key 49. The QoS controller still receives the null error.
        updateStatistics(49, error == null ? "0" : error.toCodeString());
        if (errorReporter != null) {
            errorReporter.onPlayError(error);
        }
    }

    /**
     * New path sends record code 1300 with the flag; the old path toggles IQHimero audio timing.
     */
    @Override
    public void onIQHimeroModeChanged(boolean enable) {
        if (isNewPlayerType(null)) {
            dispatchStatisticsEvent(new PlayRecordEvent(1300, statisticsRecorder, enable));
        } else {
            if (enable) {
                statisticsRecorder.onIQHimeroAudioToggle(true);
            } else {
                statisticsRecorder.onIQHimeroAudioToggle(false);
            }
        }
    }

    @Override
    public void onNetWorkStatusChange(NetworkType networkType) {
        if (trafficStatistics != null) {
            trafficStatistics.onNetWorkStatusChange(networkType);
        }
    }

    /**
     * New path sends record code 1600; the old path notifies the recorder that the surface was
     * destroyed.
     */
    @Override
    public void onSurfaceDestroy() {
        if (isNewPlayerType(null)) {
            dispatchStatisticsEvent(new PlayRecordEvent(1600, statisticsRecorder));
        } else {
            if (statisticsRecorder != null) {
                statisticsRecorder.onSurfaceDestroyed();
            }
        }
    }

    /**
     * Passes the position with the current player config to the cupid tracker, and to the
     * YunBaoChang tracker only for that content.
     */
    @Override
    public void onVideoProgressChanged(long currentPosition) {
        if (cupidTracker != null) {
            QYPlayerConfig playerConfig = statisticsSource.getPlayerConfig();
            cupidTracker.onVideoProgressChanged(currentPosition, playerConfig);
        }
        if (yunbaoTracker != null && PlayerInfoUtils.isYunBaoChang(currentPlayerInfo)) {
            QYPlayerConfig playerConfig = statisticsSource.getPlayerConfig();
            yunbaoTracker.onVideoProgressChanged(currentPosition, playerConfig);
        }
    }

    @Override
    public void addStatisticsPair(String key, String value) {
        if (statisticsStore != null) {
            statisticsStore.putStatistic(key, value);
        }
    }

    /**
     * Starts a new statistics record. It clears every per-video flag, drops the YunBaoChang
     * tracker and player info, and resets the recorder (record code 100 on the new path). It then
     * creates a new vv2Ve, announces it through sendCreateVe, updates the VV source, and
     * dispatches BeginPlayEvent. The behavior start record follows when configured.
     */
    @Override
    public void startPlayData(PlayData tempPlayData, boolean resetPlayer, String newTitle) {
        statisticsSent = false;
        playSent = false;
        hasPlayed = false;
        movieStarted = false;
        yunbaoTracker = null;
        currentPlayerInfo = null;

        QYPlayerStatisticsConfig statisticsConfig = statisticsSource.getStatisticsConfig();

        if (isNewPlayerType(statisticsConfig)) {
            dispatchStatisticsEvent(new PlayRecordEvent(100, statisticsRecorder));
        } else {
            statisticsRecorder.resetRecords();
        }

        PlayerInfo info = statisticsSource.getPlayerInfo();
        long duration = statisticsSource.getDuration();
        int vt = statisticsSource.getVideoType();
        int fitMode = statisticsSource.getVideoWidth();

        IDeviceInfoAdapter deviceInfoAdapter = statisticsSource.getDeviceInfoAdapter();
        IPassportAdapter passportAdapter = statisticsSource.getPassportAdapter();

        vv2Ve = generateVv2Ve(deviceInfoAdapter, tempPlayData);
        PlayerLogger.debugArgs("PLAY_SDK", logTag, " onBeginPlayVideo ve=", vv2Ve);
        PlayPingback.sendCreateVe(tempPlayData, vv2Ve);

        // Cleared here so the next onPlayerAttached can report end of play again under the
        // checkIfVVSent policy.
        hasEndedPlay = false;
        updatePlayVvSource(tempPlayData);

        String strVideoSpeed = statisticsSource.getSpeed();
        boolean isPlaying = statisticsSource.isPlaying();
        BeginPlayEvent event = new BeginPlayEvent(tempPlayData, info, duration, resetPlayer, deviceInfoAdapter, passportAdapter, vt, fitMode,
                statisticsSource.isFullScreen(), playVvSource, vv2Ve, statisticsConfig, strVideoSpeed, isPlaying);

        this.dispatchStatisticsEvent(event);

        if (statisticsSource.getStatisticsSettings() != null && statisticsSource.getStatisticsSettings().needBehaviorRecord()) {
            PlayStartEvent playStartEvent = new PlayStartEvent(newTitle, statisticsSource.getStatisticsSettings().getBehaviorRecorderTag());
            EventRecorder.getInstance().record(playStartEvent);
        }
    }

    /**
     * Teardown runs through the player's runOnUiThread, the same path dispatch uses. The released
     * flag and the store are cleared only when that runnable runs, not when this method returns.
     */
    @Override
    public void release() {
        if (statisticsSource != null) {
            statisticsSource.getPlayer().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    context = null;
                    stateDispatcher = null;
                    eventDispatcher = null;
                    activityDispatcher = null;
                    released = true;

                    if (statisticsStore != null) {
                        statisticsStore.release();
                        statisticsStore = null;
                    }
                }
            });
        }
    }

    /**
     * Returns the movie play duration, or 0 without a recorder.
     */
    @Override
    public int retrievePlayDuration() {
        if (statisticsRecorder != null) {
            return statisticsRecorder.getMoviePlayDuration();
        }
        return 0;
    }

    @Override
    public PlayVVSource retrievePlayVVSource() {
        return this.playVvSource;
    }

    /**
     * Key 43 is computed from the recorder's movie play duration instead of being read from the
     * store. Every other key is read from the store, and "" is returned after release.
     */
    @Override
    public String retrieveStatistics(int key) {
        String data = "";
        if (key == 43) {
            if (statisticsRecorder != null) {
                int duration = statisticsRecorder.getMoviePlayDuration();
                data = "" + duration;
            }
        } else {
            if (statisticsStore != null) {
                data = statisticsStore.queryValueById(key);
            }
        }
        return data;
    }

    /**
     * The retrieve methods map onto different lookups in the store and all return "" after
     * release.
     */
    @Override
    public String retrieveStatistics2(String key) {
        if (statisticsStore != null) {
            return statisticsStore.queryKeyValue(key);
        }
        return "";
    }

    @Override
    public String retrieveStatistics2BizNew(String key) {
        if (statisticsStore != null) {
            return statisticsStore.queryParam(key);
        }
        return "";
    }

    @Override
    public String retrieveStatisticsBiz2(String key) {
        if (statisticsStore != null) {
            return statisticsStore.queryAddress(key);
        }
        return "";
    }

    @Override
    public String retrieveVV2VeString() {
        return vv2Ve;
    }

    /**
     * Dispatches a StopPlaybackEvent; nothing else changes.
     */
    @Override
    public void stopPlayback() {
        PlayerEvent ev = new StopPlaybackEvent();
        dispatchStatisticsEvent(ev);
    }

    /**
     * Tells both trackers about a "changeSpeed" status. Nothing else is reported.
     */
    @Override
    public void seekToPosition(int position) {
        if (cupidTracker != null) {
            cupidTracker.onVideoStatusChanged("changeSpeed");
        }
        if (yunbaoTracker != null && PlayerInfoUtils.isYunBaoChang(currentPlayerInfo)) {
            yunbaoTracker.onVideoStatusChanged("changeSpeed");
        }
    }

    /**
     * The fixed entries are added first, so the caller's map can overwrite biztype, key1 or key2.
     * The pingback is sent guaranteed with up to 3 retries.
     */
    @Override
    public void sendPlayTimeCostQos(Map<String, String> playTimeCost) {
        Map<String, String> params = new HashMap<>();
        params.put("biztype", "127");
        params.put("key1", "buffer");
        params.put("key2", vv2Ve);
        if (playTimeCost != null) {
            params.putAll(playTimeCost);
        }
        PlayerLogger.infoArgsLegacy(TAG, logTag, " sendPlayTimeCostQos:", params);
        PingbackBuilder.create(
                "plycomm",
                params,
                3000L).enableRetry(3).setGuaranteed(true).send();
    }

    @Override
    public void updateAudioTrackPingback(int audioTrackType) {
        if (statisticsStore != null) {
            statisticsStore.updateAudioTrackPingback(audioTrackType);
        }
    }

    @Override
    public void updateQosData(String key, String value) {
        if (statisticsStore != null) {
            statisticsStore.updateQosData(key, value);
        }
    }

    /**
     * Sends a numeric-key extra. It is ignored after release.
     */
    @Override
    public void updateStatistics(int key, String value) {
        if (released) {
            return;
        }
        ExtraInfoEvent ev = new ExtraInfoEvent(key, value);
        dispatchStatisticsEvent(ev);
    }

    /**
     * Sends a single key and value through the URL-event path. It is ignored after release.
     */
    @Override
    public void updateStatistics2(String key, String value) {
        if (released) {
            return;
        }
        UrlEvent ev = new UrlEvent(key, value);
        dispatchStatisticsEvent(ev);
    }

    @Override
    public void updateStatistics2BizData(HashMap<String, String> extrargs) {
        if (released) {
            return;
        }
        UrlEvent ev = new UrlEvent(UrlEvent.BIZ_DATA, extrargs);
        dispatchStatisticsEvent(ev);
    }

    /**
     * Writes directly to the store's play params, without an event. After release, the store is
     * null and nothing is written.
     */
    @Override
    public void updateStatisticsPair(String key, String value) {
        if (statisticsStore != null) {
            statisticsStore.putPlayParam(key, value);
        }
    }

    /**
     * Speed 1 sets key 79 to "1". The new path sends record code 1700 with speed == 1 as the flag,
     * while the old path passes the raw speed to the recorder.
     */
    @Override
    public void setPlaySpeed(int speed) {
        if (speed == 1) {
            updateStatistics(79, "1");
        }
        if (isNewPlayerType(null)) {
            dispatchStatisticsEvent(new PlayRecordEvent(1700, statisticsRecorder, speed == 1));
        } else {
            if (statisticsRecorder != null) {
                statisticsRecorder.onAudioModeChange(speed);
            }
        }
    }

    /**
     * Ignored after release. For YunBaoChang content, it creates the tracker if needed and resets
     * it, so each new player info starts that tracker's timing again.
     */
    @Override
    public void updatePlayerInfo(PlayerInfo playerInfo) {
        if (this.released) {
            return;
        }
        currentPlayerInfo = playerInfo;
        PlayerInfoEvent ev = new PlayerInfoEvent(playerInfo);
        dispatchStatisticsEvent(ev);

        if (PlayerInfoUtils.isYunBaoChang(playerInfo)) {
            initYunbaoTracker();
            yunbaoTracker.reset();
        }
    }

    /**
     * Updates one item in the store directly, without going through dispatch.
     */
    @Override
    public void putQosParam(String key, String value) {
        if (statisticsStore != null) {
            statisticsStore.updateStatisticItem(key, value);
        }
    }

    /**
     * Sends the whole map as one statistics-map URL event. It is ignored after release.
     */
    @Override
    public void updateStatisticsMap(HashMap<String, String> extrargs) {
        if (released) {
            return;
        }
        UrlEvent ev = new UrlEvent(UrlEvent.STATISTICS_MAP, extrargs);
        dispatchStatisticsEvent(ev);
    }
}
