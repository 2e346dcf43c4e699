package com.velreren.baselib.net;

import android.content.Context;

import org.velreren.video.util.DeviceUtil;

/**
 * Network state checks (those of NetWorkTypeUtils) and the Wi-Fi MAC address.
 */
public class NetworkUtils extends NetWorkTypeUtils {

    /** The Wi-Fi (wlan0) MAC address, or "" when it can't be read. */
    public static String getWifiMacAddress(Context context) {
        return DeviceUtil.getMacAddrFromSystem(context);
    }
}
