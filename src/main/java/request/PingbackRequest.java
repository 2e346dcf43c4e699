package request;

import java.util.HashMap;
import java.util.Map;

import pingback.PingbackBuilder;

/** One VV pingback message: its parameters and its type ("t"), sent as a QoS pingback. */
public final class PingbackRequest {

    private final Map<String, String> params = new HashMap<>();
    private String type;

    private PingbackRequest() {
    }

    /** A new, empty message. */
    public static PingbackRequest getInstance() {
        return new PingbackRequest();
    }

    public PingbackRequest addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PingbackRequest setType(String type) {
        this.type = type;
        return this;
    }

    public void send() {
        PingbackBuilder.create().setType(type).addParams(params).send();
    }
}
