/*
 * Declares the callbacks through which playback statistics are collected and sent over the course
 * of a play. They cover the start and end of play, detail and address requests, preparation, movie
 * start, buffering, seeking, ad state, and pause and stop of the host screen, plus setters for
 * parameters and String queries. VvDecorator implements the interface, calls these methods from
 * its event dispatch, and forwards each call to another implementation.
 */
package player.vv;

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

import playback.duration.PlayerContext;
import uf.PlayRecordEvent;

/**
 * Mixes notification methods, which return nothing, with query methods that return a String for a
 * key or an id. VvDecorator's versions of the queries return an empty string when it wraps no
 * listener.
 */
public interface VvEventListener {

    void updateExtraInfo(SparseArray<String> extraInfo);

    void putKeyValue(String key, String value);

    /**
     * The two flags and elapseReason arrive unchanged from EndPlayEvent through VvDecorator; the
     * same three appear on uploadCountDown.
     */
    void endPlayVideo(boolean isPreviewMode, PlayerInfo playerInfo, long currentTime, long elapseDuration, QYPlayerStatisticsConfig bundle, boolean updateHistory, boolean isIgnoredPingback, long elapseReason);

    void beginPlayVideo(boolean isPreviewMode, IDeviceInfoAdapter deviceInfoAdapter, IPassportAdapter passportAdapter, PlayData playData, PlayerInfo playerInfo, int bitrate, int switchRate, boolean is4K, PlayVVSource playVVSource, String vvSessionId, String authCookie, boolean hasLogin);

    void onBeginRequestPlayAddress();

    void onPlayRecordDuration(PlayRecordEvent playRecordEvent);

    String queryValue(String key);

    void sendPendingStatistics();

    void uploadYunbaochang(long currentTime, long elapseDuration, long tvId, long albumId, long adCreateTime);

    void onAdStateChange(PriveMexState adState);

    void onFetchRealPlayAddress(String address);

    String queryAddress(String key);

    void onSeek(boolean isStart);

    void updateParams(HashMap<String, String> params);

    /**
     * The Pair parameter carries the last-two-seek range taken from MovieStartEvent.
     */
    void onMovieStart(PlayerInfo playerInfo, BitRateInfo bitRateInfo, AudioTrackInfo audioTrackInfo, Subtitle subtitleInfo, MovieJsonEntity movieInfo, int bandWidth, long loadingFeedDelay, long firstFrameDuration, int failCount, Pair<Integer, Integer> lastTwoSeekRange, QYPlayerStatisticsConfig bundle, IDeviceInfoAdapter deviceInfoAdapter);

    /**
     * Keyed by an int, unlike the String-keyed setters. VvDecorator calls it from event dispatch
     * only for ExtraInfoEvent param ids above zero.
     */
    void setPlayerParam(int key, String value);

    String queryValueById(int id);

    void updateExtraParams(HashMap<String, String> playParams);

    void uploadCountDown(PlayerInfo playerInfo, long createTime, long cachePlayElapseTime, QYPlayerStatisticsConfig bundle, boolean isAddedToHistory, boolean isIgnoredPingback, long elapseReason);

    void onSubtitleChange(Subtitle subtitle);

    String queryKeyValue(String key);

    void uploadLazyCatCompletion(PlayerInfo playerInfo, long currentTime, long elapseDuration, QYPlayerStatisticsConfig bundle);

    void saveOnActivityPause(PlayerInfo playerInfo, long currentTime, long elapseDuration, QYPlayerStatisticsConfig bundle);

    String queryParam(String key);

    void putStatistic(String key, String value);

    /**
     * No event type in VvDecorator's dispatch leads here; it is only called directly on the
     * decorator.
     */
    void release();

    void onBeginRequestVPlayDetail();

    void saveOnActivityStop(PlayerInfo playerInfo, long currentTime, long elapseDuration, QYPlayerStatisticsConfig bundle);

    void onPrepared(PlayerInfo playerInfo, int bitrate, int previewTime, String cachedDuration, long currentTime, PlayerContext playerContext);

    void updateAudioTrackPingback(int audioTrackCode);

    void updateQosData(String key, String value);

    void putPlayParam(String key, String value);

    void onBuffering(boolean isStart);

    void onVPlayDetailSuccess(PlayerInfo playerInfo);

    void sendStartStatistics(QYPlayerStatisticsConfig playerStatisticsConfig);

    void updateStatisticItem(String key, String value);

}
