package com.iqiyi.video.qyplayersdk.module.statistics.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/**
 * Statistics event 1400: The activity pauses during a play.
 */
public class ActivityPauseStatisticsEvent implements IStatisticsEvent {
    public static final int TYPE = 1400;
    private final PlayerInfo playerInfo;
    private final long currentPosition;
    private final long duration;
    private final int realPlayDuration;

    public ActivityPauseStatisticsEvent(PlayerInfo playerInfo, long currentPosition, long duration, int realPlayDuration) {
        this.playerInfo = playerInfo;
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.realPlayDuration = realPlayDuration;
    }

    @Override
    public int getStatisticsEventType() {
        return TYPE;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public long getDuration() {
        return duration;
    }

    public int getRealPlayDuration() {
        return realPlayDuration;
    }
}
