package b00;

import java.util.ArrayList;
import java.util.List;

/** A short record of the pingback module's key events (name and biz key), kept for diagnosis. */
public class PingbackEvents {
    private static final int MAX = 50;
    private static final List<String> EVENTS = new ArrayList<>();

    public static synchronized void init() {
        EVENTS.clear();
    }

    /** Keeps the last 50 events. */
    public static synchronized void record(String event, String bizKey) {
        if (EVENTS.size() >= MAX) {
            EVENTS.remove(0);
        }
        EVENTS.add(System.currentTimeMillis() + " " + event + " " + bizKey);
        PingbackLog.logDebug("PingbackEvents", event, " ", bizKey);
    }
}
