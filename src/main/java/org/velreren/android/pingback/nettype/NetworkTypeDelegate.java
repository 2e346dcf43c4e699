package org.velreren.android.pingback.nettype;

import android.content.Context;

/**
 * Answers the pingback module's questions about the network.
 */
public interface NetworkTypeDelegate {

    String getNetworkType(Context context);

    String getWifiMac(Context context);

    boolean isNetAvailable(Context context);
}
