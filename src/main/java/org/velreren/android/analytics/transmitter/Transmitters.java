/*
 * Static entry points for the analytics job queue. Every job here, including collector resets and
 * deliveries, goes through post onto one serial queue, so jobs run one after another.
 */
package org.velreren.android.analytics.transmitter;

import androidx.annotation.NonNull;

import java.util.List;

import org.velreren.android.analytics.providers.IStatisticsProvider;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class Transmitters {
    private Transmitters() {
    }

    public static void deliverProviders(@NonNull List<? extends IStatisticsProvider> providers) {
        // 交给线程池，串行处理
        post(new PrecollectedDeliverRunnable(providers));
    }

    static void post(Runnable runnable) {
        JobManagerUtils.postSerial(runnable, "QYAnalytics.Tag");
    }
}
