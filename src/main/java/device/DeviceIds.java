/*
 * Static wrappers that obtain identifiers through PrivacyApi; getDeviceName returns whatever
 * PrivacyApi.getSubscriberId gives.
 */
package device;

import android.annotation.SuppressLint;
import android.content.Context;

import privacy2.PrivacyApi;

public final class DeviceIds {

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        return PrivacyApi.getDeviceId(context);
    }

	public static String getDeviceName(Context context) {
		return PrivacyApi.getSubscriberId(context);
	}

}
