/*
 * Checks runtime permissions for the current process. hasPermission asks the given Context using
 * this process's pid and uid, and returns false on null input or any RuntimeException. The
 * deprecated hasPermissions checks each name against the Application from AppContext and stops at
 * the first denied one. An empty argument list yields true.
 */
package app.lookup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import androidx.core.content.ContextCompat;

public final class PermissionUtils {

    /**
     * 判断是否已经拥有权限
     *
     * @param context    上下文
     * @param permission 权限名称，如:Manifest.permission.WRITE_EXTERNAL_STORAGE
     * @return 是否拥有权限
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context != null && permission != null) {
            try {
                int pid = Process.myPid();
                int uid = Process.myUid();
                if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            } catch (RuntimeException ignored) {
                //ignore
            }
        }
        return false;
    }

    /**
     * 检查权限是否已经允许
     *
     * @param permission One of the permission
     * @return 是否允许授权
     */
    @Deprecated
    private static boolean checkPermissionGranted(String permission) {
        // Below API 23 permissions are granted at install time, so every permission counts as
        // held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Requires AppContext.init to have run, since the Application is used as the context.
        return ContextCompat.checkSelfPermission(AppContext.getApplication(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查权限
     *
     * @param permissions Varargs of the permission
     * @return 是否授权
     */
    @Deprecated
    public static boolean hasPermissions(String... permissions) {
        // Any single denied permission makes the whole check false.
        for (String p : permissions) {
            if (!checkPermissionGranted(p)) {
                return false;
            }
        }
        return true;
    }

}
