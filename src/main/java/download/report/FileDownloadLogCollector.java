/*
 * Builds diagnostic records for file downloads. For extended biz types, logDownloadError assembles
 * a JSON object with time, name, error code and info, network type, and the original and download
 * URLs with their resolved IPs, then stores it as the "plugin" extra on the download object. Each
 * host is resolved in the same order: a literal IP is used as is, then the shared static cache is
 * checked, and otherwise pingHost/extractIpAddress is used. logDownloadRecord writes one
 * comma-separated line to Logger2 and the debug log.
 */
package download.report;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils2;

import filedownload.FileDownloadAgent;

import org.velreren.android.corejar.debug.DebugLog;

import network2.NetworkType;
import network2.NetworkTypeUtils;

import logging.Logger2;

import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class FileDownloadLogCollector {

    /**
     * Maps host to resolved IP; entries are only ever added, so the first IP resolved for a host
     * is reused for the life of the process.
     */
    private static volatile ConcurrentHashMap<String, String> ipCache = new ConcurrentHashMap<>();

    private static synchronized void cacheIp(String host, String ip) {
        ipCache.put(host, ip);
    }

    private static String getNetworkInfo(Context con) {
        FileDownloadAgent.getDownloadManager();
        FileDownloadAgent.getDownloadListener();
        NetworkType networkStatus = NetworkTypeUtils.resolveNetworkType(con);
        String mobileGeneration = NetworkTypeUtils.getNetworkTypeCode(con);

        // The tail "(tf:false,ts:unknown)" is a fixed string appended after the network type and
        // its code.
        return networkStatus + "-" + mobileGeneration + "(tf:false,ts:unknown)";
    }

    private static String buildErrorLog(FileDownloadObject fileDownloadObject) {
        String errcode = fileDownloadObject.getErrCode();
        String errorinfo = fileDownloadObject.getErrInfo();
        String id = fileDownloadObject.getId();
        String downloadUrl = fileDownloadObject.getDownloadUrl();
        String fileName = fileDownloadObject.getFileName();
        long errTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();

        try {
            String networkType = NetworkTypeUtils.getNetworkTypeCode(QyContext.getAppContext());
            String downloadIp;
            String host;
            String ip;
            // A new formatter is built on each call rather than shared across threads; times are
            // kept to minute precision.
            String errorTimeReadable = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(errTime);
            json.put("time", errorTimeReadable);
            json.put("name", fileName);
            json.put("errCode", errcode);
            json.put("errInfo", errorinfo);
            json.put("net", networkType);
            // The object's id is treated as the original URL, and its host is resolved separately
            // from the download URL's host.
            json.put("orignalUrl", id);
            host = StringUtils2.getHost(id);
            if (!TextUtils.isEmpty(host)) {
                if (isIpAddress(host)) {
                    DebugLog.logDebug("FileDownloadLogCollector", "get original ip from host:", host);
                    ip = host;
                } else if (hasCachedIp(host)) {
                    ip = getCachedIp(host);
                    DebugLog.logDebug("FileDownloadLogCollector", "get original ip from cache:", ip);
                } else {
                    ip = app.logging2.FileDownloadAgent.extractIpAddress(app.logging2.FileDownloadAgent.pingHost(host));
                    DebugLog.logDebug("FileDownloadLogCollector", "get original ip from ping:", ip);
                }

                // Only non-empty results are reported and cached, so a failed lookup is attempted
                // again on the next error.
                if (!TextUtils.isEmpty(ip)) {
                    json.put("originalIp", ip);
                    cacheIp(host, ip);
                }
            }

            // The download host goes through the same lookup order as the original host and shares
            // the same cache.
            json.put("downloadUrl", downloadUrl);
            host = StringUtils2.getHost(downloadUrl);
            if (!TextUtils.isEmpty(host)) {
                if (isIpAddress(host)) {
                    DebugLog.logDebug("FileDownloadLogCollector", "get download ip from host:", host);
                    downloadIp = host;
                } else if (hasCachedIp(host)) {
                    downloadIp = getCachedIp(host);
                    DebugLog.logDebug("FileDownloadLogCollector", "get download ip from cache:", downloadIp);
                } else {
                    downloadIp = app.logging2.FileDownloadAgent.extractIpAddress(app.logging2.FileDownloadAgent.pingHost(host));
                    DebugLog.logDebug("FileDownloadLogCollector", "get download ip from ping:", downloadIp);
                }

                if (!TextUtils.isEmpty(downloadIp)) {
                    json.put("downloadIp", downloadIp);
                    cacheIp(host, downloadIp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DebugLog.logDebug("FileDownloadLogCollector", "network erro context:", json.toString());
        return json.toString();
    }

    public static void logDownloadError(FileDownloadObject fileDownloadObject) {
        try {
            // Only biz types of 1000 or more get the error JSON attached.
            if (BizTypeManager.isExtendedBizType(fileDownloadObject.getDownloadConfig().bizType)) {
                String errorLog = buildErrorLog(fileDownloadObject);
                fileDownloadObject.putExtra("plugin", errorLog);
            }
        } catch (Exception e) {
            e.printStackTrace();
            org.velreren.android.corejar.debug.DebugLog.e("FileDownloadLogCollector", e.getMessage());
        }
    }

    private synchronized static String getCachedIp(String host) {
        return ipCache.get(host);
    }

    private synchronized static boolean hasCachedIp(String host) {
        return ipCache.containsKey(host);
    }

    public static boolean isIpAddress(CharSequence input) {
        return matches("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)", input);
    }

    public static boolean matches(String pattern, CharSequence input) {
        // Null or empty input returns false before the regex runs; Pattern.matches needs the
        // entire input to match.
        return input != null && input.length() > 0 && Pattern.matches(pattern, input);
    }

    public static void logDownloadRecord(FileDownloadObject fileDownloadObject, String ip) {
        try {
            StringBuilder sb = new StringBuilder();
            // Field order is file name, biz type, ip, size, download time, down way, mobile
            // allowed, network info, "e:" error code, "ei:" error info, then id.
            sb.append(fileDownloadObject.getFileName()).append(",").append(fileDownloadObject.getDownloadConfig().bizType).append(",").append(ip).append(",").append(fileDownloadObject.getFileSzie()).append(",").append(fileDownloadObject.getDownloadTime()).append(",").append(fileDownloadObject.getDownWay()).append(",").append(fileDownloadObject.isAllowInMobile()).append(",").append(getNetworkInfo(QyContext.getAppContext())).append(",").append("e:").append(fileDownloadObject.getErrCode()).append(",").append("ei:").append(fileDownloadObject.getErrInfo()).append(",").append(fileDownloadObject.getId());
            Logger2.log("FILE_DOWNLOAD", "filedownload", sb.toString());
            org.velreren.android.corejar.debug.DebugLog.log("FileDownloadLogCollector", "file download xlog record:" + sb.toString());
        } catch (Throwable e) {
            // Catching Throwable keeps a logging failure from reaching the download flow.
            e.printStackTrace();
        }
    }
}
