package com.velreren.baselib.net;

import android.content.Context;

import org.velreren.video.util.DeviceUtil;

/**
 * Network state helpers. The readers themselves (active network, type codes, status) are those of
 * the cast plugin's NetWorkTypeUtils; this adds the checks that the app's other modules use.
 */
public class NetWorkTypeUtils extends com.velreren.plugin.qimo.NetWorkTypeUtils {

    public static boolean isNetAvailable(Context context) {
        return context != null && getAvailableNetWorkInfo(context) != null;
    }

    public static boolean isMobileNetwork(NetworkStatus status) {
        return status == NetworkStatus.MOBILE_2G || status == NetworkStatus.MOBILE_3G
                || status == NetworkStatus.MOBILE_4G;
    }

    public static boolean isMobileNetwork(Context context) {
        return context != null && isMobileNetwork(getNetworkStatus(context));
    }

    /** The wlan0 MAC address, or "" when it can't be read. */
    public static String getWlanMacAddress(Context context) {
        return DeviceUtil.getMacAddrFromSystem(context);
    }
}
