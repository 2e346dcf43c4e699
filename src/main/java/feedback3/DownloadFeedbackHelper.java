/*
 * Gathers download diagnostics and turns them into plain-text reports for a feedback submission.
 * getFeedbackInfo is the main entry: it calls the other collectors and joins their text under
 * "****name****" headers. The collectors read files such as log files and a database error file,
 * ask DownloadIpcHelper for cube status, traffic settings and the download list, and query device
 * and storage details. Log files are found under getLogDir, which always uses the internal
 * "app/download/log/" directory. The cube feedback file sits under the P2P directory, which
 * prefers storage from getStorageDir and falls back to internal storage. Collectors log how long
 * they took and what they produced through DebugLog.
 */
package feedback3;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fileio.IoUtils;
import com.velreren.baselib.utils.StringUtils2;
import device.DeviceUtil2;
import com.iqiyi.passportsdk.PassportUtil;
import utils.DeviceUtils;
import k20.AppDirectory;
import k20.StorageCard;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadFeedbackData;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.v2.internal.ModuleCenter;
import network2.NetworkType;
import network2.NetworkTypeUtils;

/**
 * help collect the download error info.
 */
public class DownloadFeedbackHelper {
    private static final String TAG = "DownloadFeedbackHelper";
    /**
     * Name of the file in the app's internal files directory that getAppDbErrorInfo reads back as
     * database error text.
     */
    private static final String DOWNLOAD_DB_ERROR_FILE = "DL_DB_ERROR_INFO";
    /**
     * SharedPreferences key whose stored string is reported as the battery line in getDeviceInfo
     * when it is not empty.
     */
    private static final String BATTERY_KEY = "setBatteryInfoWhenAutoNextRequest";
    private static final String UA = "ua = ";
    /**
     * getCubeFeedbackPath uses this as both a folder name and a file name, so the cube log is read
     * from cube_feedback.txt inside a cube_feedback.txt folder under the P2P directory.
     */
    private static final String FEEDBACKPATH = "cube_feedback.txt";
    private static final String FEEDBACK_TXT = "cube_feedback.txt";
    /**
     * These three file names are added to getLogDir, so they resolve inside the internal
     * app/download/log/ directory.
     */
    private static final String CUBE_ERROR_CODE_FILE = "cubeError.txt";
    private static final String ERROR_CODE_FILE = "downloadError.txt";
    private static final String DOWNLOAD_LOG_FILE = "downloadlog.txt";

    public DownloadFeedbackHelper() {
    }

    /**
     * Returns an empty string for a null context. Otherwise it reads the whole file at
     * <filesDir>/DL_DB_ERROR_INFO with no size limit, unlike the two log readers, which pass a
     * limit of 80 * 1024.
     */
    public static String getAppDbErrorInfo(Context context) {
        if (context == null) {
            return "";
        }
        String filePath = context.getFilesDir().getAbsolutePath() + File.separator + DOWNLOAD_DB_ERROR_FILE;
        return IoUtils.readFileToString(filePath);
    }

