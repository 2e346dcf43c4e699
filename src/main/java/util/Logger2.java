/*
 * Thin wrapper over android.util.Log that filters by a static level: debug output needs a level of
 * at most 0, and errors need at most 2. The level defaults to 0, which lets both through.
 */
package util;

import android.util.Log;

public class Logger2 {
    private static int level;

    public static void logDebug(String msg) {
        if (msg != null && level <= 0) {
            Log.d("cupid_union", msg);
        }
    }

    public static void logDebugArgs(String tag, Object... args) {
        // Each argument is appended with a trailing space, so a null argument prints as "null".
        // Formatting failures are printed, not thrown.
        if (args != null && level <= 0) {
            try {
                StringBuilder str = new StringBuilder();
                for (Object obj : args) {
                    str.append(obj).append(" ");
                }
                Log.d(tag, str.toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void logError(String msg) {
        logErrorWithTag("cupid_union", msg, null);
    }

    public static void logErrorWithTag(String tag, String msg, Throwable tr) {
        if (tag != null && msg != null && level <= 2) {
            // tr may be null, as it is from logError, and then only the message is logged.
            Log.e(tag, msg, tr);
        }
    }

    public static void logException(String msg, Throwable tr) {
        logErrorWithTag("cupid_union", msg, tr);
    }
}
