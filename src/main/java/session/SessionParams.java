package session;

import android.os.Process;
import android.os.SystemClock;

/** Session values of the launch pingbacks. */
public class SessionParams {

    private SessionParams() {
    }

    /** The session id as sent: "" when there is none. */
    public static String formatSid(String sid) {
        return sid == null ? "" : sid.trim();
    }

    /** When this app process started, in ms since the epoch. */
    public static long getCitime() {
        long sinceStart = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        return System.currentTimeMillis() - Math.max(0L, sinceStart);
    }
}