    /**
     * Builds a block of "key = value" lines, one per line, covering device, app, network and
     * account details. Only OutOfMemoryError is caught: the lines added before it are kept and an
     * error line is added after them, and any other throwable goes up to the caller.
     */
    public static String getDeviceInfo(Context context) {
        StringBuilder info = new StringBuilder();

        try {
            String battery = SharedPreferencesFactory.get(context, BATTERY_KEY, "");
            if (!TextUtils.isEmpty(battery)) {
                info.append("battery = ").append(battery).append('\n');
            }

            info.append("ModuleManager = ").append(ModuleCenter.getInstance().getModuleProcessMap()).append('\n');
            info.append("model = ").append(DeviceUtil2.getModelName()).append('\n');
            info.append("qiyi key = ").append(QyContext.getAppChannelKey()).append('\n');
            // If getHuiduVersion returns a non-empty value, it is used instead of
            // getClientVersion, so exactly one app version line is written.
            String huiduVersion = QyContext.getHuiduVersion();
            if (TextUtils.isEmpty(huiduVersion)) {
                info.append("app version = ").append(QyContext.getClientVersion(context)).append('\n');
            } else {
                info.append("app version = ").append(huiduVersion).append('\n');
            }

            info.append("os version = ").append(DeviceUtil2.getOsVersion()).append('\n');
            info.append(UA).append(StringUtils2.normalize(DeviceUtil2.getUserAgent())).append('\n');
            info.append("network type = ").append(NetworkTypeUtils.getNetworkTypeName(context)).append('\n');
            // Turns the network type into a readable label. A type that matches none of the
            // branches leaves status empty, so the line reads "network status= " with nothing
            // after it.
            NetworkType networkType = NetworkTypeUtils.getNetworkType(context);
            String status = "";
            if (networkType == NetworkType.OFF) {
                status = "无网络";
            } else if (networkType == NetworkType.MOBILE_2G) {
                status = "2G网络";
            } else if (networkType == NetworkType.MOBILE_3G) {
                status = "3G网络";
            } else if (networkType == NetworkType.MOBILE_4G) {
                status = "4G网络";
            } else if (networkType == NetworkType.MOBILE_5G) {
                status = "5G网络";
            } else if (networkType == NetworkType.WIFI) {
                status = "wifi网络";
            } else if (networkType == NetworkType.OTHER) {
                status = "other网络";
            }

            info.append("network status= ").append(status).append('\n');
            // The account block includes the user id and the auth cookie as plain text, so the
            // returned string carries credentials.
            info.append("vipinfo>>uid = ").append(PassportUtil.getUserId()).append('\n');
            info.append("vipinfo>>cookie = ").append(PassportUtil.getAuthcookie()).append('\n');
            info.append("vipinfo>>isVip = ").append(PassportUtil.isVipValid()).append('\n');
            info.append("vipinfo>>isHuangjinVip = ").append(PassportUtil.isHuangjinVip()).append('\n');
            info.append("vipinfo>>isBaiyinVip = ").append(PassportUtil.isBaiyinVip()).append('\n');
            info.append("vipInfo>>isBaijinVip = ").append(PassportUtil.isBaijinVip()).append('\n');
            info.append("vipinfo>>isMainlandVip = ").append(PassportUtil.isMainlandVip()).append('\n');
            info.append("vipinfo>>isTaiwanVip = ").append(PassportUtil.isTaiwanVip()).append('\n');
            info.append("vipinfo>>isSuspend =  ").append(PassportUtil.isVipSuspended()).append('\n');
            info.append("vipinfo>>isVipExpired = ").append(PassportUtil.isVipExpired()).append('\n');
        } catch (OutOfMemoryError error) {
            info.append("获取客户端信息异常 = ").append(error.getMessage());
            ExceptionUtils.printStackTrace(error);
        }

        return info.toString();
    }

    /**
     * Reads the cube feedback file with a limit of 80 * 1024 = 81920 passed to readFileWithLimit.
     * It then logs the elapsed milliseconds and the content.
     */
    public static String getCubeDownloadLog(Context context) {
        long begin = System.currentTimeMillis();
        String filePath = getCubeFeedbackPath(context);
        String cubeLog = IoUtils.readFileWithLimit(filePath, 80 * 1024L);
        DebugLog.log(TAG, new Object[]{"getCubeDownloadLog cost time = ", System.currentTimeMillis() - begin});
        DebugLog.log(TAG, new Object[]{"getCubeDownloadLog content = ", cubeLog});
        return cubeLog;
    }

    /**
     * Adds cube_feedback.txt/cube_feedback.txt to the P2P directory with no separator of its own,
     * because getDownloadDir always ends its result with one. For example,
     * "/x/app/download/iqiyi_p2p/" becomes
     * "/x/app/download/iqiyi_p2p/cube_feedback.txt/cube_feedback.txt". An empty directory string
     * is returned as it is.
     */
    public static String getCubeFeedbackPath(Context context) {
        String cubeFeedbackPath = getP2pDir(context);
        if (!TextUtils.isEmpty(cubeFeedbackPath)) {
            cubeFeedbackPath = cubeFeedbackPath + FEEDBACKPATH + File.separator + FEEDBACK_TXT;
            DebugLog.log(TAG, new Object[]{"cubeFeedbackPath = ", cubeFeedbackPath});
        } else {
            DebugLog.log(TAG, new Object[]{"cubeFeedbackPath==null"});
        }

        return cubeFeedbackPath;
    }

