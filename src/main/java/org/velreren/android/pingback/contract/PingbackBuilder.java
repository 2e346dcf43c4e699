package org.velreren.android.pingback.contract;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the parameters of one QoS pingback (its name in "ct") and sends it at once.
 */
public class PingbackBuilder {
    private final Map<String, String> params = new LinkedHashMap<>();

    private PingbackBuilder() {
    }

    public static PingbackBuilder obtain() {
        return new PingbackBuilder();
    }

    public PingbackBuilder extra(String key, String value) {
        if (key != null) {
            params.put(key, value);
        }
        return this;
    }

    public void send() {
        pingback.PingbackBuilder.create(params.get("ct"), params, 0L).send();
    }
}
