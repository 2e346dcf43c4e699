/*
 * A thin static facade that forwards device-identifier and device-support queries to
 * AppContextUtil and DeviceIdUtil. It adds nothing of its own except that getDeviceId is
 * synchronized on the class.
 */
package beltera.util;

import android.content.Context;

import appcontext.AppContextUtil;

import device.DeviceIdUtil;

/**
 * 设备ID提供者
 */
public class DeviceIdProvider {

    /**
     * 获取设备ID
     */
    @Deprecated
    public static String getLegacyDeviceId(Context context) {
        return AppContextUtil.getLegacyDeviceId(context);
    }

    /**
     * 获取设备ID
     */
    public synchronized static String getDeviceId(Context context) {
        // Being synchronized, concurrent callers of this method take turns on the DeviceIdProvider
        // class lock.
        return AppContextUtil.getDeviceId(context);
    }

    public static String getAppDeviceId(Context context) {
        return DeviceIdUtil.getAppDeviceId(context);
    }

    public static boolean isDeviceSupported(Context context){
        return AppContextUtil.isDeviceSupported(context);
    }

}
