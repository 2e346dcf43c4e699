/*
 * isSupported always returns true, so getVersion always returns "2.2".
 */
package com.iqiyi.video.qyplayersdk.util;

public class VersionUtil {

    public static boolean isSupported() {
        return true;
    }

    public static String getVersion() {
        return isSupported() ?
                "2.2" :
                "0";
    }
}
