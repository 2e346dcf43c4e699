/*
 * Builds a plain-text download diagnostic report for user feedback. getDownloadFeedbackInfo calls
 * the section getters for storage cards, the mobile-download setting, cube load state, error
 * files, the download list, log files and the database error file, and joins their results under
 * asterisk headers. Log and error text comes from files under "app/download/" directories resolved
 * by getLogDir and getHCDNConfigDir, where external storage is preferred and internal storage is
 * the fallback. The download list prefers DownloadMyMainHelper's list, falls back to raw database
 * records, and is summarised by status. getCommonInfo separately gathers device, app, network and
 * membership details, and printHugeLog splits long text into log lines of 1000 characters.
 */
package com.velreren.video.speaker.feedback.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ky.FileUtils;

import network2.NetworkType;
import network.NetworkUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadInfo;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.v2.internal.ModuleCenter;

import k20.StorageCard;
import k20.AppDirectory;

import org.velreren.speaker.util.DeviceInfoUtils;

public class DownloadFeedbackHelper {
    /**
     * Appended directly to getLogDir by getDownloadLogPath, which works because the directory
     * string already ends with a separator.
     */
    private static final String DOWNLOAD_LOG = "downloadlog.txt";

    public static final String CUBE_DOWNLOAD_LOG = "cube_feedback.txt";

    /**
     * Read by getDownloadErrorCode from the log directory.
     */
    public static final String DOWNLOAD_ERROR_CODE_FILE_NAME = "downloadError.txt";

    /**
     * Read by getCubeErrorInfo from the log directory.
     */
    public static final String CUBE_ERROR_FILE_NAME = "cubeError.txt";


    /**
     * Chunk size printHugeLog uses, so each DebugLog.i call gets at most this many characters.
     */
    public static final int MAX_PRINT_LENGTH = 1000;

    private static final String TAG = "DownloadFeedbackHelper";

    /**
     * Throws so that this static-only class is never instantiated, even through reflection.
     */
    private DownloadFeedbackHelper() {
        throw new IllegalStateException("Utility class");
    }
    /**
     * 下载错误反馈
     */
    public static String getDownloadFeedbackInfo(Context context) {
        // A null context gives an empty report before any section is gathered.
        if (context == null) {
            return "";
        }

        // Every section is collected before the builder is touched, so the OutOfMemoryError catch
        // below covers only the joining step, and exceptions thrown by a getter propagate to the
        // caller.
        String storageInfo = getStorageInfo(context);

        String trafficInfo = getTrafficInfo(context);

        String cubeInfo = getCubeInfo(context);

        String downloadErrorCode = getDownloadErrorCode(context);

        String cubeErrorInfo = getCubeErrorInfo(context);

        String downloadListInfo = getDownloadListInfo();

        String downloadLog = getDownloadLog(context);

        String cubeDownloadLog = getCubeDownloadLog(context);
        String appDBErrorInfo = getAppDBErrorInfo(context);

        // If memory runs out while appending, the report returned is whatever was appended up to
        // that point.
        StringBuilder buffer = new StringBuilder();

        try {

            // Sections appear in this fixed order, each as a header line, its content and a
            // closing newline, so readers of the report can locate sections by header.
            buffer.append("****storageInfo****").append('\n').append(storageInfo);
            buffer.append('\n');
            buffer.append("****trafficInfo****").append('\n').append(trafficInfo);
            buffer.append('\n');
            buffer.append("****cubeInfo****").append('\n').append(cubeInfo);
            buffer.append('\n');
            buffer.append("****downloadErrorCode****").append('\n').append(downloadErrorCode);
            buffer.append('\n');
            buffer.append("****cubeErrorInfo****").append('\n').append(cubeErrorInfo);
            buffer.append('\n');
            buffer.append("****downloadListInfo****").append('\n').append(downloadListInfo);
            buffer.append('\n');
            buffer.append("****downloadLog****").append('\n');
            buffer.append(downloadLog);
            buffer.append('\n');
            buffer.append("****cubeDownloadLog****").append('\n').append(cubeDownloadLog);
            buffer.append('\n');
            buffer.append("***appDBErrorInfo***").append('\n').append(appDBErrorInfo);
            buffer.append('\n');
        } catch (OutOfMemoryError e) {
            ExceptionUtils.printStackTrace(e);
        }
        return buffer.toString();
    }

