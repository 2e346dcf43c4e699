/*
 * Activity base that runs runtime permission requests, hands each outcome to a callback supplied
 * by the caller, and forwards activity results to an optional listener. checkPermission answers at
 * once when the permission is already granted. Otherwise it records the callback, the permission
 * and its rationale state, then asks the system. checkPermissions stores a separate callback for
 * multi-permission requests. onRequestPermissionsResult sends the system reply to the matching
 * pending callback and clears it, so each callback fires at most once and a new request of the
 * same kind replaces one that has not been answered.
 */
package org.velreren.basecore.widget.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.velreren.baselib.utils.app.PermissionUtil;

public class BasePermissionActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback
{
    private IPermissionCallBack mCallback;
    private String mPermissionLastRequested;
    private IPermissionsCallBack mPermissionsCallback;
    /**
     * Rationale flag captured just before the request. It is compared with the flag read after the
     * reply to tell a denial in the never-ask-again state apart from an ordinary denial.
     */
    private boolean mShouldShowBeforeRequest;
    private IStartActivityForResultCallBack mStartActivityForResultCallback;

    /**
     * @param permission      Manifest.permission.READ_PHONE_STATE, Manifest.permission.CHANGE_WIFI_STATE, etc.
     */
    public void checkPermission(@NonNull String permission, int requestCode, @NonNull IPermissionCallBack callback)
    {
        String[] permissions = new String[1];
        permissions[0] = permission;

        if (PermissionUtil.hasSelfPermission(this, permission))
        {
            // Already granted, so success is reported with false as the last argument, while the
            // system-reply path passes true.
            callback.onRequestPermissionsResult(permission, true, false);
        }
        else
        {
            mCallback = callback;

            mPermissionLastRequested = permission;
            mShouldShowBeforeRequest = ActivityCompat.shouldShowRequestPermissionRationale(
                    this, mPermissionLastRequested);
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    /**
     * @param permissions      Manifest.permission.READ_PHONE_STATE, Manifest.permission.CHANGE_WIFI_STATE, etc.
     */
    public void checkPermissions(int requestCode, @NonNull String[] permissions, @NonNull IPermissionsCallBack callback)
    {
        mPermissionsCallback = callback;

        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (mStartActivityForResultCallback != null)
        {
            mStartActivityForResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        // The system can deliver empty arrays when a request is interrupted. That reply is
        // dropped, and any pending callback stays set.
        if (permissions.length <= 0 || grantResults.length <= 0)
        {
            return;
        }

        if (permissions.length == 1 && mCallback != null && permissions[0].equals(mPermissionLastRequested))
        {
            boolean isGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

            boolean shouldShowAfterRequest = ActivityCompat.shouldShowRequestPermissionRationale(
                    this, mPermissionLastRequested);
            // A denial with no rationale to show afterward goes to onNeverAskAgainChecked, with
            // the flag read before the request so the callback can compare the two. A grant, or a
            // denial that still allows a rationale, goes to onRequestPermissionsResult.
            if (!isGranted && !shouldShowAfterRequest)
            {
                mCallback.onNeverAskAgainChecked(mShouldShowBeforeRequest, false);
            }
            else
            {
                mCallback.onRequestPermissionsResult(permissions[0], isGranted, true);
            }
            mCallback = null;
        }
        else
        {
            if (mPermissionsCallback == null)
            {
                return;
            }

            mPermissionsCallback.onRequestPermissionsResult(permissions, grantResults, requestCode);
            mPermissionsCallback = null;
        }
    }


    public void setStartActivityForResultCallback(IStartActivityForResultCallBack callback)
    {
        mStartActivityForResultCallback = callback;
    }


}
