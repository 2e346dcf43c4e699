package pingback;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.Pingback;

/**
 * Builds the app's common kinds of pingbacks: QoS ones (named by "ct"), act ones (typed by "t",
 * on the default act URL unless given another), and ones for a given URL. Each factory returns the
 * Pingback, ready to be adjusted and sent; create() gives a builder for a QoS pingback.
 */
public class PingbackBuilder {

    static final String QOS_URL = "http://msg.stats.example/qos";
    static final String SECONDARY_ACT_URL = "http://msg.stats.example/v5/mbd/act";

    private final Map<String, String> params = new HashMap<>();
    private String type;
    private String name;
    private long delayTime;

    private PingbackBuilder() {
    }

    private static Pingback obtain(long delayMillis) {
        return delayMillis > 0 ? Pingback.delayPingback(delayMillis) : Pingback.instantPingback();
    }

    /**
     * A QoS pingback named ct, sent after delayMillis (at once when 0).
     */
    public static Pingback create(String ct, Map<String, String> params, long delayMillis) {
        return obtain(delayMillis).initUrl(QOS_URL).addParams(params).addParam("ct", ct);
    }

    /**
     * A pingback to url, with or without the common parameters.
     */
    public static Pingback create(String url, Map<String, String> params, boolean addDefaultParams) {
        return Pingback.instantPingback().initUrl(url).addParams(params).setAddDefaultParams(addDefaultParams);
    }

    /**
     * An act pingback of type t.
     */
    public static Pingback create(String t, Map<String, String> params) {
        return Pingback.instantPingback().addParams(params).addParam("t", t);
    }

    /**
     * An act pingback of type t on a page (rpage), block and seat; null ones are left out.
     */
    public static Pingback create(String t, String rpage, String block, String rseat, Map<String, String> params) {
        Pingback pingback = Pingback.instantPingback().addParam("t", t);
        if (rpage != null) {
            pingback.addParam("rpage", rpage);
        }
        if (block != null) {
            pingback.addParam("block", block);
        }
        if (rseat != null) {
            pingback.addParam("rseat", rseat);
        }
        return pingback.addParams(params);
    }

    /**
     * The same act pingback as create(t, rpage, block, rseat, params), for the secondary act URL.
     */
    public static Pingback buildSecondaryPingback(String t, String rpage, String block, String rseat,
                                                  Map<String, String> params) {
        return create(t, rpage, block, rseat, params).initUrl(SECONDARY_ACT_URL);
    }

    /**
     * A builder of a QoS pingback.
     */
    public static PingbackBuilder create() {
        return new PingbackBuilder();
    }

    /** The pingback's "t". */
    public PingbackBuilder setType(String type) {
        this.type = type;
        return this;
    }

    /** The QoS name ("ct"). */
    public PingbackBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public PingbackBuilder addParams(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public PingbackBuilder setDelayTime(long delayMillis) {
        this.delayTime = delayMillis;
        return this;
    }

    public Pingback build() {
        Pingback pingback = create(name, params, delayTime);
        if (type != null) {
            pingback.addParam("t", type);
        }
        return pingback;
    }

    public void send() {
        build().send();
    }
}
