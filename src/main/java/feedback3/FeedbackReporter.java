/*
 * Gathers diagnostic logs chosen by a feedback problem type, adds device details, and posts the
 * result as a multipart form to a feedback endpoint. The outcome is reported through a Callback.
 * submitFeedback queues collectLogAndPost as a job. That job resolves two host addresses into
 * static fields, builds a type-specific log, and wraps it with buildFeedbackLog. It then hands the
 * form from buildPostParams to postFeedback. The static address fields are shared state that
 * buildAttachedInfo also reads, so they are set before the form is built.
 */
package feedback3;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.norvabex.ads.AdsClient;
import com.norvabex.cupid.CupidJni;
import com.velreren.baselib.utils.MapUtils;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.video.speaker.R;
import com.qualafen.crashreporter.core.NativeCrashHandler;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.DeviceIdUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.util.VersionUtils;
import org.velreren.video.module.icommunication.Callback;

import app.vip.AppIds;
import crash.CrashLogManager;
import app.crypto.AesUtil;
import app.datetime.DateUtils2;
import device.DeviceUtil2;
import fileio.IoUtils;
import org.velreren.context.constants.URLConstants;
import com.iqiyi.webcontainer.utils.WebTrafficClientModuleHelper;
import network2.NetworkTypeUtils;
import passport.module.PassportModuleHelper;
import app.log4.SpeakerLog;
import app.upload.MultipartFormBody;

public class FeedbackReporter {
    /**
     * Filled at the start of every collectLogAndPost with the resolved addresses of the two
     * interface hosts. They keep the last values between calls and start as empty strings.
     */
    private static String ifaceIp = "";
    private static String iface2Ip = "";
    /**
     * Assigned in collectLogAndPost from DownloadFeedbackHelper path getters, in that order. If an
     * earlier getter throws, the later fields keep their previous values.
     */
    private static String deviceHash;
    private static String deviceModel;
    private static String deviceCookie;
    /**
     * Tag shared by every debug line written here.
     */
    private static String logTag = "FeedbackSilence";
    /**
     * Last crash file paths read by the data-load-failed branch. The assignment happens inside the
     * emptiness checks, so each field holds whatever the getter returned, even null or empty.
     */
    private static String appCrashLogPath;
    private static String nativeCrashLogPath;

    /**
     * The work runs inside a JobManagerUtils job named "postFeedbackSilence" instead of on the
     * calling thread. The result only reaches the caller through callback.onSuccess or
     * callback.onFail.
     */
    public static void submitFeedback(final String problemType, final String feedbackTip, final String from, final String name, final Callback callback) {
        JobManagerUtils.postRunnable(new Runnable() {
            public void run() {
                FeedbackReporter.collectLogAndPost(problemType, feedbackTip, from, name, callback);
            }
        }, "postFeedbackSilence");
    }

