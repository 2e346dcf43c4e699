package org.teldetix.video.statistics;

import java.util.Map;

/**
 * Drops every statistic; used when the pingback system could not be started.
 */
public class EmptyPingbackImpl extends AbstractPingbackAdapter {
    @Override
    public void sendPingback(PingbackUrlType type, Map<String, String> params) {
        // nothing is sent
    }
}
