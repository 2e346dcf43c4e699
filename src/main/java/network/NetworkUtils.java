package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import network2.NetworkType;
import network2.NetworkTypeUtils;

/**
 * Network checks of the player and its requests, read through NetworkTypeUtils: getNetworkType
 * gives the type code sent in requests, getNetworkStatus the type itself.
 */
public class NetworkUtils {

    public static String getNetworkType(Context context) {
        return NetworkTypeUtils.getNetworkTypeCode(context);
    }

    public static NetworkType getNetworkStatus(Context context) {
        return NetworkTypeUtils.getNetworkType(context);
    }

    public static String getNetworkTypeName(Context context) {
        return NetworkTypeUtils.getNetworkTypeName(context);
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        return NetworkTypeUtils.getNetworkInfo(context);
    }

    /** Keeps the given info as the cached network info. */
    public static void updateNetworkInfo(NetworkInfo info, Context context) {
        NetworkTypeUtils.setCachedNetworkInfo(info);
    }

    public static boolean isMobileNetwork(Context context) {
        return NetworkTypeUtils.isMobileNetwork(context);
    }

    public static boolean isMobileNetwork(NetworkType type) {
        return NetworkTypeUtils.isMobileType(type);
    }

    public static boolean isWifiNetwork(Context context) {
        return NetworkTypeUtils.isWifiNetwork(context);
    }

    public static boolean isOffNetwork(Context context) {
        return getNetworkStatus(context) == NetworkType.OFF;
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkTypeUtils.isConnected(context);
    }

    /** An active network that is available, even if not yet connected. */
    public static boolean isNetworkAvailable(Context context) {
        return getNetworkInfo(context) != null;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** Whether the system counts the active network as metered (data may be charged). */
    public static boolean isMeteredNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager != null && manager.isActiveNetworkMetered();
        } catch (Exception e) {
            return false;
        }
    }

    /** A 2G connection, too slow for retries to pay off. */
    public static boolean isBadNetwork(Context context) {
        return getNetworkStatus(context) == NetworkType.MOBILE_2G;
    }

    /** Playing goes on without a prompt: the network is mobile data (callers handle off and Wi-Fi). */
    public static boolean isMobilePlayAllowed(Context context) {
        return isMobileNetwork(context);
    }

    /** "1" on mobile data that the system does not count as metered, else "0". */
    public static String getDcduStatus(Context context) {
        return isMobileNetwork(context) && !isMeteredNetwork(context) ? "1" : "0";
    }

    public static String getIpAddress(boolean useIpv4) {
        return NetworkTypeUtils.getLocalIpAddress(useIpv4);
    }
}
