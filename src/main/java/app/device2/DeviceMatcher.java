package app.device2;

import android.text.TextUtils;

import network2.NetworkTypeUtils;

import org.cybergarage.upnp.Device;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;

/**
 * Classifies cast devices: reached through the cloud, or this device itself.
 */
public class DeviceMatcher {

    private DeviceMatcher() {
    }

    public static boolean hasCloudType(QimoDevicesDesc desc) {
        return desc != null && desc.isCloudDevice();
    }

    /** The device at this device's own address. */
    public static boolean isLocalDescriptor(QimoDevicesDesc desc) {
        return desc != null && isLocalAddress(desc.ipAddr);
    }

    public static boolean isLocalDevice(Device device) {
        return device != null && isLocalAddress(device.getIpAddress());
    }

    private static boolean isLocalAddress(String ip) {
        return !TextUtils.isEmpty(ip) && ip.equals(NetworkTypeUtils.getLocalIpAddress(true));
    }
}
