// Stand-in for the third-party sign-in SDK's source names: names a login source, signs nobody in.
package com.iqiyi.passportsdk.utils;

public class SdkUtils {

    /** The login source of a third-party login of type api (29 is WeChat). */
    public static String getSourceByType(int api) {
        return api == 29 ? "pwechat" : "p" + api;
    }

    /** The login source of a carrier one-tap login. */
    public static String getMobileLoginSource() {
        return "pmobile";
    }
}
