/*
 * Reads device details such as brand, Android ID, MAC address, IMEI, operator name, screen
 * resolution and OS version, returning "" or "unknown" instead of throwing where the code guards.
 * getIMEI and getOperators check the phone-state permission before using TelephonyManager and give
 * a fallback value when it is not granted. getMacAddress scans every network interface but keeps
 * only the one named "wlan0". All methods are static and read from the system or from the given
 * context or activity.
 */
package com.iqiyi.basepay.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.iqiyi.basepay.log.DbLog;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 设备相关信息
 */

public class PayDeviceInfoUtil {

    private static final int INITIAL_REQUEST = 1000;
    private static final String[] INITIAL_PERMS = {
            "android.permission.READ_PHONE_STATE"
    };
    /**
     * Tag used by the log calls in getIMEI and getOperators.
     */
    private static final String TAG = "PayDeviceInfoUtil";

    private PayDeviceInfoUtil() {
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Returns "" for a null activity; otherwise the value comes from Settings.System.ANDROID_ID.
     */
    public static String getAndroidId(Activity context) {
        String androidId = "";
        if (context != null) {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        }
        return androidId;
    }

    /**
     * Formats each interface's hardware address as upper-case hex pairs joined by colons, e.g.
     * "A1:B2:C3:D4:E5:F6", and logs every one. It stops at the first interface named "wlan0"; if
     * there is none, or a SocketException occurs, the result is "".
     */
    public static String getMacAddress() {
        String macAddress = "";
        try {
            List interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (Iterator interfacesIt = interfaces.iterator(); interfacesIt.hasNext(); ) {
                NetworkInterface intf = (NetworkInterface) interfacesIt.next();
                {
                    byte[] mac_bytes = intf.getHardwareAddress();
                    if (mac_bytes != null && mac_bytes.length != 0) {
                        StringBuilder mac_sb = new StringBuilder();
                        for (byte b : mac_bytes) {
                            // Each byte adds two hex digits and a colon; the trailing colon is
                            // removed next.
                            mac_sb.append(String.format("%02X:", b));
                        }
                        if (mac_sb.length() > 0) {
                            mac_sb.deleteCharAt(mac_sb.length() - 1);
                        }
                        String first_mac = mac_sb.toString();
                        DbLog.d("mac", "interfaceName=" + intf.getName() + ", mac=" + first_mac);
                        if (TextUtils.equals(intf.getName(), "wlan0")) {
                            macAddress = first_mac;
                            break;
                        }
                    }
                }
            }

        } catch (SocketException e) {
        }
        return macAddress;
    }

    /**
     * IMEI为空加入权限判断
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context) {
        String imei = "";
        if (context == null) {
            return imei;
        }
        // Checks against the application context before touching TelephonyManager, so a missing
        // permission gives "".
        boolean ret = (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context.getApplicationContext(), "android.permission.READ_PHONE_STATE"));
        if (ret) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    imei = tm.getDeviceId();
                }
            } catch (Exception e) {
                DbLog.e(TAG, "getIMEI through system api exception ", e.getMessage());
                imei = "";
            }
        }

        // getDeviceId can return null, which is normalised to "" so callers always get a non-null
        // string.
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    /**
     * 运营商
     */
    public static String getOperators(Activity activity) {
        try {
            if (ActivityCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                return "unknown";
            }
            TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return "unknown";
            }
            String res = manager.getNetworkOperatorName();
            if (BaseCoreUtil.isEmpty(res)) {
                return "unknown";
            }
            return res;
        } catch (Exception e) {
            DbLog.i(TAG, e.getMessage());
        }
        return "unknown";
    }

    /**
     * Gives width and height in pixels joined by "*", for example "1080*1920", taken from
     * getMetrics.
     */
    public static String getResolution(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
