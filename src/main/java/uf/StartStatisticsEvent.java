package uf;

import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

import events.PlayerEvent;

/** The statistics of a play start are due (type 2700), under these settings. */
public class StartStatisticsEvent extends PlayerEvent {
    public static final int TYPE = 2700;

    private final QYPlayerStatisticsConfig statisticsConfig;

    public StartStatisticsEvent(QYPlayerStatisticsConfig statisticsConfig) {
        super(TYPE);
        this.statisticsConfig = statisticsConfig;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }
}
