package com.iqiyi.android.dlna.sdk.cloudcontroller.lelink;

/**
 * Told the controller's sign-in info (server, user id, token) once it is known; info is null when
 * the request failed.
 */
interface ControllerInfoCallback {
    void onResult(LelinkResult result, LelinkControllerInfo info);
}
