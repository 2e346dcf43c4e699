package com.iqiyi.video.qyplayersdk.module.statistics.event;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/**
 * Statistics event 200: A play begins.
 */
public class BeginPlayVideoStatisticsEvent implements IStatisticsEvent {
    public static final int TYPE = 200;
    private final PlayerInfo playerInfo;
    private final long duration;
    private final boolean preloadSuccess;
    private final IDeviceInfoAdapter deviceInfoAdapter;
    private final IPassportAdapter passportAdapter;

    public BeginPlayVideoStatisticsEvent(PlayerInfo playerInfo, long duration, boolean preloadSuccess, IDeviceInfoAdapter deviceInfoAdapter, IPassportAdapter passportAdapter) {
        this.playerInfo = playerInfo;
        this.duration = duration;
        this.preloadSuccess = preloadSuccess;
        this.deviceInfoAdapter = deviceInfoAdapter;
        this.passportAdapter = passportAdapter;
    }

    @Override
    public int getStatisticsEventType() {
        return TYPE;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isPreloadSuccess() {
        return preloadSuccess;
    }

    public IDeviceInfoAdapter getDeviceInfoAdapter() {
        return deviceInfoAdapter;
    }

    public IPassportAdapter getPassportAdapter() {
        return passportAdapter;
    }
}
