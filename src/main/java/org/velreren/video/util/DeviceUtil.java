package org.velreren.video.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Reads the raw device identifiers that DeviceId combines. Each getter returns "" when the value is
 * not available (missing permission, unsupported API level or a placeholder value).
 */
public class DeviceUtil {

    private static final String INVALID_MAC = "02:00:00:00:00:00";

    private DeviceUtil() {
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEIFromSystem(Context context) {
        if (context == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Apps can no longer read the IMEI from Android 10 on.
            return "";
        }
        if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm != null ? tm.getDeviceId() : null;
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddrFromSystem(Context context) {
        String mac = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null || bytes.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b & 0xff));
                }
                mac = sb.toString();
            }
        } catch (Exception e) {
            mac = "";
        }
        if (TextUtils.isEmpty(mac) && context != null) {
            try {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
                if (info != null && info.getMacAddress() != null) {
                    mac = info.getMacAddress();
                }
            } catch (Exception e) {
                mac = "";
            }
        }
        if (mac == null || INVALID_MAC.equals(mac)) {
            return "";
        }
        return mac;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidIdFromSystem(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getBuildSerial(Context context) {
        String serial;
        try {
            serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (Exception e) {
            serial = "";
        }
        if (serial == null || Build.UNKNOWN.equalsIgnoreCase(serial)) {
            return "";
        }
        return serial;
    }

    /**
     * The id that the voice SDK's common settings store under "com.baidu.deviceid"; "" when absent.
     */
    public static String getBaiduCuid(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String cuid = Settings.System.getString(context.getContentResolver(), "com.baidu.deviceid");
            return cuid == null ? "" : cuid;
        } catch (Exception e) {
            return "";
        }
    }
}
