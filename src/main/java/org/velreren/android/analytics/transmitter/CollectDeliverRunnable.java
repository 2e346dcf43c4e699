/*
 * Defers one collector's work to the serial queue. It captures the system event, event data and
 * parameter at dispatch time. When the job runs, collectProviders asks the collector for
 * providers, and DeliverRunnable.run then turns those providers into statistics and sends them.
 */
package org.velreren.android.analytics.transmitter;

import java.util.List;

import org.velreren.android.analytics.AnalyticsConfig;
import org.velreren.android.analytics.collectors.IStatisticsCollector;
import org.velreren.android.analytics.event.AnalyticsEventId;
import org.velreren.android.analytics.event.SystemEventId;
import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.android.analytics.eventdata.EventParameter;
import org.velreren.android.analytics.providers.IStatisticsProvider;
import org.velreren.android.corejar.debug.DebugLog;

class CollectDeliverRunnable extends DeliverRunnable {
    private final int mRawEvent;
    /**
     * Used only for the debug log; the collector receives mRawEvent, not the analytics event.
     */
    private final int mAnalyticsEvent;
    private final IStatisticsCollector mCollector;
    private final AnalyticsEventData mEventData;
    private final EventParameter mParameter;

    CollectDeliverRunnable(int sourceEvent, int targetEvent,
                           IStatisticsCollector collector, AnalyticsEventData eventData,
                           EventParameter parameter, String name) {
        super(name);
        mRawEvent = sourceEvent;
        mAnalyticsEvent = targetEvent;
        mCollector = collector;
        mEventData = eventData;
        mParameter = parameter;
    }

    @Override
    protected List<? extends IStatisticsProvider> collectProviders() {
        if (AnalyticsConfig.isDebug()) {
            DebugLog.i("QYAnalytics.Tag", mName, " - Starting collecting - event: ",
                    SystemEventId.stringify(mRawEvent), "-", AnalyticsEventId.stringify(mAnalyticsEvent));
        }
        // Runs on the queue thread, so the collector sees the data object in whatever state it
        // holds when the job runs.
        return mCollector.collect(mRawEvent, mEventData, mParameter);
    }
}
