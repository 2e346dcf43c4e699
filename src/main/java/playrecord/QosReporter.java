/*
 * Reports failures in cloud play records. Each public method first passes the exception to
 * ExceptionUtils under the tag "cloud_record". If its fixed error code then passes validation, it
 * delivers a download-statistics message built from constant values. The two methods differ only
 * in the error code, so any change to the payload must be made in both.
 */
package playrecord;

import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.DeliverDownloadStatistics;

/**
 * Qos数据上报工具类
 */
public class QosReporter {
    /**
     * 上报错误码6000
     * 
     * @param e 异常对象
     */
    public static void reportErrorCode6000(Exception e) {
        // ExceptionUtils.handle is called before validation, so the exception reaches it even when
        // no statistics message is sent.
        ExceptionUtils.handle("cloud_record", e);
        String errorCode = "6000";
        if (!isValidErrorCode(errorCode)) return;

        DebugLog.log("QosHelper", "errorCode:", errorCode);
        // Every field other than dlerr is a fixed literal, and none depends on the exception
        // passed in.
        DeliverDownloadStatistics downloadStatistics = new DeliverDownloadStatistics();
        downloadStatistics.dlerr = errorCode;
        downloadStatistics.dltype = "1";
        downloadStatistics.stat = "4";
        downloadStatistics.qpid = "208235000";
        downloadStatistics.ra = "1";
        downloadStatistics.filesz = "10000";
        downloadStatistics.qpvid = "8e51d818396f3b1243f99cc1b7ba103c";
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), downloadStatistics);
    }

    /**
     * 上报错误码6001
     * 
     * @param e 异常对象
     */
    public static void reportErrorCode6001(Exception e) {
        ExceptionUtils.handle("cloud_record", e);
        String errorCode = "6001";
        if (!isValidErrorCode(errorCode)) return;

        DebugLog.log("QosHelper", "errorCode:", errorCode);
        DeliverDownloadStatistics downloadStatistics = new DeliverDownloadStatistics();
        downloadStatistics.dlerr = errorCode;
        downloadStatistics.dltype = "1";
        downloadStatistics.stat = "4";
        downloadStatistics.qpid = "208235000";
        downloadStatistics.ra = "1";
        downloadStatistics.filesz = "10000";
        downloadStatistics.qpvid = "8e51d818396f3b1243f99cc1b7ba103c";
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), downloadStatistics);
    }

    /**
     * 检查错误码是否有效
     */
    private static boolean isValidErrorCode(String errorCode) {
        // Rejects an empty code and the literal texts "unknown" and "null", logging each rejection
        // under the QosHelper tag.
        if (TextUtils.isEmpty(errorCode)) {
            DebugLog.log("QosHelper", "errorCode is empty");
            return false;
        }
        if ("unknown".equals(errorCode) || "null".equals(errorCode)) {
            DebugLog.log("QosHelper", "errorCode length:", errorCode);
            return false;
        }
        return true;
    }
}
