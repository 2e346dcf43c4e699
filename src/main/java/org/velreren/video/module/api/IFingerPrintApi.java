package org.velreren.video.module.api;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

public interface IFingerPrintApi {
    JSONObject getCachedAllInfo();
    String getCachedDfp();
    void getCachedDfpOrDoRequest(Callback callback);
    String getCachedEnvInfo();
    String getSpCachedDfp();
}
