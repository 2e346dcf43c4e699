package com.iqiyi.psdk.base.utils;

import android.text.TextUtils;

/**
 * Text checks of the passport base.
 */
public class PsdkTextUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
