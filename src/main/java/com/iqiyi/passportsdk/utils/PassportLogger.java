package com.iqiyi.passportsdk.utils;

/**
 * The log of the passport dialogs; its recorder keeps errors in the passport log.
 */
public class PassportLogger {

    /** Keeps records in the passport log that feedback reports carry. */
    public static class Recorder {
        public void record(String msg) {
            PassportLog.getInstance().addLog(msg);
        }
    }

    private static final Recorder RECORDER = new Recorder();

    public static void d(String tag, String msg) {
        PassportLog.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        PassportLog.d(tag, msg);
    }

    public static Recorder getRecorder() {
        return RECORDER;
    }
}
