/*
 * Routes page, data and scroll callbacks to statistics collectors. Each callback becomes a numeric
 * system event. dispatchEvent looks up the analytics events bound to it in mEventMap and, for each
 * ready collector registered to those analytics events, posts a CollectDeliverRunnable that
 * collects providers and sends their statistics. Collectors can also ask to be reset before or
 * after given system events, and those resets are posted around the collection jobs. Lifecycle
 * callbacks are ignored until start and again after stop. Subclasses supply default bindings
 * through bindDefaultEvents, which initDefaultEventBinding applies.
 */
package org.velreren.android.analytics.transmitter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

import org.velreren.android.analytics.AnalyticsConfig;
import org.velreren.android.analytics.collectors.IStatisticsCollector;
import org.velreren.android.analytics.event.AnalyticsEventId;
import org.velreren.android.analytics.event.SystemEventId;
import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.android.analytics.eventdata.EventParameter;
import org.velreren.android.analytics.eventdata.ScrollEventParameter;
import org.velreren.android.analytics.utils.SetMap;
import org.velreren.android.corejar.debug.DebugLog;

public abstract class AnalyticsEventTransmitter implements IAnalyticsEventTransmitter {
    private static final String TAG = "QYAnalytics.Tag";

    /**
     * Guards initDefaultEventBinding so bindDefaultEvents runs once, until resetEventBinding
     * clears the flag.
     */
    private boolean initialized = false;

    /**
     * Checked by every callback and by dispatchEvent; while it is false, events are dropped, not
     * queued.
     */
    private boolean started = false;

    /**
     * Prefixes each log line and is passed to every collection job for its own logs; updateName
     * replaces an empty name with "[]".
     */
    private String mName = "ANONYMOUS";

    /**
     * Maps a system event id to the analytics event ids it triggers, so one system event can fan
     * out to several analytics events.
     */
    private SetMap<Integer, Integer> mEventMap = new SetMap<>();
    /**
     * Maps an analytics event id to the collectors that gather its statistics.
     */
    private SetMap<Integer, IStatisticsCollector> mCollectorMap = new SetMap<>();
    /**
     * Maps a system event id to collectors whose resetBefore runs ahead of collection for that
     * event; filled from each collector's getResetBeforeEvents at registration.
     */
    private SetMap<Integer, IStatisticsCollector> mResetBeforeCollectors = new SetMap<>();
    /**
     * Maps a system event id to collectors whose resetAfter runs once that event's collection jobs
     * are posted; filled from getResetAfterEvents at registration.
     */
    private SetMap<Integer, IStatisticsCollector> mResetAfterCollectors = new SetMap<>();

    private void bindSysEventToCollector(int[] sysEvents, @NonNull IStatisticsCollector collector,
                                         @NonNull SetMap<Integer, IStatisticsCollector> bindMap) {
        if (sysEvents == null) {
            return;
        }
        // Every listed system event gets this collector, so a collector returning {1000, 1002} is
        // reset on both events.
        for (int event : sysEvents) {
            bindMap.put(event, collector);
        }
    }

    private void onAnalyticsEvent(int sysEvent,
                                  int analyticsEvent,
                                  @Nullable AnalyticsEventData data,
                                  @Nullable EventParameter parameter) {
        Set<IStatisticsCollector> collectors = mCollectorMap.get(analyticsEvent);
        for (IStatisticsCollector collector : collectors) {
            // A collector that is not ready is skipped for this event only; nothing is retried
            // when it becomes ready.
            if (collector.isReady()) {
                // Collection runs on the serial queue, not on the caller's thread, and the data
                // and parameter objects go to the job by reference.
                Transmitters.post(new CollectDeliverRunnable(sysEvent, analyticsEvent, collector,
                        data, parameter, mName));
            } else {
                if (AnalyticsConfig.isDebug()) {
                    DebugLog.i(TAG,
                            mName, " - Collector is not ready! - event: ",
                            SystemEventId.stringify(sysEvent), "-",
                            AnalyticsEventId.stringify(analyticsEvent));
                }
            }
        }
    }

    private void onScrollEvent(int scrollEvent, int distance, long duration) {
        if (!isStarted()) {
            return;
        }

        DebugLog.i(TAG, mName, " - onScrollEvent: distance = ", distance, "; duration = ", duration);
        // Scroll events carry no event data, only a ScrollEventParameter with the distance and
        // duration.
        dispatchEvent(scrollEvent, null, new ScrollEventParameter(distance, duration));
    }

