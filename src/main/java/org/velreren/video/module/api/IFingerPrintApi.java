package org.velreren.video.module.api;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

/**
 * The device fingerprint module ("fingerprint"): the fingerprint of this device, at once or by
 * callback.
 */
public interface IFingerPrintApi {
    JSONObject getCachedAllInfo();
    String getCachedDfp();
    void getCachedDfpOrDoRequest(Callback callback);
    String getCachedEnvInfo();
    String getSpCachedDfp();
}
