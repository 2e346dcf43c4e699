package startup;

import com.norvabex.ads.AdsClient;

import ads.storage.AdDatabase;

/**
 * The ad setup that may run only once the user accepted privacy: the ad database is opened and
 * native ads that have expired meanwhile are dropped. Runs once per process.
 */
public class AdsInitHelper {
    private static boolean initialized;

    private AdsInitHelper() {
    }

    public static synchronized void initialize() {
        if (initialized || AdsClient._context == null) {
            return;
        }
        initialized = true;
        AdDatabase database = new AdDatabase();
        database.initialize(AdsClient._context);
        database.deleteExpiredNativeAds();
    }
}
