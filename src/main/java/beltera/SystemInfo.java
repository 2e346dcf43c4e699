package beltera;

import beltera.util.DeviceInfo;

public class SystemInfo {

    public static String getDeviceModel() {
        return DeviceInfo.getDeviceModel();
    }
}
