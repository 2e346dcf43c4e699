/*
 * Receives player events, hands each one to the executor from TaskExecutor.getInstance(), and when
 * that task runs, routes the event by its numeric type to the matching VvEventListener method,
 * unpacking the event's fields into arguments. Each of those methods checks for a wrapped
 * listener, usually writes a log line tagged with the session id, and forwards the call unchanged.
 * The class therefore adds routing and logging but holds no play state of its own. With a null
 * listener every call does nothing, and the query methods return an empty string. Methods such as
 * release, putStatistic and updateQosData are never reached by dispatchEvent and forward only when
 * called directly.
 */
package player.vv;

import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;

import java.util.HashMap;

import org.teldetix.video.mode.PlayData;

import app.playerlog.PlayerLogger;
import playback.duration.PlayerContext;
import playback.duration.PlayerEventListener;
import uf.AdProgressEvent;
import uf.AdStateEvent;
import uf.ActivityPauseEvent;
import uf.ActivityStopEvent;
import events.BeginPlayEvent;
import uf.BufferEvent;
import uf.CompletionEvent;
import player.event.CountDownEvent;
import events.EndPlayEvent;
import player.event.ExtraInfoEvent;
import events.MovieStartEvent;
import uf.PlayAddressEvent;
import events.PlayerEvent;
import uf.PlayerInfoEvent;
import uf.PlayRecordEvent;
import uf.PrepareEvent;
import uf.SeekEvent2;
import uf.StartStatisticsEvent;
import uf.UrlEvent;

/**
 * Implements both interfaces. As a PlayerEventListener it accepts raw events through
 * onPlayerEvent. As a VvEventListener it can stand wherever the wrapped listener is expected, so
 * callers may also call the typed methods directly and bypass the event route.
 */
public class VvDecorator implements VvEventListener, PlayerEventListener {

    /**
     * Read only by the constructor, to build logTag.
     */
    private final String sessionId;
    /**
     * Prefix for every log line from this instance. For sessionId "42" it is "{Id:42}
     * {VVDecorator}", which lets lines from different sessions be told apart.
     */
    private final String logTag;
    /**
     * Set once from TaskExecutor.getInstance(). onPlayerEvent submits every event to it, so
     * dispatch happens inside a task that this executor runs, not directly inside onPlayerEvent.
     */
    private TaskExecutor taskExecutor;
    /**
     * Wrapped listener that receives every forwarded call; each method checks it for null before
     * using it.
     */
    private VvEventListener listener;

    public VvDecorator(VvEventListener listener, String sessionId) {
        this.sessionId = sessionId;
        this.logTag = "{Id:" + sessionId + "} {VVDecorator}";
        this.taskExecutor = TaskExecutor.getInstance();
        this.listener = listener;
    }

