package ads.giant;

import org.json.JSONObject;

import ads.tunnel.CupidLog;

import ads.storage.LocalPrefs;

/**
 * Responsible for checking whether the splash should be pushed or not
 *
 */
public class SplashPushChecker {
    /**
     * Check the push splash condition is fit or not
     *
     * @param pushSplashOptions push splash config
     * @return 0 if fit, -1 otherwise
     */
    public static int checkPushFit(JSONObject pushSplashOptions) {
        // Blocked once the stored count reaches "pushImpression". A missing key reads as 0, which
        // blocks every push.
        int pushedAppCount = LocalPrefs.getInstance().getPushImpressionCount();
        if (pushedAppCount >= pushSplashOptions.optInt("pushImpression")) {
            CupidLog.debug("pushSplash(): not fit: " + pushedAppCount);
            return -1;
        }

        long pushedInterval = LocalPrefs.getInstance().getPushSplashIntervalTime();
        // A missing "pushInterval" reads as 0, so any non-negative stored interval passes.
        if (pushedInterval < pushSplashOptions.optLong("pushInterval")) {
            CupidLog.debug("pushSplash(): not fit IntervalTime");
            return -1;
        }
        return 0;

    }
}
