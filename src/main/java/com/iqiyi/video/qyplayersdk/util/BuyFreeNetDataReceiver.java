package com.iqiyi.video.qyplayersdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import network.NetworkUtils;
import network2.NetworkChangeAdapter;

/**
 * Listens for the broadcast that the user has bought (or lost) a free mobile data plan, and then
 * tells the player's network listener the current network, so the mobile data tip and the rate
 * choice are made again.
 */
public class BuyFreeNetDataReceiver extends BroadcastReceiver {

    /** Sent when the free data plan of the user changes. */
    public static final String ACTION_FREE_NET_DATA_CHANGED = "org.velreren.action.FREE_NET_DATA_CHANGED";

    private Context mContext;
    private NetworkChangeAdapter mListener;

    /** Starts listening; a second call without {@link #unregister()} in between does nothing. */
    public void register(Context context, NetworkChangeAdapter listener) {
        if (context == null || mContext != null) {
            return;
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mListener = listener;
        try {
            mContext.registerReceiver(this, new IntentFilter(ACTION_FREE_NET_DATA_CHANGED));
        } catch (RuntimeException e) {
            mContext = null;
            mListener = null;
        }
    }

    public void unregister() {
        if (mContext == null) {
            return;
        }
        try {
            mContext.unregisterReceiver(this);
        } catch (RuntimeException ignore) {
            // was not registered
        }
        mContext = null;
        mListener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkChangeAdapter listener = mListener;
        if (listener != null && intent != null && ACTION_FREE_NET_DATA_CHANGED.equals(intent.getAction())) {
            listener.onNetworkResumed(NetworkUtils.getNetworkStatus(context));
        }
    }
}
