/*
 * Exposes device and app identifiers through a static IDeviceInfoAdapter, and also implements that
 * interface, so an instance can stand in wherever an adapter is expected. Every instance method
 * goes through getDeviceInfoAdapter. Unlike the other helpers in this package, it has no silent
 * fallback: any call made before setDeviceInfoAdapter fails.
 */
package app.player.bridge;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;

/**
 * DeviceInfoHelper
 */

public class DeviceInfoHelper implements IDeviceInfoAdapter {
    private static IDeviceInfoAdapter deviceInfoAdapter;

    /**
     * Throws RuntimeException instead of returning null when unset, so a missing initialization
     * shows up at the first call rather than as a later NullPointerException.
     */
    public static IDeviceInfoAdapter getDeviceInfoAdapter() {
        if (deviceInfoAdapter == null) {
            throw new RuntimeException("DeviceInfoHelper hasn't been init");
        }
        return deviceInfoAdapter;
    }

    public static void setDeviceInfoAdapter(IDeviceInfoAdapter deviceInfoAdapter) {
        // Passing null here returns the helper to the uninitialized state, after which every
        // getter throws again.
        DeviceInfoHelper.deviceInfoAdapter = deviceInfoAdapter;
    }

    // As an adapter itself, it answers with the adapter that was set.

    @Override
    public String getPlatform(Context context) {
        return getDeviceInfoAdapter().getPlatform(context);
    }

    @Override
    public String getApkVersion(Context context) {
        return getDeviceInfoAdapter().getApkVersion(context);
    }

    @Override
    public String getIqid(Context context) {
        return getDeviceInfoAdapter().getIqid(context);
    }

    @Override
    public String getDeviceId(Context context) {
        return getDeviceInfoAdapter().getDeviceId(context);
    }

    @Override
    public String getSid() {
        return getDeviceInfoAdapter().getSid();
    }

    @Override
    public String getGrayVersion() {
        return getDeviceInfoAdapter().getGrayVersion();
    }

    @Override
    public String getResolution(Context context) {
        return getDeviceInfoAdapter().getResolution(context);
    }

    @Override
    public String getMkey() {
        return getDeviceInfoAdapter().getMkey();
    }

    @Override
    public String getDfp(Context context) {
        return getDeviceInfoAdapter().getDfp(context);
    }

    @Override
    public String getMod() {
        return getDeviceInfoAdapter().getMod();
    }

    @Override
    public String getWlanMacAddress(Context context) {
        return getDeviceInfoAdapter().getWlanMacAddress(context);
    }
}
