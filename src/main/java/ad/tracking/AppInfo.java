// Stand-in for the ad SDK's server addresses and event codes: no ad server is known here, so every address is empty.
package ad.tracking;

public class AppInfo {
    public static final String BASE_URL = "";
    public static final String DEFAULT_ADX_URL = "";
    public static final String DEFAULT_CUPID_URL = "";
    public static final String DEFAULT_QILIN_URL = "";
    public static final String DEFAULT_MIXER_HOST = "";

    private AppInfo() {
    }

    /** The code a tracking url carries for an event: the event's own name. */
    public static String getEventCode(String eventType) {
        return eventType;
    }
}
