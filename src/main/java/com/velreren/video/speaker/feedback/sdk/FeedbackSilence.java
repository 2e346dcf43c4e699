/*
 * Gathers diagnostic logs picked by problem type and uploads them as a multipart feedback POST,
 * off the calling thread. postFeedbackSilence queues a job that runs the five-argument
 * postFeedback. That method refreshes the static address and file-path fields and builds a
 * type-specific log section. It then wraps that section with device parameters and the DebugLog
 * buffers in getFinalFeedbackLog, builds the form in assembleMultipartBodyBuilder, and hands it to
 * the three-argument postFeedback. The result reaches the caller only through the Callback's
 * onSuccess or onFail. DownloadCleanRunnable reads the static path fields, so it only sees paths
 * stored by an earlier postFeedback run.
 */
package com.velreren.video.speaker.feedback.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.norvabex.ads.AdsClient;
import com.norvabex.cupid.CupidJni;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.video.speaker.R;
import com.qualafen.crashreporter.core.NativeCrashHandler;

import e20.PtidConfig;

import i10.a_2;

import java.io.File;

import network2.NetworkTypeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.icommunication.Callback;

import s20.g_2;

import wm.TimeUtils;

public class FeedbackSilence {

    private static final String TAG = "FeedbackSilence";

    /**
     * Written at the start of each five-argument postFeedback run and read by getAttachedInfo,
     * which takes no parameters; both stay "" until the first run.
     */
    private static String ip1 = "";
    private static String ip2 = "";

    /**
     * Returns null only when the problems array serializes to an empty string; the three-argument
     * postFeedback turns null into an immediate onFail with no request sent.
     */
    private static a_2.a_3 assembleMultipartBodyBuilder(String problem, String phone, String email, String description, String feedbackLog) {
        String productVersion = QyContext.getClientVersion(QyContext.getAppContext());

        // Non-empty phone and email go through um.a_2.d before being added; the current caller
        // passes "" for both, so they are sent as empty fields.
        if (!StringUtils.isEmpty(phone)) {
            phone = um.a_2.d(phone);
        }
        if (!StringUtils.isEmpty(email)) {
            email = um.a_2.d(email);
        }
        getAttachedInfo();

        a_2.a_3 builder = new a_2.a_3();
        // problems is a one-element array, e.g. problem "X" gives [{"type":"X"}].
        JSONArray jArray = new JSONArray();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("type", problem);
            jArray.put(jsonObj);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (StringUtils.isEmpty(jArray.toString())) {
            return null;
        }
        // Each d call adds one form field and returns the builder, so the chain fills the whole
        // form; isEncrypted is sent as "true" whatever phone and email hold.
        builder.d("entranceId", "iQiyiVoiceApp_Suggest").d("problems", jArray.toString())
                .d("productVersion", productVersion).d("authCookie", a7.a_2.a())
                .d("ptid", PtidConfig.ptid).d("qyid", QyContext.getQiyiId(QyContext.getAppContext()))
                .d("netState", NetworkTypeUtils.getCachedNetworkTypeCode(QyContext.getAppContext()))
                .d("isEncrypted", "true").d("phone", phone).d("email", email)
                .d("content", description).d("feedbackLog", feedbackLog);

        return builder;
    }

    /**
     * Uses the static ip1 and ip2, so it reflects the latest postFeedback run. On a JSONException,
     * the keys added before the failure stay in the returned object.
     */
    private static JSONObject getAttachedInfo() {
        JSONObject attachedInfo = new JSONObject();
        try {
            attachedInfo.put("deviceInfo", xm.c_2.y());
            attachedInfo.put("ifaceip", ip1);
            attachedInfo.put("iface2ip", ip2);
            attachedInfo.put("betaVersion", AppConstants.KEY_QIYI_CLIENT_VERSION_FOR_HUIDU);
            attachedInfo.put("trafficInfo", DownloadMyMainHelper.getTrafficInfo(""));
            attachedInfo.put("cpu", DeviceInfo.getCpuStr());
            attachedInfo.put("memory", DeviceInfo.getMemoryStr(QyContext.getAppContext()));
            attachedInfo.put("rom", DeviceInfo.getRomStr(QyContext.getAppContext()));
            attachedInfo.put("hotfix", Utils.getHotfixInfo());
        } catch (JSONException e) {
            DebugLog.d(TAG, "attachedInfo添加元素失败！");
            ExceptionUtils.printStackTrace(e);
        }
        return attachedInfo;
    }

