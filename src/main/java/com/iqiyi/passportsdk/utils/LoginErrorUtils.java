package com.iqiyi.passportsdk.utils;

import android.text.TextUtils;

public class LoginErrorUtils {

    /** Whether the server answered with an error code: any code but the success code "A00000". */
    public static boolean isFailureCode(String code) {
        return !TextUtils.isEmpty(code) && !"A00000".equals(code);
    }
}
