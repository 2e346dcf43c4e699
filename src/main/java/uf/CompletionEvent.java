package uf;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

import events.PlayerEvent;

/** The video played to its end (type 2500): the video, the played time and the duration. */
public class CompletionEvent extends PlayerEvent {
    public static final int TYPE = 2500;

    private final PlayerInfo playerInfo;
    private final long currentTime;
    private final long elapseDuration;
    private final QYPlayerStatisticsConfig statisticsConfig;

    public CompletionEvent(PlayerInfo playerInfo, long currentTime, long elapseDuration,
                           QYPlayerStatisticsConfig statisticsConfig) {
        super(TYPE);
        this.playerInfo = playerInfo;
        this.currentTime = currentTime;
        this.elapseDuration = elapseDuration;
        this.statisticsConfig = statisticsConfig;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getElapseDuration() {
        return elapseDuration;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }
}
