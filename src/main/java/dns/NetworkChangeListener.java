package dns;

import network.NetworkUtils;

/**
 * Receives the current network type after a network change.
 */
public interface NetworkChangeListener {
    void onNetworkChanged(NetworkUtils.NetworkType networkType);
}