    private void resetCollectorsAfterEvent(final int sysEvent) {
        Transmitters.post(new Runnable() {
            @Override
            public void run() {
                long t = System.currentTimeMillis();
                for (IStatisticsCollector collector : mResetAfterCollectors.get(sysEvent)) {
                    collector.resetAfter(sysEvent);
                }
                DebugLog.i("QYAnalytics.Tag.Performance", mName, " - resetCollectorsAfterEvent costs: ",
                        String.valueOf(System.currentTimeMillis() - t));
            }
        });
    }

    private void resetCollectorsBeforeEvent(final int sysEvent) {
        Transmitters.post(new Runnable() {
            @Override
            public void run() {
                long t = System.currentTimeMillis();
                for (IStatisticsCollector collector : mResetBeforeCollectors.get(sysEvent)) {
                    collector.resetBefore(sysEvent);
                }
                DebugLog.i("QYAnalytics.Tag.Performance", mName, " - resetCollectorsBeforeEvent costs: ",
                        String.valueOf(System.currentTimeMillis() - t));
            }
        });
    }

    protected void dispatchEvent(int sysEvent,
                                 @Nullable AnalyticsEventData data,
                                 @Nullable EventParameter parameter) {
        if (AnalyticsConfig.isDebug()) {
            DebugLog.i(TAG, mName, " - Handling event ", SystemEventId.stringify(sysEvent));
        }

        if (!isStarted()) {
            DebugLog.i(TAG, mName, " - Transmitter is not started");
            return;
        }

        // Order matters. Reset-before is posted first, then one job per ready collector of each
        // bound analytics event, then reset-after, so on the serial queue collectors are reset,
        // collect and are reset again in that sequence.
        resetCollectorsBeforeEvent(sysEvent);

        // Example: if 1000 is bound to analytics events 7 and 8 and each has one ready collector,
        // two collection jobs are posted between the two reset jobs.
        Set<Integer> analyticsEvents = mEventMap.get(sysEvent);
        if (!analyticsEvents.isEmpty()) {
            long t = System.currentTimeMillis();
            for (Integer analyticsEvent : analyticsEvents) {
                onAnalyticsEvent(sysEvent, analyticsEvent, data, parameter);
            }
            DebugLog.i("QYAnalytics.Tag.Performance", mName, " - Scheduling event costs ",
                    String.valueOf(System.currentTimeMillis() - t));
        } else {
            DebugLog.i(TAG, mName, " - Empty analytics events");
        }

        // Posted even when no analytics event is bound to sysEvent, so reset hooks still run.
        resetCollectorsAfterEvent(sysEvent);
    }

