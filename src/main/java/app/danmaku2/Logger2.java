package app.danmaku2;

import app.log3.DanmakuLog;

public class Logger2 {

    /**
     * Level 6 logs as an error; every other level logs as a warning.
     */
    public static synchronized void logAtLevel(int i, String TAG, String str, Object... objArr) {
        if (i == 6) {
            DanmakuLog.error(TAG, str, objArr);
        } else {
            DanmakuLog.warn(TAG, str, objArr);
        }
    }

    /**
     * Debug output is discarded.
     */
    public static synchronized void logDebug(String str, String str2, Object... objArr) {
    }

    public static synchronized void logVerbose(String str, String str2, Object... objArr) {
    }
}
