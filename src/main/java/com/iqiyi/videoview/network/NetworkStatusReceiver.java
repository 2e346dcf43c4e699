/*
 * Forwards connectivity-change broadcasts to one listener given at construction, as a bare signal
 * with no network details. onReceive drops the broadcast when there is no listener, when the
 * action is not CONNECTIVITY_ACTION, or when the connectivity service cannot be obtained, so the
 * listener must read the new state itself.
 */
package com.iqiyi.videoview.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 监听网络变化的广播接收器
 */
public class NetworkStatusReceiver extends BroadcastReceiver {

    private NetworkStatusListener2 listener;

    public NetworkStatusReceiver(NetworkStatusListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        // The manager is fetched only to check that the service exists; none of its state is read
        // here.
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            DebugLog.i("NetworkStatusReceiver", "receive broadcast but null manager.");
            return;
        }
        listener.onNetworkChanged();
    }

    public interface NetworkStatusListener2 {

        /**
         * Callback when network changed.
         */
        void onNetworkChanged();
    }
}
