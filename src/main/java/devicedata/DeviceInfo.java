package devicedata;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.LinkedHashMap;
import java.util.Map;

import privacy2.PrivacyApi;

/** Facts about the device that the device-id requests carry. */
public class DeviceInfo {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidId(Context context) {
        String id = PrivacyApi.getAndroidId(context);
        return id != null ? id : "";
    }

    /** The user id of the device: the id the device-id module reports. */
    public static String getUid(Context context) {
        return DeviceUtil2.getDeviceId(context);
    }

    /** "wifi", "mobile", another connection type in lower case, or "none". */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getTypeName() != null ? info.getTypeName().toLowerCase() : "none";
    }

    /** The mobile operator's name, or "" without one. */
    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm != null ? tm.getNetworkOperatorName() : null;
        return name != null ? name : "";
    }

    /** The device's parameters for the id request, in a fixed order. */
    public static Map<String, String> getParams(Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("u", getUid(context));
        params.put("model", Build.MODEL);
        params.put("brand", Build.BRAND);
        params.put("os", getOsVersion());
        params.put("android_id", getAndroidId(context));
        params.put("net", getNetworkType(context));
        params.put("carrier", getCarrier(context));
        params.put("pkg", context.getPackageName());
        return params;
    }
}
