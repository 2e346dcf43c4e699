package com.velreren.baselib.net;

/**
 * A network change listener that is told the new network kind; subclasses override what they
 * need.
 */
public abstract class AbsNetworkChangeCallback {

    public void onNetworkChange(NetworkStatus networkStatus) {
    }
}
