package org.velreren.video.module.plugincenter.exbean.download;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * The download of one plugin file as the plugin center sees it: urls, where it is saved, sizes,
 * status (the downloader's status ordinal, 1 while downloading), error code, download options, and
 * which plugin version it is for. Built with {@link Builder}.
 */
public class PluginDownloadObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public int currentStatus;
    public int reason;
    public String originalUrl;
    public String downloadUrl;
    public String downloadPath;
    public String fileName;
    public boolean isPatch;
    public long totalSizeBytes;
    public long downloadedBytes;
    public boolean isManual;
    /** Tracking data of the download, normally a JSON text. */
    public String statistics;
    /** The downloader's error, e.g. "10001" or "10001:timeout"; empty when none. */
    public String errorCode;
    public int maxRetryTimes;
    public boolean needResume;
    public boolean supportJumpQueue;
    public boolean needVerify;
    public int verifyWay;
    public String verifyKey;
    public TinyOnlineInstance onlineInstance;

    /** The number at the start of errorCode, or -1 when there is none. */
    public int getErrorCode() {
        if (errorCode == null) {
            return -1;
        }
        int end = 0;
        while (end < errorCode.length() && Character.isDigit(errorCode.charAt(end))) {
            end++;
        }
        try {
            return end == 0 ? -1 : Integer.parseInt(errorCode.substring(0, end));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The error as text; "" when there is none. */
    public String getErrorReason() {
        return errorCode == null ? "" : errorCode;
    }

    public JSONObject toJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put("status", currentStatus);
            object.put("reason", reason);
            object.put("originalUrl", originalUrl);
            object.put("downloadUrl", downloadUrl);
            object.put("downloadPath", downloadPath);
            object.put("fileName", fileName);
            object.put("isPatch", isPatch);
            object.put("totalSizeBytes", totalSizeBytes);
            object.put("downloadedBytes", downloadedBytes);
            object.put("isManual", isManual);
            object.put("errorCode", errorCode);
            if (onlineInstance != null) {
                object.put("pluginPkg", onlineInstance.pluginPkg);
            }
        } catch (JSONException e) {
            // put only fails for non-finite numbers, which are not used here
        }
        return object;
    }

    @Override
    public String toString() {
        return "PluginDownloadObject" + toJSON();
    }

    /** The fields of a plugin instance that identify it again when its download reports back. */
    public static class TinyOnlineInstance implements Serializable {
        private static final long serialVersionUID = 1L;

        public final String pluginPkg;
        public final String pluginVersion;
        public final String pluginGrayVersion;
        public final long pluginTotalSize;

        public TinyOnlineInstance(OnLineInstance instance) {
            pluginPkg = instance.packageName;
            pluginVersion = instance.plugin_ver;
            pluginGrayVersion = instance.plugin_gray_ver;
            pluginTotalSize = instance.pluginTotalSize;
        }
    }

    public static class Builder {
        private final PluginDownloadObject object = new PluginDownloadObject();

        public Builder currentStatus(int currentStatus) {
            object.currentStatus = currentStatus;
            return this;
        }

        public Builder originalUrl(String originalUrl) {
            object.originalUrl = originalUrl;
            return this;
        }

        public Builder downloadUrl(String downloadUrl) {
            object.downloadUrl = downloadUrl;
            return this;
        }

        /** The full path of the saved file. */
        public Builder savePath(String savePath) {
            object.downloadPath = savePath;
            return this;
        }

        public Builder fileName(String fileName) {
            object.fileName = fileName;
            return this;
        }

        public Builder isPatch(boolean isPatch) {
            object.isPatch = isPatch;
            return this;
        }

        public Builder totalSizeBytes(long totalSizeBytes) {
            object.totalSizeBytes = totalSizeBytes;
            return this;
        }

        public Builder downloadedBytes(long downloadedBytes) {
            object.downloadedBytes = downloadedBytes;
            return this;
        }

        public Builder isManual(boolean isManual) {
            object.isManual = isManual;
            return this;
        }

        public Builder statistics(String statistics) {
            object.statistics = statistics;
            return this;
        }

        public Builder errorCode(String errorCode) {
            object.errorCode = errorCode;
            return this;
        }

        public Builder maxRetryTimes(int maxRetryTimes) {
            object.maxRetryTimes = maxRetryTimes;
            return this;
        }

        public Builder needResume(boolean needResume) {
            object.needResume = needResume;
            return this;
        }

        public Builder supportJumpQueue(boolean supportJumpQueue) {
            object.supportJumpQueue = supportJumpQueue;
            return this;
        }

        public Builder needVerify(boolean needVerify) {
            object.needVerify = needVerify;
            return this;
        }

        public Builder verifyWay(int verifyWay) {
            object.verifyWay = verifyWay;
            return this;
        }

        public Builder verifyKey(String verifyKey) {
            object.verifyKey = verifyKey;
            return this;
        }

        public Builder onLineInstance(TinyOnlineInstance instance) {
            object.onlineInstance = instance;
            return this;
        }

        public PluginDownloadObject build() {
            return object;
        }
    }
}
