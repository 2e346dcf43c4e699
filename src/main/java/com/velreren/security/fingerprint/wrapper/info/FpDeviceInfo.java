/*
 * Static facade that forwards auth cookie, device id and user id lookups to a replaceable
 * IFingerPrintInfo, which is FpDeviceInfoImpl by default.
 */
package com.velreren.security.fingerprint.wrapper.info;

import android.content.Context;

public class FpDeviceInfo {

    private static IFingerPrintInfo sDeviceInfo = new FpDeviceInfoImpl();

    public static String getAuthcookie(){
        return sDeviceInfo.getAuthCookie();
    }

    public static String getQyId(Context context){
        return sDeviceInfo.getDeviceId(context);
    }

    public static String getUserId(){
        return sDeviceInfo.getUserId();
    }

    /**
     * Null is ignored, so the current provider is kept.
     */
    public static void setDeviceInfo(IFingerPrintInfo info){
        if(info != null){
            sDeviceInfo = info;
        }
    }

}
