// Stand-in for a UPnP stack's device list.
package org.cybergarage.upnp;

import java.util.Vector;

public class DeviceList extends Vector<Device> {
    public Device getDevice(int index) {
        return get(index);
    }
}
