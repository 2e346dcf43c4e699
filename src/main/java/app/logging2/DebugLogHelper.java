/*
 * Static wrappers that pass a tag and variable message parts straight to the debug log's error
 * call and its plain log call.
 */
package app.logging2;

/**
 * 转发日志到调试日志工具
 */
public class DebugLogHelper {
    public static void logError(String tag, Object... msg) {
        org.velreren.android.corejar.debug.DebugLog.e(tag,msg);
    }
    public static void logDebug(String tag, Object... msg) {
        org.velreren.android.corejar.debug.DebugLog.log(tag,msg);
    }
}
