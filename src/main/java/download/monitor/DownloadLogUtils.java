/*
 * Formats download events into one-line bracketed records and sends them to the "ADD_DOWNLOAD"
 * logger. logDownloadStatus turns a numeric status into text through statusToString and adds user,
 * network and error details. For status -1 it also calls logDownloadError, which appends a short
 * line to downloadError.txt in the log directory. logMessage and logWithTrace write
 * caller-supplied text in a similar layout, and each method builds its own SimpleDateFormat, so no
 * formatter is shared across threads.
 */
package download.monitor;

import android.content.Context;

import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.video.download.utils.ExceptionPrinter;
import com.iqiyi.video.download.utils.FileHelper2;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadObject;

import app.download4.VipUtils;
import logging.Logger2;

/**
 * Log util class
 */

public class DownloadLogUtils {

    /**
     * 数值转状态
     */
    public static String statusToString(int status) {
        // Eight codes have names, e.g. 2 gives "pause" and -12 gives "lose"; any other code, such
        // as 3, gives "exception".
        String statusStr = "";
        switch (status) {
            case 0:
                statusStr = "start";
                break;
            case 2:
                statusStr = "pause";
                break;
            case 1:
                statusStr = "success";
                break;
            case -1:
                statusStr = "error";
                break;
            case -11:
                statusStr = "delete";
                break;
            case -12:
                statusStr = "lose";
                break;
            case -13:
                statusStr = "lose_cancel";
                break;
            case -14:
                statusStr = "lose_readd";
                break;
            default:
                statusStr = "exception";
                break;
        }
        return statusStr;
    }

    /**
     * Returns without writing if context or obj is null. Builds "[yyyy-MM-dd
     * HH:mm:ss]-<res_type>-<id>=<errorCode>#" plus a newline and sends the same text to the debug
     * log, the error file and the logger; the file name is joined straight onto the directory
     * path.
     */
    public static void logDownloadError(Context context, DownloadObject obj){
        if(context == null || obj == null){
            return;
        }
        String dir = DownloadHelper.getLogDirPath(context);
        String filepath = dir + "downloadError.txt";
        SimpleDateFormat sdf = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]"); // 时间戳
        StringBuilder  logInfo = new StringBuilder();
        logInfo.append(sdf.format(new Date()));
        logInfo.append("-");
        logInfo.append(obj.res_type);
        logInfo.append("-");
        logInfo.append(obj.getId());
        logInfo.append("=");
        logInfo.append(obj.errorCode);
        logInfo.append("#\n");
        DebugLog.log("DownloadLog", "errorInfo:", logInfo.toString());
        FileHelper2.appendToLogFile(filepath, logInfo.toString());
        Logger2.log("ADD_DOWNLOAD", "DownloadLog", logInfo.toString());
    }

    /**
     * For status 2 this produces "[<time with
     * millis>][traceId:<tvId>][info][app][step:call_cube][cube
     * pause,<res_type>,<isVip>,<isJinGang>,<uid>,<carrier>,<errorCode>]". The date pattern opens
     * the first bracket and the appended "]" closes it. Only IllegalArgumentException is caught
     * and printed; other exceptions reach the caller.
     */
    public static void logDownloadStatus(Context context, DownloadObject obj
            , int status) {
        try{
            SimpleDateFormat format = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss.SSS");
            String uid = VipUtils.getUserId3();
            boolean isJinGang = VipUtils.isHuangjinVip2();
            String carrier = DownloadHelper.getNetworkOperator(context);
            String statusStr = statusToString(status);
            String errorCode = obj.errorCode;
            StringBuilder  logInfo = new StringBuilder();
            logInfo.append(format.format(System.currentTimeMillis()));
            logInfo.append("]");
            logInfo.append("[traceId:" + obj.tvId + "]");
            if(status == -1){
                logInfo.append("[error]");
            }else{
                logInfo.append("[info]");
            }
            // Codes -11 to -14 get "delete_dltask"; any unlisted code, e.g. 5, leaves an empty
            // "[step:]" with the status text "exception".
            String step = "";
            // start, success, pause and error are reported as cube calls
            boolean isCubeStatus = status == 0 || status == 2 || status == 1 || status == -1;
            if(isCubeStatus){
                step = "call_cube";
            }else if(status == -11 || status == -13 || status == -14 || status == -12){
                step = "delete_dltask";
            }
            logInfo.append("[app]");
            logInfo.append("[step:");
            logInfo.append(step);
            logInfo.append("]");
            logInfo.append("[");
            if(isCubeStatus){
                logInfo.append("cube ");
            }
            logInfo.append(statusStr);
            logInfo.append(",");
            logInfo.append(obj.res_type);
            logInfo.append(",");
            logInfo.append(obj.isVip());
            logInfo.append(",");
            logInfo.append(isJinGang);
            logInfo.append(",");
            logInfo.append(uid);
            logInfo.append(",");
            logInfo.append(carrier);
            logInfo.append(",");
            logInfo.append(errorCode);
            logInfo.append("]\n");
            Logger2.log("ADD_DOWNLOAD", "DownloadLog", logInfo.toString());
            // Error records also go to the error file through logDownloadError, which writes
            // nothing if context is null.
            if(status == -1){
                logDownloadError(context, obj);
            }
        }catch(IllegalArgumentException ex){
            ExceptionPrinter.printException(ex);
        }
    }

    /**
     * Uses a seconds-only timestamp and no trace id, level or step; the text is appended as given
     * after an opening bracket.
     */
    public static void logMessage(String info){
        SimpleDateFormat format = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss");
        StringBuilder  logInfo = new StringBuilder();
        logInfo.append(format.format(System.currentTimeMillis()));
        logInfo.append("]");
        logInfo.append("[");
        logInfo.append(info);
        logInfo.append("\n");
        Logger2.log("ADD_DOWNLOAD", "DownloadLog", logInfo.toString());
    }

    /**
     * Same layout as logDownloadStatus, but with a caller-supplied trace id, step and message. Any
     * level other than Info, including null, is tagged "[error]".
     */
    public static void logWithTrace(LogLevel level, String traceId, String step, String msg){
        SimpleDateFormat format = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss.SSS");
        StringBuilder  logInfo = new StringBuilder();
        logInfo.append(format.format(System.currentTimeMillis()));
        logInfo.append("]");
        logInfo.append("[traceId:" + traceId + "]");
        if(level == LogLevel.Info){
            logInfo.append("[info]");
        }else{
            logInfo.append("[error]");
        }
        logInfo.append("[app]");
        logInfo.append("[step:");
        logInfo.append(step);
        logInfo.append("]");
        logInfo.append("[");
        logInfo.append(msg);
        logInfo.append("]\n");
        Logger2.log("ADD_DOWNLOAD", "DownloadLog", logInfo.toString());
    }

    public enum LogLevel {
        Info,
        Error
    }
}
