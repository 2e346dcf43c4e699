package com.iqiyi.video.qyplayersdk.module.statistics.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/**
 * Statistics event 400: The vplay answer arrived.
 */
public class FetchVPlayDetailSuccessStatisticsEvent implements IStatisticsEvent {
    public static final int TYPE = 400;
    private final PlayerInfo playerInfo;

    public FetchVPlayDetailSuccessStatisticsEvent(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    @Override
    public int getStatisticsEventType() {
        return TYPE;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }
}