    /**
     * Routes by event.getType() and casts the event to the class paired with that code. A type
     * code must therefore only arrive with its matching event class, or the cast throws
     * ClassCastException. A code with no case, such as 900, is dropped without any call or log
     * line.
     */
    private void dispatchEvent(PlayerEvent event) {
        switch (event.getType()) {
            case 100:
                // Type 100 carries no payload, so the event is not cast.
                sendPendingStatistics();
                break;
            case 200:
                BeginPlayEvent beginPlayEvent = (BeginPlayEvent)event;
                beginPlayVideo(beginPlayEvent.isPreviewMode(), beginPlayEvent.getDeviceInfoAdapter(), beginPlayEvent.getPassportAdapter(), beginPlayEvent.getPlayData(), beginPlayEvent.getPlayerInfo(), beginPlayEvent.getBitrate(), beginPlayEvent.getSwitchRate(), beginPlayEvent.is4K(), beginPlayEvent.getPlayVVSource(), beginPlayEvent.getVvSessionId(), beginPlayEvent.getAuthCookie(), beginPlayEvent.hasLogin());
                break;
            case 300:
                onBeginRequestVPlayDetail();
                break;
            case 400:
                PlayerInfoEvent vplayDetailSuccessEvent = (PlayerInfoEvent)event;
                onVPlayDetailSuccess(vplayDetailSuccessEvent.getPlayerInfo());
                break;
            case 500:
                onBeginRequestPlayAddress();
                break;
            case 600:
                PlayAddressEvent fetchRealAddressEvent = (PlayAddressEvent)event;
                onFetchRealPlayAddress(fetchRealAddressEvent.getAddress());
                break;
            case 700:
                PrepareEvent prepareEvent = (PrepareEvent)event;
                onPrepared(prepareEvent.getPlayerInfo(), prepareEvent.getBitrate(), prepareEvent.getPreviewTime(), prepareEvent.getCachedDuration(), prepareEvent.getCurrentTime(), prepareEvent.getPlayerContext());
                break;
            case 800:
                MovieStartEvent movieStartEvent = (MovieStartEvent)event;
                onMovieStart(movieStartEvent.getPlayerInfo(), movieStartEvent.getBitRateInfo(), movieStartEvent.getAudioTrackInfo(), movieStartEvent.getSubtitle(), movieStartEvent.getMovieInfo(), movieStartEvent.getBandWidth(), movieStartEvent.getLoadingFeedDelay(), movieStartEvent.getFirstFrameDuration(), movieStartEvent.getFailCount(), movieStartEvent.getLastTwoSeekRange(), movieStartEvent.getStatisticsConfig(), movieStartEvent.getDeviceInfoAdapter());
                break;
            case 1100:
                BufferEvent bufferEvent = (BufferEvent)event;
                // Only the boolean from the buffer state is passed on; the rest of the BufferEvent
                // is not used.
                onBuffering(bufferEvent.getBufferState().isBuffering());
                break;
            case 1200:
                SeekEvent2 seekEvent = (SeekEvent2)event;
                onSeek(seekEvent.isStart());
                break;
            case 1300:
                AdStateEvent adStateEvent = (AdStateEvent)event;
                onAdStateChange(adStateEvent.getAdState());
                break;
            case 1400:
                ActivityPauseEvent activityPauseEvent = (ActivityPauseEvent)event;
                saveOnActivityPause(activityPauseEvent.getPlayerInfo(), activityPauseEvent.getCurrentTime(), activityPauseEvent.getElapseDuration(), activityPauseEvent.getStatisticsConfig());
                break;
            case 1500:
                ActivityStopEvent activityStopEvent = (ActivityStopEvent)event;
                saveOnActivityStop(activityStopEvent.getPlayerInfo(), activityStopEvent.getCurrentTime(), activityStopEvent.getElapseDuration(), activityStopEvent.getStatisticsConfig());
                break;
            case 2200:
                handleExtraEvent((ExtraInfoEvent)event);
                break;
            case 2300:
                EndPlayEvent endPlayEvent = (EndPlayEvent)event;
                endPlayVideo(endPlayEvent.isPreviewMode(), endPlayEvent.getPlayerInfo(), endPlayEvent.getCurrentTime(), endPlayEvent.getElapseDuration(), endPlayEvent.getStatisticsConfig(), endPlayEvent.isUpdateHistory(), endPlayEvent.isIgnoredPingback(), endPlayEvent.getElapseReason());
                break;
            case 2400:
                handleUrlEvent((UrlEvent)event);
                break;
            case 2500:
                CompletionEvent completionEvent = (CompletionEvent)event;
                uploadLazyCatCompletion(completionEvent.getPlayerInfo(), completionEvent.getCurrentTime(), completionEvent.getElapseDuration(), completionEvent.getStatisticsConfig());
                break;
            case 2700:
                sendStartStatistics(((StartStatisticsEvent)event).getStatisticsConfig());
                break;
            case 2800:
                CountDownEvent countDownEvent = (CountDownEvent)event;
                uploadCountDown(countDownEvent.getPlayerInfo(), countDownEvent.getCreateTime(), countDownEvent.getCachePlayElapseTime(), countDownEvent.getStatisticsConfig(), countDownEvent.isAddedToHistory(), countDownEvent.isIgnoredPingback(), countDownEvent.getElapseReason());
                break;
            case 3000:
                onPlayRecordDuration((PlayRecordEvent)event);
                break;
            case 3200:
                AdProgressEvent adProgressEvent = (AdProgressEvent)event;
                uploadYunbaochang(adProgressEvent.getCurrentTime(), adProgressEvent.getElapseDuration(), adProgressEvent.getTvId(), adProgressEvent.getAlbumId(), adProgressEvent.getAdCreateTime());
        }
    }

