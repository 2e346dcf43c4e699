/*
 * Logs and reports network failures through the exception report utility. One overload reports a
 * described failure with its URL and response. The other reports a request's HttpException under
 * the fixed label network_lib, tagged by the kind of its cause.
 */
package org.velreren.speaker.network.exceptiondeliver;

import org.velreren.android.bizexception.utils.QYExceptionReportUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

public class NetworkExceptionDeliver {
    private static final String TAG = "NetworkExceptionDeliver";

    public static void deliver(String desc, Throwable exception, String url,  String response) {
        DebugLog.d(TAG, url + " - " + response + " deliver Exception: " + desc);
        QYExceptionReportUtils.report(1, 4, url, response, desc, exception, true);
    }

    public static void deliver(Request<?> request, HttpException exception) {
        // Pingback requests are skipped, so their failures are neither logged nor reported.
        if (request.isPingBack()) {
            return;
        }
        DebugLog.d(TAG, "deliver one NetworkLib Exception for " + request.getUrl());
        // The status slot carries a cause tag such as SocketTimeoutException, not a numeric HTTP
        // code.
        String responseStatusCode = NetworkExceptionDeliverHelper.getTag(exception);
        QYExceptionReportUtils.report(1, 4, "network_lib",
                responseStatusCode, request.getDetailMessage(), exception, true);
    }
}