    /**
     * Reads cubeError.txt in full and always adds a newline to whatever readFileToString returns.
     */
    public static String getCubeErrorInfo(Context context) {
        long begin = System.currentTimeMillis();
        String cubeErrorInfo = IoUtils.readFileToString(getCubeErrorFilePath(context)) + '\n';
        DebugLog.log(TAG, new Object[]{"getCubeErrorInfo cost time = ", System.currentTimeMillis() - begin});
        DebugLog.log(TAG, new Object[]{"getCubeErrorInfo content  = ", cubeErrorInfo});
        return cubeErrorInfo;
    }

    /**
     * Returns null for a null context. Otherwise it returns getLogDir followed by cubeError.txt.
     */
    public static String getCubeErrorFilePath(Context context) {
        if (context == null) {
            return null;
        } else {
            String cubeErrorCodeFilePath = getLogDir(context) + CUBE_ERROR_CODE_FILE;
            DebugLog.log(TAG, new Object[]{"cubeErrorCodeFilePath = ", cubeErrorCodeFilePath});
            return cubeErrorCodeFilePath;
        }
    }

    /**
     * Asks DownloadIpcHelper for a bean that describes the cube component. iValue becomes a status
     * line. lValue 1 means the load failed and lValue 0 means it succeeded; any other value writes
     * no load line. sValue1 and sValue2 are written as the cube and jar version strings. A null
     * bean gives "ipc fail" instead. The uuid line is added in both cases.
     */
    public static String getCubeInfo(Context context) {
        long begin = System.currentTimeMillis();
        StringBuilder cubeInfo = new StringBuilder();
        DownloadExBean cubeExBean = DownloadIpcHelper.getCubeInfoBean();
        if (cubeExBean != null) {
            cubeInfo.append(DownloadIpcHelper.getCubeStatus(cubeExBean.iValue)).append('\n');
            if (cubeExBean.lValue == 1L) {
                cubeInfo.append("cube依赖库加载状态 = 依赖库 load fail\n");
            } else if (cubeExBean.lValue == 0L) {
                cubeInfo.append("cube依赖库加载状态 = 依赖库 load success\n");
            }

            cubeInfo.append("cube版本号 = ").append(cubeExBean.sValue1).append('\n');
            cubeInfo.append("jar版本号 = ").append(cubeExBean.sValue2).append('\n');
        } else {
            cubeInfo.append("ipc fail\n");
        }

        cubeInfo.append("uuid = ").append(DeviceUtils.getUuid(context)).append('\n');
        DebugLog.log(TAG, new Object[]{"getCubeInfo cost time = ", System.currentTimeMillis() - begin});
        DebugLog.log(TAG, new Object[]{"getCubeInfo content = ", cubeInfo.toString()});
        return cubeInfo.toString();
    }

    /**
     * Works like getCubeErrorInfo, but for downloadError.txt: it reads the whole file, adds a
     * newline at the end, and logs the time and content.
     */
    public static String getDownloadErrorCode(Context context) {
        long begin = System.currentTimeMillis();
        String downloadErrorCode = IoUtils.readFileToString(getDownloadErrorFilePath(context)) + '\n';
        DebugLog.log(TAG, new Object[]{"getDownloadErrorCode cost time = ", System.currentTimeMillis() - begin});
        DebugLog.log(TAG, new Object[]{"getDownloadErrorCode content = ", downloadErrorCode});
        return downloadErrorCode;
    }

    /**
     * Returns null for a null context. Otherwise it returns getLogDir followed by
     * downloadError.txt.
     */
    public static String getDownloadErrorFilePath(Context context) {
        if (context == null) {
            return null;
        } else {
            String errorCodeFilePath = getLogDir(context) + ERROR_CODE_FILE;
            DebugLog.log(TAG, new Object[]{"errorCodeFilePath = ", errorCodeFilePath});
            return errorCodeFilePath;
        }
    }

