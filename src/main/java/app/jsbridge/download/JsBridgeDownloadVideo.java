/*
 * Takes a web-bridge request to download a video from a URL into the app cache, then copies it to
 * the device album and reports each state back to the page through the callback. Entry method `a`
 * checks the url. Below Android 13 without write-storage permission, it stores the callback, url
 * and activity in the pending fields and asks for permission, so the host must later call
 * onPermissionsResult to resume or refuse. startDownload queues the task and maps download events
 * to replies. Every reply is built by buildResponse: result 1 for progress or completion, 0 for
 * errors, 2 for abort, with state 1 done, 2 downloading, 3 error, 4 no permission.
 */
package app.jsbridge.download;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.crypto.Md5Util;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.d_2;
import com.iqiyi.webcontainer.webview.h_2;
import com.velreren.baselib.utils.MapUtils;
import com.velreren.baselib.utils.StringUtils;

import filedownload.FileDownloadAgent;
import logging.Logger2;
import storage.StorageDirs;
import media.MediaStoreUtils;
import download.listener.DownloadStateListener;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * 视频下载到手机能力
 */
public class JsBridgeDownloadVideo implements d_2.a_2 {

    /**
     * Used only in register, as the name this handler is registered under with the bridge.
     */
    public static final String DOWNLOAD_VIDEO_DIR = StorageDirs.getPrefix() + "DOWNLOAD_VIDEO";
    /**
     * Hold one deferred request while permission is asked. A second request arriving first
     * overwrites them, so only the latest one is resumed.
     */
    private h_2 pendingCallback;
    private String pendingUrl;
    private Activity pendingActivity;

    @Override
    public void a(Activity activity, QYWebviewCorePanel mCore, JSONObject params, h_2 callback) {
        // A null params object and a missing url both end as an empty string, which is answered
        // with a state 3 error.
        String url = params != null ? params.optString("url") : "";
        if (StringUtils.isEmpty(url)) {
            replyError(callback, "", "", "");
            return;
        }

        // The permission check runs only below API 33 (TIRAMISU). On newer devices the download
        // starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !hasStoragePermission(activity)) {
            pendingCallback = callback;
            pendingUrl = url;
            pendingActivity = activity;
            requestStoragePermission(activity);
            return;
        }

