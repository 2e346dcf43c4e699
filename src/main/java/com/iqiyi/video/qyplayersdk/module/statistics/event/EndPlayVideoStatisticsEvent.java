package com.iqiyi.video.qyplayersdk.module.statistics.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/**
 * Statistics event 2300: A play ends: position, duration and the time really played without ads.
 */
public class EndPlayVideoStatisticsEvent implements IStatisticsEvent {
    public static final int TYPE = 2300;
    private final PlayerInfo playerInfo;
    private final long currentPlayPosition;
    private final long duration;
    private final int realPlayDuration;

    public EndPlayVideoStatisticsEvent(PlayerInfo playerInfo, long currentPlayPosition, long duration, int realPlayDuration) {
        this.playerInfo = playerInfo;
        this.currentPlayPosition = currentPlayPosition;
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

    public long getCurrentPlayPosition() {
        return currentPlayPosition;
    }

    public long getDuration() {
        return duration;
    }

    public int getRealPlayDuration() {
        return realPlayDuration;
    }
}
