/*
 * Watches connectivity broadcasts and tells registered listeners the current network type each
 * time connectivity changes. The constructor reads the current status first and then registers
 * itself, so the first broadcast after registration is dropped. Later broadcasts re-read the
 * status, record its name, notify every listener in the order they were added, and then refresh
 * the stored network info in NetworkUtils. Listeners are kept in a copy-on-write list, so adding
 * one while a broadcast is being delivered does not disturb the loop.
 */
package org.velreren.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dns.NetworkChangeListener;

import network.NetworkUtils;
import network2.NetworkType;

public class NetworkMonitor extends BroadcastReceiver {
    private List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<NetworkChangeListener>();
    /**
     * Holds the last status read. It is set in the constructor and replaced on every handled
     * broadcast, and it may be null.
     */
    private NetworkType networkType = null;
    /**
     * Updated only when the new type is non-null, so after a null status it still holds the
     * previous name.
     */
    private String networkName = null;
    /**
     * True until the first broadcast arrives. That broadcast only reports the state the
     * constructor has already read.
     */
    private boolean initialReceive = true;
    public NetworkMonitor(Context context) {
        networkType = NetworkUtils.getNetworkStatus(context);
        registerReceiver(context);
    }

    private void registerReceiver(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // If registration throws, the trace is printed and the monitor never receives
            // broadcasts. Listeners are then never called.
            context.registerReceiver(this, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addListener(NetworkChangeListener listener) {
        // Null listeners are dropped here, so the notify loop never needs a null check.
        if(listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(context == null) {
            return;
        }
        // Skip the first broadcast received after registration
        if(initialReceive) {
            initialReceive = false;
            return;
        }

        // Listeners get the status even when it is null, before NetworkUtils is updated.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            networkType = NetworkUtils.getNetworkStatus(context);
            if(networkType != null) {
                networkName = networkType.name();
            }
            for(NetworkChangeListener listener : listeners) {
                listener.onNetworkChanged(networkType);
            }
            NetworkUtils.updateNetworkInfo(NetworkUtils.getNetworkInfo(context), context);
        }
    }
}
