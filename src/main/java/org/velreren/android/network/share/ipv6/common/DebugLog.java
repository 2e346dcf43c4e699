package org.velreren.android.network.share.ipv6.common;

import android.util.Log;

/**
 * Log of the IPv6 module, on while debug is set.
 */
public class DebugLog {

    public static volatile boolean debug = false;

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
