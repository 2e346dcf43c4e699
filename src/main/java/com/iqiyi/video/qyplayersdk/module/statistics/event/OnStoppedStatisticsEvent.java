package com.iqiyi.video.qyplayersdk.module.statistics.event;

/**
 * Statistics event 1600: Playback stopped.
 */
public class OnStoppedStatisticsEvent implements IStatisticsEvent {
    public static final int TYPE = 1600;

    public OnStoppedStatisticsEvent() {
    }

    @Override
    public int getStatisticsEventType() {
        return TYPE;
    }
}
