package app.logging2;

/**
 * 转发日志到调试日志工具
 */
public class DebugLogHelper {
    /**
     * Both methods forward the arguments unchanged to DebugLog.
     */
    public static void logError(String str, Object... objxArray) {
        org.velreren.android.corejar.debug.DebugLog.e(str,objxArray);
    }
    public static void logDebug(String str, Object... objxArray) {
        org.velreren.android.corejar.debug.DebugLog.log(str,objxArray);
    }
}
