package com.velreren.plugin.qimo.filelogger;

/** What became of a permission check: granted at once, or denied with "never ask again". */
public interface IPermissionCallback {
    void onRequestPermissionsResult(String permission, boolean granted);

    void onNeverAskAgainChecked();
}
