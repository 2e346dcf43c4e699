package com.iqiyi.video.qyplayersdk.module.statistics.event;

/**
 * Statistics event 300: The vplay request for the video details starts.
 */
public class BeginRequestVPlayDetailStatisticsEvent implements IStatisticsEvent {
    public static final int TYPE = 300;

    public BeginRequestVPlayDetailStatisticsEvent() {
    }

    @Override
    public int getStatisticsEventType() {
        return TYPE;
    }
}
