package app.stats;

import android.content.Context;

import java.util.UUID;

/**
 * Builds the session and activity events of the statistics SDK. They run one at a time on its
 * activity thread, so the session state below is only touched there.
 */
public final class EventFactory {
    /** A pause longer than this starts a new session. */
    private static final long SESSION_GAP_MS = 30_000L;

    private static Context appContext;
    private static String sid = "";
    private static String sidTime = "";
    private static long lastActiveTime = -1;
    private static String currentActivity = "";
    private static long activityStartTime;

    private EventFactory() {
    }

    /** The current session's id, "" before the first session. */
    public static String getSid() {
        return sid;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Starts a new session when there is none yet or the app was idle too long. */
    private static void touchSession(Context context, long time, String packageName) {
        if (sid.isEmpty() || lastActiveTime < 0 || time - lastActiveTime > SESSION_GAP_MS) {
            sid = UUID.randomUUID().toString().replace("-", "");
            sidTime = String.valueOf(System.currentTimeMillis());
            StatsReporter.INSTANCE.recordSession(context, sid, sidTime, 0L, packageName);
        }
        lastActiveTime = time;
    }

    /** An activity came to the front at elapsed time {@code time}. */
    public static final class TimedEvent implements Runnable {
        private final long time;
        private final Context context;
        private final String activityName;
        private final String packageName;

        public TimedEvent(long time, Context context, String activityName, String packageName) {
            this.time = time;
            this.context = context;
            this.activityName = activityName;
            this.packageName = packageName;
        }

        @Override
        public void run() {
            touchSession(context, time, packageName);
            currentActivity = activityName;
            activityStartTime = time;
        }
    }

    /**
     * Without an activity name: keeps the session alive (or starts one). With one: that activity
     * left the front, and its time on screen is recorded.
     */
    public static final class GenericEvent implements Runnable {
        private final long time;
        private final Context context;
        private final String activityName;
        private final String packageName;

        public GenericEvent(long time, Context context) {
            this(time, context, "", "");
        }

        public GenericEvent(long time, Context context, String activityName, String packageName) {
            this.time = time;
            this.context = context;
            this.activityName = activityName;
            this.packageName = packageName;
        }

        @Override
        public void run() {
            touchSession(context, time, packageName);
            if (activityName.isEmpty()) {
                return;
            }
            long duration = activityName.equals(currentActivity) ? time - activityStartTime : 0L;
            currentActivity = "";
            StatsReporter.INSTANCE.recordActivityEventWithSid(context, activityName, packageName, sid, sidTime,
                    Math.max(duration, 0L), false);
        }
    }
}
