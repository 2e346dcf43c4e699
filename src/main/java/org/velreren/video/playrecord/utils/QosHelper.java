/*
 * Reports view-history failures. Each public method hands the exception to QYExceptionReportUtils
 * under cloud_record. Then, if a context is given, it sends a DeliverDownloadStatistics record
 * built from fixed values through MessageDelivery. The two methods differ only in their error
 * code, 6000 or 6001.
 */
package org.velreren.video.playrecord.utils;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.android.bizexception.utils.QYExceptionReportUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.video.module.deliver.exbean.DeliverDownloadStatistics;

public class QosHelper {
    private static final String TAG = "QosHelper";

    /**
     * 避免被误实例化
     */
    private QosHelper() {
        throw new IllegalStateException("Utility class");
    }

    public static void deliverQosViewHistory(Context appContext, Exception e) {
        final String errCode = "6000", failType = "1";
        // The exception is reported before the null check, so it goes out even when no context is
        // given and no statistics record follows.
        QYExceptionReportUtils.report("cloud_record", e);
        if (appContext == null) return;
        if (!isLegalErrorCode(errCode)) return;

        DebugLog.log(TAG, "errorCode:", errCode);
        // Every field of the record is a constant, so repeated calls to the same method send
        // identical statistics.
        final String status = "4", ra = "1", fileSize = "10000",
                qpid = "208235000", qpvid = "8e51d818396f3b1243f99cc1b7ba103c";
        DeliverDownloadStatistics statistics = new DeliverDownloadStatistics();
        statistics.dlerr = errCode;
        statistics.dltype = failType;
        statistics.stat = status;
        statistics.qpid = qpid;
        statistics.ra = ra;
        statistics.filesz = fileSize;
        statistics.qpvid = qpvid;
        MessageDelivery.getInstance().deliver(appContext, statistics);
    }

    /**
     * Accepts any non-empty code except the literal strings unknown and null; rejections are
     * logged rather than thrown.
     */
    private static boolean isLegalErrorCode(String errCode) {
        if (TextUtils.isEmpty(errCode)) {
            DebugLog.log(TAG, "errorCode is empty");
            return false;
        }
        if (!errCode.equals("unknown") && !errCode.equals("null")) {
            return true;
        }
        DebugLog.log(TAG, "errorCode length:", errCode);
        return false;
    }


    /**
     * Same flow as deliverQosViewHistory, but records error code 6001.
     */
    public static void deliverQosViewHistoryHttp(Context appContext, Exception e) {
        final String errCode = "6001", failType = "1";
        QYExceptionReportUtils.report("cloud_record", e);
        if (appContext == null)
            return;
        if (!isLegalErrorCode(errCode))
            return;

        DebugLog.log(TAG, "errorCode:", errCode);
        final String status = "4", ra = "1", fileSize = "10000",
                qpid = "208235000", qpvid = "8e51d818396f3b1243f99cc1b7ba103c";
        DeliverDownloadStatistics statistics = new DeliverDownloadStatistics();
        statistics.dlerr = errCode;
        statistics.dltype = failType;
        statistics.stat = status;
        statistics.qpid = qpid;
        statistics.ra = ra;
        statistics.filesz = fileSize;
        statistics.qpvid = qpvid;
        MessageDelivery.getInstance().deliver(appContext, statistics);

    }

}
