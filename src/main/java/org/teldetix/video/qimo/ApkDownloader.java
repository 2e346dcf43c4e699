package org.teldetix.video.qimo;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;

import org.json.JSONObject;
import org.velreren.android.plugin.download.UniversalDownloadWrapper;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import java.io.File;

/**
 * Downloads an APK (for a cast device) through the app's file downloader.
 */
public final class ApkDownloader {
    private static final String APK_DIR = "qimo_apk";

    private ApkDownloader() {
    }

    /** Reads {"url": ..., "name": ..., "md5": ...}; null when the text is no such object or has no url. */
    public static ApkInfo getApkInfoByJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            ApkInfo info = new ApkInfo();
            info.url = obj.optString("url", "");
            info.md5 = obj.optString("md5", "");
            info.name = obj.optString("name", "");
            if (TextUtils.isEmpty(info.url)) {
                return null;
            }
            if (TextUtils.isEmpty(info.name)) {
                String path = info.url;
                int q = path.indexOf('?');
                if (q >= 0) {
                    path = path.substring(0, q);
                }
                info.name = path.substring(path.lastIndexOf('/') + 1);
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /** Starts the download into the app's files; a null info is ignored. */
    public static void downloadApk(Context context, ApkInfo info, boolean allowedInMobile, FileDownloadCallback callback) {
        if (context == null || info == null || TextUtils.isEmpty(info.url)) {
            return;
        }
        File dir = new File(context.getFilesDir(), APK_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = TextUtils.isEmpty(info.name) ? "" : new File(info.name).getName();
        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
            fileName = "download.apk";
        }
        FileDownloadObject task = new FileDownloadObject(info.url, fileName, new File(dir, fileName).getAbsolutePath());
        FileDownloadObject.DownloadConfig config = new FileDownloadObject.DownloadConfig();
        config.allowedInMobile = allowedInMobile;
        config.allowResume = true;
        if (!TextUtils.isEmpty(info.md5)) {
            config.needVerify = true;
            config.verifyWay = 3;
            config.verifySign = info.md5;
        }
        task.mDownloadConfig = config;
        UniversalDownloadWrapper.addDownloadTask(context, task, callback);
    }

    public static void stopDownloadApk(String url) {
        if (!TextUtils.isEmpty(url)) {
            UniversalDownloadWrapper.deleteDownloadTask(url);
        }
    }
}
