package org.velreren.android.analytics.collectors;

import androidx.annotation.Nullable;

import java.util.List;

import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.android.analytics.eventdata.EventParameter;
import org.velreren.android.analytics.providers.IStatisticsProvider;

/**
 * Collects the pingbacks of an analytics event; a transmitter calls it for the events it is bound to.
 */
public interface IStatisticsCollector {
    boolean isReady();

    void resetAfter(int event);

    void resetBefore(int event);

    /** System events after which the collector is reset, or null. */
    @Nullable
    int[] getResetAfterEvents();

    /** System events before which the collector is reset, or null. */
    @Nullable
    int[] getResetBeforeEvents();

    List<IStatisticsProvider> collect(int event, @Nullable AnalyticsEventData rawData,
            @Nullable EventParameter parameter);
}
