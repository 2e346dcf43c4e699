package com.iqiyi.passportsdk.interflow.safe;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.interflow.core.CallerInfo;

/**
 * Checks an app that asks to log in through this app: it must be an authorized caller signed
 * with its registered key.
 */
public class QYSignChecker {

    public static boolean checkCallerPackageSign(Context context, String packageName) {
        if (SignChecker.isSkipCheckSign()) {
            return true;
        }
        CallerInfo info = SignChecker.getCallerInfo(packageName);
        if (info == null || TextUtils.isEmpty(info.key)) {
            return false;
        }
        return info.key.equalsIgnoreCase(SignChecker.getPackageSign(context, packageName));
    }
}
