package h00;

import j00.PingbackCallback;

/** Holds the host's network callback for the pingback module. */
public class CallbackRegistry {
    private static volatile PingbackCallback callback;

    public static void setCallback(PingbackCallback cb) {
        callback = cb;
    }

    public static PingbackCallback getCallback() {
        return callback;
    }
}
