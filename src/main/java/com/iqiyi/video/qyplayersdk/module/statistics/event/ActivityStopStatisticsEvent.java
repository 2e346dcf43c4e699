package com.iqiyi.video.qyplayersdk.module.statistics.event;

/**
 * Statistics event 1500: The activity stops.
 */
public class ActivityStopStatisticsEvent implements IStatisticsEvent {
    public static final int TYPE = 1500;

    public ActivityStopStatisticsEvent() {
    }

    @Override
    public int getStatisticsEventType() {
        return TYPE;
    }
}