    /**
     * The ip1 and ip2 parameters shadow the static fields, so this object carries exactly the
     * values the caller passes.
     */
    private static JSONObject getFeedbackPublicParameters(Context context, String ip1, String ip2) {
        JSONObject feedbackObject = new JSONObject();
        try {
            feedbackObject.put("deviceInfo", xm.c_2.y());
            feedbackObject.put("model", Build.MANUFACTURER + " " + Build.MODEL);
            feedbackObject.put("os", Build.VERSION.RELEASE);
            feedbackObject.put("app_v", p30.a_2.e(context));
            feedbackObject.put("channel", QyContext.getAppChannelKey());
            feedbackObject.put("qyid", QyContext.getQiyiId(context));
            feedbackObject.put("cpu", DeviceInfo.getCpuStr());
            feedbackObject.put("memory", DeviceInfo.getMemoryStr(context));
            feedbackObject.put("rom", DeviceInfo.getRomStr(context));
            // 用户信息
            feedbackObject.put("uid", a7.a_2.k() ? a7.a_2.b() : "");

            // 时间戳
            feedbackObject.put("ticket", CommonUtils.getCurrentDateTime());
            // 丰富字段
            feedbackObject.put("aqyid", org.velreren.context.utils.d_2.g(context));
            feedbackObject.put("ip1", ip1);
            feedbackObject.put("ip2", ip2);
            feedbackObject.put("device_sn", Build.SERIAL);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return feedbackObject;
    }

    /**
     * Calls g() on the shared g_2.a instance before reading the file at its c() path.
     */
    private static String getSpeakerImportantLog() {
        g_2 clientLog = g_2.a;
        clientLog.g();
        File file = new File(clientLog.c());
        // Only a file of at most 0x200000 bytes (2,097,152) is read; a 3 MB log is dropped
        // entirely, not truncated, and the section is "".
        if (file.exists() && file.length() <= 0x200000L) {
            return ky.a_2.f(file);
        }
        return "";
    }

    /**
     * Sections are appended in a fixed order: public parameters, speaker app log, the per-type
     * downloadInfo, DebugLog.logBuffer, then the player buffer. No overall length cap is applied
     * here; only some per-type sections are capped upstream.
     */
    private static String getFinalFeedbackLog(Context context, String downloadInfo, String ip1, String ip2) {
        StringBuffer sb = new StringBuffer();

        sb.append("\n>>>>>>>>>>>>>attachedInfo>>>>>>>>>>>>>>>\n")
                .append(getFeedbackPublicParameters(context, ip1, ip2).toString())
                .append("\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
        sb.append("\n>>>>>>>>>>>>>speaker app log>>>>>>>>>>>>>>>\n")
                .append(getSpeakerImportantLog())
                .append("\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
        sb.append(downloadInfo)
                .append("\n")
                .append(DebugLog.logBuffer.toString())
                .append("\n>>>>>>>>>>>>player log>>>>>>>>>>>>>>\n")
                .append(DebugLog.playerBuffer.toString());

        return sb.toString();
    }

    /**
     * These paths are set only inside the five-argument postFeedback and are read later by
     * DownloadCleanRunnable; each stays null until its assignment runs.
     */
    private static String downloadErrorFile;
    private static String hcdnDownloadFile;
    private static String downloadLogFile;
    private static String appCrashFile;
    private static String nativeCrashFile;

    /**
     * Runs on the job thread started by postFeedbackSilence. Several if blocks can each overwrite
     * downloadInfo, and the last matching block decides the section sent.
     */
    private static void postFeedback(String problemType, String page, String description, final String contact, final Callback callback) {
        // Refreshed on every run before any log is built, so getFinalFeedbackLog and
        // getAttachedInfo see the same addresses.
        ip1 = FeedbackLogUtils.getNetAddress(xz.a_2.b());
        ip2 = FeedbackLogUtils.getNetAddress(xz.a_2.a());
        String downloadInfo = "";

        // If a helper throws, downloadInfo becomes the exception message. Path fields assigned
        // before the throw hold the new paths; the rest keep what an earlier run stored.
        try {
            downloadErrorFile = DownloadFeedbackHelper.getDownloadErrorCodeFilePath(QyContext.getAppContext());
            hcdnDownloadFile = DownloadFeedbackHelper.getCubeErrorInfoFilePath(QyContext.getAppContext());
            downloadLogFile = DownloadFeedbackHelper.getDownloadLogPath(QyContext.getAppContext());
            downloadInfo = DownloadFeedbackHelper.getDownloadFeedbackInfo(QyContext.getAppContext());
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            downloadInfo = e.getMessage();
        }

        if (!TextUtils.isEmpty(downloadInfo)) {
            DebugLog.log(TAG, "线程中初始化下载信息完成\n");
            if (DebugLog.isDebug()) {
                DownloadFeedbackHelper.printHugeLog(downloadInfo);
            }
        }

        // Only the network problem type reads DebugLog.getFeedBackLog(). Any type other than
        // network or other that none of the later blocks match therefore sends an empty section.
        String logCat = problemType.equals(QyContext.getAppContext().getString(R.string.fb_problem_network)) ? DebugLog.getFeedBackLog() : "";
        // only the "other" type keeps the download info; everything else starts from the logcat
        if (!problemType.equals(QyContext.getAppContext().getString(R.string.fb_problem_other))) {
            downloadInfo = logCat;
        }
        // Crash logs come from tr.DebugLog.c().d() and NativeCrashHandler.a().b(); each side falls
        // back to a fixed placeholder text when its path is empty.
        if (problemType.equals(QyContext.getAppContext().getString(R.string.fb_problem_data_load_failed))) {
            try {
                String appCrashInfo = "";
                String nativeCrashInfo = "";
                String crashLog = "";
                appCrashFile = tr.DebugLog.c().d();
                if (TextUtils.isEmpty(appCrashFile)) {
                    appCrashInfo = "no app crash log file";
                } else {
                    DebugLog.log(TAG, "app崩溃日志文件路径 = " + appCrashFile);
                    appCrashInfo = "**************app crash log******************\n" + ky.a_2.h(appCrashFile);
                    if (TextUtils.isEmpty(appCrashInfo)) {
                        appCrashInfo = "no app crash log";
                    }
                }

                nativeCrashFile = NativeCrashHandler.a().b();
                if (TextUtils.isEmpty(nativeCrashFile)) {
                    nativeCrashInfo = "no native crash log file";
                } else {
                    DebugLog.log(TAG, "native崩溃日志文件路径 = " + nativeCrashFile);
                    nativeCrashInfo = "**************native crash log******************\n" + ky.a_2.h(nativeCrashFile);
                    if (TextUtils.isEmpty(nativeCrashInfo)) {
                        nativeCrashInfo = "no native crash log";
                    }
                }

                crashLog = appCrashInfo + "\n" + nativeCrashInfo;
                if (!TextUtils.isEmpty(crashLog)) {
                    DebugLog.log(TAG, "crashlog = " + crashLog);
                    // Capped at 81919 characters, then wrapped in the "0@0@0@0@0@" prefix (10
                    // chars) and "@xxx@xxx@xxx" suffix (12 chars); e.g. a 100,000-char crash log
                    // is sent as 81,941 chars.
                    if (crashLog.length() > 81919) {
                        crashLog = "0@0@0@0@0@" + crashLog.substring(0, 81919) + "@xxx@xxx@xxx";
                    } else {
                        crashLog = "0@0@0@0@0@" + crashLog + "@xxx@xxx@xxx";
                    }

                    downloadInfo = crashLog;
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        // getPlayerLog deletes the mobile play log file after reading it, so a second report right
        // after carries no content from that file.
        if (problemType.equals(QyContext.getAppContext().getString(R.string.fb_problem_player))) {
            StringBuffer sb = new StringBuffer();
            String mPlayLog = "playlog:";
            sb.append(mPlayLog)
                    .append(SilentFeedbackModel.getPlayerLog(QyContext.getAppContext()))
                    .append(org.velreren.android.coreplayer.pridavia.g_2.w().B());
            // The player section gets a larger cap, 1048575 characters, with the same prefix and
            // suffix wrapping as the crash section.
            if (sb.toString().length() > 1048575) {
                downloadInfo = "0@0@0@0@0@" + sb.toString().substring(0, 1048575) + "@xxx@xxx@xxx";
            } else {
                downloadInfo = "0@0@0@0@0@" + sb.toString() + "@xxx@xxx@xxx";
            }
        }
        if (problemType.equals(QyContext.getAppContext().getString(R.string.fb_problem_ad))) {
            StringBuffer sb = new StringBuffer();
            String adLog = "adlog:";
            // Joins the ad SDK feedback log and the native export log, capped at 81919 characters
            // like the crash section.
            sb.append(adLog).append(AdsClient.getFeedbackLog()).append(CupidJni.jniGetExportLog());
            if (sb.toString().length() > 81919) {
                downloadInfo = "0@0@0@0@0@" + sb.toString().substring(0, 81919) + "@xxx@xxx@xxx";
            } else {
                downloadInfo = "0@0@0@0@0@" + sb.toString() + "@xxx@xxx@xxx";
            }
        }
        if (problemType.equals(QyContext.getAppContext().getString(R.string.fb_problem_account))) {
            StringBuffer sb = new StringBuffer();
            String passportLog = "passportLog:";
            // Carries the passport log under the same 81919-character cap and wrapping.
            sb.append(passportLog).append(FeedbackLogUtils.getLogFromPassport());
            if (sb.toString().length() > 81919) {
                downloadInfo = "0@0@0@0@0@" + sb.toString().substring(0, 81919) + "@xxx@xxx@xxx";
            } else {
                downloadInfo = "0@0@0@0@0@" + sb.toString() + "@xxx@xxx@xxx";
            }
        }
        if (problemType.equals(QyContext.getAppContext().getString(R.string.fb_problem_dlna))) {
            StringBuffer sb = new StringBuffer();
            String dlnaLog = "dlnaLog:";
            // The dlna section is read from files/app/dlna/dlna.txt and has no length cap and no
            // prefix or suffix markers, unlike the other typed sections.
            String dlnaTxtPath = QyContext.getAppContext().getFilesDir().getAbsolutePath() + "/app/dlna/dlna.txt";
            sb.append(dlnaLog).append("timestamp = ").append(System.currentTimeMillis()).append("\n");
            sb.append("****************** dlna log ********************").append("\n").append(ky.a_2.h(dlnaTxtPath)).append("\n");
            downloadInfo = sb.toString();
        }
        String finalFeedbackLog = getFinalFeedbackLog(QyContext.getAppContext(), downloadInfo, ip1, ip2);
        DebugLog.log(TAG, "QYVideoLib.adLog for playlog = " + finalFeedbackLog);
        // page and description are joined with two spaces into content, e.g. "A" and "B" become "A
        // B"; phone and email are passed as "".
        a_2.a_3 param = assembleMultipartBodyBuilder(problemType, "", "", page + "  " + description, finalFeedbackLog);
        // false selects the HTTPS URL and skips the extra protocol header.
        postFeedback(false, param, callback);
    }

    /**
     * A null param fails at once through the callback. Otherwise exactly one request is sent, and
     * the Callback is called only from the response or error handler.
     */
    private static void postFeedback(boolean isHttp, a_2.a_3 param, final Callback callback) {
        if (param == null) {
            callback.onFail("构建参数错误");
            return;
        }
        final String postFeedbackUrlHttps = "https://api-feedback.iqiyi.com/feedbacks";
        final String postFeedbackUrlHttp = "http://api-feedback.iqiyi.com/feedbacks";
        // Automatic parameters are disabled, so only the multipart body is sent. The connect
        // timeout is 2 * 25 * 1000 = 50,000 ms, maxRetry(0) allows a single attempt, and
        // user-agent carries the same xm.c_2.y() string used for deviceInfo.
        Request<JSONObject> request = new Request.Builder<JSONObject>()
                .url(isHttp ? postFeedbackUrlHttp : postFeedbackUrlHttps)
                .method(Request.Method.POST)
                .disableAutoAddParams()
                .connectTimeOut(2 * 25 * 1000)
                .maxRetry(0)
                .addHeader("user-agent", xm.c_2.y())
                .setBody(param.e())
                .build(JSONObject.class);
        if (isHttp) {
            DebugLog.d(TAG, "try http");
            // The protocol header is added to the request after build, only on the HTTP path.
            request.addHeader("protocol", "http");
        } else {
            DebugLog.d(TAG, "try https");
        }
        DebugLog.d(TAG, "postFeedback start: ", TimeUtils.now());
        request.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLog.d(TAG, "postFeedback onResponse:", response != null ? response.toString() : "", ", time = ", TimeUtils.now());
                // A missing code reads as "".
                String code = com.velreren.baselib.utils.MapUtils.readString(response, "code", "");
                // Only a code string equal to "20001" counts as success. Any other value fails
                // with the failure text plus ": " and the code, so a missing code yields text
                // ending in ": ".
                if (!StringUtils.equals("20001", code)) {
                    DebugLog.d(TAG, "postFeedback error!");
                    callback.onFail(QyContext.getAppContext().getString(R.string.fb_toast_failed) + ": " + code);
                } else {
                    callback.onSuccess(QyContext.getAppContext().getString(R.string.fb_toast_success));
                    DebugLog.d(TAG, "postFeedback success!");
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                DebugLog.d(TAG, "postFeedback onErrorResponse: isHttp = ", isHttp, ", e.getCause() = ", e.getCause(), ", e.getMessage() = ", e.getMessage(), ", time = ", TimeUtils.now());
                // Transport errors report a separate network-error message that carries no
                // response code.
                callback.onFail(QyContext.getAppContext().getString(R.string.fb_toast_failed_by_network_error));
            }
        });
    }

    /**
     * Returns right away after queuing a job named "postFeedbackSilence"; problemSubType and
     * problemDescribe become the page and description joined into content.
     */
    public static void postFeedbackSilence(final String problemType, final String problemSubType, final String problemDescribe,
                                           final String feedbackLog, final Callback callback) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                postFeedback(problemType, problemSubType, problemDescribe, feedbackLog, callback);
            }
        }, "postFeedbackSilence");
    }

