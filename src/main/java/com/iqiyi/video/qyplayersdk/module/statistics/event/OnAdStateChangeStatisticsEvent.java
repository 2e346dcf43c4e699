package com.iqiyi.video.qyplayersdk.module.statistics.event;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;

/**
 * Statistics event 1300: An ad started or ended; with the ad duration.
 */
public class OnAdStateChangeStatisticsEvent implements IStatisticsEvent {
    public static final int TYPE = 1300;
    private final PriveMexState adState;
    private final int adDuration;

    public OnAdStateChangeStatisticsEvent(PriveMexState adState, int adDuration) {
        this.adState = adState;
        this.adDuration = adDuration;
    }

    @Override
    public int getStatisticsEventType() {
        return TYPE;
    }

    public PriveMexState getAdState() {
        return adState;
    }

    public int getAdDuration() {
        return adDuration;
    }
}
