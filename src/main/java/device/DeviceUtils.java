package device;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.velreren.android.corejar.qimo.CastDeviceInfo;

/**
 * Kinds of cast device, as the cast URL request asks for them.
 */
public class DeviceUtils {

    /** 2 for a standard DLNA renderer, 1 for the app's own cast devices, 0 for none. */
    public static int getDeviceType(QimoDevicesDesc device) {
        if (device == null) {
            return 0;
        }
        return CastDeviceInfo.isDLNADevice(device.type) ? 2 : 1;
    }

    /** 2 for a device of the old platform (old dongles, boxes and TVs), 1 for the others, 0 for none. */
    public static int getPlatform(QimoDevicesDesc device) {
        if (device == null) {
            return 0;
        }
        return CastDeviceInfo.isOldDevice(device.type) ? 2 : 1;
    }
}
