package checker;

import org.velreren.android.pingback.Pingback;

/**
 * Tells which pingbacks may skip the send delay: those of the act endpoints (/v5/alt/act and
 * /v5/mbd/act).
 */
public class PingbackChecker {

    public static boolean check(Pingback pingback) {
        if (pingback == null || pingback.getUrl() == null) {
            return false;
        }
        String url = pingback.getUrl();
        return url.contains("/v5/alt/act") || url.contains("/v5/mbd/act");
    }
}
