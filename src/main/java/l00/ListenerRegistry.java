package l00;

import filter.PingbackListener;

/**
 * Holds the pingback listener that the pingback manager was built with.
 */
public class ListenerRegistry {

    private static volatile PingbackListener listener;

    public static void setListener(PingbackListener newListener) {
        listener = newListener;
    }

    public static PingbackListener getListener() {
        return listener;
    }
}
