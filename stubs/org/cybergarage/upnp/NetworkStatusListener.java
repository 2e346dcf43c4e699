// Stand-in for a UPnP stack's network state listener.
package org.cybergarage.upnp;

public interface NetworkStatusListener {
    void OnNetworkStatusChanged(NETWORK_STATUS status);

    void OnResponseTimeGot(long millis);
}
