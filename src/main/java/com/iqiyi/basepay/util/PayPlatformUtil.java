/*
 * Resolves the platform string sent with payments, keeping a caller-supplied value and otherwise
 * choosing by app type.
 */
package com.iqiyi.basepay.util;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;

public class PayPlatformUtil {
    private static final String PLATFORM_ANDROID_IQIYI = "android-iqiyi";
    private static final String PLATFORM_ANDROID_PPS = "android-pps";

    private PayPlatformUtil() {
    }

    /**
     * An empty or "null" input is replaced: app type 1 maps to PLATFORM_ANDROID_IQIYI, any other
     * type to PLATFORM_ANDROID_PPS.
     */
    public static String getPayPlatform(String payPlatform) {
        if (BaseCoreUtil.isEmpty(payPlatform)) {
            payPlatform = (1 == PayBaseInfoUtils.getAppType()) ? PLATFORM_ANDROID_IQIYI : PLATFORM_ANDROID_PPS;
        }
        return payPlatform;
    }
}