    /**
     * Applies up to three independent updates from one UrlEvent. A key/value pair goes to
     * putPlayParam only when both strings are non-empty. A non-null params map goes to
     * updateExtraParams or updateParams, depending on getParamsType. A null event does nothing.
     * Because the checks don't exclude each other, an event with key "a", value "b" and
     * TYPE_PARAMS calls putPlayParam and then updateParams.
     */
    private void handleUrlEvent(UrlEvent urlEvent) {
        if (urlEvent != null && !TextUtils.isEmpty(urlEvent.getKey()) && !TextUtils.isEmpty(urlEvent.getValue())) {
            putPlayParam(urlEvent.getKey(), urlEvent.getValue());
        }

        if (urlEvent != null && urlEvent.getParamsType() == UrlEvent.TYPE_EXTRA_PARAMS && urlEvent.getParams() != null) {
            updateExtraParams(urlEvent.getParams());
        }

        if (urlEvent != null && urlEvent.getParamsType() == UrlEvent.TYPE_PARAMS && urlEvent.getParams() != null) {
            updateParams(urlEvent.getParams());
        }

    }

    /**
     * Applies each part of an ExtraInfoEvent that is set: a non-empty SparseArray, a param id
     * above zero (ids of zero or less are ignored), and a key/value pair whose strings are both
     * non-empty. The event itself is not null-checked here, because dispatchEvent has already
     * called getType on it.
     */
    private void handleExtraEvent(ExtraInfoEvent extraInfoEvent) {
        SparseArray<String> extraInfoArray = extraInfoEvent.getExtraInfo();
        if (extraInfoArray != null && extraInfoArray.size() > 0) {
            updateExtraInfo(extraInfoArray);
        }

        if (extraInfoEvent.getParamId() > 0) {
            setPlayerParam(extraInfoEvent.getParamId(), extraInfoEvent.getParamValue());
        }

        if (!TextUtils.isEmpty(extraInfoEvent.getKey()) && !TextUtils.isEmpty(extraInfoEvent.getValue())) {
            putKeyValue(extraInfoEvent.getKey(), extraInfoEvent.getValue());
        }

    }

    @Override
    public void updateExtraInfo(SparseArray<String> extraInfo) {
        if (listener != null) {
            listener.updateExtraInfo(extraInfo);
        }

    }

    @Override
    public void putKeyValue(String key, String value) {
        if (listener != null) {
            listener.putKeyValue(key, value);

        }

    }

