package qos;

import java.util.Map;

import org.velreren.android.pingback.Pingback;

import pingback.PingbackBuilder;

/**
 * QoS pingbacks of the login module: a pingback named ct carrying the given values, sent after
 * delayMillis (at once when 0). The guaranteed kind is typed "9", the passport kind "11".
 */
public class QosPingbackFactory {

    public static Pingback createGuaranteedPingback(String ct, Map<String, String> params, long delayMillis) {
        return PingbackBuilder.create(ct, params, delayMillis).addParam("t", "9");
    }

    public static Pingback createPaspPingback(String ct, Map<String, String> params, long delayMillis) {
        return PingbackBuilder.create(ct, params, delayMillis).addParam("t", "11");
    }
}
