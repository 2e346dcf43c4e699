package devicepolicy;

import org.velreren.context.QyContext;

import device.DeviceUtil2;

public class DeviceUtils {

    /** A low-end device, on which the heavier features stay off. */
    public static boolean isLimitedDevice() {
        return QyContext.getAppContext() != null && DeviceUtil2.isLowEndDevice(QyContext.getAppContext());
    }
}
