/*
 * Answers questions about the current and installed packages. It reads package info through
 * PrivacyApi, falls back to the PackageManager when that returns null, and compares the running
 * context's package name with fixed package constants to tell which app variant hosts the SDK. The
 * version name, channel key and a stored launcher flag come from other helpers. All methods are
 * static and hold no state beyond the constant package names.
 */
package passport.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iqiyi.psdk.base.db.PsdkSpHelper;
import device.DeviceUtil2;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import passport.api.PassportSdk;
import privacy2.PrivacyApi;

public class PackageUtils {

    private static final String TV_PACKAGE = "tv|pps|mobile".replace('|', '.');

    private static final String MAIN_APP_PACKAGE = "com|qiyi|video".replace('|', '.');

    private static final String PAD_APP_PACKAGE = "com|qiyi|video|pad".replace('|', '.');

    private static final String LITE_APP_PACKAGE = "com|qiyi|video|lite".replace('|', '.');


    /**
     * Returns DeviceUtil2's device id for the context; PassportUtils.setWebViewDataSuffix uses the
     * result as a process name.
     */
    public static String getChannelName(Context context) {
        return DeviceUtil2.getDeviceId(context);
    }

    /**
     * Goes through PrivacyApi rather than the PackageManager; isPackageInstalled treats a null
     * result as not found here and then asks the PackageManager.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        return PrivacyApi.getPackageInfo(context, packageName, flags);
    }

    /**
     * 获取app的包名
     *
     * @return String Current application package name
     */
    public static String getCurrentPackageName() {

        // With no app context registered in PassportSdk the name is "" instead of a
        // NullPointerException.
        if (PassportSdk.getAppContext() == null) {
            return "";
        }

        return PassportSdk.getAppContext().getPackageName();
    }

    /**
     * Yields "" when PrivacyApi returns no PackageInfo; a null versionName inside a returned info
     * is passed through as null.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        PackageInfo packageInfo = PackageUtils.getPackageInfo(context, context.getPackageName(), 0);
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    public static class PackageManagerCompat {
        /**
         * Logs the package, flags and current process name before each lookup, then lets
         * NameNotFoundException propagate to the caller.
         */
        public static PackageInfo getPackageInfoSafe(PackageManager packageManager, String packageName, int flags) throws PackageManager.NameNotFoundException {
            DebugLog.i("ApplicationPackageManager", "getPackageInfo ============: " + packageName + "  flags = " + flags + " processName: " + QyContext.getCurrentProcessName(QyContext.getAppContext()));
            return packageManager.getPackageInfo(packageName, flags);
        }
    }

    /**
     * Queries the PackageManager directly; an unknown package raises NameNotFoundException, which
     * is logged and reported as not installed.
     */
    public static boolean isPackageInstalledByManager(Context context, String packageName) {

        if (context == null || PassportUtils.isEmpty(packageName)) {
            return false;
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = PackageManagerCompat.getPackageInfoSafe(context.getPackageManager(), packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.log("PackageUtils", e.getMessage());
            return false;
        }
        return null != packageInfo;

    }

    /**
     * A package counts as installed if either lookup finds it: PrivacyApi first, and the
     * PackageManager only when that returns null. Empty or "null" names and a null context give
     * false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {

        if (PassportUtils.isEmpty(packageName) || context == null) {
            return false;
        }

        if (getPackageInfo(context, packageName, 0) != null) {
            return true;
        }

        return isPackageInstalledByManager(context, packageName);
    }

    public static boolean isLauncherForPlayer() {
        // Reads a stored flag from the launch_sharePreference store, defaulting to false when it
        // was never written.
        return PsdkSpHelper.getBoolean("launcher_for_player_v1480", false, "launch_sharePreference");
    }

    public static boolean isDemoApp(Context context) {
        return "com.velreren.passport.demo".equals(context.getPackageName());
    }

    public static boolean isPadApp(Context context) {
        String currentPackage = context.getPackageName();
        return PAD_APP_PACKAGE.equals(currentPackage);
    }

    public static boolean isMainApp(Context context) {
        String currentPackage = context.getPackageName();
        return MAIN_APP_PACKAGE.equals(currentPackage);
    }

    public static boolean isLiteApp(Context context) {
        String currentPackage = context.getPackageName();
        return TV_PACKAGE.equals(currentPackage);
    }

    /**
     * Checks a fixed package name through isPackageInstalled, so both lookup paths apply.
     */
    public static boolean isWeChatInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mm");
    }

    public static String getAppChannelKey() {
        return QyContext.getAppChannelKey();
    }

}
