/*
 * Registers one network-change adapter with the shared NetworkChangeReceiver under the key
 * "SimpleNetWorkListener" plus vid, and removes it again by the same key.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import com.velreren.baselib.net.NetworkChangeReceiver;

import network2.NetworkChangeAdapter;

/**
 * 网络通知工具类
 */
public class NetworkListenerHolder {

    private NetworkChangeReceiver networkReceiver;

    public void registerNetworkListener(Context context, int vid, NetworkChangeAdapter networkChangeAdapter) {
        // While a receiver is held, further registrations are ignored, even with a different vid
        // or adapter.
        if (networkReceiver == null) {
            networkReceiver = NetworkChangeReceiver.getInstance(context);
            networkReceiver.addAdapter("SimpleNetWorkListener" + vid, networkChangeAdapter, true);
        }
    }

    public void unregisterNetworkListener(int vid) {
        if (networkReceiver != null) {
            networkReceiver.unregister("SimpleNetWorkListener" + vid);
        }
        // Cleared unconditionally, so the next register call proceeds. The vid passed here must
        // match the registered one to build the same key.
        networkReceiver = null;
    }
}
