package com.iqiyi.video.qyplayersdk.module.statistics.event;

/**
 * Statistics event 500: The request for the real play address starts.
 */
public class BeginRequestPlayAddressStatisticsEvent implements IStatisticsEvent {
    public static final int TYPE = 500;

    public BeginRequestPlayAddressStatisticsEvent() {
    }

    @Override
    public int getStatisticsEventType() {
        return TYPE;
    }
}
