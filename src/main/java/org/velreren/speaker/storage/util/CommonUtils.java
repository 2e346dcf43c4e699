package org.velreren.speaker.storage.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.WindowManager;

/**
 * App and display facts for the storage report.
 */
public class CommonUtils {

    private CommonUtils() {
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Whether the display shows a wide colour gamut (API 26 on). */
    public static boolean isWideColorGamut(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm != null && wm.getDefaultDisplay().isWideColorGamut();
    }

    /** "1" when the Wi-Fi chip can use 5 GHz besides 2.4 GHz, else "0". */
    public static String getDualWifi(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.is5GHzBandSupported() ? "1" : "0";
    }
}
