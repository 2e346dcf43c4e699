/*
 * Gathers diagnostic text and log file paths, then uploads them as multipart POST requests tied to
 * a feedback id. submitFeedback works in two stages. First, buildLogText assembles the report
 * text: app info JSON, ANR marker lines, and the player, passport and diagnosis sections. In the
 * same pass, collectAllLogs fills two path lists and a list of module keys. Second, text that is
 * too long is split into an attached extra part, and uploadLogGroups posts up to three requests on
 * background jobs delayed 0, 3000 and 6000 ms. The resolved IPs sent in attachedInfo come from
 * static fields that only fetchNetworkIps fills, so that method has to run before a submit for the
 * IPs to appear.
 */
package feedback3;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.norvabex.ads.AdsClient;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.MapUtils;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.xlog.QyXlogManager;
import com.qualafen.crashreporter.core.ANRHandler;
import com.qualafen.crashreporter.core.NativeCrashHandler;

import app.lookup.PackageUtils;
import app.log4.SpeakerLog;
import app.lorlelio.LorleLio;
import app.theme3.ThemeUtils;
import app.upload.MultipartFormBody;
import prefs.PreferenceStore;
import device.AbiUtils;
import device.DeviceUtil2;
import device.RomInfo;
import dataloader.DataLoader;
import k20.AppDirectory;
import crash.CrashLogManager;
import plugin.invoke.LogManager;
import passport.module.PassportModuleHelper;
import privacy2.PrivacyApi;
import network2.NetworkTypeUtils;
import logging.LogPrefixProvider;
import org.velreren.context.constants.URLConstants;
import com.iqiyi.webcontainer.utils.WebTrafficClientModuleHelper;
import com.iqiyi.passportsdk.PassportUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class FeedbackLogCollector {
    /**
     * Address strings are written by the job that fetchNetworkIps posts and read by
     * getDeviceExtraInfo. They stay null until that job has run, so a report submitted earlier
     * carries no IPs.
     */
    private static String ifaceIp;
    /**
     * Set by the first fetchNetworkIps call so later calls return at once. It is volatile so that
     * other threads see the write.
     */
    private static volatile boolean ipFetchStarted = false;

    private static String iface2Ip;

    private static String openapiIp;

    /**
     * Returns its argument, so the assignment can be used as an expression.
     */
    static String setIfaceIp(String ip) {
        FeedbackLogCollector.ifaceIp = ip;
        return ip;
    }

    /**
     * Adds the Java crash log path and the last native crash file path, each only when it is
     * non-empty and exists on disk.
     */
    private static void collectNativeCrashFiles(ArrayList<String> paths) {
        String crashFilePath = CrashLogManager.getInstance().getCrashFilePath();
        if (crashFilePath != null && !StringUtils2.isEmpty(crashFilePath) && new File(crashFilePath).exists()) {
            paths.add(crashFilePath);
        }
        String nativeCrashPath = NativeCrashHandler.getInstance().getLastCrashFileName();
        if (nativeCrashPath != null && !StringUtils2.isEmpty(nativeCrashPath) && new File(nativeCrashPath).exists()) {
            paths.add(nativeCrashPath);
        }
    }

    /**
     * Appends the xlog paths that QyXlogManager returns for a module number and prefix. When
     * prefixHistory is given, the text before the first slash is the dedup key. For example,
     * "PASSPORT/" records "PASSPORT", and a second call with that prefix returns without touching
     * dst. A prefix with no slash is neither recorded nor checked.
     */
    public static void collectXlogDir(ArrayList<String> dst, int module, String prefix, ArrayList<String> prefixHistory) {
        if (prefixHistory != null && prefix != null) {
            int slashIndex = prefix.indexOf("/");
            if (slashIndex != -1) {
                String moduleKey = prefix.substring(0, slashIndex);
                if (!StringUtils2.isEmpty(moduleKey) && prefixHistory.contains(moduleKey)) {
                    return;
                }
                prefixHistory.add(moduleKey);
            }
        }
        // The lookup runs even when dst is null, and its result is then dropped.
        ArrayList<String> moduleLogs = QyXlogManager.getLogList(module, prefix);
        if (dst != null && moduleLogs != null) {
            dst.addAll(moduleLogs);
            return;
        }
        return;
    }

    /**
     * Keeps the ad SDK's feedback log files that exist and are below 3145728 bytes (3 MiB), stored
     * as absolute paths. A null or empty list adds nothing.
     */
    public static void collectAdsLogFiles(ArrayList<String> paths) {
        List<String> logPaths = AdsClient.getFeedbackLogList();
        if (!CollectionUtils.isEmpty(logPaths)) {
            for (String path : logPaths) {
                if (!StringUtils2.isEmpty(path)) {
                    File logFile = new File(path);
                    if (logFile.exists() && logFile.length() < 3145728) {
                        paths.add(logFile.getAbsolutePath());
                    }
                }
            }
            return;
        }
        return;
    }

    /**
     * Adds zoomai.log from the "resolution" storage directory when it exists and is under the same
     * 3 MiB cap.
     */
    public static void collectZoomAiLog(ArrayList<String> paths) {
        String zoomAiLogPath = getZoomAiLogPath();
        if (!StringUtils2.isEmpty(zoomAiLogPath)) {
            File logFile = new File(zoomAiLogPath);
            if (logFile.exists() && logFile.length() < 3145728) {
                paths.add(zoomAiLogPath);
            }
        }
    }

    /**
     * Applies the same existence and 3 MiB rule to dlna.txt in the internal "app/dlna" directory.
     */
    public static void collectDlnaLogFile(ArrayList<String> paths) {
        String dirPath = AppDirectory.getInternalDir(QyContext.getAppContext(), "app/dlna").getAbsolutePath();
        String dlnaLogPath = dirPath + "/dlna.txt";
        if (!StringUtils2.isEmpty(dlnaLogPath)) {
            File logFile = new File(dlnaLogPath);
            if (logFile.exists() && logFile.length() < 3145728) {
                paths.add(dlnaLogPath);
            }
        }
    }

    /**
     * Fills files with per-module xlog paths and nativeCrashFiles with single-file logs. The
     * integer before each prefix is forwarded unchanged to QyXlogManager.getLogList. filterList
     * ends up holding each distinct module key in call order, for the later APM load.
     */
    private static void collectAllLogs(ArrayList<String> files, ArrayList<String> nativeCrashFiles, ArrayList<String> filterList) {
        collectXlogDir(files, 3, "PASSPORT/", filterList);
        collectXlogDir(files, 3, "PASSPORT_TRACE/", filterList);
        collectXlogDir(files, 7, "PLAY_RECORD/", filterList);
        collectXlogDir(files, 3, "PLAYER/", filterList);
        collectXlogDir(files, 3, "HALF_PLAY/", filterList);
        collectXlogDir(files, 1, "WEBVIEW/", filterList);
        collectXlogDir(files, 1, "DOWNLOAD/", filterList);
        collectXlogDir(files, 3, "TRAFFIC/", filterList);
        collectXlogDir(files, 1, "ARSCAN/", filterList);
        collectXlogDir(files, 1, "CLOUD_COLLECTION/", filterList);
        collectXlogDir(files, 1, "QIMO/", filterList);
        collectXlogDir(files, 3, "DLNA/", filterList);
        collectXlogDir(files, 1, "ADD_DOWNLOAD/", filterList);
        collectXlogDir(files, 3, "DANMAKU/", filterList);
        collectXlogDir(files, 1, "MYMAIN/", filterList);
        collectXlogDir(files, 3, "NET_DIAG/", filterList);
        collectXlogDir(files, 1, "ReactNative/", filterList);
        collectXlogDir(files, 1, "PLAYER_PUMA/", filterList);
        collectXlogDir(files, 1, "PAGE/", filterList);
        collectXlogDir(files, 1, "CARD/", filterList);
        collectXlogDir(files, 1, "baike/", filterList);
        collectXlogDir(files, 3, "minapps/", filterList);
        collectXlogDir(files, 2, "NetworkLib/", filterList);
        collectXlogDir(files, 1, "IMAGE_LOADER/", filterList);
        collectXlogDir(files, 3, "PINGBACK/", filterList);
        collectXlogDir(files, 1, "PINGBACK_REC/", filterList);
        collectXlogDir(files, 2, "FINANCE/", filterList);
        collectXlogDir(files, 3, "POP/", filterList);
        collectXlogDir(files, 3, "LAUNCHER_BADGE/", filterList);
        collectXlogDir(files, 1, "CUPID_AD/", filterList);
        collectXlogDir(files, 1, "REDDOT/", filterList);
        collectXlogDir(files, 1, "SEARCH/", filterList);
        collectXlogDir(files, 1, "PERF/", filterList);
        collectXlogDir(files, 1, "VIP_PLAYER/", filterList);
        collectXlogDir(files, 1, "Qigsaw/", filterList);
        collectXlogDir(files, 2, "QYSHARE/", filterList);
        collectXlogDir(files, 1, "SHORT_VIDEO/", filterList);
        collectXlogDir(files, 1, "PRIDELTA/", filterList);
        collectXlogDir(files, 1, "CHAT_TOGETHER/", filterList);
        collectXlogDir(files, 3, "VIP/", filterList);
        collectXlogDir(files, 3, "LAUNCH/", filterList);
        collectXlogDir(files, 3, "FILE_DOWNLOAD/", filterList);
        collectXlogDir(files, 2, "XPLUGIN/", filterList);
        collectXlogDir(files, 2, "LIVE/", filterList);
        collectXlogDir(files, 1, "DAY_NIGHT/", filterList);
        collectXlogDir(files, 3, "ABSLOCAL/", filterList);
        // Provider prefixes come without a trailing slash, so one is added. A name matching a
        // built-in module, such as "PASSPORT", is then skipped by the dedup in collectXlogDir.
        List<String> exLogList = LogPrefixProvider.getPrefixes();
        if (!CollectionUtils.isEmpty(exLogList)) {
            for (String prefix : exLogList) {
                if (!StringUtils2.isEmpty(prefix)) {
                    collectXlogDir(files, 2, prefix + "/", filterList);
                }
            }
        }
        // These single files go to the second upload group, separate from the module xlogs that
        // mainly travel with the first request.
        collectAnrFiles(nativeCrashFiles);
        collectNativeCrashFiles(nativeCrashFiles);
        collectAdsLogFiles(nativeCrashFiles);
        collectZoomAiLog(nativeCrashFiles);
        collectDlnaLogFile(nativeCrashFiles);
        collectXlogFile(nativeCrashFiles);
    }

    /**
     * Only the remote value "1" turns off the overflow attachment. A missing or different value
     * keeps it on, because "1".equals(null) is false.
     */
    private static boolean isExtraFileEnabled() {
        return !"1".equals(LorleLio.getSwitchReader().getValue("feedback_close_log_extra_file"));
    }

    /**
     * Does nothing without a context or with an empty feedbackId. Text building and file listing
     * run on the calling thread; only the uploads and the APM load run later as jobs.
     */
    public static void submitFeedback(final Context context, final String feedbackId, final String uniqueId, final String reason) {
        if (context != null) {
            if (StringUtils2.isEmpty(feedbackId)) {
                return;
            }
            final Map<String, String> getInfoMap = new HashMap<>();
            ArrayList<String> files = new ArrayList<>();
            ArrayList<String> nativeCrashFiles = new ArrayList<>();
            ArrayList<String> filterList = new ArrayList<>();
            StringBuilder buffer = new StringBuilder();
            String getMemoryLog = buildLogText(context, buffer, files, nativeCrashFiles, filterList, getInfoMap);
            String extraLog = "";
            // Text longer than 512000 chars is cut. For example, 600000 chars keep the first
            // 512000 as the request body. The last 88000 become an attachment, or are dropped when
            // the switch disables extras.
            if (getMemoryLog.length() > 512000) {
                extraLog = isExtraFileEnabled() ? getMemoryLog.substring(512000) : "";
                getMemoryLog = getMemoryLog.substring(0, 512000);
            }
            // The second text uses a 460800-char limit with the same split rule.
            String memoryString = buffer.toString();
            String memoryExtraLog = "";
            if (memoryString.length() > 460800) {
                memoryExtraLog = isExtraFileEnabled() ? memoryString.substring(460800) : "";
                memoryString = memoryString.substring(0, 460800);
            }
            // Argument order matters here. getMemoryLog becomes the feedbackLog field of request 1
            // and extraLog its in-memory attachment. memoryString and memoryExtraLog take the same
            // roles in request 2.
            uploadLogGroups(context, feedbackId, files, nativeCrashFiles, getMemoryLog, memoryString, extraLog, memoryExtraLog);
            // With this switch at "1", the APM load runs 4000 ms later, between request 2 (3000
            // ms) and request 3 (6000 ms). The reason is first logged as a warning.
            if ("1".equals(LorleLio.getSwitchReader().getValue("feed_back_upload_apm_new"))) {
                JobManagerUtils.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        LogManager.getInstance().warn(reason);
                        collectApmFiles(filterList, "", "", reason, uniqueId, getInfoMap);
                    }
                }, 4000, "SilentFeedApm");
            }
        }
    }

    /**
     * Returns null without a context, which makes sendFeedbackRequest skip the upload. Otherwise
     * adds identity fields, memLog as the feedbackLog text, device JSON as attachedInfo, the
     * network code and the client version, then the log parts.
     */
    private static MultipartFormBody.Builder buildUploadParams(final Context context, final String feedbackId, final String memLog, final String memoryFile, final ArrayList<String> filePaths, final String memoryFileName) {
        if (context == null) {
            return null;
        }
        MultipartFormBody.Builder params = new MultipartFormBody.Builder();
        params.addParam("feedbackId", feedbackId).addParam("authCookie", HotfixUtils.getAuthCookie()).addParam("ptid", QyContextUtils.getPtid(QyContext.getAppContext())).addParam("qyid", QyContext.getQiyiId(context)).addParam("agentType", QyContextUtils.getAgentType(QyContext.getAppContext())).addParam("feedbackLog", memLog);
        params.addParam("attachedInfo", getDeviceExtraInfo(context).toString());
        params.addParam("netState", NetworkTypeUtils.getCachedNetworkTypeCode(context));
        params.addParam("productVersion", QyContext.getClientVersion(context));
        addLogFileParts(params, filePaths, memoryFile, memoryFileName);
        return params;
    }

    /**
     * Attaches memoryFile as an in-memory part named memoryFileName when both are non-empty. Then
     * attaches each existing path as a file part named parentDir_fileName; for example,
     * "/x/PASSPORT/a.xlog" becomes "PASSPORT_a.xlog". Every part shares the field name "logfiles",
     * and its extension is recorded in order, so a text part plus that file gives decodeTypes
     * "txt,xlog".
     */
    public static void addLogFileParts(MultipartFormBody.Builder params, ArrayList<String> memLogFiles, String memoryFile, String memoryFileName) {
        StringBuilder decodeTypes = new StringBuilder();
        if (!StringUtils2.isEmpty(memoryFile) && !StringUtils2.isEmpty(memoryFileName)) {
            // getBytes with no argument encodes with the platform default charset.
            params.addBytes("logfiles", memoryFileName, memoryFile.getBytes());
            decodeTypes.append(getFileExtension(memoryFileName)).append(",");
        }
        if (!CollectionUtils.isEmpty(memLogFiles)) {
            for (String filePath : memLogFiles) {
                if (!StringUtils2.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        params.addFile("logfiles", getParentDirName(filePath) + "_" + file.getName(), file);
                        decodeTypes.append(getFileExtension(filePath)).append(",");
                        DebugLog.d("SilentPostFeedback", "add file name is " + filePath);
                    }
                }
            }
        }
        // Each attached part adds at least one extension char and a comma, so a length above 1
        // means something was attached. The final comma is cut off.
        if (decodeTypes.length() > 1) {
            params.addParam("decodeTypes", decodeTypes.substring(0, decodeTypes.length() - 1));
        }
    }

    /**
     * Returns "" for an empty path or a missing file. Otherwise returns the file's lines joined
     * without line breaks. The size check runs before each append, so the result can exceed
     * 1024000 chars by at most one line. On a read error, the text read so far is returned.
     */
    private static String readFileContent(String filePath) {
        BufferedReader reader = null;
        if (StringUtils2.isEmpty(filePath)) {
            return "";
        }
        File memFile = new File(filePath);
        StringBuilder builder = new StringBuilder();
        if (memFile.exists()) {
            try {
                try {
                    reader = new BufferedReader(new FileReader(memFile));
                    // line breaks are dropped; reading stops once the content passes 1024000 chars
                    while (true) {
                        String itemString = reader.readLine();
                        if (itemString == null || builder.length() > 1024000) {
                            break;
                        }
                        builder.append(itemString);
                    }
                    DebugLog.d("SilentPostFeedback", "build file size is" + builder.length());
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                } catch (Exception e2) {
                    ExceptionUtils.printStackTrace(e2);
                    DebugLog.d("SilentPostFeedback", "has exception " + e2.getMessage());
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e3) {
                            ExceptionUtils.printStackTrace(e3);
                        }
                    }
                }
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e4) {
                        ExceptionUtils.printStackTrace(e4);
                    }
                }
            }
        } else {
            DebugLog.d("SilentPostFeedback", "file is not exists");
        }
        return builder.toString();
    }

    /**
     * Resolves the iface, iface2 and openapi hosts on one background job and stores the addresses
     * in the static fields. Once the flag is set, the addresses are not resolved again in this
     * process.
     */
    public static void fetchNetworkIps() {
        if (ipFetchStarted) {
            return;
        }
        ipFetchStarted = true;
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                setIfaceIp(SilentFeedbackSender.resolveHostAddress(URLConstants.getIfaceHost()));
                FeedbackLogCollector.iface2Ip = SilentFeedbackSender.resolveHostAddress(URLConstants.getIface2Host());
                FeedbackLogCollector.openapiIp = SilentFeedbackSender.resolveHostAddress("openapi.m.videoapp.example");
            }
        }, "SilentPostFeedback");
    }

    /**
     * Writes only marker lines naming the ANR trace path and the low_pb.txt path under
     * filesDir/tracepeed, or a "not exist" line for each. The ANR line checks only that the path
     * is non-empty, while the other line checks that the file exists. The files themselves are
     * attached by collectAnrFiles.
     */
    private static void appendAnrInfo(StringBuilder buffer) {
        String fileName = ANRHandler.getInstance().getAnrFilePath();
        if (StringUtils2.isEmpty(fileName)) {
            buffer.append("************ AnrFilepath is not exist ***********\n");
        } else {
            buffer.append("************ AnrFilepath is ").append(fileName).append("  ***********\n");
        }
        File pris = new File(QyContext.getAppContext().getFilesDir(), "tracepeed/low_pb.txt");
        if (!pris.exists()) {
            buffer.append("************ LoseW Filepath is not exist ***********\n");
        } else {
            buffer.append("************ LoseW Filepath is ").append(pris.getAbsolutePath()).append("  ***********\n");
        }
    }

    /**
     * The player section is capped at 1048575 chars, one below 1 MiB. Begin and end markers keep
     * the sections separable inside the combined text.
     */
    private static void appendPlayerLog(StringBuilder stringBuffer) {
        stringBuffer.append("************ PlayerLog begin ***********\n");
        StringBuffer playerBuffer = new StringBuffer();
        playerBuffer.append(PlayerLogBuilder.buildPlayerLogs(QyContext.getAppContext()));
        if (playerBuffer.toString().length() > 1048575) {
            stringBuffer.append(playerBuffer.toString().substring(0, 1048575));
        } else {
            stringBuffer.append(playerBuffer.toString());
        }
        stringBuffer.append("************ PlayerLog end ***********\n");
    }

    /**
     * The passport section starts with the "passportLog:" label, and the 81919-char cap counts
     * that label too.
     */
    private static void appendPassportLog(StringBuilder stringBuffer) {
        stringBuffer.append("************ PassportLog begin ***********\n");
        StringBuffer playerBuffer = new StringBuffer();
        playerBuffer.append("passportLog:").append(SilentFeedbackSender.getPassportInfo());
        if (playerBuffer.toString().length() > 81919) {
            stringBuffer.append(playerBuffer.toString().substring(0, 81919));
        } else {
            stringBuffer.append(playerBuffer.toString());
        }
        stringBuffer.append("************ PassportLog end ***********\n");
    }

    /**
     * Returns the name of the directory directly holding the file; 47 is '/'. For "/a/b/c.xlog",
     * the last slash is at 4, so path becomes "/a/b"; the previous slash is at 2, so the result is
     * "b". A path with no slash, a file at the root, or an empty segment such as "a//c" gives "".
     */
    public static String getParentDirName(String path) {
        int parentEnd;
        String dirName = "";
        if (!StringUtils2.isEmpty(path)) {
            int endIndex = path.lastIndexOf(47);
            if (endIndex >= 0) {
                path = path.substring(0, endIndex);
                if (!StringUtils2.isEmpty(path)) {
                    int startIndex = path.lastIndexOf(47);
                    if (startIndex >= 0 && (parentEnd = startIndex + 1) < endIndex) {
                        return path.substring(parentEnd, endIndex);
                    }
                }
            }
        }
        return dirName;
    }

    /**
     * Puts the app info JSON and a fixed separator line ahead of the log text.
     */
    public static String buildFeedbackLog(Context context, String log) {
        return getAppInfo(context).toString() + "\n>>>>>>>>>>>feedback log>>>>>>>>>>>>>\n" + log;
    }

    /**
     * Passed to sendFeedbackRequest, where it may be null. It declares no methods.
     */
    public interface UploadCallback {
    }

    /**
     * Adds the ANR trace file and filesDir/tracepeed/low_pb.txt, each only when it exists on disk.
     */
    public static void collectAnrFiles(ArrayList<String> dst) {
        String fileName = ANRHandler.getInstance().getAnrFilePath();
        if (!StringUtils2.isEmpty(fileName) && new File(fileName).exists()) {
            dst.add(fileName);
        }
        File pris = new File(QyContext.getAppContext().getFilesDir(), "tracepeed/low_pb.txt");
        if (pris.exists()) {
            dst.add(pris.getAbsolutePath());
        }
    }

    /**
     * Applies the same 3 MiB filter as collectAdsLogFiles to at most 10 player-core paths from
     * getPlayCoreLogs.
     */
    public static void collectPlayCoreLogs(ArrayList<String> paths) {
        List<String> logPaths = getPlayCoreLogs();
        if (!CollectionUtils.isEmpty(logPaths)) {
            for (String path : logPaths) {
                if (!StringUtils2.isEmpty(path)) {
                    File logFile = new File(path);
                    if (logFile.exists() && logFile.length() < 3145728) {
                        paths.add(path);
                        DebugLog.d("getPlayCoreLogList", "logfile size is  " + logFile.length());
                    }
                }
            }
            return;
        }
        return;
    }

    /**
     * Flushes SpeakerLog's cached entries first, so the file on disk holds them before its size is
     * checked against the 3 MiB cap.
     */
    private static void collectXlogFile(ArrayList<String> paths) {
        SpeakerLog speakerLog = SpeakerLog.instance;
        speakerLog.flushAllCache();
        String printerFilePath = speakerLog.getSpeakerLogPath();
        File logFile = new File(printerFilePath);
        if (logFile.exists() && logFile.length() < 3145728) {
            paths.add(logFile.getAbsolutePath());
        }
    }

    /**
     * Hands the collected module keys to DataLoader.loadBatch together with the values 3 and 10.
     */
    private static void collectApmFiles(final ArrayList<String> filterList, String forceUploadUserType, String originQYID, final String reason, final String uniqueId, final Map<String, String> getInfoMap) {
        DataLoader.getInstance().loadBatch(filterList, 3, 10, new DataLoader.Callback2() {
        });
    }

    /**
     * One catch covers every put, so a JSONException leaves the object holding the keys added
     * before the failure.
     */
    public static JSONObject getAppInfo(Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put("model", Build.MANUFACTURER + " " + DeviceUtil2.getModelName());
            object.put("os", Build.VERSION.RELEASE);
            object.put("api_level", Build.VERSION.SDK_INT);
            object.put("app_v", PackageUtils.getVersionName(context, context.getPackageName()));
            object.put("app_install_time", PackageUtils.getFirstInstallTime(context));
            object.put("app_last_update_time", PackageUtils.getLastUpdateTime(context));
            object.put("channel", QyContext.getAppChannelKey());
            object.put("qyid", QyContext.getQiyiId(context));
            // uid is filled only when PassportModuleHelper.isAdultVerified() is true, and is an
            // empty string otherwise.
            object.put("uid", PassportModuleHelper.isAdultVerified() ? PassportUtil.getUserId() : "");
            // ticket holds CommonUtils.getCurrentDateTime(), which stamps when the report was
            // built.
            object.put("ticket", CommonUtils.getCurrentDateTime());
            object.put("qyidv2", QyContext.getQiyiIdV2(context));
            object.put("pre_u", QyContext.getPreU(QyContext.getAppContext()));
            object.put("newUserPkg", AppConstants.getNewUserPackage());
            // 1 for a 64-bit ABI, 2 otherwise.
            object.put("abiFilter", AbiUtils.is64BitAbi() ? 1 : 2);
            object.put("harmony", DeviceUtil2.isHarmonyOsOld());
            object.put("isAppNight", ThemeUtils.isAppNightMode(context));
            object.put("isSkinMode", ThemeUtils.isSkinMode());
            object.put("isSystemNight", ThemeUtils.isSystemNight(context));
            object.put("isSettingNight", ThemeUtils.isSettingNight());
            object.put("isNightResLocal", ThemeUtils.isNightResourceLocal(context));
            object.put("isLicensed", PrivacyApi.isLicensed());
            object.put("isMiniMode", PrivacyApi.isMiniMode(context));
            object.put("factory_os", RomInfo.getRomVersion());
            object.put("oaid", QyContext.getOAID(context));
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return object;
    }

    /**
     * Builds the path only; collectZoomAiLog checks existence and size.
     */
    public static String getZoomAiLogPath() {
        return AppDirectory.getStorageDir(QyContext.getAppContext(), "resolution").getPath() + "/zoomai.log";
    }

    private static String getMctoLogFiles2() {
        return ModuleApis.getPlayerApi().getMctoLogFiles();
    }

    /**
     * Returns the text after the last '.' (char 46); for example, "puma.log" gives "log". With no
     * dot, or a dot as the last char, it falls back to "xlog". filePath must not be null.
     */
    public static String getFileExtension(String filePath) {
        int lastDotIndex = filePath.lastIndexOf(46);
        if (lastDotIndex < 0 || lastDotIndex >= filePath.length() - 1) {
            return "xlog";
        }
        String extension = filePath.substring(lastDotIndex + 1);
        if (StringUtils2.isEmpty(extension)) {
            return "xlog";
        }
        return extension;
    }

    /**
     * Parses the player API's JSON reply and keeps the non-empty strings of its "fs" array. A
     * malformed reply is swallowed, leaving whatever was gathered. More than 10 entries are cut to
     * the first 10 through subList, which shares the backing list.
     */
    private static List<String> getPlayCoreLogs() {
        List<String> logPaths = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(getMctoLogFiles2());
            DebugLog.d("getPlayCoreLogList", "logfile list is " + object);
            if (object.has("fs")) {
                JSONArray logPathsArray = object.optJSONArray("fs");
                if (logPathsArray == null || logPathsArray.length() <= 0) {
                    return logPaths;
                }
                for (int i = 0; i < logPathsArray.length(); i++) {
                    String logPath = logPathsArray.optString(i);
                    if (!StringUtils2.isEmpty(logPath)) {
                        logPaths.add(logPath);
                        DebugLog.d("getPlayCoreLogList", "logfile is " + logPath);
                    }
                }
            }
        } catch (JSONException e) {
        }
        if (logPaths.size() > 10) {
            return logPaths.subList(0, 10);
        }
        return logPaths;
    }

    /**
     * Appends the stored honor diagnosis text between start and end markers, only when the
     * preference holds a non-empty value.
     */
    private static void appendHonorDiagnosis(StringBuilder stringBuilder) {
        String getHonorInfo = PreferenceStore.getInstance(QyContext.getAppContext()).getString("honor_diagnosis_key", "");
        if (!StringUtils2.isEmpty(getHonorInfo)) {
            stringBuilder.append("************ honor diagnosis start ************").append(getHonorInfo).append("  *********** honor diagnosis end ************\n");
        }
    }

    /**
     * Appends in a fixed order: ANR markers, player, passport and diagnosis sections.
     * collectAllLogs then fills the path lists and filterList, and buildFeedbackLog adds app info
     * in front of the text.
     */
    private static String buildLogText(Context context, StringBuilder buffer, ArrayList<String> files, ArrayList<String> nativeCrashFiles, ArrayList<String> filterList, Map<String, String> getInfoMap) {
        StringBuilder stringBuffer = new StringBuilder();
        appendAnrInfo(stringBuffer);
        appendPlayerLog(stringBuffer);
        appendPassportLog(stringBuffer);
        appendHonorDiagnosis(stringBuffer);
        collectAllLogs(files, nativeCrashFiles, filterList);
        return buildFeedbackLog(context, stringBuffer.toString());
    }

    /**
     * Sent as attachedInfo, with the same single-catch rule as getAppInfo. The IP keys carry
     * whatever fetchNetworkIps has stored so far.
     */
    private static JSONObject getDeviceExtraInfo(Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put("deviceInfo", DeviceUtil2.getSystemInfo());
            object.put("ifaceip", ifaceIp);
            object.put("iface2ip", iface2Ip);
            object.put("openapiIp", openapiIp);
            object.put("device_sn", Build.SERIAL);
            object.put("betaVersion", QyContext.getHuiduVersion());
            object.put("trafficInfo", WebTrafficClientModuleHelper.getTrafficInfo());
            object.put("cpu", DeviceStatsUtils.getCpuInfo());
            object.put("memory", DeviceStatsUtils.getMemoryInfo(context));
            object.put("rom", DeviceStatsUtils.getRomInfo(context));
            object.put("hotfix", HotfixUtils.getHotfixInfo());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return object;
    }

    /**
     * Building the body is deferred to the job, so device info and file existence are read at send
     * time. As passed to buildUploadParams, memoryFile becomes the feedbackLog text,
     * memoryFileName the in-memory attachment's content, and label that attachment's part name.
     */
    private static void scheduleFeedbackPost(final Context context, final String id, final ArrayList<String> memLogFiles, final String memoryFile, final String memoryFileName, String jobName, long delay, final String label) {
        JobManagerUtils.postDelay(new Runnable() {
            @Override
            public void run() {
                UploadCallback callback = new UploadCallback() {
                };
                MultipartFormBody.Builder builder = buildUploadParams(context, id, memoryFile, memoryFileName, memLogFiles, label);
                sendFeedbackRequest(id, builder, callback);
            }
        }, delay, jobName);
    }

    /**
     * For example, with 45 module xlogs, 30 stay for request 1 and the 15 at indexes 30 to 44 are
     * inserted ahead of request 2's files.
     */
    private static void uploadLogGroups(Context context, String id, ArrayList<String> memLogFiles, ArrayList<String> nativeCrashFiles, String memoryFile, String memoryString, String memoryFileName, String memLoName) {
        // the first request carries at most 30 files; the rest move to the second one
        if (!CollectionUtils.isEmpty(memLogFiles)) {
            int netLogSize = memLogFiles.size();
            if (netLogSize > 30 && nativeCrashFiles != null) {
                try {
                    nativeCrashFiles.addAll(0, memLogFiles.subList(30, netLogSize));
                    // Both sublist views are copied before clear(), because clearing memLogFiles
                    // would invalidate them.
                    ArrayList<String> filePaths = new ArrayList<>(memLogFiles.subList(0, 30));
                    memLogFiles.clear();
                    memLogFiles.addAll(filePaths);
                } catch (Exception e) {
                }
            }
        }
        scheduleFeedbackPost(context, id, memLogFiles, memoryFile, memoryFileName, "SilentFeedRequest1", 0, "memory_log_extra1.txt");
        // Request 2 is scheduled only when it has files or text to send.
        if (!CollectionUtils.isEmpty(nativeCrashFiles) || !StringUtils2.isEmpty(memoryString)) {
            scheduleFeedbackPost(context, id, nativeCrashFiles, memoryString, memLoName, "SilentFeedRequest2", 3000, "memory_log_extra2.txt");
        }
        try {
            // Request 3 carries the player-core logs. A path containing "puma.log" is removed from
            // the file list, and its content is read inside the delayed job and attached as the
            // text part "play_puma.log". If several paths match, the last one wins. The remaining
            // paths go as file parts.
            final ArrayList<String> playCoreLogs = new ArrayList<>();
            collectPlayCoreLogs(playCoreLogs);
            String pumaLog = "";
            if (!CollectionUtils.isEmpty(playCoreLogs)) {
                Iterator<String> iterator = playCoreLogs.iterator();
                while (iterator.hasNext()) {
                    String logPath = iterator.next();
                    if (!StringUtils2.isEmpty(logPath) && logPath.contains("puma.log")) {
                        iterator.remove();
                        pumaLog = logPath;
                    }
                }
            }
            if (!StringUtils2.isEmpty(pumaLog) || !CollectionUtils.isEmpty(playCoreLogs)) {
                DebugLog.d("SilentPostFeedback", "file url is " + pumaLog);
                final String finalPumaLogPath = pumaLog;
                // Posted 6000 ms later with no callback. Failures while collecting are caught
                // here, after requests 1 and 2 are already scheduled.
                JobManagerUtils.postDelay(() -> sendFeedbackRequest(id, buildUploadParams(context, id, "", readFileContent(finalPumaLogPath), playCoreLogs, "play_puma.log"), null), 6000, "SilentFeedRequest3");
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Skips when params is null (no context) or the id is empty. POSTs the multipart body to this
     * feedback id's fields endpoint without auto-added client params, with a 50000 ms connect
     * timeout, one retry, and the system info string as user-agent. Responses and errors are only
     * logged.
     */
    private static void sendFeedbackRequest(final String feedbackId, MultipartFormBody.Builder params, final UploadCallback callback) {
        if (params == null || StringUtils2.isEmpty(feedbackId)) {
            return;
        }
        DebugLog.v("AdLogTime", "upload the log : " + System.currentTimeMillis());
        Request requestBuilder = new Request.Builder<JSONObject>().disableAutoAddParams().url("https://api-feedback.videoapp.example/v2/feedbacks/" + feedbackId + "/fields").method(Request.Method.POST).connectTimeOut(50000).maxRetry(1).addHeader("user-agent", DeviceUtil2.getSystemInfo()).setBody(params.build()).build(JSONObject.class);
        System.currentTimeMillis();
        requestBuilder.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("SilentPostFeedback", "postFeedback onResponse: " + response);
                DebugLog.e("SilentPostFeedback", "postFeedback error!", MapUtils.readString(response, "code"));
            }

            @Override
            public void onErrorResponse(HttpException exception) {
                Log.i("SilentPostFeedback", "postFeedback onErrorResponse: " + exception.getMessage());
            }
        });
    }
}
