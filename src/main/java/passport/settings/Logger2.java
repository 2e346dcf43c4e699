package passport.settings;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The passport's debug log. Lines are written only while the app's debug switch is on.
 */
public class Logger2 {

    public static boolean isDebug() {
        return DebugLog.isDebug();
    }

    public static boolean isDebugEnabled() {
        return DebugLog.isDebug();
    }

    public static void log(String tag, String msg) {
        if (isDebug()) {
            DebugLog.d(tag, msg);
        }
    }

    public static void debug(String tag, Object... msg) {
        if (isDebug()) {
            DebugLog.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        DebugLog.i(tag, msg);
    }

    public static void warn(String tag, String msg, String detail) {
        DebugLog.w(tag, msg, detail);
    }

    public static void logError(String tag, String errorType, String errorMsg) {
        DebugLog.e(tag, errorType, ": ", errorMsg);
    }

    /** The error part of a server answer, for the error pingback: its code and message. */
    public static String getErrorInfo(String result) {
        if (result == null) {
            return "";
        }
        try {
            org.json.JSONObject json = new org.json.JSONObject(result);
            return json.optString("code") + ":" + json.optString("msg");
        } catch (org.json.JSONException e) {
            return result.length() > 100 ? result.substring(0, 100) : result;
        }
    }
}
