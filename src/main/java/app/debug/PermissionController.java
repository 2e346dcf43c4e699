/*
 * Checks and requests runtime permissions for an Activity held weakly through a process-wide
 * instance. checkPermission reports an existing grant to the listener. Otherwise it asks the
 * system to request the permission, and uses PermissionHelper's in-memory record to request at
 * most once per process when no rationale is to be shown. The storage helpers wrap this for
 * WRITE_EXTERNAL_STORAGE. Exceptions are rethrown when Logger2 is enabled and only printed
 * otherwise.
 */
package app.debug;

import android.Manifest.permission;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import app.device2.Logger2;

public class PermissionController {
    private static PermissionController instance;
    /**
     * Weak so the controller does not keep a finished Activity alive, which means get may return
     * null once the Activity is collected.
     */
    private WeakReference<Activity> activityRef;

    public PermissionController(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * The first call creates the instance; a later call with a different non-null Activity
     * rebinds the instance to that Activity.
     */
    public static synchronized PermissionController getInstance(Activity activity) {
        if (instance == null) {
            synchronized (PermissionController.class) {
                instance = new PermissionController(activity);
            }
        } else if (activity != null && instance.activityRef.get() != activity) {
            instance.activityRef = new WeakReference<>(activity);
        }
        return instance;
    }

    /**
     * A granted permission calls onResult(permission, true). Otherwise a request is made when a
     * rationale should be shown, or when the permission has not yet been requested in this
     * process, in which case it is also marked. Once marked and with no rationale to show,
     * onDenied is called instead. Neither request path calls the listener.
     */
    public void checkPermission(String permission, int requestCode,
                                PermissionRequestListener requestListener) {
        try {
            Logger2.info("PermissionController", "checkPermission");
            // 已获得权限
            if (PermissionHelper.hasPermission(this.activityRef.get(), permission)) {
                if (requestListener != null) {
                    requestListener.onResult(permission, true);
                }
            } else {
                String[] permissions = new String[] {permission};
                if (ActivityCompat.shouldShowRequestPermissionRationale(this.activityRef.get(),
                        permission)) {
                    ActivityCompat
                            .requestPermissions(this.activityRef.get(), permissions, requestCode);
                } else if (!PermissionHelper.isRequested(permission)) {
                    ActivityCompat
                            .requestPermissions(this.activityRef.get(), permissions, requestCode);
                    PermissionHelper.markRequested(permission);
                } else if (requestListener != null) {
                    requestListener.onDenied();
                }
            }
        } catch (Exception e) {
            if (Logger2.isEnabled())
                throw e;
            e.printStackTrace();
        }
    }

    /**
     * Below API 23 (Marshmallow), onGranted is called directly. From API 23 on, the live grant
     * state decides which callback runs.
     */
    public void checkStoragePermission(PermissionStateListener listener) {
        try {
            if (FileUtil.isAtLeastMarshmallow()) {
                PermissionHelper.notifyPermissionState(activityRef.get(),
                        permission.WRITE_EXTERNAL_STORAGE, listener);
            } else {
                listener.onGranted();
            }
        } catch (Exception e) {
            if (Logger2.isEnabled())
                throw e;
            e.printStackTrace();
        }
    }

    public void requestStoragePermission(PermissionRequestListener requestListener) {
        Logger2.info("PermissionController", "requestStoragePermission");
        // Uses request code 0.
        this.checkPermission(permission.WRITE_EXTERNAL_STORAGE, 0, requestListener);
    }
}
