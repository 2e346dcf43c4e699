/*
 * Receives the outcome for one permission, with the rationale flag sampled before the request.
 */
package org.velreren.basecore.widget.ui;

public interface SinglePermissionCallback {

    void onRequestPermissionsResult(String permission, boolean permissionGranted, boolean showRationale);
}
