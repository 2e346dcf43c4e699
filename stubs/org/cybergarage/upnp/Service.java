// Stand-in for a UPnP stack's device service (the stand-in reads no device description, so it has no actions).
package org.cybergarage.upnp;

public class Service {
    public Action getAction(String name) {
        return null;
    }
}
