package logging;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Debug log of the app's modules: the first argument names the module (or tag), the rest are
 * joined into the message. Printed through DebugLog, so only in debug builds.
 */
public class Logger2 {

    private Logger2() {
    }

    public static void log(String module, Object... msg) {
        DebugLog.log(module, msg);
    }

    public static void logAll(String module, Object... msg) {
        DebugLog.log(module, msg);
    }

    public static void logAlt(String module, Object... msg) {
        DebugLog.log(module, msg);
    }

    public static void logArgs(String module, Object... msg) {
        DebugLog.log(module, msg);
    }

    public static void logParts(String module, Object... msg) {
        DebugLog.log(module, msg);
    }

    public static void logValue(String module, Object... msg) {
        DebugLog.log(module, msg);
    }

    public static void logValues(String module, Object... msg) {
        DebugLog.log(module, msg);
    }

    public static void logMessage(String module, Object... msg) {
        DebugLog.log(module, msg);
    }

    public static void logSdk(String module, Object... msg) {
        DebugLog.log(module, msg);
    }

    public static void logSdkArgs(String module, Object... msg) {
        DebugLog.log(module, msg);
    }

    public static void d(String module, Object... msg) {
        DebugLog.d(module, msg);
    }

    public static void debug(String module, Object... msg) {
        DebugLog.d(module, msg);
    }

    public static void debugArgs(String module, Object... msg) {
        DebugLog.d(module, msg);
    }

    public static void info(String module, Object... msg) {
        DebugLog.i(module, msg);
    }

    public static void warn(String module, Object... msg) {
        DebugLog.w(module, msg);
    }

    public static void warnArgs(String module, Object... msg) {
        DebugLog.w(module, msg);
    }

    public static void e(String module, Object... msg) {
        DebugLog.e(module, msg);
    }

    public static void error(String module, Object... msg) {
        DebugLog.e(module, msg);
    }

    public static void errorArgs(String module, Object... msg) {
        DebugLog.e(module, msg);
    }

    public static void logException(String module, Object... msg) {
        DebugLog.e(module, msg);
    }
}
