package com.iqiyi.android.dlna.sdk.cloudcontroller.lelink;

import java.util.List;

/**
 * Told the cloud cast devices the server knows for this phone, with the request's result.
 */
public interface ILelinkCloudDevicesCallback {
    void onLelinkCloudDevicesGot(LelinkResult result, List<LelinkCloudDevice> deviceList);
}
