/*
 * Checks whether a runtime permission is granted and reports the outcome through a callback. It
 * also keeps a process-wide record of permissions that have already been requested once.
 * PermissionController consults that record when the system offers no rationale, to tell a first
 * request apart from a refusal with never ask again.
 */
package com.velreren.plugin.qimo.filelogger;

import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.PermissionChecker;

import com.velreren.plugin.qimo.DebugLog;

import java.util.HashSet;

public class PermissionHelper {

    private static final String TAG = "PermissionHelper";
    /**
     * Held only in memory, so the record starts empty in each new process and every permission
     * then counts as never requested.
     */
    private static HashSet<String> sPermissionChecked = new HashSet<String>();

    public static void authorizePermission(Context context, String permission, IPermissionAuthorizeCallback callback) {
        boolean hasPermission = hasSelfPermission(context, permission);
        DebugLog.d(TAG, "" + permission + " = " + hasPermission);
        if (!hasPermission) {
            // A null callback makes the check a logged no-op.
            if (null != callback) {
                callback.notAuthorized();
            }
        } else {
            if (null != callback) {
                callback.authorized();
            }
        }
    }

    public static boolean containPermissionFlag(String permission) {
        return sPermissionChecked.contains(permission);
    }

    public static boolean hasSelfPermission(Context context, String permission) {
        // Verify that the permission has been granted
        int hasPermission = PermissionChecker.checkSelfPermission(context, permission);
        DebugLog.d(TAG, "hasSelfPermission " + permission + ", hasPermission =" + hasPermission);
        // Any result other than granted, including the app-op denial that PermissionChecker can
        // report, counts as not granted.
        return hasPermission == PackageManager.PERMISSION_GRANTED;
    }

    public static void setPermissionFlag(String permission) {
        sPermissionChecked.add(permission);
    }
}
