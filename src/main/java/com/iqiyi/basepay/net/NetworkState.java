package com.iqiyi.basepay.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iqiyi.basepay.api.QYPayManager;

/**
 * Whether the device has a connected network, read from the platform's connectivity service.
 */
public class NetworkState {

    private NetworkState() {
    }

    public static boolean isAvailable() {
        Context context = QYPayManager.getInstance().getmContext();
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
