/*
 * Declares the callbacks a monitor receives as pingbacks are added, handled, sent, succeed, fail,
 * are discarded or are retried, plus start and reset hooks and a name.
 */
package org.velreren.android.pingback.internal.monitor;

import androidx.annotation.Nullable;

import java.util.List;

import org.velreren.android.pingback.PbTrigger;
import org.velreren.android.pingback.Pingback;

public interface IPingbackMonitor {
    /**
     * PingbackFrequencyMonitor uses this value as its log tag.
     */
    String getName();

    /**
     * Just do some initialization
     */
    void start();

    void onAdd(@Nullable Pingback pingback);

    void onHandlePingback(@Nullable Pingback pingback, PbTrigger trigger);

    void beforeSend(List<Pingback> pingbackList);

    void onSuccess(List<Pingback> pingbacks);

    void onFailure(List<Pingback> failedPingbacks);

    void onDiscard(Pingback pingback, int reason);

    void onRetry(Pingback pingback, int retryTimes);

    void reset();
}
