/*
 * Notified with the new NetworkType when the network changes.
 */
package dns;

import network2.NetworkType;

public interface NetworkChangeListener {
    void onNetworkChanged(NetworkType networkType);
}
