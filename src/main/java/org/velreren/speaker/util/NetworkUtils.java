package org.velreren.speaker.util;

import android.content.Context;
import android.net.NetworkInfo;

import com.velreren.baselib.net.NetWorkTypeUtils;

/**
 * Network checks of the speaker screens.
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    /** The active, available network, or null. */
    public static NetworkInfo getAvailableNetWorkInfo(Context context) {
        return context == null ? null : NetWorkTypeUtils.getAvailableNetWorkInfo(context);
    }

    public static boolean isMobileNetwork(Context context) {
        return context != null && NetWorkTypeUtils.isMobileNetwork(NetWorkTypeUtils.getNetworkStatus(context));
    }
}
