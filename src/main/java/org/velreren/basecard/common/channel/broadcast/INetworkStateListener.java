package org.velreren.basecard.common.channel.broadcast;

import com.velreren.baselib.net.NetworkStatus;

/**
 * Told when the network changes.
 */
public interface INetworkStateListener {

    void onNetworkStateChanged(NetworkStatus networkStatus);
}