    /**
     * Returns an empty string for a null context. Every section is collected before the builder is
     * filled, so every file read and IPC call runs even if putting the report together fails
     * later. If OutOfMemoryError happens while appending, the text built so far is returned and
     * the error is not passed on.
     */
    public static String getFeedbackInfo(Context context) {
        if (context == null) {
            return "";
        } else {
            String storageInfo = getStorageInfo(context);
            String trafficInfo = getTrafficInfo(context);
            String cubeInfo = getCubeInfo(context);
            String downloadErrorCode = getDownloadErrorCode(context);
            String cubeErrorInfo = getCubeErrorInfo(context);
            String downloadListInfo = getDownloadListInfo();
            String downloadLog = getDownloadLog(context);
            String cubeDownloadLog = getCubeDownloadLog(context);
            String appDbErrorInfo = getAppDbErrorInfo(context);
            StringBuilder builder = new StringBuilder();

            try {
                builder.append("****storageInfo****\n").append(storageInfo).append('\n');
                builder.append("****trafficInfo****\n").append(trafficInfo).append('\n');
                builder.append("****cubeInfo****\n").append(cubeInfo).append('\n');
                builder.append("****downloadErrorCode****\n").append(downloadErrorCode).append('\n');
                builder.append("****cubeErrorInfo****\n").append(cubeErrorInfo).append('\n');
                builder.append("****downloadListInfo****\n").append(downloadListInfo).append('\n');
                builder.append("****downloadLog****\n").append(downloadLog).append('\n');
                builder.append("****cubeDownloadLog****\n").append(cubeDownloadLog).append('\n');
                builder.append("***appDBErrorInfo***\n").append(appDbErrorInfo).append('\n');
                return builder.toString();
            } catch (OutOfMemoryError error) {
                ExceptionUtils.printStackTrace(error);
                return builder.toString();
            }
        }
    }
    /**
     * Counts entries by comparing the int status with DownloadStatus ordinals, so status must hold
     * an ordinal, as loadDbFeedbackList stores it. Counts for all six states are always printed,
     * but full toString lines are listed only for finished and failed items. A status that matches
     * none of the six is counted only in the list size. For example, entries FINISHED, FAILED and
     * WAITING give list size 3, waiting 1, finished 1 and failed 1, plus both detail sections. A
     * null or empty list returns an empty string.
     */
    private static String buildDownloadListSummary(List<DownloadFeedbackData> dbFeedbackList) {
        StringBuilder summary = new StringBuilder();
        if (dbFeedbackList != null && !dbFeedbackList.isEmpty()) {
            int listSize = dbFeedbackList.size();
            int downloadingSize = 0;
            int waitingSize = 0;
            int defaultSize = 0;
            int startingSize = 0;
            int finishedSize = 0;
            int failedSize = 0;
            StringBuilder finishInfo = new StringBuilder();
            StringBuilder failedInfo = new StringBuilder();
            Iterator iterator = dbFeedbackList.iterator();
            while (iterator.hasNext()) {
                DownloadFeedbackData data = (DownloadFeedbackData) iterator.next();
                if (data.status == DownloadStatus.FINISHED.ordinal()) {
                    ++finishedSize;
                    finishInfo.append(data.toString()).append('\n');
                } else if (data.status == DownloadStatus.FAILED.ordinal()) {
                    ++failedSize;
                    failedInfo.append(data.toString()).append('\n');
                } else if (data.status == DownloadStatus.DOWNLOADING.ordinal()) {
                    ++downloadingSize;
                } else if (data.status == DownloadStatus.WAITING.ordinal()) {
                    ++waitingSize;
                } else if (data.status == DownloadStatus.DEFAULT.ordinal()) {
                    ++defaultSize;
                } else if (data.status == DownloadStatus.STARTING.ordinal()) {
                    ++startingSize;
                }
            }

            summary.append("list size = ").append(listSize).append('\n');
            summary.append("downloading size = ").append(downloadingSize).append('\n');
            summary.append("waiting size = ").append(waitingSize).append('\n');
            summary.append("default size = ").append(defaultSize).append('\n');
            summary.append("starting size = ").append(startingSize).append('\n');
            summary.append("finished size = ").append(finishedSize).append('\n');
            summary.append("failed size = ").append(failedSize).append('\n');
            if (finishedSize > 0) {
                summary.append("****finished info****\n").append(finishInfo.toString()).append('\n');
            }

            if (failedSize > 0) {
                summary.append("****failed info****\n").append(failedInfo.toString()).append('\n');
            }

            return summary.toString();
        } else {
            summary.append("dbFeedbackList == null");
            return "";
        }
    }

