/*
 * A static debug log gate. log formats "[ tag ] : msg" and prints it under the fixed tag
 * "NativeLib_runtime", but only when the printer reports debug mode. The default printer writes to
 * Android's debug log and reads debugEnabled.
 */
package passport.log;

import android.util.Log;

public class NativeLog {

    /**
     * Checked on every log call, so changing it takes effect immediately.
     */
    public static boolean debugEnabled;

    public static boolean isDebug2() {
        return logger.isDebug();
    }

    private static LogPrinter logger = new DefaultLogPrinter();

    public static void log(String tag, String msg) {
        if (isDebug2()) {
            String message = "[ " + tag + " ] " + ": " + msg;
            logger.print("NativeLib_runtime", message);
        }

    }

    private static class DefaultLogPrinter implements LogPrinter {

        @Override
        public void print(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public boolean isDebug() {
            return NativeLog.debugEnabled;
        }
    }
    public interface LogPrinter {

        void print(String tag, String msg);

        boolean isDebug();
    }
}
