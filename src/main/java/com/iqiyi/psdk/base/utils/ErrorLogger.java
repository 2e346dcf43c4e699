package com.iqiyi.psdk.base.utils;

import com.iqiyi.passportsdk.utils.PassportLog;

/**
 * Records a failed request of the passport base in the passport log.
 */
public class ErrorLogger {

    public static void log(String tag, Object error, String url) {
        PassportLog.getInstance().addLog(tag + " failed " + url + ": " + error);
        PBLog.d(tag, "request failed: ", url, " ", error);
    }
}
