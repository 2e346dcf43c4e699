/*
 * Gives every IPingbackMonitor callback except getName an empty body. A subclass then overrides
 * only the lifecycle hooks it needs, but must still supply its own name.
 */
package org.velreren.android.pingback.internal.monitor;

import androidx.annotation.Nullable;

import java.util.List;

import org.velreren.android.pingback.PbTrigger;
import org.velreren.android.pingback.Pingback;

/**
 * Package private, so only monitors in this package can build on these defaults.
 */
abstract class AbstractPingbackMonitor implements IPingbackMonitor {
    @Override
    public void start() {
    }

    @Override
    public void onAdd(@Nullable Pingback pingback) {
    }

    @Override
    public void onHandlePingback(@Nullable Pingback pingback, PbTrigger trigger) {
    }

    @Override
    public void beforeSend(List<Pingback> pingbackList) {
    }

    @Override
    public void onSuccess(List<Pingback> pingbacks) {
    }

    @Override
    public void onFailure(List<Pingback> failedPingbacks) {
    }

    @Override
    public void onDiscard(Pingback pingback, int reason) {
    }

    @Override
    public void onRetry(Pingback pingback, int retryTimes) {
    }

    @Override
    public void reset() {
    }
}
