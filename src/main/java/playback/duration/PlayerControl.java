/*
 * Contract for the object that runs playback of a PlayData and keeps its statistics. It combines
 * lifecycle notifications (attached, started, paused, resumed, stopped, ready), playback commands
 * (seek, bit rate, audio track, subtitle, volume, speed, looping), and a region of keyed
 * statistics, QoS and VV parameter accessors. It extends StatisticsObserver and
 * ControlConfigObserver, so implementations also receive the observer callbacks those types
 * define.
 */
package playback.duration;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;

import app.player2.PlayerError2;

import player.config.ControlConfigObserver;
import player.config.StatisticsObserver;

import player.vv.PlayVVSource;
import player.vv.VVCollector;

import network2.NetworkType;

/**
 * 基本播放信息及播放状态管理
 */
public interface PlayerControl extends StatisticsObserver, ControlConfigObserver {

    /**
     * The tag parameter is an identifier string passed by the caller; autoStart chooses whether
     * playback begins without a separate start call.
     */
    void startPlayData(PlayData playData, boolean autoStart, String tag);

    void updatePlayerInfo(PlayerInfo info);

    void onPlayerAttached();

    void onPlayerStarted();

    void onPlayerPaused();

    void onPlayerResumed();

    void onPlayerStopped();

    void onPlayerReady();

    void stopPlayback();

    void release();

    // region params

    void addPlayerStatistic(String key, String value);

    /**
     * Integer-keyed lookup, unlike the string-keyed variants below.
     */
    String retrieveStatistics(int key);

    String retrieveStatistics2(String key);

    String retrieveStatisticsBiz2(String key);

    String retrieveStatistics2BizNew(String key);

    String retrieveVV2VeString();

    PlayVVSource retrievePlayVVSource();

    void updateStatisticsMap(HashMap<String, String> statisticsMap);

    void updateStatistics2(String key, String value);

    void updateStatistics2BizData(HashMap<String, String> key);

    void updateStatistics(int key, String veString);

    void addStatisticsPair(String key, String value);

    void updateStatisticsPair(String key, String value);

    void updateQosData(String key, String value);

    void sendStatisticsEvent(String event);

    void setPlayVVSource(PlayVVSource currentPlayVVSource);

    /**
     * The action code is passed alongside the from and to positions of the seek.
     */
    void notifySeekState(int action, int from, int to);

    void setStatisticsBizInjector(StatisticsBizInjector injector);

    void setVVCollector(VVCollector vvCollector);

    // endregion

    boolean isPlayingAd();

    void onPlayerCallback(int what, String param);

    void onAdCallback(int what, String param);

    void onBusinessLogicEvent(int eventId, String info);

    void onError(PlayerError2 error);

    void putQosParam(String key, String value);

    void updateQosParam(String key, String value);

    void seekToPosition(int msec);

    void switchBitRate(PlayerRate bitRate);

    void switchAudioTrack(AudioTrack audioTrack);

    void updateAudioTrackPingback(int audioType);

    void selectSubtitle(Subtitle subtitle);

    void setMuted(boolean isMute);

    void setVolume(int volume);

    void setPlaySpeed(int speed);

    void onSurfaceDestroy();

    void onNetWorkStatusChange(NetworkType status);

    void setAudioModeEnabled(boolean enable);

    void setLooping(boolean isLooping);

    void sendPlayTimeCostQos(Map<String, String> info);

    /**
     * Progress arrives here as a single long.
     */
    void onVideoProgressChanged(long progress);

    /**
     * Returns the accumulated play duration as an int.
     */
    int retrievePlayDuration();

    void onIQHimeroModeChanged(boolean enable);
}
