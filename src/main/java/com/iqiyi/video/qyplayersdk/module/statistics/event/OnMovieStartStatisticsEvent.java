package com.iqiyi.video.qyplayersdk.module.statistics.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;

/**
 * Statistics event 800: The video itself starts.
 */
public class OnMovieStartStatisticsEvent implements IStatisticsEvent {
    public static final int TYPE = 800;
    private final PlayerInfo playerInfo;
    private final BitRateInfo bitRateInfo;
    private final int coreType;

    public OnMovieStartStatisticsEvent(PlayerInfo playerInfo, BitRateInfo bitRateInfo, int coreType) {
        this.playerInfo = playerInfo;
        this.bitRateInfo = bitRateInfo;
        this.coreType = coreType;
    }

    @Override
    public int getStatisticsEventType() {
        return TYPE;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public BitRateInfo getBitRateInfo() {
        return bitRateInfo;
    }

    public int getCoreType() {
        return coreType;
    }
}
