package org.teldetix.video.util;

import android.content.Context;

import com.velreren.baselib.net.NetworkStatus;

/**
 * Whether the player is on a mobile (metered) network.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isMobileNetWork(Context context) {
        return context != null && network.NetworkUtils.isMobileNetwork(context);
    }

    public static boolean isMobileNetwork(NetworkStatus status) {
        return org.velreren.basecard.common.utils.NetworkUtils.isMobileNetwork(status);
    }
}