    /**
     * 获取存储卡信息
     */
    public static String getStorageInfo(Context context) {
        DebugLog.log(TAG, "getStorageInfo");
        long startTime = System.currentTimeMillis();
        StringBuilder buffer = new StringBuilder();
        // Reads the shared static card list from AppDirectory. A null or empty list yields only
        // the "can not get storage info" line.
        List<StorageCard> cards = AppDirectory.storageList;
        if (cards != null && !cards.isEmpty()) {
            buffer.append("card num  = ").append(cards.size());
            buffer.append('\n');
            for (int i = 0; i < cards.size(); i++) {
                // Each card line records its index, path and both writability checks, canWrite and
                // canRealWrite, so the two results can be compared side by side.
                buffer.append("card#").append(String.valueOf(i)).append("--")
                        .append(cards.get(i).getPath()).append("  canWrite = ")
                        .append(cards.get(i).canWrite(context)).append("  realWrite = ")
                        .append(cards.get(i).canRealWrite(context));
                buffer.append('\n');
            }
        } else {
            buffer.append("can not get storage info");
        }
        // The current card is reported whether or not the card list was available.
        StorageCard current = AppDirectory.getCurrentCard(context);
        if (current != null) {
            buffer.append("current card = ").append(current.getPath());
            buffer.append('\n');
        }
        DebugLog.log(TAG, "getStorageInfo cost time = ",
                (System.currentTimeMillis() - startTime), "ms");
        DebugLog.log(TAG, "getStorageInfo content = ", buffer.toString());
        return buffer.toString();
    }

    /**
     * 获取流量信息
     */
    public static String getTrafficInfo(Context context) {
        long startTime = System.currentTimeMillis();
        StringBuilder buffer = new StringBuilder();
        // The mobile-download flag is read through the application context, while the setting
        // string uses the context passed in.
        boolean isAllowMobile = DownloadMyMainHelper
                .allowMobileNetworkDownloadFromSetting(QyContext.getAppContext());
        // The setting string from the download module is URL-decoded as UTF-8 before it is
        // appended.
        String settingInfo = DownloadMyMainHelper
                .decode(DownloadMyMainHelper.getSettingInfoFromDownloadModule(context), "UTF-8");

        buffer.append("isAllowMobile = ").append(isAllowMobile);
        buffer.append('\n');
        buffer.append("settingInfo = ").append(settingInfo);
        buffer.append('\n');

        DebugLog.log(TAG, "getTrafficInfo cost time = ",
                (System.currentTimeMillis() - startTime));
        DebugLog.log(TAG, "getTrafficInfo content = ", buffer.toString());
        return buffer.toString();
    }

    /**
     * 获取cube信息
     */
    public static String getCubeInfo(Context context) {
        long startTime = System.currentTimeMillis();
        StringBuilder buffer = new StringBuilder();
        // A null bean is reported as "ipc fail", meaning no cube data came back from the download
        // module.
        DownloadExBean downloadExBean = DownloadMyMainHelper.getCubeInfo();
        if (downloadExBean != null) {
            // iValue is turned into a readable load status by the helper rather than printed raw.
            buffer.append(DownloadMyMainHelper.getCubeLoadStatusStr(downloadExBean.iValue));
            buffer.append('\n');
            // Only lValue 1 (fail) and 0 (success) produce a dependency line; any other value adds
            // nothing.
            if (downloadExBean.lValue == 1) {
                buffer.append("cube依赖库加载状态 = 依赖库 load fail").append('\n');
            } else if (downloadExBean.lValue == 0) {
                buffer.append("cube依赖库加载状态 = 依赖库 load success").append('\n');
            }

            buffer.append("cube版本号 = ").append(downloadExBean.sValue1);
            buffer.append('\n');
            buffer.append("jar版本号 = ").append(downloadExBean.sValue2);
            buffer.append('\n');
        } else {
            buffer.append("ipc fail").append('\n');
        }
        // The UUID is appended in both branches, so it is present even when the cube query failed.
        buffer.append("uuid = ").append(DownloadMyMainHelper.getCubeUUID(context));
        buffer.append('\n');

        DebugLog.log(TAG, "getCubeInfo cost time = ",
                (System.currentTimeMillis() - startTime));
        DebugLog.log(TAG, "getCubeInfo content = ", buffer.toString());
        return buffer.toString();
    }

