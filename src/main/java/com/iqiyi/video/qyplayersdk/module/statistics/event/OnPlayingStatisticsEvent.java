package com.iqiyi.video.qyplayersdk.module.statistics.event;

/**
 * Statistics event 900: Playback runs (again); video type and ad duration.
 */
public class OnPlayingStatisticsEvent implements IStatisticsEvent {
    public static final int TYPE = 900;
    private final int videoType;
    private final int adDuration;

    public OnPlayingStatisticsEvent(int videoType, int adDuration) {
        this.videoType = videoType;
        this.adDuration = adDuration;
    }

    @Override
    public int getStatisticsEventType() {
        return TYPE;
    }

    public int getVideoType() {
        return videoType;
    }

    public int getAdDuration() {
        return adDuration;
    }
}
