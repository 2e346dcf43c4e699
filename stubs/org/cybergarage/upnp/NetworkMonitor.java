// Stand-in for a UPnP stack's network monitor: it keeps listeners but measures nothing, so it never reports.
package org.cybergarage.upnp;

import java.util.concurrent.CopyOnWriteArrayList;

public final class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    private final CopyOnWriteArrayList<NetworkStatusListener> listeners = new CopyOnWriteArrayList<NetworkStatusListener>();

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public void addNetworkStatusListener(NetworkStatusListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeNetworkStatusListener(NetworkStatusListener listener) {
        listeners.remove(listener);
    }
}