    /**
     * Auto bind default event
     */
    public final void initDefaultEventBinding() {
        // Later calls do nothing until resetEventBinding clears the flag and the map.
        if (!initialized) {
            bindDefaultEvents();
            initialized = true;
        }
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    protected abstract void bindDefaultEvents();

    @Override
    public void onDataReady() {
        onDataReady(null);
    }

    @Override
    public void onDataReady(@Nullable AnalyticsEventData eventData) {
        if (!isStarted()) {
            return;
        }
        DebugLog.i(TAG, mName, " - Transmitter onDataReady");
        // Each callback maps to a fixed system event id: data ready 2000, refresh 2001, page start
        // 1000, restart 1001, page end 1002, scroll idle 3000, scrolling 3001 and fling 3002.
        dispatchEvent(2000, eventData, null);
    }

    @Override
    public void onDataRefresh() {
        onDataRefresh(null);
    }

    @Override
    public void onDataRefresh(@Nullable AnalyticsEventData eventData) {
        if (!isStarted()) {
            return;
        }
        DebugLog.i(TAG, mName, " - Transmitter onDataRefresh");
        dispatchEvent(2001, eventData, null);
    }

    @Override
    public void onFling(int distance, long duration) {
        if (!isStarted()) {
            return;
        }

        DebugLog.i(TAG, mName, " - Transmitter onFling");
        onScrollEvent(3002, distance, duration);
    }

    @Override
    public void onPageEnd(@Nullable AnalyticsEventData eventData, @Nullable EventParameter parameter) {
        if (!isStarted()) {
            return;
        }
        DebugLog.i(TAG, mName, " - Transmitter onPageEnd");
        dispatchEvent(1002, eventData, parameter);
    }

    @Override
    public void onPageRestart(@Nullable AnalyticsEventData eventData) {
        if (!isStarted()) {
            return;
        }
        DebugLog.i(TAG, mName, " - Transmitter onPageRestart");
        dispatchEvent(1001, eventData, null);
    }

    @Override
    public void onPageStart(@Nullable AnalyticsEventData eventData) {
        if (!isStarted()) {
            return;
        }
        DebugLog.i(TAG, mName, " - Transmitter onPageStart");
        dispatchEvent(1000, eventData, null);
    }

    @Override
    public void onScrollStateIdle() {
        // Delegates with -1 for distance and duration, and those values reach the
        // ScrollEventParameter unchanged.
        onScrollStateIdle(-1, -1);
    }

    @Override
    public void onScrollStateIdle(int distance, long duration) {
        if (!isStarted()) {
            return;
        }
        DebugLog.i(TAG, mName, " - Transmitter onScrollStateIdle - distance: ", distance, ", duration: ", duration);
        onScrollEvent(3000, distance, duration);
    }

    @Override
    public void onScrolling(int distance, long duration) {
        if (!isStarted()) {
            return;
        }
        DebugLog.i(TAG, mName, " - Transmitter onScrolling");
        onScrollEvent(3001, distance, duration);
    }

    /**
     * A null collector is ignored. Registering the same collector under several analytics events
     * binds it to each one, and its reset events are read again on every registration.
     */
    public void registerCollector(int analyticsEvent, IStatisticsCollector collector) {
        if (collector == null) {
            return;
        }
        mCollectorMap.put(analyticsEvent, collector);
        int[] sysEvents = collector.getResetBeforeEvents();
        bindSysEventToCollector(sysEvents, collector, mResetBeforeCollectors);
        sysEvents = collector.getResetAfterEvents();
        bindSysEventToCollector(sysEvents, collector, mResetAfterCollectors);
    }

    public final void removeEventBinding(int sysEvent, int analyticsEvent) {
        // Only the binding is removed; collectors registered for the analytics event stay
        // registered.
        mEventMap.remove(sysEvent, analyticsEvent);
    }

    public void resetEventBinding() {
        // Clearing the flag lets the next initDefaultEventBinding call rebind the defaults;
        // collector registrations are left untouched.
        mEventMap.clear();
        initialized = false;
    }

    @Override
    public synchronized void start() {
        DebugLog.i(TAG, mName, " - Transmitter Started");
        started = true;
    }

    @Override
    public synchronized void stop() {
        DebugLog.i(TAG, mName, " - Transmitter Stopped");
        started = false;
    }

    @Override
    public String toString() {
        // Produces the class name and a colon, then one line per system event in the form
        // SYS->[EV1,EV2,], with a comma after each analytics event.
        StringBuilder builder = new StringBuilder(getClass().getName());
        builder.append(":");
        for (Map.Entry<Integer, Set<Integer>> entry : mEventMap.entrySet()) {
            builder.append(SystemEventId.stringify(entry.getKey()));
            builder.append("->");
            builder.append("[");
            for (Integer event : entry.getValue()) {
                builder.append(AnalyticsEventId.stringify(event));
                builder.append(",");
            }
            builder.append("]\n");
        }
        return builder.toString();
    }

    /**
     * @param analyticsEvent the event to trigger
     * @param eventData      event data
     */
    @Override
    public void triggerEvent(int analyticsEvent, @Nullable AnalyticsEventData eventData) {
        // Bypasses the started check, the event map and the reset hooks: the collectors of
        // analyticsEvent are asked directly, with 99999 passed as the system event.
        onAnalyticsEvent(99999, analyticsEvent, eventData, null);
    }

    public void unregisterCollector(int analyticsEvent, IStatisticsCollector collector) {
        if (collector == null) {
            return;
        }
        // The reset bindings are removed by value, because the system events the collector listed
        // are not looked up again here.
        mCollectorMap.remove(analyticsEvent, collector);
        mResetBeforeCollectors.removeValue(collector);
        mResetAfterCollectors.removeValue(collector);
    }

    /**
     * @param sysEvent       system event id
     * @param analyticsEvent analytics event id
     */
    public final void updateEventBinding(int sysEvent, int analyticsEvent) {
        // Works before or after initDefaultEventBinding, and resetEventBinding clears these
        // bindings along with the defaults.
        mEventMap.put(sysEvent, analyticsEvent);
    }

    public void updateName(String name) {
        mName = TextUtils.isEmpty(name) ? "[]" : name;
    }
}