    /**
     * Uses the list sent over IPC when it has entries. When that list is null or empty, it
     * rebuilds the list from DownloadObject records through loadDbFeedbackList. The first line of
     * the result says which source was used.
     */
    public static String getDownloadListInfo() {
        StringBuilder listInfo = new StringBuilder();
        List<DownloadFeedbackData> feedbackList = DownloadIpcHelper.getFeedbackList();
        if (feedbackList == null) {
            listInfo.append("communication fail,get info from db\n").append(buildDownloadListSummary(loadDbFeedbackList()));
        } else if (feedbackList.isEmpty()) {
            listInfo.append("download db has no data,get info from db\n").append(buildDownloadListSummary(loadDbFeedbackList()));
        } else {
            listInfo.append("download db has data\n").append(buildDownloadListSummary(feedbackList));
        }

        DebugLog.log(TAG, new Object[]{"getDownloadListInfo content = ", listInfo.toString()});
        return listInfo.toString();
    }

    /**
     * Reads downloadlog.txt from the log directory with the same 80 * 1024 limit that
     * getCubeDownloadLog uses.
     */
    public static String getDownloadLog(Context context) {
        long begin = System.currentTimeMillis();
        String logFilePath = getDownloadLogPath(context);
        String downloadLog = IoUtils.readFileWithLimit(logFilePath, 80 * 1024L);
        DebugLog.log(TAG, new Object[]{"getDownloadLog cost time = ", System.currentTimeMillis() - begin});
        DebugLog.log(TAG, new Object[]{"getDownloadLog content = ", downloadLog});
        return downloadLog;
    }

    /**
     * Returns null for a null context. Otherwise it returns getLogDir followed by downloadlog.txt.
     */
    public static String getDownloadLogPath(Context context) {
        if (context == null) {
            return null;
        } else {
            String downloadLogPath = getLogDir(context) + DOWNLOAD_LOG_FILE;
            DebugLog.log(TAG, new Object[]{"downloadLogPath = ", downloadLogPath});
            return downloadLogPath;
        }
    }

    /**
     * Looks up "app/download/<subPath>/" through getStorageDir, or "app/download/" when subPath is
     * null or empty. If that lookup returns null, the same relative path is looked up in internal
     * storage. Either way the result ends with a file separator, which callers rely on when they
     * add file names.
     */
    public static String getDownloadDir(Context context, String subPath) {
        File downloadDir = null;
        if (!TextUtils.isEmpty(subPath)) {
            String path = "app/download/" + subPath + "/";
            downloadDir = AppDirectory.getStorageDir(context, path);
        } else {
            downloadDir = AppDirectory.getStorageDir(context, "app/download/");
        }

        String filePath = null;
        if (downloadDir != null) {
            filePath = downloadDir.getAbsolutePath() + File.separator;
        } else {
            filePath = getDownloadDirFallback(context, subPath);
        }

        return filePath;
    }

    /**
     * Turns each DownloadObject into one DownloadFeedbackData. The for header adds the filled-in
     * data after each pass through the body. status is stored as the enum ordinal, which
     * buildDownloadListSummary compares against. A null or empty source gives an empty list, not
     * null.
     */
    private static List<DownloadFeedbackData> loadDbFeedbackList() {
        List<DownloadObject> dbList = DownloadIpcHelper.getDownloadObjects();
        List<DownloadFeedbackData> feedbackList = new ArrayList();
        if (dbList != null && !dbList.isEmpty()) {
            DownloadFeedbackData data;
            for (Iterator iterator = dbList.iterator(); iterator.hasNext(); feedbackList.add(data)) {
                DownloadObject object = (DownloadObject) iterator.next();
                data = new DownloadFeedbackData();
                data.fullName = object.getFullName();
                // This is plain string joining, so it forms a proper path only when
                // downloadFileDir ends with a separator.
                data.filePath = object.downloadFileDir + object.fileName;
                data.downloadKey = object.DOWNLOAD_KEY;
                data.fileSize = object.fileSize;
                data.progress = object.progress;
                data.status = object.status.ordinal();
                data.needDel = object.getNeeddel();
                data.errorCode = object.errorCode;
                data.playRc = object.playRc;
                data.bulletNum = object.bullet_num + "";
            }
        }

        return feedbackList;
    }

    /**
     * Internal-storage version of getDownloadDir that uses the same relative paths. Its result
     * also ends with a separator.
     */
    public static String getDownloadDirFallback(Context context, String subPath) {
        File downloadDir = null;
        if (!TextUtils.isEmpty(subPath)) {
            String path = "app/download/" + subPath + "/";
            downloadDir = AppDirectory.getInternalDir(context, path);
        } else {
            downloadDir = AppDirectory.getInternalDir(context, "app/download/");
        }

        return downloadDir.getAbsolutePath() + File.separator;
    }