    // 每个日志读取的最大长度(80K)
    public static final long MAX_SEEK_MODULE_LENGTH = 40 * 1024 * 2L;
    // 日志读取的总长度上限(400K)
    public static final long MAX_SEEK_TOTAL_LENGTH = MAX_SEEK_MODULE_LENGTH * 5;

    /**
     * 获取cube下载日志
     */
    public static String getCubeDownloadLog(Context context) {
        long startTime = System.currentTimeMillis();
        String cubeDownloadLogPath = getCubeDownloadLogPath(context);
        // The read is capped at MAX_SEEK_MODULE_LENGTH, so a large cube log contributes at most
        // 81920 characters to the report.
        String content = FileUtils.readFile(cubeDownloadLogPath, MAX_SEEK_MODULE_LENGTH);
        
        DebugLog.log(TAG, "getCubeDownloadLog cost time = ",
                (System.currentTimeMillis() - startTime));
        DebugLog.log(TAG, "getCubeDownloadLog content = ", content);
        return content;
    }

    public static String getCubeDownloadLogPath(Context context) {
        // When the config directory is empty or null, that value is returned unchanged and passed
        // on to FileUtils.readFile by getCubeDownloadLog.
        String hcdnConfigDir = getHCDNConfigDir(context);
        String cubeFeedbackPath = hcdnConfigDir;
        if (!TextUtils.isEmpty(hcdnConfigDir)) {
            cubeFeedbackPath = hcdnConfigDir + DownloadFeedbackHelper.CUBE_DOWNLOAD_LOG +
                    File.separator + DownloadFeedbackHelper.CUBE_DOWNLOAD_LOG;
            DebugLog.log(TAG, "cubeFeedbackPath = ", cubeFeedbackPath);
        } else {
            DebugLog.log(TAG, "cubeFeedbackPath==null");
        }

        return cubeFeedbackPath;
    }

    /**
     * 展示下载错误码
     */
    public static String getDownloadErrorCode(Context context) {
        long startTime = System.currentTimeMillis();
        // A newline is appended to whatever was read, so this section always ends with a line
        // break.
        String content = FileUtils.readFile(getDownloadErrorCodeFilePath(context)) + "\n";
        DebugLog.log(TAG, "getDownloadErrorCode cost time = ",
                (System.currentTimeMillis() - startTime));
        DebugLog.log(TAG, "getDownloadErrorCode content = ", content);
        return content;
    }

    /**
     * 展示cube错误信息
     */
    public static String getCubeErrorInfo(Context context) {
        long startTime = System.currentTimeMillis();
        String content = FileUtils.readFile(getCubeErrorInfoFilePath(context)) + "\n";
        DebugLog.log(TAG, "getCubeErrorInfo cost time = ",
                (System.currentTimeMillis() - startTime));
        DebugLog.log(TAG, "getCubeErrorInfo content  = ", content);
        return content;
    }


    /**
     * 获取下载列表信息
     */
    public static String getDownloadListInfo() {
        StringBuilder buffer = new StringBuilder();
        // There are three cases: null means the query failed, a non-empty list is used as is, and
        // an empty list falls back to raw database records. The first line of the result states
        // which case happened.
        List<DownloadInfo> infos = DownloadMyMainHelper.getDownloadListFromDB();
        if (infos == null) {
            buffer.append("communication fail,get info from db").append('\n');
            infos = getFeedbackFromDB();
        } else if (!infos.isEmpty()) {
            buffer.append("download db has data").append('\n');
        } else {
            buffer.append("download db has no data,get info from db").append('\n');
            infos = getFeedbackFromDB();
        }

        // The chosen list, from either source, is summarised by getDownloadInfo in the same
        // format.
        String dbFeedbackInfo = getDownloadInfo(infos);
        buffer.append(dbFeedbackInfo);
        DebugLog.log(TAG, "getDownloadListInfo content = ", buffer.toString());
        return buffer.toString();
    }

