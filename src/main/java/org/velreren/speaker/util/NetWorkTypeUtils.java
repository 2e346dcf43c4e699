package org.velreren.speaker.util;

import android.content.Context;

/**
 * The network type code sent as "net_sts" (that of the base NetWorkTypeUtils).
 */
public class NetWorkTypeUtils {

    private NetWorkTypeUtils() {
    }

    public static String getNetWorkType(Context context) {
        return com.velreren.baselib.net.NetWorkTypeUtils.getNetWorkType(context);
    }
}
