package org.velreren.android.analytics.event;

/**
 * Names of the system events that a transmitter dispatches (page lifecycle, data, scroll).
 */
public final class SystemEventId {
    private SystemEventId() {
    }

    public static String stringify(int event) {
        switch (event) {
            case 1000: return "PAGE_START";
            case 1001: return "PAGE_RESTART";
            case 1002: return "PAGE_END";
            case 2000: return "DATA_READY";
            case 2001: return "DATA_REFRESH";
            case 3000: return "SCROLL_IDLE";
            case 3001: return "SCROLLING";
            case 3002: return "FLING";
            case 99999: return "TRIGGER";
            default: return String.valueOf(event);
        }
    }
}
