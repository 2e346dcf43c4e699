package org.velreren.android.analytics.transmitter;

import androidx.annotation.Nullable;

import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.android.analytics.eventdata.EventParameter;

/**
 * Receives a page's system events (lifecycle, data, scroll) and hands them to the collectors bound
 * to them, while started.
 */
public interface IAnalyticsEventTransmitter {
    boolean isStarted();

    void start();

    void stop();

    void onPageStart(@Nullable AnalyticsEventData eventData);

    void onPageRestart(@Nullable AnalyticsEventData eventData);

    void onPageEnd(@Nullable AnalyticsEventData eventData, @Nullable EventParameter parameter);

    void onDataReady();

    void onDataReady(@Nullable AnalyticsEventData eventData);

    void onDataRefresh();

    void onDataRefresh(@Nullable AnalyticsEventData eventData);

    void onScrollStateIdle();

    void onScrollStateIdle(int distance, long duration);

    void onScrolling(int distance, long duration);

    void onFling(int distance, long duration);

    /** Sends the analytics event to its collectors directly, skipping the system event bindings. */
    void triggerEvent(int analyticsEvent, @Nullable AnalyticsEventData eventData);
}
