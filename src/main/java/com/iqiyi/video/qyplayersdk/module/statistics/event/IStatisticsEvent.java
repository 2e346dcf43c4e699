package com.iqiyi.video.qyplayersdk.module.statistics.event;

/**
 * One event for the statistics observers; the type says which.
 */
public interface IStatisticsEvent {
    int getStatisticsEventType();
}
