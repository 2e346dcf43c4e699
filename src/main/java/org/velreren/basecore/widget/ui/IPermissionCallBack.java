package org.velreren.basecore.widget.ui;

/**
 * The answer to a request for one permission.
 */
public interface IPermissionCallBack {
    void onRequestPermissionsResult(String permission, boolean permissionGranted, boolean showRationale);

    /** The user refused and ticked "never ask again": the rationale state before and after. */
    void onNeverAskAgainChecked(boolean showRationaleBeforeRequest, boolean showRationaleAfterRequest);
}