    /**
     * Non-static inner class, so creating it needs a FeedbackSilence instance. It deletes each
     * recorded download and crash file whose path is non-empty and whose file exists. Any
     * exception stops the remaining deletions and is only logged.
     */
    private class DownloadCleanRunnable implements Runnable {
        @Override
        public void run() {
            try {
                if (!TextUtils.isEmpty(downloadErrorFile)) {
                    DebugLog.log(TAG, "downloadErrorFile = " + downloadErrorFile);
                    File errorFile = new File(downloadErrorFile);
                    if (errorFile.exists()) {
                        errorFile.delete();
                    }
                }
                if (!TextUtils.isEmpty(hcdnDownloadFile)) {
                    DebugLog.log(TAG, "hcdnDownloadFile = " + hcdnDownloadFile);
                    File errorFile = new File(hcdnDownloadFile);
                    if (errorFile.exists()) {
                        errorFile.delete();
                    }
                }
                if (!TextUtils.isEmpty(downloadLogFile)) {
                    DebugLog.log(TAG, "downloadLogFile = " + downloadLogFile);
                    File errorFile = new File(downloadLogFile);
                    if (errorFile.exists()) {
                        errorFile.delete();
                    }
                }
                if (!TextUtils.isEmpty(appCrashFile)) {
                    File crashFile = new File(appCrashFile);
                    if (crashFile.exists()) {
                        crashFile.delete();
                    }
                }
                if (!TextUtils.isEmpty(nativeCrashFile)) {
                    File crashFile = new File(nativeCrashFile);
                    if (crashFile.exists()) {
                        crashFile.delete();
                    }
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }
}
