/*
 * Wraps the installed-package check in BaseCoreUtil.isAppInstalled with fixed package names,
 * turning any exception into a logged false result.
 */
package com.iqiyi.basepay.util;

import android.content.Context;

import com.iqiyi.basepay.log.DbLog;

/**
 * Description: App安装util
 */
public class AppInstallUtil {
    private AppInstallUtil() {
    }

    /**
     * Any exception from the lookup is logged through DbLog and reported as not installed.
     */
    public static boolean isGooglePlayInstalled(Context context) {
        try {
            return BaseCoreUtil.isAppInstalled(context, "com.android.vending");
        } catch (Exception e) {
            DbLog.e(e);
        }
        return false;
    }

    /**
     * Same pattern as isGooglePlayInstalled, with a different fixed package name.
     */
    public static boolean getAlipayInstalledFlag(Context context) {
        try {
            return BaseCoreUtil.isAppInstalled(context, "com.eg.android.AlipayGphone");
        } catch (Exception e1) {
            DbLog.e(e1);
        }
        return false;
    }
}
