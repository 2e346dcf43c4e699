package utils;

import android.Manifest;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.Display;
import android.view.WindowManager;

import device.LocaleUtils;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.Utility;

/** Device facts for the statistics SDK. */
public class DeviceInfoHelper {

    private DeviceInfoHelper() {
    }

    public static String getDeviceModel() {
        return DeviceInfo.getDeviceModel();
    }

    /** The md5 of the text in hex, lower case when asked, else upper case. */
    public static String digest(String text, boolean lowerCase) {
        String md5 = Utility.md5(text == null ? "" : text);
        return lowerCase ? md5 : md5.toUpperCase();
    }

    public static boolean isTraditionalChinese(Context context) {
        return LocaleUtils.isTraditionalChinese(context);
    }

    /** The app may list the other installed apps: before Android 11, or with the permission for it. */
    public static boolean isSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return true;
        }
        Context context = QyContext.getAppContext();
        return context != null && context.checkSelfPermission(Manifest.permission.QUERY_ALL_PACKAGES)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The default display can show wide colour gamut content (Android 8 and later). */
    public static boolean isWideColorGamut(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm != null ? wm.getDefaultDisplay() : null;
        return display != null && display.isWideColorGamut();
    }

    /** The app's own storage use, "app,data,cache" in bytes (Android 8 and later), or "". */
    public static String getAppStorageStats(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return "";
        }
        try {
            StorageStatsManager manager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageStats stats = manager.queryStatsForPackage(StorageManager.UUID_DEFAULT, context.getPackageName(),
                    Process.myUserHandle());
            return stats.getAppBytes() + "," + stats.getDataBytes() + "," + stats.getCacheBytes();
        } catch (Exception e) {
            return "";
        }
    }
}
