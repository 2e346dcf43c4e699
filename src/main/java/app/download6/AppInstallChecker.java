/*
 * Checks whether an app is installed by asking PackageManager for its package info and treating
 * NameNotFoundException as absent; each lookup is logged with the current process name.
 */
package app.download6;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.velreren.baselib.utils.StringUtils2;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class AppInstallChecker {
    public static boolean isPackageInstalled(Context context, String pkg) {
        // An empty name is reported as not installed without querying.
        if (StringUtils2.isEmpty(pkg)) {
            return false;
        }
        boolean isInstalled;
        try {
            // Flags 0 asks for basic info only; the result is discarded because a successful
            // return alone proves the package exists.
            AppInstallChecker.PackageQuery.queryPackageInfo(context.getPackageManager(), pkg, 0);
            isInstalled = true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * Separate holder so package lookups share one logged entry point.
     */
    public static class PackageQuery {

        /**
         * 查询安装包信息
         * @param packageManager
         * @param pkg 包名
         * @param flags 详细信息种类
         * @return 安装包信息
         * @throws PackageManager.NameNotFoundException 包名没有找到
         */
        public static PackageInfo queryPackageInfo(PackageManager packageManager, String pkg, int flags)
                throws PackageManager.NameNotFoundException {

            DebugLog.i("ApplicationPackageManager",
                    "getPackageInfo ============: "+pkg+"  flags = "+flags+" processName: "+QyContext.getCurrentProcessName(QyContext.getAppContext()));
            PackageInfo packageInfo = packageManager.getPackageInfo(pkg, flags);

            return packageInfo;
        }
    }


}
