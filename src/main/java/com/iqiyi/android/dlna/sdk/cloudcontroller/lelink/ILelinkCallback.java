package com.iqiyi.android.dlna.sdk.cloudcontroller.lelink;

/**
 * Told the result of a request to the cloud cast server.
 */
public interface ILelinkCallback {
    void onLelinkResult(LelinkResult result);
}
