package app.util;

import com.velreren.baselib.utils.ErrorReporter;

import org.velreren.android.corejar.debug.DebugLog;

/** Error and trace log of the statistics code: failures are logged, never thrown to the caller. */
public final class ErrorLogger {
    private static final String TAG = "QYStatistics";

    private ErrorLogger() {
    }

    public static void log(Throwable e) {
        DebugLog.e(TAG, e);
    }

    public static void log(String message, Object value) {
        DebugLog.log(TAG, message, value);
    }

    public static void logException(Throwable e) {
        DebugLog.e(TAG, e);
        if (DebugLog.isDebug() && e != null) {
            e.printStackTrace();
        }
    }

    /** Logs the failure and hands it to the app's error reporter. */
    public static void logAndReportException(Throwable e) {
        logException(e);
        ErrorReporter.report(e, TAG);
    }
}
