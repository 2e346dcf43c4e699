package com.velreren.plugin.qimo.filelogger;

import android.Manifest;
import android.app.Activity;
import androidx.core.app.ActivityCompat;

import com.velreren.plugin.qimo.DebugLog;

public class PermissionController {

    private static final String TAG = "PermissionController";
    private static PermissionController mInstance;
    private Activity mActivity;

    public PermissionController(Activity activity) {
        mActivity = activity;
    }

    /**
     * The instance is kept for the life of the process, and the activity passed on each call
     * becomes the one it uses. The method lock already serialises creation, so the inner
     * block adds nothing.
     */
    public static synchronized PermissionController getInstance(Activity activity) {
        if (mInstance == null) {
            synchronized (PermissionController.class) {
                mInstance = new PermissionController(activity);
            }
        } else {
            mInstance.mActivity = activity;
        }
        return mInstance;
    }

    /**
     * Granted: callback gets true at once. Rationale due, or first ask in this process: the system
     * dialog is shown, and the result reaches the activity's onRequestPermissionsResult, not this
     * callback. Asked before with no rationale: treated as "never ask again".
     */
    public void checkPermission(String permission, int requestCode, IPermissionCallback callback) {
        DebugLog.d(TAG, "checkPermission");
        boolean hasPermission = PermissionHelper.hasSelfPermission(mActivity, permission);
        if (!hasPermission) {
            String[] permissions = new String[]{permission};
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
            } else {
                // The asked-before flag lives only in memory, so after a process restart the first
                // request is made again.
                if (PermissionHelper.containPermissionFlag(permission)) {
                    //noinspection ConstantConditions
                    if (callback != null) {
                        callback.onNeverAskAgainChecked();// inform the caller, e.g. on UI, via callback
                    }
                } else {
                    // has not check permission! just request first time.
                    ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
                    // Marked after requesting, so the next denied call without a rationale reports
                    // never-ask-again instead of requesting again.
                    PermissionHelper.setPermissionFlag(permission);
                }
            }
        } else {
            //noinspection ConstantConditions
            if (callback != null) {
                callback.onRequestPermissionsResult(permission, true);
            }
        }
    }

    //检查文件读写权限
    public void initStoragePermission(IPermissionAuthorizeCallback callBack) {
        if (FileUtil.isMarshmallow()) {
            PermissionHelper.authorizePermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, callBack);
        } else {
            //版本低于23就默认已经有权限
            callBack.authorized();
        }
    }

    public void requestStoragePermission(IPermissionCallback callback) {
        DebugLog.d(TAG, "requestStoragePermission");
        // Request code 0 is what the activity's result handler receives for this request.
        checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0, callback);
    }
}
