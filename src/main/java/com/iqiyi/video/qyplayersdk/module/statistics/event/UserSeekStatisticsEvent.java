package com.iqiyi.video.qyplayersdk.module.statistics.event;

/**
 * Statistics event 1200: The user starts (true) or ends a seek.
 */
public class UserSeekStatisticsEvent implements IStatisticsEvent {
    public static final int TYPE = 1200;
    private final boolean seekStart;

    public UserSeekStatisticsEvent(boolean seekStart) {
        this.seekStart = seekStart;
    }

    @Override
    public int getStatisticsEventType() {
        return TYPE;
    }

    public boolean isSeekStart() {
        return seekStart;
    }
}
