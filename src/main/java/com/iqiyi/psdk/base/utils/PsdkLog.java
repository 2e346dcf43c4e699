package com.iqiyi.psdk.base.utils;

import com.iqiyi.passportsdk.utils.PassportLog;

/**
 * Records the outcome of a passport web login in the passport log.
 */
public class PsdkLog {

    public static void logSuccess(String page) {
        PassportLog.getInstance().addLog("login success " + page);
    }

    public static void logFailure(String page) {
        PassportLog.getInstance().addLog("login failure " + page);
    }
}
