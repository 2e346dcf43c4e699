package app.player.bridge;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;

/**
 * DeviceInfoHelper
 */

public class DeviceInfoHelper implements IDeviceInfoAdapter {
    private static IDeviceInfoAdapter deviceInfoAdapter;

    /**
     * This throws a RuntimeException until setDeviceInfoAdapter has stored a non-null adapter,
     * unlike the other helpers, which fall back to defaults.
     */
    public static IDeviceInfoAdapter getDeviceInfoAdapter() {
        if (deviceInfoAdapter == null) {
            throw new RuntimeException("DeviceInfoHelper hasn't been init");
        }
        return deviceInfoAdapter;
    }

    public static void setDeviceInfoAdapter(IDeviceInfoAdapter deviceInfoAdapter) {
        DeviceInfoHelper.deviceInfoAdapter = deviceInfoAdapter;
    }
}
