package com.iqiyi.video.qyplayersdk.module.statistics;

import com.iqiyi.video.qyplayersdk.module.statistics.event.IStatisticsEvent;

/**
 * Receives statistics events.
 */
public interface IStatisticsEventObserver {
    void notifyStatisticsEvent(IStatisticsEvent event);
}
