package org.velreren.android.pingback.config;

import android.content.Context;

/**
 * The pingback module's sending settings.
 */
public class PingbackConfiguration {

    /** How many stored pingbacks of one policy are sent together. */
    private static final int PINGBACK_LIMIT_NUM = 10;
    /** Size of one POST body in bytes; a single pingback may take up to half of it. */
    private static final int PINGBACK_LIMIT_BODY_SIZE = 100 * 1024;
    /** How often the QoS counters are dumped, in milliseconds. */
    private static final long QOS_DUMP_INTERVAL = 5 * 60 * 1000L;

    private PingbackConfiguration() {
    }

    /**
     * Whether pingbacks may be sent at all.
     */
    public static boolean canSend(Context context) {
        return true;
    }

    public static int getPingbackLimitNum(Context context) {
        return PINGBACK_LIMIT_NUM;
    }

    public static int getPingbackLimitBodySize(Context context) {
        return PINGBACK_LIMIT_BODY_SIZE;
    }

    /**
     * Whether pingbacks go out as POST unless they ask otherwise.
     */
    public static boolean isDefaultPost(Context context) {
        return false;
    }

    public static long getQosDumpInterval(Context context) {
        return QOS_DUMP_INTERVAL;
    }
}
