package org.velreren.android.pingback.contract;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the fields of one exposure (show) act pingback - its type "t", block, rseat, position
 * and seat - and sends it at once.
 */
public class ExposurePingback {
    private String type;
    private String block;
    private String rseat;
    private final Map<String, String> params = new LinkedHashMap<>();

    private ExposurePingback() {
    }

    public static ExposurePingback obtain() {
        return new ExposurePingback();
    }

    public ExposurePingback setType(String type) {
        this.type = type;
        return this;
    }

    public ExposurePingback setPosition(String position) {
        params.put("position", position);
        return this;
    }

    public ExposurePingback setSeat(String seat) {
        params.put("seat", seat);
        return this;
    }

    public ExposurePingback setBlock(String block) {
        this.block = block;
        return this;
    }

    public ExposurePingback setRseat(String rseat) {
        this.rseat = rseat;
        return this;
    }

    public void send() {
        pingback.PingbackBuilder.create(type, null, block, rseat, params).send();
    }
}
