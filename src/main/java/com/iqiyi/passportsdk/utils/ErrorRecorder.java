package com.iqiyi.passportsdk.utils;

/**
 * Keeps passport errors in the passport log that feedback reports carry.
 */
public class ErrorRecorder {
    private static final ErrorRecorder INSTANCE = new ErrorRecorder();

    public static ErrorRecorder getInstance() {
        return INSTANCE;
    }

    public void record(String msg) {
        PassportLog.getInstance().addLog(msg);
    }
}
