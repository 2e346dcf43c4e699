/*
 * Holds the SDK version string and returns it unchanged from a static getter.
 */
package com.iqiyi.android.dlna.sdk;

public class SDKVersion {
    private static String version = "2019-03-01-01";

    public static String getSDKVersion() {
        return version;
    }
}
