package com.velreren.plugin.qimo.filelogger;

/** Whether a permission is already granted. */
public interface IPermissionAuthorizeCallback {
    void authorized();

    void notAuthorized();
}
