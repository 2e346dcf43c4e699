package org.velreren.android.analytics.event;

/**
 * Names of the analytics events that collectors are registered under.
 */
public final class AnalyticsEventId {
    private AnalyticsEventId() {
    }

    public static String stringify(int event) {
        switch (event) {
            case 100: return "PAGE_SHOW";
            case 200: return "CARD_SHOW";
            case 500: return "PAGE_DURATION";
            default: return String.valueOf(event);
        }
    }
}
