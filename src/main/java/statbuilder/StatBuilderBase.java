package statbuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.pingback.Pingback;

/**
 * One quality statistics report: its type (sent as "ct"), its category and its values, sent
 * through the pingback module to the quality statistics address. Null values are left out.
 */
public class StatBuilderBase {

    private static final String QOS_URL = "http://msg.pingback.example/qos";

    private final Map<String, String> params = new LinkedHashMap<>();

    StatBuilderBase() {
    }

    public StatBuilderBase setType(String type) {
        return addParam("ct", type);
    }

    public StatBuilderBase setCategory(String category) {
        return addParam("category", category);
    }

    public StatBuilderBase addParam(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public StatBuilderBase addParams(Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public void send() {
        Pingback.instantPingback()
                .initUrl(QOS_URL)
                .addParams(new LinkedHashMap<>(params))
                .send();
    }
}
