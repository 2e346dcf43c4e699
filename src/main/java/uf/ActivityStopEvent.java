package uf;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

import events.PlayerEvent;

/** The activity stopped while playing (type 1500): the video, its position and duration, and the movie's played time. */
public class ActivityStopEvent extends PlayerEvent {
    public static final int TYPE = 1500;

    private final PlayerInfo playerInfo;
    private final long currentPosition;
    private final long duration;
    private final long playDuration;
    private final QYPlayerStatisticsConfig statisticsConfig;

    public ActivityStopEvent(PlayerInfo playerInfo, long currentPosition, long duration, long playDuration,
              QYPlayerStatisticsConfig statisticsConfig) {
        super(TYPE);
        this.playerInfo = playerInfo;
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.playDuration = playDuration;
        this.statisticsConfig = statisticsConfig;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    /** The played time, which the VV side saves first. */
    public long getCurrentTime() {
        return playDuration;
    }

    public long getElapseDuration() {
        return duration;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }
}
