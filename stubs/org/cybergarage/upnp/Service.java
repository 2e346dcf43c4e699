// Stand-in for a UPnP stack's device service: its type and the actions its device answers (only the stand-in TV, StandInTv, describes any).
package org.cybergarage.upnp;

public class Service {
    private final String serviceType;
    private final StandInTv device;

    Service(String serviceType, StandInTv device) {
        this.serviceType = serviceType;
        this.device = device;
    }

    public String getServiceType() {
        return serviceType;
    }

    /** A new action of this service to fill and post, or null when the device has no such action. */
    public Action getAction(String name) {
        return device.hasAction(serviceType, name) ? new Action(this, name) : null;
    }

    StandInTv getDevice() {
        return device;
    }
}
