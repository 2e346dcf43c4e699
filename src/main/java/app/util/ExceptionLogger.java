package app.util;

import android.util.Log;

/** Writes caught exceptions that the app goes on after to the log. */
public final class ExceptionLogger {

    public static final ExceptionLogger instance = new ExceptionLogger();

    private static final String TAG = "ExceptionLogger";

    private ExceptionLogger() {
    }

    public void logError(Throwable error) {
        if (error != null) {
            Log.w(TAG, error.getMessage(), error);
        }
    }
}
