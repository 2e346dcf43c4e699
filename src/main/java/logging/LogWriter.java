package logging;

import android.util.Log;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Writes the plugin framework's log lines and errors to the debug log; level 1 is debug, 2 info,
 * 3 warning and 4 or more error.
 */
public class LogWriter {

    private static final String TAG = "PluginLog";
    private static final LogWriter INSTANCE = new LogWriter();

    public static LogWriter getInstance() {
        return INSTANCE;
    }

    public void log(String message, int level) {
        if (level >= 4) {
            DebugLog.e(TAG, message);
        } else if (level == 3) {
            DebugLog.w(TAG, message);
        } else if (level == 2) {
            DebugLog.i(TAG, message);
        } else {
            DebugLog.d(TAG, message);
        }
    }

    public void reportError(Throwable throwable, String message) {
        DebugLog.e(TAG, message, Log.getStackTraceString(throwable));
    }
}
