/*
 * Bridges logging to DanmakuLog: level 6 goes to error and every other level to warn, while debug
 * and verbose calls are dropped. All three methods synchronize on the class.
 */
package app.danmaku2;

import app.log3.DanmakuLog;

public class Logger2 {

    public static synchronized void logAtLevel(int level, String tag, String msg, Object... args) {
        if (level == 6) {
            DanmakuLog.error(tag, msg, args);
        } else {
            DanmakuLog.warn(tag, msg, args);
        }
    }

    public static synchronized void logDebug(String tag, String msg, Object... args) {
    }

    public static synchronized void logVerbose(String tag, String msg, Object... args) {
    }
}
