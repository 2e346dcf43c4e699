package startup;

import com.norvabex.ads.AdsClient;

import ads.storage.AdDatabase;
import device.DeviceUtil2;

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

    /** "5" on the alternate OS, "2" on all other devices, as the ad client's init info tells it. */
    public static String getOsType() {
        return DeviceUtil2.isHarmonyOs() ? "5" : "2";
    }

    /** The alternate OS's version; none is read on other devices. */
    public static String getHarmonyVersion() {
        return "";
    }

    /** The alternate OS's pure mode is not queried here: "0". */
    public static String getHarmonyPureMode() {
        return "0";
    }
}
