package org.velreren.android.pingback.internal;

import androidx.annotation.Nullable;

import java.util.List;

import org.velreren.android.pingback.PbTrigger;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.monitor.IPingbackMonitor;
import org.velreren.android.pingback.internal.monitor.Monitors;

/**
 * Passes each event of a pingback's life on to every monitor that Monitors sets up.
 */
public final class PingbackMonitor implements IPingbackMonitor {

    private static volatile PingbackMonitor sInstance;

    private final List<IPingbackMonitor> mMonitors = Monitors.init(0);

    private PingbackMonitor() {
    }

    public static PingbackMonitor getInstance() {
        if (sInstance == null) {
            synchronized (PingbackMonitor.class) {
                if (sInstance == null) {
                    sInstance = new PingbackMonitor();
                }
            }
        }
        return sInstance;
    }

    @Override
    public String getName() {
        return "PingbackMonitor";
    }

    @Override
    public void start() {
        for (IPingbackMonitor monitor : mMonitors) {
            monitor.start();
        }
    }

    @Override
    public void onAdd(@Nullable Pingback pingback) {
        for (IPingbackMonitor monitor : mMonitors) {
            monitor.onAdd(pingback);
        }
    }

    @Override
    public void onHandlePingback(@Nullable Pingback pingback, PbTrigger trigger) {
        for (IPingbackMonitor monitor : mMonitors) {
            monitor.onHandlePingback(pingback, trigger);
        }
    }

    @Override
    public void beforeSend(List<Pingback> pingbackList) {
        for (IPingbackMonitor monitor : mMonitors) {
            monitor.beforeSend(pingbackList);
        }
    }

    @Override
    public void onSuccess(List<Pingback> pingbacks) {
        for (IPingbackMonitor monitor : mMonitors) {
            monitor.onSuccess(pingbacks);
        }
    }

    @Override
    public void onFailure(List<Pingback> failedPingbacks) {
        for (IPingbackMonitor monitor : mMonitors) {
            monitor.onFailure(failedPingbacks);
        }
    }

    @Override
    public void onDiscard(Pingback pingback, int reason) {
        for (IPingbackMonitor monitor : mMonitors) {
            monitor.onDiscard(pingback, reason);
        }
    }

    @Override
    public void onRetry(Pingback pingback, int retryTimes) {
        for (IPingbackMonitor monitor : mMonitors) {
            monitor.onRetry(pingback, retryTimes);
        }
    }

    @Override
    public void reset() {
        for (IPingbackMonitor monitor : mMonitors) {
            monitor.reset();
        }
    }
}