    /**
     * 处理结束播放
     */
    @Override
    public void endPlayVideo(boolean isPreviewMode, PlayerInfo playerInfo, long currentTime, long elapseDuration, QYPlayerStatisticsConfig bundle, boolean updateHistory, boolean isIgnoredPingback, long elapseReason) {
        // Reached from type 2300. The log line is written only when a listener exists, so calls
        // made without a listener leave nothing in the log.
        if (listener != null) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, "upload VVdata on endPlayVideo.");
            listener.endPlayVideo(isPreviewMode, playerInfo, currentTime, elapseDuration, bundle, updateHistory, isIgnoredPingback, elapseReason);
        }

    }

    @Override
    public void beginPlayVideo(boolean isPreviewMode, IDeviceInfoAdapter deviceInfoAdapter, IPassportAdapter passportAdapter, PlayData playData, PlayerInfo playerInfo, int bitrate, int switchRate, boolean is4K, PlayVVSource playVVSource, String vvSessionId, String authCookie, boolean hasLogin) {
        // Reached from type 200 with every BeginPlayEvent field, including the auth cookie and
        // login flag, passed through unchanged.
        if (listener != null) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, "VV handle BeginPlayVideo event, init VV Data.");
            listener.beginPlayVideo(isPreviewMode, deviceInfoAdapter, passportAdapter, playData, playerInfo, bitrate, switchRate, is4K, playVVSource, vvSessionId, authCookie, hasLogin);
        }

    }

    @Override
    public void onBeginRequestPlayAddress() {
        if (listener != null) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, "on Begin Request Play Address Event.");
            listener.onBeginRequestPlayAddress();
        }

    }

    @Override
    public void onPlayRecordDuration(PlayRecordEvent playRecordEvent) {
        // Type 3000. Unlike the other event handlers, this one passes the whole PlayRecordEvent
        // instead of unpacked fields.
        if (listener != null) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, "handle OnPlayRecordDurationEvent");
            listener.onPlayRecordDuration(playRecordEvent);
        }

    }

    @Override
    public String queryValue(String key) {
        // Query methods return an empty string rather than null when there is no listener, so
        // callers can use the result without a null check.
        return listener != null ? listener.queryValue(key) : "";
    }

    /**
     * 发送尚未上传的VV Statistics
     */
    @Override
    public void sendPendingStatistics() {
        // Reached from type 100.
        if (listener != null) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, "send not yet upload VVStatistics.");
            listener.sendPendingStatistics();
        }

    }

    @Override
    public void uploadYunbaochang(long currentTime, long elapseDuration, long tvId, long albumId, long adCreateTime) {
        // Type 3200; all five longs come straight from the AdProgressEvent.
        if (listener != null) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, "upload Yunbaochang vv.");
            listener.uploadYunbaochang(currentTime, elapseDuration, tvId, albumId, adCreateTime);
        }

    }

    @Override
    public void onAdStateChange(PriveMexState priveMexState) {
        // Type 1300, with the ad state taken from AdStateEvent.
        if (listener != null) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, "VV handle onAdStateChangeEvent.");
            listener.onAdStateChange(priveMexState);
        }

    }

    @Override
    public void onFetchRealPlayAddress(String realPlayUrl) {
        // Type 600; the address string from PlayAddressEvent is forwarded as is.
        if (listener != null) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, "on Fetch Real Play address Event.");
            listener.onFetchRealPlayAddress(realPlayUrl);
        }

    }

    @Override
    public String queryAddress(String key) {
        return listener != null ? listener.queryAddress(key) : "";
    }

    /**
     * 处理播放界面的进度条拖拽动作
     */
    @Override
    public void onSeek(boolean isStart) {
        // The message text is chosen and logged only in debug builds, so release builds skip that
        // work. The forward to the listener happens in either case.
        if (listener != null) {
            if (PlayerLogger.isDebugBuild()) {
                String seekState = isStart ? "start Seek." : "stop Seek.";
                PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, " on SeekEvent, ", seekState);
            }

            listener.onSeek(isStart);
        }

    }

    @Override
    public void updateParams(HashMap<String, String> playParams) {
        if (listener != null) {
            listener.updateParams(playParams);
        }

    }

    /**
     * 处理枚举值为MovieStart的PlayEvent
     */
    @Override
    public void onMovieStart(PlayerInfo playerInfo, BitRateInfo bitRateInfo, AudioTrackInfo audioTrackInfo, Subtitle subtitleInfo, MovieJsonEntity movieInfo, int bandWidth, long loadingFeedDelay, long firstFrameDuration, int failCount, Pair<Integer, Integer> version, QYPlayerStatisticsConfig bundle, IDeviceInfoAdapter deviceInfoAdapter) {
        // Reached from type 800. The Pair argument is filled from
        // MovieStartEvent.getLastTwoSeekRange(); it is named version here and lastTwoSeekRange in
        // the interface.
        if (listener != null) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, " on MovieStart Event.");
            listener.onMovieStart(playerInfo, bitRateInfo, audioTrackInfo, subtitleInfo, movieInfo, bandWidth, loadingFeedDelay, firstFrameDuration, failCount, version, bundle, deviceInfoAdapter);
        }

    }

    @Override
    public void setPlayerParam(int key, String value) {
        if (listener != null) {
            listener.setPlayerParam(key, value);
        }

    }

    @Override
    public String queryValueById(int id) {
        return listener != null ? listener.queryValueById(id) : "";
    }

    @Override
    public void updateExtraParams(HashMap<String, String> playParams) {
        if (listener != null) {
            listener.updateExtraParams(playParams);
        }

    }

    @Override
    public void uploadCountDown(PlayerInfo playerInfo, long createTime, long cachePlayElapseTime, QYPlayerStatisticsConfig bundle, boolean isAddedToHistory, boolean isIgnoredPingback, long elapseReason) {
        // Type 2800; the two flags and elapseReason come unchanged from the CountDownEvent.
        if (listener != null) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, "upload CountDown VV.");
            listener.uploadCountDown(playerInfo, createTime, cachePlayElapseTime, bundle, isAddedToHistory, isIgnoredPingback, elapseReason);
        }

    }

    @Override
    public void onSubtitleChange(Subtitle subtitle) {
        // Not reached by dispatchEvent; it forwards only when called directly.
        if (listener != null) {
            listener.onSubtitleChange(subtitle);
        }

    }

    @Override
    public String queryKeyValue(String key) {
        return listener != null ? listener.queryKeyValue(key) : "";
    }

    @Override
    public void onPlayerEvent(final PlayerEvent event) {
        // Wraps the event in a Runnable and passes it to taskExecutor. Whether dispatch runs
        // immediately or later, and in what order relative to other events, depends on that
        // executor. The parameter is final so that the anonymous Runnable can capture it.
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                VvDecorator.this.dispatchEvent(event);
            }
        });
    }

    /**
     * 上传埋点
     */
    @Override
    public void uploadLazyCatCompletion(PlayerInfo playerInfo, long currentTime, long elapseDuration, QYPlayerStatisticsConfig bundle) {
        // Type 2500, with fields from the CompletionEvent.
        if (listener != null) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, "upload VVdata on LazyCatVideo Completion.");
            listener.uploadLazyCatCompletion(playerInfo, currentTime, elapseDuration, bundle);
        }

    }

    /**
     * 播放VV页面被切换到后台
     */
    @Override
    public void saveOnActivityPause(PlayerInfo playerInfo, long currentTime, long elapseDuration, QYPlayerStatisticsConfig bundle) {
        // Type 1400, with fields from the ActivityPauseEvent.
        if (listener != null) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, "save VVData onActivityPause.");
            listener.saveOnActivityPause(playerInfo, currentTime, elapseDuration, bundle);
        }

    }

    @Override
    public String queryParam(String key) {
        return listener != null ? listener.queryParam(key) : "";
    }

    @Override
    public void putStatistic(String key, String value) {
        if (listener != null) {
            listener.putStatistic(key, value);
        }

    }

    @Override
    public void release() {
        // No event type reaches this method, so the owner must call it directly to pass release on
        // to the wrapped listener.
        if (listener != null) {
            listener.release();
        }

    }

    @Override
    public void onBeginRequestVPlayDetail() {
        if (listener != null) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, "on Begin Request VPlay Detail Event.");
            listener.onBeginRequestVPlayDetail();
        }

    }

    /**
     * 播放页面onStop时保存VV数据
     */
    @Override
    public void saveOnActivityStop(PlayerInfo playerInfo, long currentTime, long elapseDuration, QYPlayerStatisticsConfig bundle) {
        // Type 1500; it takes the same four values as saveOnActivityPause, read from an
        // ActivityStopEvent.
        if (listener != null) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, "save VVData onActivityStop.");
            listener.saveOnActivityStop(playerInfo, currentTime, elapseDuration, bundle);
        }

    }

    @Override
    public void onPrepared(PlayerInfo playerInfo, int bitrate, int previewTime, String cachedDuration, long currentTime, PlayerContext playerContext) {
        // Reached from type 700 with the PrepareEvent fields. cachedDuration arrives as a String
        // and is forwarded without parsing.
        if (listener != null) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, "VV handle onPrepardEvent.");
            listener.onPrepared(playerInfo, bitrate, previewTime, cachedDuration, currentTime, playerContext);
        }

    }

    @Override
    public void updateAudioTrackPingback(int audioTrackCode) {
        if (listener != null) {
            // Not reached by dispatchEvent; it forwards only when called directly.
            listener.updateAudioTrackPingback(audioTrackCode);
        }

    }

    @Override
    public void updateQosData(String key, String value) {
        if (listener != null) {
            listener.updateQosData(key, value);
        }

    }

    @Override
    public void putPlayParam(String key, String value) {
        // Reached through handleUrlEvent, and also callable directly.
        if (listener != null) {
            listener.putPlayParam(key, value);
        }

    }

    @Override
    public void onBuffering(boolean isStart) {
        if (listener != null) {
            if (PlayerLogger.isDebugBuild()) {
                String bufferStart = isStart ? "start Buffering." : "stop Buffering.";
                PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, " on BufferEvent, ", bufferStart);
            }

            listener.onBuffering(isStart);
        }

    }

    @Override
    public void onVPlayDetailSuccess(PlayerInfo playerInfo) {
        if (listener != null) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, "on fetch VPlay Detail Success Event.");
            listener.onVPlayDetailSuccess(playerInfo);
        }

    }

    @Override
    public void sendStartStatistics(QYPlayerStatisticsConfig playerStatisticsConfig) {
        // Type 2700; only the statistics config is taken from the StartStatisticsEvent.
        if (listener != null) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, "send start video statistics \uff08t=15)");
            listener.sendStartStatistics(playerStatisticsConfig);
        }

    }

    @Override
    public void updateStatisticItem(String key, String value) {
        if (listener != null) {
            listener.updateStatisticItem(key, value);
        }

    }
}
