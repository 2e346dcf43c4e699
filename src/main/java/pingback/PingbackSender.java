package pingback;

import java.util.Map;

import org.velreren.android.pingback.Pingback;

/**
 * Sends a named event with its values through the pingback module.
 */
public class PingbackSender {
    private static final String EVENT_URL = "http://msg.stats.example/evt?";

    public static void send(String event, Map<String, String> params) {
        Pingback.instantPingback()
                .initUrl(EVENT_URL)
                .addParams(params)
                .addParam("ct", event)
                .send();
    }
}
