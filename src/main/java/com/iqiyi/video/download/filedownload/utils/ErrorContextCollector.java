/*
 * Records network context for failed file downloads. saveErrorContext selects objects by bizType
 * and builds a JSON record of time, name, error code, network type, both URLs and their resolved
 * IPs. A download-pool thread then appends the record to a size-capped log file. A host resolves
 * to an IP as follows: a literal IPv4 host is used as is, otherwise the value comes from a
 * process-wide cache, otherwise from a ping; every non-empty result is cached. For plugin-range
 * types, the record is also stored on the object synchronously, before the file write.
 */
package com.iqiyi.video.download.filedownload.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.path.DownloadPathManager;
import app.logging2.FileDownloadAgent;
import com.iqiyi.video.download.filedownload.pool.DownloadThreadPool;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.io.FileUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class ErrorContextCollector {

    private static final String TAG = "ErrorContextCollector";
    /**
     * 500 × 1024 = 512000 bytes; a log at or above this size is overwritten instead of appended.
     */
    private static final long MAX_FILE_LENGTH = 500L * 1024;

    /**
     * A bizType at or above this value counts as a plugin type in isPluginValid.
     */
    private static final int BASE_PLUGIN_TYPE = 1000;

    /**
     * Non-plugin bizType values that still get a log entry; any other value below BASE_PLUGIN_TYPE
     * is ignored by saveErrorContext.
     */
    private static final int[] BIZ_ARRAY = {
            4,
            1,
            3,
            7,
            9,
            17,
            18,
            20,
            21
    };

    /**
     * Host-to-IP cache shared by all calls; entries stay until clearHostHashMap empties it.
     */
    private static volatile ConcurrentHashMap<String, String> hostHashMap = new ConcurrentHashMap<>();

    private static synchronized void addHost(String host, String ip) {
        hostHashMap.put(host, ip);
    }

    public static synchronized void clearHostHashMap() {
        try {
            hostHashMap.clear();
        } catch (Exception e) {
            DlException.printStackTrace(e);
        }
    }

    /**
     * Runs on the calling thread and may block on a ping for each host that is neither a literal
     * IP nor cached. If put throws JSONException, the fields added so far are still returned.
     */
    private static String collectNetworkErrorContextSync(
            Context context,
            long timeMillis,
            String name,
            String originalUrl,
            String downloadUrl,
            String errorCode
    ) {
        JSONObject json = new JSONObject();
        try {

            // 错误上报时的时间戳
            String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(timeMillis);
            json.put("time", timeStr);
            json.put("name", name);
            json.put("errCode", errorCode);
            json.put("net", NetWorkTypeUtils.getNetWorkType(context));
            json.put("orignalUrl", originalUrl);
            String originalHost = StringUtils.getHost(originalUrl);
            // Skipped when no host can be taken from the URL, so originalIp is then absent from
            // the record.
            if (!TextUtils.isEmpty(originalHost)) {
                String originalIp = null;
                if (isIP(originalHost)) {
                    originalIp = originalHost;
                    DlLog.log(TAG, "get original ip from host:", originalIp);
                } else {
                    // A cached IP avoids pinging the same host again, for example when the plugin
                    // path collects the same record twice.
                    if (isContainsHost(originalHost)) {
                        originalIp = getIp(originalHost);
                        DlLog.log(TAG, "get original ip from cache:", originalIp);
                    } else {
                        String pingResult = FileDownloadAgent.pingHost(originalHost);
                        originalIp = FileDownloadAgent.extractIpAddress(pingResult);
                        DlLog.log(TAG, "get original ip from ping:", originalIp);
                    }
                }
                // Only non-empty IPs are recorded and cached, so a host whose ping yields no IP is
                // pinged again on the next error.
                if (!TextUtils.isEmpty(originalIp)) {
                    json.put("originalIp", originalIp);
                    addHost(originalHost, originalIp);
                }
            }
            json.put("downloadUrl", downloadUrl);
            String downloadHost = StringUtils.getHost(downloadUrl);
            // Resolved in the same order as the original host: literal IP, then cache, then ping.
            if (!TextUtils.isEmpty(downloadHost)) {
                String downloadIp = null;
                if (isIP(downloadHost)) {
                    downloadIp = downloadHost;
                    DlLog.log(TAG, "get download ip from host:", downloadIp);
                } else {
                    if (isContainsHost(downloadHost)) {
                        downloadIp = getIp(downloadHost);
                        DlLog.log(TAG, "get download ip from cache:", downloadIp);
                    } else {
                        String pingResult = FileDownloadAgent.pingHost(downloadHost);
                        downloadIp = FileDownloadAgent.extractIpAddress(pingResult);
                        DlLog.log(TAG, "get download ip from ping:", downloadIp);
                    }
                }
                if (!TextUtils.isEmpty(downloadIp)) {
                    json.put("downloadIp", downloadIp);
                    addHost(downloadHost, downloadIp);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        DlLog.log(TAG, "network erro context:", json.toString());
        return json.toString();
    }

    /**
     * Reads the shared cache under the class lock that addHost and isContainsHost also use.
     */
    private static synchronized String getIp(String host) {
        return hostHashMap.get(host);
    }

    private static synchronized boolean isContainsHost(String host) {
        return hostHashMap.containsKey(host);
    }

    public static final String REGEX_IP = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";

    public static boolean isIP(CharSequence input) {
        return isMatch(REGEX_IP, input);
    }

    public static boolean isMatch(String regex, CharSequence input) {
        // Null or empty input returns false without running the regex; Pattern.matches requires
        // the entire input to match.
        return (input != null && input.length() > 0) && Pattern.matches(regex, input);
    }

    /**
     * Carries one failure's values to a pool thread, which collects the network record and writes
     * it to the log file.
     */
    private static class ErrorContextRunnable implements Runnable {

        private Context context;

        private long timestamp;
        private String errorCode;

        private String originalUrl;
        private String downloadUrl;
        private String filename;

        public ErrorContextRunnable(
                Context context,
                long timestamp,
                String name,
                String originalUrl,
                String downloadUrl,
                String errorCode
        ) {
            this.context = context;
            this.originalUrl = originalUrl;
            this.downloadUrl = downloadUrl;
            this.filename = name;
            this.timestamp = timestamp;
            this.errorCode = errorCode;
        }

        @Override
        public void run() {

            String contextNetworkErrorInfo = collectNetworkErrorContextSync(
                    context, timestamp, filename, originalUrl, downloadUrl, errorCode);

            String errorInfoPath = DownloadPathManager.getExternalFilesDir(context, "log")
                    + "filedownload.log";

            StringBuilder packedInfo = new StringBuilder(contextNetworkErrorInfo).append("\n");
            DlLog.log(TAG, "contextNetworkErrorInfo:", packedInfo.toString());
            DlLog.log(TAG, "savePath:", errorInfoPath);
            File errorInfoFile = new File(errorInfoPath);
            DlLog.log(TAG, "errorInfoFile.length():" + errorInfoFile.length());
            // File.length gives 0 for a missing file, so a first write takes the append branch;
            // once the log reaches 512000 bytes, it is replaced by this single entry.
            if (errorInfoFile.exists() && errorInfoFile.length() >= MAX_FILE_LENGTH) {
                DlLog.log(TAG, errorInfoPath, " exceed 500KB,rewrite to file");
                FileUtils.string2File(packedInfo.toString(), errorInfoPath, false);
            } else {
                DlLog.log(TAG, errorInfoPath, " not exceed 500KB,append to file");
                FileUtils.string2File(packedInfo.toString(), errorInfoPath, true);
            }

        }
    }

    /**
     * Returns true for any bizType of BASE_PLUGIN_TYPE or more; the other arguments do not affect
     * the result.
     */
    private static boolean isPluginValid(String name, int bizType, String errorCode) {
        return bizType >= BASE_PLUGIN_TYPE ? true : false;
    }

    private static boolean isOtherBizValid(String name, int bizType, String errorCode) {

        boolean isValid = false;
        // Scans BIZ_ARRAY in order: 17 finds a match and returns true, while 5 finds none and
        // returns false.
        for (int type : BIZ_ARRAY) {
            if (type == bizType) {
                isValid = true;
                break;
            }
        }

        return isValid;
    }

    /**
     * 收集网络错误上下文并异步保存到本地日志文件，文件超过500KB时重写。
     * 插件类型的下载对象还会把错误上下文写入其 "plugin" 字段。
     *
     * @param context 上下文
     * @param object  下载失败的文件下载对象
     */
    public static void saveErrorContext(
            Context context,
            FileDownloadObject object
    ) {
        // The object and its download config must be non-null, since both are dereferenced
        // directly.
        String errorCode = object.getErrorCode();
        int bizType = object.getDownloadConfig().type;
        String fileId = object.getId();
        String url = object.getDownloadUrl();
        String name = object.getFileName();
        long timestamp = System.currentTimeMillis();

        // The plugin check runs first, so a bizType of BASE_PLUGIN_TYPE or more never reaches the
        // BIZ_ARRAY check.
        if (isPluginValid(name, bizType, errorCode)) {
            // 设置插件网络错误日志
            String localLog = collectNetworkErrorContextSync(
                    context, timestamp, name, fileId, url, errorCode);
            object.putHashMap("plugin", localLog);

            // The pool thread collects the same values again for the file; hosts resolved just
            // above are served from the cache there when their IP was non-empty.
            ErrorContextRunnable runnable = new ErrorContextRunnable(context, timestamp, name, fileId, url, errorCode);
            DownloadThreadPool.DOWNLOAD_POOL.submit(runnable, TAG);
        } else if (isOtherBizValid(name, bizType, errorCode)) {
            ErrorContextRunnable runnable = new ErrorContextRunnable(context, timestamp, name, fileId, url, errorCode);
            DownloadThreadPool.DOWNLOAD_POOL.submit(runnable, TAG);
        }

    }

}
