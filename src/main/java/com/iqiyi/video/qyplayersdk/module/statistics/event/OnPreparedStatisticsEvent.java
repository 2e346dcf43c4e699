package com.iqiyi.video.qyplayersdk.module.statistics.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/**
 * Statistics event 700: The core is prepared; with the core type in use.
 */
public class OnPreparedStatisticsEvent implements IStatisticsEvent {
    public static final int TYPE = 700;
    private final int currentCoreType;
    private final PlayerInfo playerInfo;

    public OnPreparedStatisticsEvent(int currentCoreType, PlayerInfo playerInfo) {
        this.currentCoreType = currentCoreType;
        this.playerInfo = playerInfo;
    }

    @Override
    public int getStatisticsEventType() {
        return TYPE;
    }

    public int getCurrentCoreType() {
        return currentCoreType;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }
}