    /**
     * The P2P directory uses a fixed subfolder, and through getDownloadDir it may end up on
     * storage from getStorageDir rather than internal storage.
     */
    public static String getP2pDir(Context context) {
        return getDownloadDir(context, "iqiyi_p2p");
    }

    /**
     * Always uses the internal "app/download/log/" directory, so the three log file paths do not
     * depend on which storage card is current.
     */
    public static String getLogDir(Context context) {
        return getDownloadDirFallback(context, "log");
    }

    /**
     * Lists each card in storageList with its index, path, canWrite result and canRealWrite
     * result, and then the current card if there is one. When there are no cards, the message has
     * no trailing newline, so the current card line follows on the same line.
     */
    public static String getStorageInfo(final Context context) {
        DebugLog.log(TAG, new Object[]{"getStorageInfo"});
        long begin = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        List<StorageCard> storageCards = AppDirectory.storageList;
        if (storageCards != null && !storageCards.isEmpty()) {
            sb.append("card num  = ").append(storageCards.size()).append('\n');

            for(int i = 0; i < storageCards.size(); ++i) {
                sb.append("card#").append(String.valueOf(i)).append("--").append(storageCards.get(i).getPath()).append("  canWrite = ").append(storageCards.get(i).canWrite(context)).append("  realWrite = ").append(storageCards.get(i).canRealWrite(context)).append('\n');
            }
        } else {
            sb.append("can not get storage info");
        }

        StorageCard currentCard = AppDirectory.getCurrentCard(context);
        if (currentCard != null) {
            sb.append("current card = ").append(currentCard.getPath()).append('\n');
        }

        DebugLog.log(TAG, new Object[]{"getStorageInfo cost time = ", System.currentTimeMillis() - begin, "ms"});
        DebugLog.log(TAG, new Object[]{"getStorageInfo content = ", sb.toString()});
        return sb.toString();
    }

    /**
     * Reports whether downloading over mobile data is allowed, and the traffic setting after
     * decoding it as UTF-8. isAllowMobile is asked with the application context, not the context
     * passed in.
     */
    public static String getTrafficInfo(Context context) {
        long begin = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        boolean isAllowMobile = DownloadIpcHelper.isAllowMobile(QyContext.getAppContext());
        String settingInfo = DownloadIpcHelper.decode(DownloadIpcHelper.getTrafficSetting(context), "UTF-8");
        sb.append("isAllowMobile = ").append(isAllowMobile).append('\n');
        sb.append("settingInfo = ").append(settingInfo).append('\n');
        DebugLog.log(TAG, new Object[]{"getTrafficInfo cost time = ", System.currentTimeMillis() - begin});
        DebugLog.log(TAG, new Object[]{"getTrafficInfo content = ", sb.toString()});
        return sb.toString();
    }

    /**
     * Splits long text into pieces of 1000 characters, one DebugLog.i call per piece. loopCount
     * rounds up. For length 2500, remain is 500 and loopCount is 3, so it logs [0,1000),
     * [1000,2000) and substring(2000). For length 2000, remain is 0 and loopCount is 2, so the
     * last piece is [1000,2000). Null or empty input logs nothing, not even the start and end
     * markers.
     */
    public static void printHugeLog(String log) {
        if (!TextUtils.isEmpty(log)) {
            int length = log.length();
            int remain = length % 1000;
            int loopCount = remain == 0 ? length / 1000 : length / 1000 + 1;
            DebugLog.i(TAG, new Object[]{"******printHugeLog start******\n"});
            for(int i = 0; i < loopCount; ++i) {
                // Only the last piece can be shorter than 1000 characters, so only that piece uses
                // the open-ended substring(i * 1000), which keeps the end index inside the string.
                if (i == loopCount - 1) {
                    if (remain == 0) {
                        DebugLog.i(TAG, new Object[]{log.substring(i * 1000, (i + 1) * 1000)});
                    } else {
                        DebugLog.i(TAG, new Object[]{log.substring(i * 1000)});
                    }
                } else {
                    DebugLog.i(TAG, new Object[]{log.substring(i * 1000, (i + 1) * 1000)});
                }
            }

            DebugLog.i(TAG, new Object[]{"\n******printHugeLog end******"});
        }
    }
}
