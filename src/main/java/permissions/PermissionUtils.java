/*
 * Permission checks for the calling app: one permission at a time, or all permissions of an array.
 */
package permissions;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    public static boolean hasPermission(Context context,String permission) {
        if(context == null){
            return false;
        }
        // From API 23 the context's self-check is used; earlier versions check this process's pid
        // and uid explicitly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } else {
            if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
    public static boolean hasAllPermissions(Context context,String[] permissions) {
        // Stops at the first permission not granted; an empty array gives true even with a null
        // context, and a null array throws NullPointerException.
        for (int i = 0; i < permissions.length; i++) {
            if (!hasPermission(context,permissions[i])) {
                return false;
            }
        }
        return true;
    }

}
