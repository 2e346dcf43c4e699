package com.velreren.net.adapter;

import android.content.Context;

/**
 * Sets the network stack up when NetworkManager is initialised.
 */
public interface INetworkInitiator {
    void init(Context context);
}