        startDownload(url, callback, activity);
    }

    /**
     * 开始下载文件
     * @param url 文件地址
     * @param callback 回调
     * @param activity activity上下文
     */
    private void startDownload(String url, h_2 callback, Activity activity) {
        long time = System.currentTimeMillis();
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (StringUtils.isEmpty(extension)) {
            extension = "";
        }
        // The name is the url's MD5, then the current millis, a dot and the extension. For example
        // ".../a.mp4" gives "<md5><millis>.mp4", and a url with no extension gives a name ending
        // in ".".
        String fileName = Md5Util.md5(url) + time + "." + extension;
        File file = new File(activity.getCacheDir(),fileName);
        // Removing a leftover file with the same name makes the download start from an empty
        // target.
        if(file.exists()){
            file.delete();
        }

        FileDownloadObject obj = new FileDownloadObject(file.getAbsolutePath(), fileName, file.getAbsolutePath());
        obj.setDownloadUrl(url);
        // The task may run on mobile data, skips verification and is given priority 10.
        obj.getDownloadConfig().setAllowedInMobile(true);
        obj.getDownloadConfig().needVerify = false;
        obj.getDownloadConfig().priority = 10;
        FileDownloadAgent.addFileDownloadTaskForced(activity, obj, new DownloadStateListener() {
            @Override
            public void onStart(FileDownloadObject object) {
                Logger2.d("JsBridgeDownloadVideo", "onStart");
            }

            @Override
            public void onComplete(FileDownloadObject object) {
                Logger2.d("JsBridgeDownloadVideo", "onComplete");
                // 下载完成，将文件保存到相册
                if (MediaStoreUtils.saveToAlbum(activity.getContentResolver(), file.getPath(), "")) {
                    replyCompleted(callback);
                    file.delete();
                } else {
                    replyError(callback, "保存到相册时失败", "", "");
                }
            }

            @Override
            public void onError(FileDownloadObject object) {
                Logger2.d("JsBridgeDownloadVideo", "onError");
                replyError(callback, "", object.getErrorCode(), object.getErrorInfo());
            }

            @Override
            public void onAbort(FileDownloadObject object) {
                Logger2.d("JsBridgeDownloadVideo", "onAbort");
                replyEmpty(callback);
            }

            @Override
            public void onDownloading(FileDownloadObject object) {
                // Each progress event sends state 2 with the percent exactly as the download
                // object reports it.
                float percent = object.getDownloadPercent();
                replyProgress(callback, percent);
            }
        });
    }

    private void replyEmpty(h_2 callback) {
        // An abort sends empty data with result 2, which sets it apart from both success and
        // error.
        JSONObject response = buildResponse(new JSONObject(), "", 2);
        callback.a(response, true);
    }

    /**
     * MapUtils pairs the keys with the values by position, so the two lists must stay in the same
     * order.
     */
    private JSONObject buildResponse(JSONObject data, String msg, int result) {
        return MapUtils.toJSONObject(Arrays.asList("data", "msg", "result"),
                Arrays.asList(data, msg, result)
        );
    }

    private void replyCompleted(h_2 callback) {
        JSONObject response = buildResponse(
                MapUtils.toJSONObject(Arrays.asList("state", "downloadPercent"),
                        Arrays.asList(1, 100)),
                "",
                1
        );
        callback.a(response, true);
    }

    private void replyProgress(h_2 callback, float percent) {
        JSONObject response = buildResponse(
                MapUtils.toJSONObject(Arrays.asList("state", "downloadPercent"),
                        Arrays.asList(2, percent)),
                "",
                1
        );
        callback.a(response, true);
    }

    private void replyError(h_2 callback, String msg, String code, String errorMsg) {
        // The downloader's error code and info go into a nested error object under state 3. The
        // top-level msg carries the caller's text.
        JSONObject error = MapUtils.toJSONObject(Arrays.asList("code", "msg"),
                Arrays.asList(code, errorMsg));
        JSONObject response = buildResponse(
                MapUtils.toJSONObject(Arrays.asList("state", "error"),
                        Arrays.asList(3, error)),
                StringUtils.isEmpty(msg) ? "" : msg,
                0);
        callback.a(response, true);
    }

    private boolean hasStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission(Activity activity) {
        // onPermissionsResult does not compare the request code with 106, so any permission result
        // that arrives while a request is pending resumes it.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 106);
    }

    /**
     * 权限申请回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // With no complete pending request there is nothing to resume, so the result is ignored.
        if (pendingCallback == null || StringUtils.isEmpty(pendingUrl) || pendingActivity == null) {
            return;
        }
        // Only the first grant result is read, which matches the single permission requested.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startDownload(pendingUrl, pendingCallback, pendingActivity);
        } else {
            replyNoPermission(pendingCallback);
        }
        // The pending fields are cleared after either branch, so a later permission result cannot
        // replay the same request.
        pendingCallback = null;
        pendingUrl = null;
        pendingActivity = null;
    }

    private void replyNoPermission(h_2 callback) {
        JSONObject response = buildResponse(
                MapUtils.toJSONObject(Collections.singletonList("state"), Collections.singletonList(4)),
                "无文件访问权限",
                0);
        callback.a(response, true);
    }

    /**
     * The instance is returned so the host can forward permission results to the same object that
     * holds the pending request.
     */
    public static JsBridgeDownloadVideo register(d_2 jsBridge) {
        JsBridgeDownloadVideo bridge = new JsBridgeDownloadVideo();
        jsBridge.b(DOWNLOAD_VIDEO_DIR, bridge);
        return bridge;
    }
}
