// Stand-in for a UPnP stack's listener for devices that could not be added.
package org.cybergarage.upnp.device;

public interface AddDeviceFailedListener {
    void onAddDeviceFailed(String reason);
}
