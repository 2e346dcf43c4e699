// Stand-in for a UPnP stack's network state.
package org.cybergarage.upnp;

public enum NETWORK_STATUS {
    OK
}
