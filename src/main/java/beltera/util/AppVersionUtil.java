/*
 * Looks up the running app's own version name and version code, and caches each in a static field
 * once a non-empty value is found. Each lookup asks PrivacyApi first. Only when that returns null
 * does it fall back to the PackageManager through the nested PackageInfoLoader, which logs the
 * package, flags and current process name before it delegates. The class also tells whether the
 * app's package name matches one fixed name, ignoring case.
 */
package beltera.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

import privacy2.PrivacyApi;

public class AppVersionUtil {
    /**
     * Empty means nothing is cached yet. Only non-empty results are stored, so a failed lookup is
     * tried again on the next call instead of being remembered.
     */
    private static String sVersionName = "";
    private static String sVersionCode = "";

    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(sVersionName)) {
            return sVersionName;
        }

        String versionName = "";
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        boolean getVersionNameFail = false;
        // Flags 0 asks for no extra package data, because only the version fields are read from
        // the result.
        packageInfo = PrivacyApi.getPackageInfo(context,packageName,0);
        if (null == packageInfo) {
            getVersionNameFail = true;
        }
        if (getVersionNameFail) {
            PackageManager pm = context.getPackageManager();
            try {
                packageInfo = PackageInfoLoader.getPackageInfo(pm, packageName, 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }

        // TextUtils.isEmpty treats null as empty, so a null versionName is not cached but is still
        // returned to the caller as null.
        if (!TextUtils.isEmpty(versionName)) {
            sVersionName = versionName;
        }
        return versionName;
    }

    public static String getVersionCode(Context context) {
        if (!TextUtils.isEmpty(sVersionCode)) {
            return sVersionCode;
        }

        String versionCode = "";
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        boolean getVersionCodeFail = false;
        packageInfo = PrivacyApi.getPackageInfo(context,packageName,0);
        if (null == packageInfo) {
            getVersionCodeFail = true;
        }
        if (getVersionCodeFail) {
            PackageManager pm = context.getPackageManager();
            try {
                packageInfo = PackageInfoLoader.getPackageInfo(pm, packageName, 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (packageInfo != null) {
            // Any int gives a non-empty string, for example 1203 gives "1203". So once a package
            // is found, the code is always cached here, even "0".
            versionCode = String.valueOf(packageInfo.versionCode);
        }

        if (!TextUtils.isEmpty(versionCode)) {
            sVersionCode = versionCode;
        }
        return versionCode;
    }

    public static boolean isMainVideoApp(Context context) {
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        // A null context returns false before getPackageName is reached.
        return "com.velreren.video".equalsIgnoreCase(packageName);
    }

    public static class PackageInfoLoader {
        /**
         * NameNotFoundException is declared rather than caught, so each caller decides how to
         * handle a package that is not installed.
         */
        public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flag) throws PackageManager.NameNotFoundException {
            DebugLog.i("ApplicationPackageManager", "getPackageInfo ============: " + packageName + "  flags = " + flag +
                    " processName: " + QyContext.getCurrentProcessName(QyContext.getAppContext()));
            return pm.getPackageInfo(packageName, flag);
        }
    }
}
