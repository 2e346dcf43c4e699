package com.velreren.net.adapter;

import android.content.Context;

import com.velreren.net.adapter.ipv6.IConnectionListener;
import com.velreren.net.adapter.ipv6.IDns;

/**
 * Sets the network stack up when NetworkManager is initialised.
 */
public interface INetworkInitiator {
    void init(Context context);

    INetworkInitiator ipv6AutoFallbackV4(boolean enable);

    INetworkInitiator ipv6ConnectionListener(IConnectionListener listener);

    INetworkInitiator ipv6Dns(IDns dns);

    INetworkInitiator ipv6SetConnTimeout(int timeout);
}
