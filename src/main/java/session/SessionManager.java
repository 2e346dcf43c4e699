package session;

/**
 * The pingback session's limits, as the cloud control sets them: the interval (seconds) after
 * which a session id is no longer hot, and the most session ids kept.
 */
public class SessionManager {
    private static volatile int sSidHotInterval;
    private static volatile int sSidTotal;

    private SessionManager() {
    }

    public static void setSidHotInterval(int interval) {
        sSidHotInterval = interval;
    }

    public static void setSidTotal(int total) {
        sSidTotal = total;
    }
}
