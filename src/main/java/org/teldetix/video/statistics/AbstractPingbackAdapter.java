package org.teldetix.video.statistics;

import java.util.Map;

/**
 * Sends one player statistic (its parameters) to the address of its kind; the adapter type of
 * the statistics package, carried over to the statistic package's controller.
 */
public abstract class AbstractPingbackAdapter {

    /** Kinds of statistics, each with its own collecting address. */
    public enum PingbackUrlType {
        LONGYUAN,
        LONGYUAN_ALT,
        DOWNLOAD_OR_SHARE_PINGBACK_URL,
        /** The recommendation cards' statistics. */
        RECOMMEND,
        /** The community (paopao) cards' statistics. */
        PAOPAO
    }

    public abstract void sendPingback(PingbackUrlType type, Map<String, String> params);
}
