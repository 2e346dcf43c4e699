package com.velreren.baselib.net;

/**
 * Told when the network becomes available or goes away.
 */
public interface NetworkChangeCallback {

    void onNetworkChange(boolean isAvailable);
}
