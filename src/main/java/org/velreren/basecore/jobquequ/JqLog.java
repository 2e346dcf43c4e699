package org.velreren.basecore.jobquequ;

import android.util.Log;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Log of the job queue, on while DebugLog's debug is on.
 */
public class JqLog {

    private static final String TAG = "JobQueue";

    public static boolean isDebugEnabled() {
        return DebugLog.isDebug();
    }

    public static void d(String format, Object... args) {
        if (isDebugEnabled()) {
            Log.d(TAG, String.format(format, args));
        }
    }

    public static void e(Throwable t, String format, Object... args) {
        if (isDebugEnabled()) {
            Log.e(TAG, String.format(format, args), t);
        }
    }
}
