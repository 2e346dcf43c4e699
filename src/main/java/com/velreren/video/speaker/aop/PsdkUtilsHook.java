package com.velreren.video.speaker.aop;

import bridge.AdListenerBridge;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.ui.account.DuerosAuthUtil;

public class PsdkUtilsHook {

    /**
     * Login types equal to DuerosAuthUtil.getDuerosAuthLoginType() map to "pxiaodu". Every other
     * value is answered by AdListenerBridge.invokeOrigin, and the result must be a String.
     */
    public static String transLoginType(int loginType) {
        if (loginType == DuerosAuthUtil.getDuerosAuthLoginType()) {
            DebugLog.i("PsdkUtilsHook", "transLoginType pxiaodu");
            return "pxiaodu";
        }
        DebugLog.i("PsdkUtilsHook", "transLoginType Origin.call");
        return (String) AdListenerBridge.invokeOrigin();
    }
}