    /**
     * Converts raw DownloadObject records into DownloadInfo entries so that the fallback path can
     * reuse getDownloadInfo. A null or empty record list gives an empty list, never null.
     */
    private static List<DownloadInfo> getFeedbackFromDB() {
        List<DownloadObject> recordFromDB = DownloadMyMainHelper.getAllRecordFromDB();
        List<DownloadInfo> downloadInfoList = new ArrayList<>();
        if (recordFromDB != null && !recordFromDB.isEmpty()) {
            for (DownloadObject downloadObject : recordFromDB){
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.a = downloadObject.getFullName();
                // Directory and file name are joined as given, with no separator inserted.
                downloadInfo.b = downloadObject.downloadFileDir + downloadObject.fileName;
                downloadInfo.c = downloadObject.DOWNLOAD_KEY;
                downloadInfo.d = downloadObject.fileSize;
                downloadInfo.e = downloadObject.progress;
                // Status is stored as its enum ordinal, matching the ordinal comparisons in
                // getDownloadInfo.
                downloadInfo.f = downloadObject.status.ordinal();
                downloadInfo.g = downloadObject.getNeeddel();
                downloadInfo.h = downloadObject.errorCode;
                downloadInfo.i = downloadObject.playRc;
                // The count is converted to a string by concatenation with "".
                downloadInfo.k = downloadObject.bullet_num + "";
                downloadInfoList.add(downloadInfo);
            }
        }
        return downloadInfoList;
    }

    /**
     * Counts entries per download status and prints full details only for finished and failed
     * ones. For example, 3 finished, 1 failed and 2 waiting entries give six count lines plus a
     * finished block of 3 lines and a failed block of 1 line.
     */
    private static String getDownloadInfo(List<DownloadInfo> dbFeedbackList) {
        StringBuilder buffer = new StringBuilder();
        if (dbFeedbackList != null && !dbFeedbackList.isEmpty()) {
            StringBuilder finishedInfo = new StringBuilder();
            StringBuilder failInfo = new StringBuilder();
            int finishedNum = 0;
            int failNum = 0;
            int downloadingNum = 0;
            int waitingNum = 0;
            int defaultNum = 0;
            int startingNum = 0;
            // An entry whose status ordinal matches none of the six listed statuses is counted
            // only in "list size", so the per-status counts can add up to less than the list size.
            for (DownloadInfo downloadInfo : dbFeedbackList) {
                if (downloadInfo.f
                        == DownloadStatus.FINISHED.ordinal()) {
                    finishedNum++;
                    // DownloadInfo.toString() supplies each detail line.
                    finishedInfo.append(downloadInfo.toString()).append('\n');
                } else if (downloadInfo.f
                        == DownloadStatus.FAILED.ordinal()) {
                    failNum++;
                    failInfo.append(downloadInfo.toString()).append('\n');
                } else if (downloadInfo.f
                        == DownloadStatus.DOWNLOADING.ordinal()) {
                    downloadingNum++;
                } else if (downloadInfo.f
                        == DownloadStatus.WAITING.ordinal()) {
                    waitingNum++;
                } else if (downloadInfo.f
                        == DownloadStatus.DEFAULT.ordinal()) {
                    defaultNum++;
                } else if (downloadInfo.f
                        == DownloadStatus.STARTING.ordinal()) {
                    startingNum++;
                }
            }

            buffer.append("list size = ").append(dbFeedbackList.size()).append('\n');
            buffer.append("downloading size = ").append(downloadingNum).append('\n');
            buffer.append("waiting size = ").append(waitingNum).append('\n');
            buffer.append("default size = ").append(defaultNum).append('\n');
            buffer.append("starting size = ").append(startingNum).append('\n');
            buffer.append("finished size = ").append(finishedNum).append('\n');
            buffer.append("failed size = ").append(failNum).append('\n');

            // 仅打印已完成和失败任务的详细信息
            if (finishedNum > 0) {
                buffer.append("****finished info****").append('\n')
                        .append(finishedInfo.toString()).append('\n');
            }
            if (failNum > 0) {
                buffer.append("****failed info****").append('\n')
                        .append(failInfo.toString()).append('\n');
            }

        } else {
            // A null or empty list returns "", so getDownloadListInfo then shows only its source
            // line.
            buffer.append("dbFeedbackList == null");
            return "";
        }
        return buffer.toString();
    }

