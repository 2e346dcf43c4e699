/*
 * Reads the current day's log files for a filter and sends them to a remote collector. The
 * synchronous path joins up to Constant.MAX_UPLOAD_NUM files into one string and returns it to the
 * caller. The upload path posts a Reader job. The Reader reads at most three files in order and
 * hands each one to a Callback. The public entry points wire that Callback to uploadLog, so each
 * file becomes its own POST.
 */
package com.velreren.loglibrary.upload;

import android.os.Build;

import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.loglibrary.Constant;
import com.velreren.loglibrary.util.LogDateUtils;
import com.velreren.loglibrary.util.LogFileUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class LogUploadUtil {

    /**
     * 同步获取日志
     */
    public static String getModuleLogSync(String filter) {
        // The date is read once, so every file comes from the directory that LogFileUtil.readDir
        // picks for this filter and day.
        final String s = LogDateUtils.getCurrentDate();
        StringBuffer sb = new StringBuffer();
        try {
            File[] fs = LogFileUtil.readDir(filter, s);
            if (fs != null) {
                // The cap counts every entry, not only .log files. With 5 entries, a cap of 3, and
                // a second entry that is not .log, only two logs are read.
                int maxIndex = Math.min(Constant.MAX_UPLOAD_NUM, fs.length);
                for (int i = 0; i < maxIndex; i++) {
                    File f = fs[i];
                    if (f.getName().endsWith(".log")) {
                        String logcontent = LogFileUtil.readLog(f);
                        sb.append(logcontent);
                    }
                }
            }
        } catch (Exception e) {
            // A failure partway through keeps the text already appended, so the result may be
            // partial or empty but is never null.
            ExceptionUtils.printStackTrace(e);
        }
        return sb.toString();
    }


    private static void uploadLog(String log) {
        Request request = new Request.Builder<String>()
                .url("https://tracker.example/naja/log/collect_log")
                .method(Request.Method.POST)
                .maxRetry(1)
                .build(String.class);

        // If a put throws, the remaining fields are skipped, but the JSON built so far is still
        // sent below.
        JSONObject json = new JSONObject();
        try {
            json.put("_bizType", "android_baseline_app");
            json.put("type", "日志打捞");
            json.put("log_content", log);
            json.put("build_type", "");
            json.put("build_time", "");
            json.put("app_version", QyContext.getClientVersion(QyContext.sAppContext));
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("device_info", DeviceUtil.getUserAgentInfo());
            json.put("device_id", QyContext.getQiyiId());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        request.setBodyContentType("application/json");
        request.setJsonBody(json.toString());
        // The outcome is only logged and nothing reaches the caller, so an upload is never retried
        // here beyond the request's own retry setting.
        request.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onErrorResponse(HttpException exception) {
                ExceptionUtils.printStackTrace(exception);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when "code" is absent or the body is not JSON, and the
                    // catch below handles both cases.
                    String code = jsonObject.getString("code");
                    // Only A00000 logs the short message; any other code logs the whole response
                    // body.
                    if ("A00000".equals(code)) {
                        DebugLog.e("Tracker", "上传成功");
                    } else {
                        DebugLog.e("Tracker", response);
                    }
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        });
    }

    private static class Reader implements Runnable {

        String filter;
        String date;
        Callback cb;

        Reader(String filter, String date, Callback callback) {
            this.filter = filter;
            this.date = date;
            cb = callback;
        }

        @Override
        public void run() {
            try {
                File[] fs = LogFileUtil.readDir(filter, date);
                if (fs != null) {
                    // This is fixed at three, unlike the Constant.MAX_UPLOAD_NUM cap in
                    // getModuleLogSync.
                    int maxIndex = Math.min(3, fs.length);
                    for (int i = 0; i < maxIndex; i++) {
                        File f = fs[i];
                        if (f.getName().endsWith(".log")) {
                            String logcontent = LogFileUtil.readLog(f);
                            // A half-second pause comes before each upload, so three files take at
                            // least 1.5 s to send.
                            Thread.sleep(500);
                            DebugLog.e(Constant.ROOT_TAG,
                                    "调上传接口，上传数据共计：" + fs.length + "个文件，当前是第" + (i + 1) + "个" + logcontent);

                            // The prefix carries fs.length and the 1-based index. With 5 entries,
                            // the second upload reports 5 and 2, even though at most three are
                            // sent.
                            cb.upload("共计：" + fs.length + "个文件，当前是第" + (i + 1) + "个" + logcontent);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including an interrupted sleep, ends the loop, and files already
                // handed to cb are not sent again.
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    private static void uploadModuleLog(String filter, String date, Callback callback) {
        // The reading and uploading happen inside the posted Reader, not in this call, and the job
        // name carries the filter.
        JobManagerUtils.postRunnable(new Reader(filter, date, callback), "uploadModuleLog#" + filter);
    }

    /**
     * Receives one prefixed file text per call.
     */
    public interface Callback {
        void upload(String log);
    }

    /**
     * 上传全部模块日志
     */
    public static void uploadStorerLog() {
        // Uses Constant.ROOT_TAG as the filter.
        uploadModuleLog(Constant.ROOT_TAG, LogDateUtils.getCurrentDate(), new Callback() {
            @Override
            public void upload(String log) {
                uploadLog(log);
            }
        });
    }

    /**
     * 上传指定模块日志
     *
     * @param filter 模块类型
     */
    public static void uploadStorerLog(final String filter) {
        // The date is captured when this method is called, not when the Reader job later runs.
        uploadModuleLog(filter, LogDateUtils.getCurrentDate(), new Callback() {
            @Override
            public void upload(String log) {
                uploadLog(log);
            }
        });
    }
}
