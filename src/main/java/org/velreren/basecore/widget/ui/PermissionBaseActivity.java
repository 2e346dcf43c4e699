/*
 * Activity base that routes runtime-permission results to three kinds of listeners, and runs class
 * loader and night-mode theme checks around creation, configuration changes and destruction. Each
 * result first goes to every registered listener. Then, when both arrays are non-empty, it goes to
 * the pending single-permission callback if the result holds exactly that one permission, or else
 * to the one-shot multi-permission callback. The one-shot callbacks are stored by checkPermission
 * or checkPermissions and cleared after they fire, so a new request replaces any earlier callback
 * still waiting.
 */
package org.velreren.basecore.widget.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import app.lookup.ActivityResources;
import app.lookup.PermissionUtils;
import app.theme3.ThemeUtils;
import org.velreren.base.BaseActivity;
import org.velreren.basecore.utils.ExceptionUtils;

public class PermissionBaseActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Permission named in the last not-yet-granted checkPermission call; a result is matched to
     * singlePermissionCallback by this name.
     */
    private String pendingPermission;
    /**
     * Sampled before the request is sent, so it reflects the rationale state before the user
     * answers.
     */
    private boolean rationaleNeeded;
    private PermissionsResultCallback permissionCallback;
    private SinglePermissionCallback singlePermissionCallback;

    /**
     * Persistent listeners: the list is created on first registration, notified for every result,
     * and never cleared automatically.
     */
    private List<PermissionsResultCallback> permissionCallbacks;

    private void notifyPermissionCallbacks(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (permissionCallbacks != null) {
            // Iterates over a copy so a listener can register or unregister during its callback
            // without a ConcurrentModificationException; null entries, which add accepts, are
            // skipped.
            for (PermissionsResultCallback permissionsResultCallback : new ArrayList<>(permissionCallbacks)) {
                if (permissionsResultCallback != null) {
                    permissionsResultCallback.onPermissionsResult(permissions, grantResults, requestCode);
                }
            }
        }
    }

    @Deprecated
    public void checkPermission(String permission, int requestCode, SinglePermissionCallback callback) {
        String[] permissions = new String[]{permission};

        // If the permission is already granted, the callback fires at once with granted true and
        // rationale false, and no request or pending state is stored.
        if (PermissionUtils.hasPermission(this, permission)) {
            callback.onRequestPermissionsResult(permission, true, false);
        } else {
            pendingPermission = permission;
            rationaleNeeded = ActivityCompat.shouldShowRequestPermissionRationale(this, pendingPermission);
            singlePermissionCallback = callback;

            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    @Deprecated
    public void checkPermissions(int requestCode, String[] permissions, PermissionsResultCallback callback) {
        // Overwrites any callback still waiting from an earlier call, so only the latest one
        // receives a result.
        permissionCallback = callback;

        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // When the base returns null, resources are looked up through ActivityResources instead.
        if (resources == null) {
            return ActivityResources.getActivityResources(this);
        }
        return resources;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ThemeUtils.checkNightResource(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Runs before super.onCreate so restored state is read with the adjusted class
            // loaders; any exception is logged and creation continues.
            BundleClassLoaderFixer.fixClassLoaders(this, savedInstanceState);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        ThemeUtils.checkNightResource(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeUtils.checkNightResource(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        notifyPermissionCallbacks(requestCode, permissions, grantResults);

        // Empty arrays, as delivered when the request is interrupted, notify only the registered
        // listeners; both one-shot callbacks stay pending.
        if (permissions.length > 0 && grantResults.length > 0) {
            // A single-permission result for the pending checkPermission call goes to its callback
            // and not to the one-shot callback.
            if (permissions.length == 1 && singlePermissionCallback != null
                    && permissions[0].equals(pendingPermission)) {
                // Cleared before the call so that a callback which calls checkPermission again can
                // store a fresh pending callback.
                SinglePermissionCallback callback = singlePermissionCallback;
                singlePermissionCallback = null;
                callback.onRequestPermissionsResult(permissions[0],
                        grantResults[0] == PackageManager.PERMISSION_GRANTED, rationaleNeeded);
                return;
            }

            // Reached for multi-permission results, or for a single result that does not match the
            // pending name; requestCode is not checked.
            if (permissionCallback != null) {
                permissionCallback.onPermissionsResult(permissions, grantResults, requestCode);
                permissionCallback = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setStartActivityForResultCallback(ActivityResultCallback callback) {
    }

    public void registerPermissionsResultCallback(PermissionsResultCallback permissionsResultCallback) {
        if (permissionCallbacks == null) {
            permissionCallbacks = new ArrayList<>();
        }
        // Duplicates are allowed, so a listener added twice is notified twice; each remove call
        // drops one occurrence.
        permissionCallbacks.add(permissionsResultCallback);
    }

    public void unregisterPermissionsResultCallback(PermissionsResultCallback permissionsResultCallback) {
        if (permissionCallbacks != null) {
            permissionCallbacks.remove(permissionsResultCallback);
        }
    }
}