    /**
     * Splits text into chunks of MAX_PRINT_LENGTH so long content is not cut off by per-call log
     * limits. Null or empty text prints nothing, not even the start and end markers.
     */
    public static void printHugeLog(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        int length = info.length();
        // For example, length 2500 gives mod 500 and loop 2 + 1 = 3, so the chunks are [0,1000),
        // [1000,2000) and [2000,2500). Length 2000 gives mod 0 and loop 2.
        int mod = length % MAX_PRINT_LENGTH;
        int loop = length / MAX_PRINT_LENGTH;
        if (mod != 0) {
            loop += 1;
        }

        DebugLog.i(TAG, "******printHugeLog start******" + '\n');

        for (int i = 0; i < loop; i++) {
            // Only a partial final chunk uses the open-ended substring. When the length is an
            // exact multiple, every chunk takes the two-index form and ends exactly at the string
            // length.
            if (i == (loop - 1) && mod != 0) {
                DebugLog.i(TAG, info.substring(i * MAX_PRINT_LENGTH));
            } else {
                DebugLog.i(TAG,
                        info.substring(i * MAX_PRINT_LENGTH, (i + 1) * MAX_PRINT_LENGTH));
            }
        }
        DebugLog.i(TAG, '\n' + "******printHugeLog end******");
    }

    /**
     * 获取运行日志
     */
    public static String getDownloadLog(Context context) {
        // Reads at most MAX_SEEK_MODULE_LENGTH characters of the main download log.
        long startTime = System.currentTimeMillis();
        String downloadLogPath = getDownloadLogPath(context);
        String content = FileUtils.readFile(downloadLogPath, MAX_SEEK_MODULE_LENGTH);
        DebugLog.log(TAG, "getDownloadLog cost time = ",
                (System.currentTimeMillis() - startTime));
        DebugLog.log(TAG, "getDownloadLog content = ", content);
        return content;
    }

    public static String getDownloadLogPath(Context context) {
        // A null context gives a null path rather than an exception.
        if (context == null) {
            return null;
        }
        String downloadLogPath = getLogDir(context) + DOWNLOAD_LOG;
        DebugLog.log(TAG, "downloadLogPath = ", downloadLogPath);
        return downloadLogPath;
    }

    public static String getAppDBErrorInfo(Context context) {
        if (context == null) {
            return "";
        }
        // This file sits in the app's private files directory, not in the "app/download/log"
        // directory used by the other error files.
        String cubeErrorInfoFilePath = context.getFilesDir().getAbsolutePath() + File.separator + "DL_DB_ERROR_INFO";
        return FileUtils.readFile(cubeErrorInfoFilePath);
    }


    public static String getCubeErrorInfoFilePath(Context context) {
        if (context == null) {
            return null;
        }
        String cubeErrorCodeFilePath = getLogDir(context) + CUBE_ERROR_FILE_NAME;
        DebugLog.log(TAG, "cubeErrorCodeFilePath = ", cubeErrorCodeFilePath);
        return cubeErrorCodeFilePath;
    }

    public static String getDownloadErrorCodeFilePath(Context context) {
        if (context == null) {
            return null;
        }
        String errorCodeFilePath = getLogDir(context) + DOWNLOAD_ERROR_CODE_FILE_NAME;
        DebugLog.log(TAG, "errorCodeFilePath = ", errorCodeFilePath);
        return errorCodeFilePath;
    }

    /**
     * This is the internal-storage "app/download/log/" directory, with a trailing separator so
     * file names can be appended directly.
     */
    public static String getLogDir(Context context) {
        return getFilesDir(context, "log");
    }

    /**
     * This directory is on external storage when available, otherwise the matching internal
     * directory (see getExternalFilesDir).
     */
    public static String getHCDNConfigDir(Context context) {
        return getExternalFilesDir(context, "iqiyi_p2p");
    }

    /**
     * Prefers the external storage directory "app/download/<name>/" and falls back to getFilesDir
     * with the same name when AppDirectory returns null.
     */
    public static String getExternalFilesDir(Context context, String name) {
        File dir = null;
        // sdcard目录
        if (!TextUtils.isEmpty(name)) {
            dir = AppDirectory
                    .getStorageDir(context, "app/download/" + name + "/");
        } else {
            dir = AppDirectory.getStorageDir(context, "app/download/");
        }
        if (dir != null) {
            // The trailing separator lets callers append file names by plain concatenation.
            return dir.getAbsolutePath() + File.separator;
        }
        return getFilesDir(context, name);
    }

    /**
     * Resolves "app/download/<name>/" in internal storage, or the base directory when the name is
     * empty, and returns it with a trailing separator.
     */
    public static String getFilesDir(Context context, String name) {
        File dir = null;
        // 内部存储目录
        if (!TextUtils.isEmpty(name)) {
            dir = AppDirectory.getInternalDir(context, "app/download/" + name + "/");
        } else {
            dir = AppDirectory.getInternalDir(context, "app/download/");
        }
        return dir.getAbsolutePath() + File.separator;
    }



