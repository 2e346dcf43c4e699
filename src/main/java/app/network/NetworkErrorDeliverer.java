/*
 * Logs a network failure at info level, then reports it to ReportHelper.reportError with its
 * event, url, tag and throwable, using the fixed codes 1 and 4.
 */
package app.network;

import app.report.ReportHelper;
import org.velreren.android.corejar.debug.DebugLog;

public class NetworkErrorDeliverer {
    public static void deliver(String tag, Throwable t, String event, String url) {
        DebugLog.i("NetworkExceptionDeliver", event + " - " + url + " deliver Exception: " + tag);
        ReportHelper.reportError(1, 4, event, url, tag, t, true);
    }
}