    /**
     * problemType must be non-null because every branch calls equals on it. callback must be
     * non-null because postFeedback always invokes it. The string-resource branches each assign
     * feedbackLog, so the last matching branch decides what is sent.
     */
    private static void collectLogAndPost(String problemType, String feedbackTip, String from, String name, Callback callback) {
        ifaceIp = SilentFeedbackSender.resolveHostAddress(URLConstants.getIfaceHost());
        iface2Ip = SilentFeedbackSender.resolveHostAddress(URLConstants.getIface2Host());
        String downloadLog;
        // If any getter throws, the exception message replaces the download info. For the "other"
        // problem type, that message is then what gets sent.
        try {
            deviceHash = DownloadFeedbackHelper.getDownloadErrorFilePath(QyContext.getAppContext());
            deviceModel = DownloadFeedbackHelper.getCubeErrorFilePath(QyContext.getAppContext());
            deviceCookie = DownloadFeedbackHelper.getDownloadLogPath(QyContext.getAppContext());
            downloadLog = DownloadFeedbackHelper.getFeedbackInfo(QyContext.getAppContext());
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            downloadLog = e.getMessage();
        }
        // Skipped when no download text was gathered. The whole text is printed only while
        // DebugLog.isDebug() is true.
        if (!TextUtils.isEmpty(downloadLog)) {
            DebugLog.log(logTag, "\u7ebf\u7a0b\u4e2d\u521d\u59cb\u5316\u4e0b\u8f7d\u4fe1\u606f\u5b8c\u6210\n");
            if (DebugLog.isDebug()) {
                DownloadFeedbackHelper.printHugeLog(downloadLog);
            }
        }
        String feedbackLog;
        // Only the network type starts from the DebugLog feedback log. Every other type starts
        // from an empty string.
        if (problemType.equals(QyContext.getAppContext().getString(R.string.fb_problem_network))) {
            feedbackLog = DebugLog.getFeedBackLog();
        } else {
            feedbackLog = "";
        }
        if (problemType.equals(QyContext.getAppContext().getString(R.string.fb_problem_other))) {
            feedbackLog = downloadLog;
        }
        String phpCrashLog;
        // Reads the newest app and native crash files. A missing path or an empty file becomes a
        // placeholder line, so the joined text always says which log was absent.
        if (problemType.equals(QyContext.getAppContext().getString(R.string.fb_problem_data_load_failed))) {
            try {
                String appCrashLog;
                if (TextUtils.isEmpty(appCrashLogPath = CrashLogManager.getInstance().getLastCrashFilePath())) {
                    appCrashLog = "no app crash log file";
                } else {
                    DebugLog.log(logTag, "app\u5d29\u6e83\u65e5\u5fd7\u6587\u4ef6\u8def\u5f84 = " + appCrashLogPath);
                    appCrashLog = "**************app crash log******************\n" + IoUtils.readFileByPath(appCrashLogPath);
                    if (TextUtils.isEmpty(appCrashLog)) {
                        appCrashLog = "no app crash log";
                    }
                }
                if (TextUtils.isEmpty(nativeCrashLogPath = NativeCrashHandler.getInstance().getLastCrashFileName())) {
                    phpCrashLog = "no native crash log file";
                } else {
                    DebugLog.log(logTag, "native\u5d29\u6e83\u65e5\u5fd7\u6587\u4ef6\u8def\u5f84 = " + nativeCrashLogPath);
                    phpCrashLog = "**************native crash log******************\n" + IoUtils.readFileByPath(nativeCrashLogPath);
                    if (TextUtils.isEmpty(phpCrashLog)) {
                        phpCrashLog = "no native crash log";
                    }
                }
                phpCrashLog = appCrashLog + "\n" + phpCrashLog + "";
                if (!TextUtils.isEmpty(phpCrashLog)) {
                    DebugLog.log(logTag, "crashlog = " + phpCrashLog);
                    // Keeps the first 81919 characters, then adds the 10-character "0@0@0@0@0@"
                    // prefix and the 12-character "@xxx@xxx@xxx" suffix. A 100000-character crash
                    // text becomes 81919 + 22 = 81941 characters.
                    if (phpCrashLog.length() > 81919) {
                        phpCrashLog = phpCrashLog.substring(0, 81919);
                        feedbackLog = "0@0@0@0@0@" + phpCrashLog + "@xxx@xxx@xxx";
                    } else {
                        feedbackLog = "0@0@0@0@0@" + phpCrashLog + "@xxx@xxx@xxx";
                    }
                }
            } catch (Exception e2) {
                ExceptionUtils.printStackTrace(e2);
            }
        }
        // Player logs combine PlayerLogBuilder output with the PridaViaManager feedback log. Their
        // cap is 1048575 characters, larger than the 81919 used for crash, ad and account logs.
        if (problemType.equals(QyContext.getAppContext().getString(R.string.fb_problem_player))) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("playlog:");
            buffer.append(PlayerLogBuilder.buildPlayerLogs(QyContext.getAppContext()));
            buffer.append(PridaViaManager.getInstance().getFeedbackLog());
            phpCrashLog = buffer.toString();
            if (phpCrashLog.length() > 1048575) {
                phpCrashLog = phpCrashLog.substring(0, 1048575);
                feedbackLog = "0@0@0@0@0@" + phpCrashLog + "@xxx@xxx@xxx";
            } else {
                feedbackLog = "0@0@0@0@0@" + phpCrashLog + "@xxx@xxx@xxx";
            }
        }
        // Joins the ads client feedback log with the log exported through CupidJni, under the same
        // 81919-character cap and @-wrapping.
        if (problemType.equals(QyContext.getAppContext().getString(R.string.fb_problem_ad))) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("adlog:");
            buffer.append(AdsClient.getFeedbackLog());
            buffer.append(CupidJni.jniGetExportLog());
            phpCrashLog = buffer.toString();
            if (phpCrashLog.length() > 81919) {
                phpCrashLog = phpCrashLog.substring(0, 81919);
                feedbackLog = "0@0@0@0@0@" + phpCrashLog + "@xxx@xxx@xxx";
            } else {
                feedbackLog = "0@0@0@0@0@" + phpCrashLog + "@xxx@xxx@xxx";
            }
        }
        // Account feedback carries only the passport info from SilentFeedbackSender.
        if (problemType.equals(QyContext.getAppContext().getString(R.string.fb_problem_account))) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("passportLog:");
            buffer.append(SilentFeedbackSender.getPassportInfo());
            phpCrashLog = buffer.toString();
            if (phpCrashLog.length() > 81919) {
                phpCrashLog = phpCrashLog.substring(0, 81919);
                feedbackLog = "0@0@0@0@0@" + phpCrashLog + "@xxx@xxx@xxx";
            } else {
                feedbackLog = "0@0@0@0@0@" + phpCrashLog + "@xxx@xxx@xxx";
            }
        }
        // The dlna log has no length cap or @-wrapping. It is the file under the app files
        // directory, preceded by the current time in milliseconds.
        if (problemType.equals(QyContext.getAppContext().getString(R.string.fb_problem_dlna))) {
            StringBuffer buffer = new StringBuffer().append("dlnaLog:");
            phpCrashLog = QyContext.getAppContext().getFilesDir().getAbsolutePath() + "/app/dlna/dlna.txt";
            feedbackLog = buffer.append("timestamp = ").append(System.currentTimeMillis()).append("\n").append("****************** dlna log ********************").append("\n").append(IoUtils.readFileByPath(phpCrashLog)).append("\n").toString();
        }
        // Whatever the type produced, it is placed between the device info, the speaker app log
        // and the two DebugLog buffers.
        feedbackLog = buildFeedbackLog(QyContext.getAppContext(), feedbackLog, ifaceIp, iface2Ip);
        DebugLog.log(logTag, "QYVideoLib.adLog for playlog = " + feedbackLog);
        // Mobile and email are passed as empty strings, so buildPostParams skips their encryption.
        // The content field becomes feedbackTip, two spaces, then from.
        postFeedback(false, buildPostParams(problemType, "", "", feedbackTip + "  " + from, feedbackLog), callback);
    }

    /**
     * Returns null only when the problems array serialises to an empty string. postFeedback turns
     * a null builder into a failure callback.
     */
    private static MultipartFormBody.Builder buildPostParams(String problemType, String mobile, String email, String desc, String feedbackLog) {
        MultipartFormBody.Builder builder = new MultipartFormBody.Builder();
        String verName = QyContext.getClientVersion(QyContext.getAppContext());
        String cookie = PassportModuleHelper.getUserId();
        String qyId = QyContext.getQiyiId(QyContext.getAppContext());
        if (!StringUtils2.isEmpty(mobile)) {
            mobile = AesUtil.aesEncrypt(mobile);
        }
        if (!StringUtils2.isEmpty(email)) {
            email = AesUtil.aesEncrypt(email);
        }
        buildAttachedInfo();
        // problems holds a single object, for example [{"type":"<problemType>"}].
        JSONArray problemArray = new JSONArray();
        try {
            JSONObject problem = new JSONObject();
            problem.put("type", problemType);
            problemArray.put(problem);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (StringUtils2.isEmpty(problemArray.toString())) {
            return null;
        }
        // isEncrypted is always sent as "true", and ptid comes from AppIds.slotIdOne.
        builder.addParam("entranceId", "iQiyiVoiceApp_Suggest").addParam("problems", problemArray.toString()).addParam("productVersion", verName).addParam("authCookie", cookie).addParam("ptid", AppIds.slotIdOne).addParam("qyid", qyId).addParam("netState", NetworkTypeUtils.getCachedNetworkTypeCode(QyContext.getAppContext())).addParam("isEncrypted", "true").addParam("phone", mobile).addParam("email", email).addParam("content", desc).addParam("feedbackLog", feedbackLog);
        return builder;
    }

    /**
     * callback must be non-null, since both the null-builder path and the response handlers call
     * it.
     */
    private static void postFeedback(boolean isTryHttp, MultipartFormBody.Builder builder, final Callback callback) {
        if (builder == null) {
            callback.onFail("\u6784\u5efa\u53c2\u6570\u9519\u8bef");
            return;
        }
        Request.Builder<JSONObject> builder2 = new Request.Builder<>();
        // Auto-added parameters are disabled and maxRetry is 0, so the server receives only the
        // form fields from buildPostParams in a single attempt. The user-agent header carries the
        // system info string.
        Request<JSONObject> request = builder2.url(isTryHttp ? "http://feedback-api.example/feedbacks" : "https://feedback-api.example/feedbacks").method(Request.Method.POST).disableAutoAddParams().connectTimeOut(50000).maxRetry(0).addHeader("user-agent", DeviceUtil2.getSystemInfo()).setBody(builder.build()).build(JSONObject.class);
        if (isTryHttp) {
            DebugLog.d(logTag, "try http");
            // Only the plain-HTTP attempt is marked with a protocol header. collectLogAndPost
            // always passes false, so its posts go to the HTTPS URL.
            request.addHeader("protocol", "http");
        } else {
            DebugLog.d(logTag, "try https");
        }
        DebugLog.d(logTag, "postFeedback start: ", DateUtils2.currentDateTime());
        final boolean isHttp = isTryHttp;
        request.sendRequest(new IHttpCallback<JSONObject>() {
            public void onResponse(JSONObject json) {
                DebugLog.d(logTag, "postFeedback onResponse:", json != null ? json.toString() : "", ", time = ", DateUtils2.currentDateTime());
                String code = MapUtils.getString(json, "code");
                // Only the code "20001" counts as success. Any other code, including a missing
                // one, is appended to the failure text so it reaches the caller.
                if (StringUtils2.equals("20001", code)) {

                    callback.onSuccess(QyContext.getAppContext().getString(R.string.fb_toast_success));
                    DebugLog.d(logTag, "postFeedback success!");
                    return;
                }
                DebugLog.d(logTag, "postFeedback error!");
                callback.onFail(QyContext.getAppContext().getString(R.string.fb_toast_failed) + ": " + code);

            }

            public void onErrorResponse(HttpException e) {
                DebugLog.d(logTag, "postFeedback onErrorResponse: isHttp = ", Boolean.valueOf(isHttp), ", e.getCause() = ", e.getCause(), ", e.getMessage() = ", e.getMessage(), ", time = ", DateUtils2.currentDateTime());
                // Transport failures report a generic network-error message without a code.
                // Details appear only in the debug log.
                callback.onFail(QyContext.getAppContext().getString(R.string.fb_toast_failed_by_network_error));
            }
        });
    }

    /**
     * If a put throws, the entries added before it are kept and the partly filled object is still
     * returned. The address entries read the static fields set in collectLogAndPost.
     */
    private static JSONObject buildAttachedInfo() {
        JSONObject attachedInfo = new JSONObject();
        try {
            attachedInfo.put("deviceInfo", DeviceUtil2.getSystemInfo());
            attachedInfo.put("ifaceip", ifaceIp);
            attachedInfo.put("iface2ip", iface2Ip);
            attachedInfo.put("betaVersion", AppConstants.KEY_QIYI_CLIENT_VERSION_FOR_HUIDU);
            attachedInfo.put("trafficInfo", WebTrafficClientModuleHelper.getTrafficInfo());
            attachedInfo.put("cpu", DeviceStatsUtils.getCpuInfo());
            attachedInfo.put("memory", DeviceStatsUtils.getMemoryInfo(QyContext.getAppContext()));
            attachedInfo.put("rom", DeviceStatsUtils.getRomInfo(QyContext.getAppContext()));
            attachedInfo.put("hotfix", HotfixUtils.getHotfixInfo());
        } catch (JSONException e) {
            DebugLog.d(logTag, "attachedInfo\u6dfb\u52a0\u5143\u7d20\u5931\u8d25\uff01");
            ExceptionUtils.printStackTrace(e);
        }
        return attachedInfo;
    }

    /**
     * Same partial-result behaviour as buildAttachedInfo. The addresses come in as arguments
     * instead of being read from the static fields.
     */
    private static JSONObject buildDeviceInfo(Context context, String ifaceIp, String iface2Ip) {
        JSONObject device = new JSONObject();
        try {
            device.put("deviceInfo", DeviceUtil2.getSystemInfo());
            device.put("model", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
            device.put("os", android.os.Build.VERSION.RELEASE);
            device.put("app_v", VersionUtils.getVersionName(context));
            device.put("channel", QyContext.getAppChannelKey());
            device.put("qyid", QyContext.getQiyiId(context));
            device.put("cpu", DeviceStatsUtils.getCpuInfo());
            device.put("memory", DeviceStatsUtils.getMemoryInfo(context));
            device.put("rom", DeviceStatsUtils.getRomInfo(context));
            // The user entry holds the auth cookie only when the passport module reports adult
            // verification. Otherwise it is an empty string.
            device.put("uid", PassportModuleHelper.isAdultVerified() ? PassportModuleHelper.getAuthCookie() : "");
            device.put("ticket", CommonUtils.getCurrentDateTime());
            device.put("aqyid", DeviceIdUtils.getAqyid(context));
            device.put("ip1", ifaceIp);
            device.put("ip2", iface2Ip);
            device.put("device_sn", Build.SERIAL);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return device;
    }

    /**
     * Layout: an attachedInfo banner with the device JSON, then the speaker app log, then the
     * type-specific text passed as appCrashLog, then DebugLog.logBuffer, and finally
     * DebugLog.playerBuffer after its own banner.
     */
    private static String buildFeedbackLog(Context context, String appCrashLog, String ifaceIp, String iface2Ip) {
        return new StringBuffer().append("\n>>>>>>>>>>>>>attachedInfo>>>>>>>>>>>>>>>\n").append(buildDeviceInfo(context, ifaceIp, iface2Ip).toString()).append("\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n").append("\n>>>>>>>>>>>>>speaker app log>>>>>>>>>>>>>>>\n").append(readSpeakerLogFile()).append("\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n").append(appCrashLog).append("\n").append(DebugLog.logBuffer.toString()).append("\n>>>>>>>>>>>>player log>>>>>>>>>>>>>>\n").append(DebugLog.playerBuffer.toString()).toString();
    }

    /**
     * Returns an empty string when the log file is missing or larger than 2097152 bytes (2 MiB),
     * so oversized logs are dropped rather than cut.
     */
    private static String readSpeakerLogFile() {
        SpeakerLog log = SpeakerLog.INSTANCE;
        // Pending cached entries are flushed first so the file read below includes them.
        log.flushAllCache();
        File logFile = new File(log.getSpeakerLogPath());
        if (logFile.exists() && logFile.length() <= 2097152L) {
            return IoUtils.readFile(logFile);
        }
        return "";
    }
}
