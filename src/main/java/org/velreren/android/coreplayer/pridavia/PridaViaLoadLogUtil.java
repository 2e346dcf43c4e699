/*
 * Measures startup phases by pairing markTime calls per tag. The first call records a start event;
 * a second call stores the elapsed milliseconds in costs. sendStartupQos sends all collected costs
 * as one guaranteed pingback on a background job, then clears both maps. log separately appends
 * lines to a file, but only while logFilePath is set.
 */
package org.velreren.android.coreplayer.pridavia;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.playerlog.PlayerLogger;
import fileio.IoUtils;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils2;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import pingback.PingbackBuilder;

public class PridaViaLoadLogUtil {

    /**
     * Captures a monotonic nanoTime and the calling thread at construction, so creating it is the
     * timestamp.
     */
    private static class TimeEvent {
        public final String tag;
        public final long nanoTime;
        public final long threadId;
        public final String threadName;

        public TimeEvent(String tag) {
            this.tag = tag;
            this.nanoTime = System.nanoTime();
            Thread thread = Thread.currentThread();
            threadId = thread.getId();
            threadName = thread.getName();
        }

        @Override
        public String toString() {
            return "Event{" +
                    "tag='" + tag + '\'' +
                    ", nanoTime=" + nanoTime +
                    ", threadId=" + threadId +
                    ", threadName='" + threadName + '\'' +
                    '}';
        }
    }

    /**
     * timers keeps start events by tag until reset. costs keeps finished durations as strings and
     * is read by the background job in sendStartupQos.
     */
    private static final Map<String, TimeEvent> timers = new HashMap<>();
    private static final ConcurrentHashMap<String, String> costs = new ConcurrentHashMap<>();
    public static String logFilePath = "";

    static void reset() {
        clearAll();
    }

    // First call for a type records the start; the second one logs and stores the elapsed milliseconds.
    public static void markTime(String type) {
        // The event is created before the lookup so that the end time is taken as early as
        // possible.
        TimeEvent event = new TimeEvent(type);
        if (timers.containsKey(type)) {
            TimeEvent startEvent = timers.get(type);
            if (startEvent != null) {
                // Integer division truncates to whole milliseconds. For example, a start at
                // 1,000,000,000 ns and an end at 1,250,900,000 ns gives 250.
                long cost = (event.nanoTime - startEvent.nanoTime) / 1000000;
                PlayerLogger.debug(type, "end, " + cost);
                costs.put(type, String.valueOf(cost));
            }
            // The start entry stays in timers, so a third call for the same tag measures again
            // from the first start and overwrites the stored cost.
            return;
        }

          PlayerLogger.debug(type, "begin");
          timers.put(type, event);

    }

    private static void clearAll() {
        timers.clear();
        costs.clear();
    }

    public static void sendStartupQos() {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (!CollectionUtils.isEmpty(costs)) {
                    PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", "PridaViaLoadLogUtil", " send loadlib qos! ", costs);
                    CastController.getInstance().ensureInit();
                    PingbackBuilder.create("player_stp", costs, 0L).setAddDefaultParams(true)
                            .addParam("t", "9").setGuaranteed(true).preferStorageThenSend(true).send();
                }
                // reset runs even when nothing was sent. Starts that have not ended yet are
                // dropped as well.
                reset();
            }
        }, "sendStartupQos");


    }

    private static void writeLog(final String logLine, boolean withTime) {
        // Nothing is written while logFilePath is empty, which is its initial value.
        if (StringUtils2.isNotEmpty(logFilePath)) {
            // A new SimpleDateFormat is created on each call because that class cannot be shared
            // between threads.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            String nowDate = dateFormat.format(System.currentTimeMillis());
            String contentLine;
            if (withTime) {
                contentLine = nowDate + " " + logLine + "\n";
            } else {
                contentLine = logLine + "\n";
            }
            IoUtils.writeToFile(contentLine, logFilePath, true);
        }
    }

    public static void log(final String logLine) {
        writeLog(logLine, false);
    }
}
