package com.iqiyi.psdk.base.utils;

import com.iqiyi.passportsdk.utils.PassportLog;

/**
 * Records the answer codes of passport requests in the passport log.
 */
public class StatisticsLogger {
    private static final StatisticsLogger INSTANCE = new StatisticsLogger();

    public static StatisticsLogger getInstance() {
        return INSTANCE;
    }

    public void record(String code, String msg, String url) {
        PassportLog.getInstance().addLog(url + " -> " + code + " " + msg);
    }
}
