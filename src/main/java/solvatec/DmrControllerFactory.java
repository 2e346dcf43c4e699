/*
 * Chooses a controller for a device. It checks limited-device status first, then three
 * manufacturer tests on getManufacture(), then standard-DMR status together with direct-push
 * support. A device that matches none of these yields null.
 */
package solvatec;

import org.cybergarage.upnp.Device;

public class DmrControllerFactory {
    public static BaseDmrController create(Device device) {
        if (ActivityObserver.isLimitedDmrDevice(device)) {
            if (ActivityObserver.supportsDirectPush(device)) {
                return new StdDmrController(device);
            } else {
                return new LegacyDmrController(device);
            }
        }
        // All three predicates receive the same manufacturer string. Any match selects the waiting
        // push controller, even for a device that would also pass isStdDmrDevice.
        if (ActivityObserver.isCompatPushManufacturer(device.getManufacture())
                || ActivityObserver.isCompatPushVendor(device
                .getManufacture())
                || ActivityObserver.isCompatPushBrand(device
                .getManufacture())) {
            return new CompatiblePushController(device);
        }

        if (ActivityObserver.isStdDmrDevice(device)) {
            if (ActivityObserver.supportsDirectPush(device)) {
                return new BaseDmrController(device);
            }
            return new CompatiblePushController(device);
        }
        return null;
    }
}
