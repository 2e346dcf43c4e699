package com.iqiyi.video.qyplayersdk.module.statistics.event;

/**
 * Statistics event 600: The real play address arrived.
 */
public class FetchPlayAddressSuccessStatisticsEvent implements IStatisticsEvent {
    public static final int TYPE = 600;
    private final String playAddress;

    public FetchPlayAddressSuccessStatisticsEvent(String playAddress) {
        this.playAddress = playAddress;
    }

    @Override
    public int getStatisticsEventType() {
        return TYPE;
    }

    public String getPlayAddress() {
        return playAddress;
    }
}
