/*
 * Finds one MAC string per process and keeps it for the rest of the process. On API 23 (M) and
 * above it asks PrivacyApi.getWhiteMac for "wlan0" and then "eth0", and falls back to
 * PrivacyApi.getWifiMac; below 23 the order is reversed.
 */
package privacy2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.net.SocketException;

import org.velreren.android.corejar.debug.DebugLog;

public class WhiteMacHelper {
    private static boolean loaded = false;
    private static String cachedMac = "";

    private static String getMacFromInterfaces(Context context) {
        String mac = "";

        try {
            // "eth0" is asked only when "wlan0" gives an empty result; a SocketException from
            // either keeps whatever mac already holds.
            mac = PrivacyApi.getWhiteMac(context, "wlan0");
            if (TextUtils.isEmpty(mac)) {
                mac = PrivacyApi.getWhiteMac(context, "eth0");
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return mac;
    }

    /**
     * Synchronized, so the first result, even "", is stored once; every later call returns it
     * without asking again.
     */
    public static synchronized String getWhiteMacAddress(Context context) {

        if (loaded) {
            DebugLog.i("PrivacyApi", "PrivacyHelper_getWhiteMacAddress#cache:", cachedMac);
            return cachedMac;
        }

        String mac;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mac = getMacFromInterfaces(context);
            DebugLog.i("PrivacyApi", "PrivacyHelper_getWhiteMacAddress#getMacByConfig:", mac);
            // A result that is empty or listed in PrivacyApi.invalidMacs, such as
            // "00:00:00:00:00:00", sends the lookup to the other source.
            if (TextUtils.isEmpty(mac) || PrivacyApi.invalidMacs.contains(mac)) {
                mac = PrivacyApi.getWifiMac(context);
            }
        } else {
            mac = PrivacyApi.getWifiMac(context);
            DebugLog.i("PrivacyApi", "PrivacyHelper_getWhiteMacAddress#getPhWhiteWifiMac:", mac);

            if (TextUtils.isEmpty(mac) || PrivacyApi.invalidMacs.contains(mac)) {
                mac = getMacFromInterfaces(context);
            }
        }

        // A null result is stored as "", so callers never receive null.
        mac = mac != null ? mac : "";
        cachedMac = mac;

        loaded = true;

        return cachedMac;
    }
}
