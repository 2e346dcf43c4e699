/*
 * Maps numeric download error codes and status codes to user-facing Chinese text. Any code without
 * its own case returns null, so callers get no message rather than a default one.
 */
package app.download.notify;

public class DownloadErrorMessages {

    /**
     * Codes 1003 and 1004 return the same text. Every code other than 1000 to 1004 and 1011
     * returns null.
     */
    public static CharSequence getErrorMessage(int code) {
        switch (code) {
            case 1000:
                return "无法创建下载文件";
            case 1001:
                return "下载地址错误";
            case 1002:
                return "下载过程中发生网络错误";
            case 1003:
                return "文件读写异常";
            case 1004:
                return "文件读写异常";
            case 1011:
                return "下载过程中发生未知错误";
            default:
                return null;
        }
    }

    /**
     * Only statuses 1, 2, 3, 4 and 7 have text. Status 5 or 6, for example, falls to the default
     * and yields null.
     */
    public static String getStatusMessage(int status) {
        switch (status) {
            case 1:
                return "无可用网络，请检查网络";
            case 2:
                return "等待切换到WIFI下，会继续为您下载";
            case 3:
                return "存储空间不足";
            case 4:
                return "点击继续下载";
            case 7:
                return "达到同时下载上限";
            default:
                return null;
        }
    }

}
