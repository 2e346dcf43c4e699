package org.velreren.basecore.widget.commonwebview.webviewutils;

import android.content.Context;
import android.widget.Toast;

import org.velreren.android.corejar.debug.DebugLog;

/** Small helpers of the web view: a long toast, and whether its debug tools may open. */
public class QYWebViewUtils {

    private QYWebViewUtils() {
    }

    public static void defaultLongTimeToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /** The web debug tools open in debug builds only. */
    public static boolean isAvailableDebug(Context context) {
        return DebugLog.isDebug();
    }
}
