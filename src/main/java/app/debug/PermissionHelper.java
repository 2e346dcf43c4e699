/*
 * Checks runtime permission grants and keeps an in-memory set of permissions already requested,
 * which lasts only as long as the process.
 */
package app.debug;

import android.content.Context;

import androidx.core.content.PermissionChecker;

import java.util.HashSet;

import app.device2.Logger2;

public class PermissionHelper {
    private static HashSet<String> requestedPermissions = new HashSet<>();


    /**
     * Calls exactly one of onDenied or onGranted, according to the current grant. A null listener
     * means it only logs.
     */
    public static void notifyPermissionState(Context context, String permission,
                                             PermissionStateListener permissionState) {
        boolean flag = hasPermission(context, permission);
        Logger2.info("PermissionHelper", permission + " = " + flag);
        if (!flag) {
            if (permissionState != null) {
                permissionState.onDenied();
            }
        } else {
            if (permissionState != null) {
                permissionState.onGranted();
            }
        }
    }

    public static boolean isRequested(String permission) {
        return requestedPermissions.contains(permission);
    }

    /**
     * Only PERMISSION_GRANTED counts, so every other result from checkSelfPermission returns
     * false, including denial and denial by app op.
     */
    public static boolean hasPermission(Context context, String permission) {
        int hasPermission = PermissionChecker.checkSelfPermission(context, permission);
        Logger2.info("PermissionHelper", "hasSelfPermission " + permission + ", hasPermission ="
                + hasPermission);
        return hasPermission == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Adding a permission that is already present leaves the set unchanged.
     */
    public static void markRequested(String permission) {
        requestedPermissions.add(permission);
    }
}