    /**
     * Device, app, network and membership details for feedback. getDownloadFeedbackInfo does not
     * call this; callers use it on its own.
     */
    public static String getCommonInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            // The battery line is added only when a non-empty value is stored under this
            // preference key.
            String batteryInfo = SharedPreferencesFactory.get(context, "setBatteryInfoWhenAutoNextRequest", "");
            if (!TextUtils.isEmpty(batteryInfo)) {
                builder.append("battery = ").append(batteryInfo).append('\n');
            }

            // Records which process each module is mapped to, as reported by ModuleCenter.
            builder.append("ModuleManager = ")
                    .append(ModuleCenter.getInstance().getModuleProcessMap())
                    .append('\n');
            builder.append("model = ").append(DeviceInfoUtils.getDeviceModel()).append('\n');
            String qiyiKey = QyContext.getAppChannelKey();
            builder.append("qiyi key = ").append(qiyiKey).append('\n');
            // The version from getHuiduVersion is preferred. When it is empty, the client version
            // is read from the context instead.
            String app_v = QyContext.getHuiduVersion();
            if (TextUtils.isEmpty(app_v)) {
                app_v = QyContext.getClientVersion(context);
                builder.append("app version = ").append(app_v).append('\n');
            } else {
                builder.append("app version = ").append(app_v).append('\n');
            }

            builder.append("os version = ").append(DeviceInfoUtils.getOsVersion()).append('\n');
            builder.append("ua = ").
                    append(StringUtils.escape(app.logging2.UserAgentUtils.getUserAgent(QyContext.getAppContext()))).append('\n');
            builder.append("network type = ").
                    append(NetworkUtils.getNetworkType(context)).append('\n');

            String network_status = "";
            // Maps the network status to a label. A status not listed here leaves the label empty,
            // but the line is still written.
            NetworkType nwt = NetworkUtils.getNetworkStatus(context);
            if (nwt == NetworkType.OFF) {
                network_status = "无网络";
            } else if (nwt == NetworkType.MOBILE_2G) {
                network_status = "2G网络";
            } else if (nwt == NetworkType.MOBILE_3G) {
                network_status = "3G网络";
            } else if (nwt == NetworkType.MOBILE_4G) {
                network_status = "4G网络";
            } else if (nwt == NetworkType.MOBILE_5G) {
                network_status = "5G网络";
            } else if (nwt == NetworkType.WIFI) {
                network_status = "wifi网络";
            } else if (nwt == NetworkType.OTHER) {
                network_status = "other网络";
            }
            builder.append("network status= ").append(network_status).append('\n');

            // Account and membership values are all read through DownloadMyMainHelper, one line
            // each.
            builder.append("vipinfo>>uid = ").
                    append(DownloadMyMainHelper.getUserId()).append('\n');
            builder.append("vipinfo>>cookie = ")
                    .append(DownloadMyMainHelper.getAuthcookie()).append('\n');
            builder.append("vipinfo>>isVip = ")
                    .append(DownloadMyMainHelper.isVipValid()).append('\n');
            builder.append("vipinfo>>isHuangjinVip = ")
                    .append(DownloadMyMainHelper.isHuangjinVip()).append('\n');
            builder.append("vipinfo>>isBaiyinVip = ")
                    .append(DownloadMyMainHelper.isBaiyinVip()).append('\n');
            builder.append("vipInfo>>isBaijinVip = ")
                    .append(DownloadMyMainHelper.isBaijinVip()).append('\n');
            builder.append("vipinfo>>isMainlandVip = ")
                    .append(DownloadMyMainHelper.isMainlandVip()).append('\n');
            builder.append("vipinfo>>isTaiwanVip = ").
                    append(DownloadMyMainHelper.isTaiwanVip()).append('\n');
            builder.append("vipinfo>>isSuspend =  ")
                    .append(DownloadMyMainHelper.isVipSuspended()).append('\n');
            builder.append("vipinfo>>isVipExpired = ")
                    .append(DownloadMyMainHelper.isVipExpired()).append('\n');
        } catch (OutOfMemoryError e) {
            builder.append("获取客户端信息异常 = ").append(e.getMessage());
            ExceptionUtils.printStackTrace(e);
        }
        return builder.toString();
    }

}
