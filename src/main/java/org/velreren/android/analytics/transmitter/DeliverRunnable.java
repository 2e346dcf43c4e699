/*
 * Shared job body for sending statistics off the caller's thread. A subclass supplies the
 * providers through collectProviders, and run asks each provider for its statistics and sends
 * them.
 */
package org.velreren.android.analytics.transmitter;

import java.util.Iterator;
import java.util.List;

import org.velreren.android.analytics.providers.IStatisticsProvider;
import org.velreren.android.analytics.statistics.IStatistics;
import org.velreren.android.bizexception.SimpleExceptionReporter;
import org.velreren.android.corejar.debug.DebugLog;

abstract class DeliverRunnable implements Runnable {
    private static final String TAG = "AnalyticsEventTransmitter.DeliverRunnable";

    protected final String mName;

    DeliverRunnable(String name) {
        mName = name;
    }

    protected abstract List<? extends IStatisticsProvider> collectProviders();

    @Override
    public final void run() {
        List<? extends IStatisticsProvider> providers;
        // Only collection is guarded; exceptions from getStatistics or send below propagate out of
        // run.
        try {
            long t = System.currentTimeMillis();

            providers = collectProviders();

            DebugLog.i("QYAnalytics.Tag.Performance", mName, " - collecting costs: ",
                    String.valueOf(System.currentTimeMillis() - t));
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                // Debug builds rethrow so collection failures surface at once. Release builds log
                // and report the failure through SimpleExceptionReporter and send nothing for this
                // job.
                throw e;
            } else {
                DebugLog.e(TAG, e);
                SimpleExceptionReporter.prepare()
                        .setModule("analytics")
                        .setLevel(2)
                        .setTag("analytics_collection_failed")
                        .setProportion(10, 100)
                        .setThrowable(e, true)
                        .report();
                return;
            }
        }

        // A null or empty list ends the job after one log line.
        if (providers == null || providers.isEmpty()) {
            DebugLog.i("QYAnalytics.Tag", mName, " - Empty provider!");
            return;
        }

        Iterator<? extends IStatisticsProvider> collectItr = providers.iterator();
        while (collectItr.hasNext()) {
            IStatisticsProvider provider = collectItr.next();
            // Null entries are skipped, and so are providers that return null statistics.
            if (provider == null) {
                continue;
            }
            IStatistics statistics = provider.getStatistics();
            if (statistics != null) {
                statistics.send();
            }
        }
    }
}
