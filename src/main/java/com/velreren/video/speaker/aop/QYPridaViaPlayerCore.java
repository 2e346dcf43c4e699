package com.velreren.video.speaker.aop;

import bridge.AdListenerBridge;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public class QYPridaViaPlayerCore {

    /**
     * Any exception from AdListenerBridge.invokeOrigin is printed and swallowed, so the caller never
     * sees it.
     */
    public void constructAllBitRates(JSONObject jsonObject) {
        DebugLog.i("QYPridaViaPlayerCore", "hook constructAllBitRates work");
        try {
            AdListenerBridge.invokeOrigin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
