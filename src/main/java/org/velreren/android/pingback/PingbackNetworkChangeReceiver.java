package org.velreren.android.pingback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.PingbackNetworkUtils;

/**
 * Registered at run time for connectivity changes: once the network is back, the delayed
 * pingbacks that fell due meanwhile are sent.
 */
public class PingbackNetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "PingbackManager.NetworkChange";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || !PingbackNetworkUtils.isNetAvailable(context)) {
            return;
        }
        PingbackLog.v(TAG, "Network available, sending due pingbacks");
        PingbackManagerInternal.getInstance().handleDelayTimeUp(0);
    }
}
