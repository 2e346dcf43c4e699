package com.iqiyi.video.qyplayersdk.module.statistics.event;

/**
 * Statistics event 100: Upload the statistics that were kept and not sent yet.
 */
public class SendNotYetUpLoadStatisticsEvent implements IStatisticsEvent {
    public static final int TYPE = 100;

    public SendNotYetUpLoadStatisticsEvent() {
    }

    @Override
    public int getStatisticsEventType() {
        return TYPE;
    }
}
