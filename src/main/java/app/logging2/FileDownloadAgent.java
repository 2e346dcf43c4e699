/*
 * Helpers used across the download flow: free-space checks against storage-card thresholds, URL
 * and host fixes, local file creation, renaming and deletion, retry delays, unzip and verification
 * of finished files, QoS pingback reporting, and traffic parameters for requests on mobile
 * networks. The methods are static. The only shared state is the three space-check fields.
 * hasEnoughSpaceCached reuses the last result written by either space method, and
 * checkSpaceForPath refreshes spaceThreshold whenever it finds a matching card. Pingback reporting
 * goes through sendQosPingback, which drops null objects and unsampled events before handing off
 * to FileDownloadQosPingback.
 */
package app.logging2;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.velreren.baselib.utils.StringUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cache.CacheDefaults;

import download.agent.DownloadAgentProvider;
import download.report.FileDownloadQosPingback;
import download.report.OnlineSwitch;

import fileops.FileVerifier;
import fileops.ZipUtils;

import fileio.IoUtils;

import network2.NetworkTypeUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadTarget;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import k20.AppDirectory;
import k20.StorageCard;

/** 下载相关工具方法 */
public class FileDownloadAgent {
    /**
     * Log tag shared by every DebugLog call in this class.
     */
    private static final String TAG = "FileDownloadAgent";

    /** 最近一次检测得到的存储卡空间阈值 */
    private static long spaceThreshold;

    /** 上一次检测空间大小的时间 */
    private static long lastSpaceCheckMillis;
    /**
     * Last computed result, shared by both space methods; true means the check found too little
     * space, because it stores the negation of checkSpaceForPath.
     */
    private static boolean hasEnoughSpace;

    /**
     * 获取缓存的剩余可用空间大小
     *
     * @param downloadObject 用于获取保存文件夹信息
     * @return 是否有可用空间（true 代表没有空间）
     */
    public static <B extends DownloadTarget> boolean hasEnoughSpaceCached(B downloadObject) {
        // With no object or no save directory there is nothing to check, so false is returned and
        // the cached fields stay untouched.
        if (downloadObject == null || TextUtils.isEmpty(downloadObject.getSaveDir())) {
            return false;
        }

        // 空间阈值低于 512M 或距上次检测已超过 10 秒时重新检测
        if (spaceThreshold < 512 * 1024 * 1024
                || (System.currentTimeMillis() - lastSpaceCheckMillis >= 10 * 1000)) {
            // The threshold starts at 0, so the first call always rechecks; after that a threshold
            // of 512 MiB (536870912) or more lets the result be reused for up to 10 seconds.
            hasEnoughSpace = !checkSpaceForPath(downloadObject.getSaveDir(), CacheDefaults.DEFAULT_SIZE_BYTES, false);
            lastSpaceCheckMillis = System.currentTimeMillis();
        }

        return hasEnoughSpace;
    }

    /**
     * 获取实时的剩余可用空间大小
     *
     * @param downloadObject 用于获取保存文件夹信息
     * @return 是否有可用空间（true 代表没有空间）
     */
    public static <B extends DownloadTarget> boolean hasEnoughSpaceForced(B downloadObject) {
        // Same contract as the cached variant but always rechecks, reading the forced threshold
        // instead of the normal one.
        if (downloadObject == null || TextUtils.isEmpty(downloadObject.getSaveDir())) {
            return false;
        }

        hasEnoughSpace = !checkSpaceForPath(downloadObject.getSaveDir(), CacheDefaults.DEFAULT_SIZE_BYTES, true);
        lastSpaceCheckMillis = System.currentTimeMillis();
        return hasEnoughSpace;
    }

    /**
     * Returns true when space suffices. The save path only selects a card when several are known,
     * and hasDimension picks the forced threshold over the normal one.
     */
    private static boolean checkSpaceForPath(String path, long expectSizeBytes, boolean hasDimension) {
        boolean spaceEnough = true;

        // Works on a snapshot of AppDirectory.storageList, so the loop does not iterate the shared
        // list itself; an empty list falls through to the loop and yields true.
        List<StorageCard> storageCardsForCheck = new ArrayList<StorageCard>(AppDirectory.storageList);
        // With exactly one card the path is not compared at all; that card's threshold is used
        // directly.
        if (storageCardsForCheck.size() == 1) {
            long spaceThreshold = 0;
            StorageCard storageCard = storageCardsForCheck.get(0);
            if (hasDimension) {
                FileDownloadAgent.spaceThreshold = spaceThreshold = storageCard.getForcedThreshold();
            } else {
                FileDownloadAgent.spaceThreshold = spaceThreshold = storageCard.getNormalThreshold();
            }

            // A threshold of 0 is treated as "no limit known" and passes; otherwise, for example,
            // a threshold of 600 MB against an expected size of 500 MB passes, and an equal value
            // fails.
            if (spaceThreshold == 0) {
                spaceEnough = true;
            } else {
                // 剩余空间至少保证比预计所需空间大，才能通过
                spaceEnough = spaceThreshold > expectSizeBytes;
            }
        } else {
            for (StorageCard item : storageCardsForCheck) {
                DebugLog.log(TAG, "item:" + item.toString());
                // The first card whose path is a prefix of the save path decides; if none matches,
                // spaceEnough stays true and the static threshold keeps its old value.
                if (path.startsWith(item.getPath())) {
                    long spaceThreshold = 0;
                    if (hasDimension) {
                        FileDownloadAgent.spaceThreshold = spaceThreshold = item.getForcedThreshold();
                    } else {
                        FileDownloadAgent.spaceThreshold = spaceThreshold = item.getNormalThreshold();
                    }

                    if (spaceThreshold == 0) {
                        spaceEnough = true;
                    } else {
                        spaceEnough = spaceThreshold > expectSizeBytes;
                    }

                    break;
                }
            } // end for
        }

        return spaceEnough;
    }

    /**
     * ping目标服务器
     *
     * @return ping的结果
     */
    public static String pingHost(String url) {
        // Empty input yields "", while a URL whose host cannot be extracted yields null, so
        // callers may see either.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (url.startsWith("http")) {
            // Only inputs starting with "http" are reduced to their host; a bare host or IP goes
            // straight to the ping command.
            url = StringUtils2.extractHost(url);
        }

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Process process = null;
        InputStream is = null;
        BufferedReader bf = null;
        try {
            String pingCmd = "ping -c 4 " + url;
            DebugLog.logDebug(TAG, "[cmd]: ", pingCmd);
            // Runs the system ping with 4 packets and collects its standard output line by line,
            // each followed by "\n".
            process = Runtime.getRuntime().exec(pingCmd);
            is = process.getInputStream();
            bf = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();

            String tmpStr;
            while ((tmpStr = bf.readLine()) != null) {
                sb.append(tmpStr);
                sb.append("\n");
            }

            // Waits for the process to exit before returning; any exception falls through to the
            // final "" result.
            process.waitFor();
            return sb.toString();
        } catch (Exception ignored) {
        } finally {
            // The finally block runs even after the successful return, closing the streams and
            // destroying the process.
            IoUtils.close(bf);
            IoUtils.close(is);
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                }
            }
        }

        return "";
    }

    /**
     * 补全缺失或残缺的 http 协议头（如 ttp://、://、//）
     *
     * @return 处理后的url
     */
    public static String fixUrlScheme(String url) {
        if (url == null) {
            return "";
        }

        if (!url.startsWith("http")) {
            if (url.startsWith("ttp://")) {
                url = "h" + url;
            } else if (url.startsWith("://")) {
                url = "http" + url;
            } else if (url.startsWith("//")) {
                url = "http:" + url;
            }
        }
        return url;
    }

    /**
     * 构造一个占位下载对象
     *
     * @return 占位下载对象
     */
    public static FileDownloadObject createTestObject() {
        // Carries only a URL and error type -999; deliverException uses it as the carrier for
        // error codes that have no real download attached.
        return new FileDownloadObject.Builder().setUrl("http://www.video.example").setErrorType(-999).build();
    }

    /**
     * 创建目录
     *
     * @param path 目录地址
     * @return 是否创建目录成功
     */
    public static boolean makeDirs(String path) {
        File file = new File(path);
        // mkdirs returns false when the directory already exists, so false does not always mean
        // failure.
        return file.mkdirs();
    }

    /**
     * 创建新文件
     *
     * @param path 文件地址
     * @return 是否创建文件成功
     * @throws IOException 创建文件异常
     */
    public static boolean createFile(String path) throws IOException {
        File file = new File(path);
        // createNewFile returns false when the file already exists rather than overwriting it.
        return file.createNewFile();
    }

    /**
     * 安全删除，先重命名再删除
     *
     * @param filePath 文件路径
     * @return 是否删除正常
     */
    public static boolean deleteFileSafely(String filePath) {
        // An empty path or a missing file counts as already deleted and returns true.
        if (TextUtils.isEmpty(filePath)) {
            return true;
        }

        File fileSrc = new File(filePath);
        if (!fileSrc.exists()) {
            return true;
        }

        // The file is first renamed to "<path>.del" and then deleted; if the rename fails, the
        // original path is deleted instead, so the result reflects only the delete.
        File fileDst = new File(filePath + ".del");
        if (!fileSrc.renameTo(fileDst)) {
            DebugLog.logDebug(TAG, filePath, " rename file failed");
        } else {
            fileSrc = fileDst;
        }

        boolean isDeleted = fileSrc.delete();
        if (!isDeleted) {
            DebugLog.logDebug(TAG, filePath, " delete file failed");
        }

        return isDeleted;
    }

    /**
     * 发送QOS上报信息
     */
    public static void sendQosPingback(FileDownloadObject downloadObject, int errorType) {
        if (downloadObject == null) {
            return;
        }

        // Reports are gated by OnlineSwitch sampling; unsampled events are only logged.
        if (!OnlineSwitch.isSampled()) {
            DebugLog.log("_OnlineSwitch", downloadObject.getFileName() + ">>qos pingback block by sample");
            return;
        }

        FileDownloadQosPingback.sendPingback(errorType, downloadObject);
    }

    /**
     * 发送QOS上报信息，上报指定的错误码
     */
    public static void deliverException(Context context, String errorCode, String errorInfo) {
        // Error codes without a download object are reported by filling in the placeholder from
        // createTestObject and sending it with error type 6.
        FileDownloadObject downloadObject = FileDownloadAgent.createTestObject();
        downloadObject.setErrorCode(errorCode);
        downloadObject.setErrorInfo(errorInfo);
        DebugLog.log(TAG, "deliver exception errorcode:", errorCode, " error info:", errorInfo);
        sendQosPingback(downloadObject, 6);
    }

    public static void deliverExceptionByObject(Context context, FileDownloadObject downloadObject, String errorCode,
                                                String errorInfo) {
        // The passed object is mutated: its error code and info are overwritten before sending.
        downloadObject.setErrorCode(errorCode);
        downloadObject.setErrorInfo(errorInfo);
        DebugLog.log(TAG, "deliver exception by object:", errorCode, " error info:", errorInfo);
        sendQosPingback(downloadObject, 6);
    }

    public static void sendPingback(FileDownloadObject downloadObject, int errorType) {
        // Unlike sendQosPingback, this sends directly with no null check and no sampling gate.
        FileDownloadQosPingback.sendPingback(errorType, downloadObject);
    }

    /**
     * 修复下载文件保存地址
     */
    public static void fixDownloadPath(Context context, FileDownloadObject downloadObject) {
        // Only objects with an empty download path are changed; existing paths are never
        // overwritten.
        if (downloadObject != null && TextUtils.isEmpty(downloadObject.getDownloadPath())) {
            if (!TextUtils.isEmpty(downloadObject.getFileName())) {
                downloadObject.setDownloadPath(buildDownloadPath(context, downloadObject.getFileName()));
            } else if (downloadObject.getId().lastIndexOf("/") != -1) {
                String tmpName = downloadObject.getId().substring(downloadObject.getId().lastIndexOf("/") + 1);
                downloadObject.setDownloadPath(buildDownloadPath(context, tmpName));
            } else {
                // With neither a name nor a "/" in the id, a name like "unknown_4821_<current
                // millis>" is generated, with the random part in 0–9999.
                downloadObject.setDownloadPath(buildDownloadPath(context, "unknown_" + new Random().nextInt(10000) + "_"
                        + System.currentTimeMillis()));
            }

            DebugLog.logDebug(TAG, "fix file download path:", downloadObject.getDownloadPath());
        }
    }

    /**
     * 修复下载文件保存地址
     */
    public static void fixDownloadPaths(Context context, List<FileDownloadObject> objects) {
        for (FileDownloadObject tmpObj : objects) {
            fixDownloadPath(context, tmpObj);
        }
    }

    /**
     * 获取下载存放路径，取不到时使用应用内部文件目录
     *
     * @return 获取下载存放路径
     */
    public static File getDownloadDir(Context context) {
        // Prefers the app's downloads directory from AppDirectory and falls back to the internal
        // files directory when that is null.
        File storeDir = AppDirectory.getDirectory(context, Environment.DIRECTORY_DOWNLOADS);
        if (storeDir == null) {
            storeDir = context.getFilesDir();
        }

        return storeDir;
    }

    /**
     * 构造下载文件保存路径
     */
    public static String buildDownloadPath(Context context, String fileName) {
        // Joins the directory's string form and the file name with "/"; the name is not checked or
        // escaped.
        return getDownloadDir(context) + "/" + fileName;
    }

    public static FileDownloadExBean createDownloadBean(FileDownloadObject downloadObject, int updateFlag) {
        // Wraps the object in a bean with action code 2000, reusing the count field to carry
        // updateFlag.
        FileDownloadExBean exBean = new FileDownloadExBean(2000);
        exBean.setCount(updateFlag);
        exBean.setDownloadObject(downloadObject);
        return exBean;
    }

    public static FileDownloadExBean createPathBean(String path, boolean isRegisterInRemote) {
        // Path beans use action code 2001, with count holding 1 or 0 for the remote-registration
        // flag.
        FileDownloadExBean exBean = new FileDownloadExBean(2001);
        exBean.setCount(isRegisterInRemote ? 1 : 0);
        exBean.setPath(path);
        return exBean;
    }

    public static int calcPercent(long uppSize, long totalSize) {
        int percent = 0;
        // A zero or negative total yields 0 instead of dividing by it.
        if (totalSize <= 0) {
            return percent;
        }

        // Truncates toward zero, so 1 of 3 gives 33; an uploaded size larger than the total gives
        // more than 100.
        percent = (int) (((double) uppSize / (double) totalSize) * 100);
        return percent;
    }

    public static boolean renameFile(File srcFile, File dstFile) {
        boolean isOk = false;
        if (srcFile != null && srcFile.exists()) {
            isOk = srcFile.renameTo(dstFile);
            DebugLog.logDebug(TAG, "rename to:", dstFile.getAbsolutePath());
        } else if (dstFile != null && dstFile.exists()) {
            isOk = true;
            DebugLog.logDebug(TAG, "file exist,do not need rename:", dstFile.getAbsolutePath());
        } else {
            if (dstFile != null) {
                DebugLog.logError(TAG, "rename error:", dstFile.getAbsolutePath());
            }
        }
        return isOk;
    }

    public static void waitSeconds(boolean runNow, long waitTime) {
        int time = 0;
        // Whole seconds only: 2500 ms sleeps 2 seconds and anything under 1000 ms does not sleep;
        // runNow false skips waiting entirely.
        final long seconds = waitTime / 1000;
        while (runNow && time < seconds) {
            try {
                Thread.sleep(1000);
                time++;
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting early instead of swallowing the
                // interrupt.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    public static int randomDelay(Random random, int retryCount) {
        // Grows linearly with retries: retry 2 gives 1000 × (0..5 + 5 + 10), so 15–20 seconds.
        return 1000 * (random.nextInt(6) + 5 + retryCount * 5);
    }

    /**
     * 计算随机等待的延迟时间（毫秒），达到最大重试次数时返回 -1
     */
    public static int randomBackoffDelay(Random random, int retryCount, int maxRetryTimes) {
        int delay = -1;

        // Returns -1 once retries reach the maximum, which callers can treat as "stop retrying".
        if (retryCount >= maxRetryTimes) {
            return delay;
        }

        // 阶梯值，每 6 次重试循环一轮
        int stepValue = (retryCount % 6 + 1) * 5;
        // any 0-5s
        int anyDelay = random.nextInt(6);

        // 最终值
        delay = stepValue + anyDelay + 5;
        // Converts seconds to milliseconds: retry 0 gives step 5, so 10–15 s; retry 5 gives step
        // 30, so 35–40 s; retry 6 wraps back to 10–15 s.
        delay *= 1000;
        return delay;
    }

    /**
     * 按配置解压下载文件
     */
    public static boolean unzipPackage(FileDownloadObject downloadObject, File downloadFile) {
        // Nothing to unzip counts as success, so a null object or disabled zip config returns
        // true.
        boolean result = true;

        // 解压缩
        if (downloadObject != null && downloadObject.getZipConfig().enabled) {
            boolean keepSource = downloadObject.getZipConfig().keepSource;
            // keepSource from the zip config decides whether ZipUtils keeps the archive after
            // extracting.
            result = ZipUtils.extract(downloadFile.getAbsolutePath(), keepSource);
            DebugLog.logDebug(TAG, downloadObject.getFileName(), " zip result:", result);
        }

        return result;
    }

    /**
     * 校验下载文件
     *
     * @return 0 未校验，1 校验通过，2 校验失败
     */
    public static int verifyDownloadedFile(FileDownloadObject downloadObject, File zipSigFile, File downloadFile) {
        // downloadObject must be non-null; it is dereferenced before any check.
        int result = 0;

        if (downloadObject.getVerify().needVerify) {
            String filePath = "";
            // A signature file, when present, is verified in preference to the downloaded file; if
            // neither exists, the verifier receives an empty path.
            if (zipSigFile != null && zipSigFile.exists()) {
                filePath = zipSigFile.getAbsolutePath();
            } else if (downloadFile != null && downloadFile.exists()) {
                filePath = downloadFile.getAbsolutePath();
            }

            boolean verifyResult = FileVerifier.verify(downloadObject.getVerify().verifyWay,
                    filePath,
                    downloadObject.getVerify().verifySign);

            DebugLog.logDebug(TAG, downloadObject.getFileName(), " verify path  = ", filePath);
            DebugLog.logDebug(TAG, downloadObject.getFileName(), " verify way   = ", downloadObject.getVerify().verifyWay);
            DebugLog.logDebug(TAG, downloadObject.getFileName(), " verify sign  = ", downloadObject.getVerify().verifySign);
            DebugLog.logDebug(TAG, downloadObject.getFileName(), " verify result = ", verifyResult);

            // Maps the boolean to the documented codes: 2 for failure, 1 for success.
            if (!verifyResult) {
                result = 2;
            } else {
                result = 1;
            }
        }

        return result;
    }

    /**
     * 删除特定路径下的文件
     *
     * @param filePath 文件路径
     */
    public static void deleteFileByPath(String filePath) {
        File file = new File(filePath);
        // Routes through deleteIfExists, so deletion uses the rename-then-delete path of
        // deleteFileSafely.
        deleteIfExists(file);
    }

    /**
     * 如果文件存在，则删除此文件
     */
    public static void deleteIfExists(File file) {
        if (file != null && file.exists()) {
            deleteFileSafely(file.getAbsolutePath());
        }
    }

    public static void addTrafficHeaders(Context context, HttpURLConnection conn, boolean isMultiLink) {
        boolean isMobileNetwork = NetworkTypeUtils.isMobileNetwork(context);
        DebugLog.log(TAG, "isMobileNetwork:", isMobileNetwork);
        DebugLog.log(TAG, "isMultiLink:", isMultiLink);

        // Traffic headers apply on a mobile network or a multi-link download, and only with a
        // connection to add them to.
        if ((isMobileNetwork || isMultiLink) && conn != null) {
            DownloadAgentProvider.getDownloadListener();
            String trafficParams = "";
            if (TextUtils.isEmpty(trafficParams)) {
                DebugLog.logDebug(TAG, "addTrafficParamsToHeader:get traffic params failed");
                return;
            }

            DebugLog.logDebug(TAG, "trafficParams:", trafficParams);
            String userId = "userid=";

            String trafficValue = "";
            // The parse expects something like "a=b&userid=42": "userid=42" becomes one header,
            // and the text before it, minus one separator character, becomes "a=b" for the other.
            int index = trafficParams.indexOf(userId);
            if (index != -1) {
                // Only the part before "userid=" is kept here; if "userid=" is absent,
                // trafficValue stays empty and the later branch only logs.
                trafficValue = trafficParams.substring(0, index - 1);
                String userIdTmp = trafficParams.substring(index);
                if (!TextUtils.isEmpty(userIdTmp)) {
                    String[] array = userIdTmp.split("=");
                    if (array.length == 2) {
                        conn.addRequestProperty(array[0], array[1]);
                        DebugLog.logDebug(TAG, "key:", array[0], "  value:", array[1]);
                    }
                }
            }

            if (!TextUtils.isEmpty(trafficValue)) {
                DebugLog.logDebug(TAG, "trafficValue:", trafficValue);
                String[] array = trafficValue.split("=");
                // A pair is added only when splitting on "=" gives exactly two parts; a value that
                // itself contains "=" is skipped.
                if (array.length == 2) {
                    conn.addRequestProperty(array[0], array[1]);
                    DebugLog.logDebug(TAG, "key:", array[0], "  value:", array[1]);
                } else {
                    DebugLog.logDebug(TAG, "addTrafficParamsToHeader:split traffic value failed");
                }
            } else {
                DebugLog.logDebug(TAG, "addTrafficParamsToHeader:parse traffic value failed");
            }
        }
    }

    /**
     * 免流量的逻辑，把流量参数加入请求参数
     *
     * @param context    上下文环境
     * @param headMap    存放请求相关的参数
     */
    public static void addTrafficParams(Context context, HashMap<String, String> headMap) {
        boolean isMobileNetwork = NetworkTypeUtils.isMobileNetwork(context);
        DebugLog.logDebug(TAG, "isMobileNetwork:", isMobileNetwork);

        // Same parse as addTrafficHeaders, but it writes into the map and applies only on mobile
        // networks, without the multi-link case.
        if (isMobileNetwork && headMap != null) {
            DownloadAgentProvider.getDownloadListener();
            String trafficParams = "";
            if (TextUtils.isEmpty(trafficParams)) {
                DebugLog.logDebug(TAG, "addTrafficParamsToHeader:get traffic params failed");
                return;
            }
            DebugLog.logDebug(TAG, "trafficParams:", trafficParams);

            String userId = "userid=";

            String trafficValue = "";
            int index = trafficParams.indexOf(userId);
            if (index != -1) {
                trafficValue = trafficParams.substring(0, index - 1);
                String userIdTmp = trafficParams.substring(index);
                if (!TextUtils.isEmpty(userIdTmp)) {
                    String[] array = userIdTmp.split("=");
                    if (array.length == 2) {
                        headMap.put(array[0], array[1]);
                        DebugLog.logDebug(TAG, "key:", array[0], "  value:", array[1]);
                    }
                }
            }

            if (!TextUtils.isEmpty(trafficValue)) {
                DebugLog.logDebug(TAG, "trafficValue:", trafficValue);
                String[] array = trafficValue.split("=");
                if (array != null && array.length == 2) {
                    headMap.put(array[0], array[1]);
                    DebugLog.logDebug(TAG, "key:", array[0], "  value:", array[1]);
                } else {
                    DebugLog.logDebug(TAG, "addTrafficParamsToHeader:split traffic value failed");
                }
            } else {
                DebugLog.logDebug(TAG, "addTrafficParamsToHeader:parse traffic value failed");
            }
        }
    }

    public static String wrapInBrackets(String info) {
        String result = info;
        // Null or empty input is returned unchanged rather than as "[]".
        if (!TextUtils.isEmpty(info)) {
            result = "[" + info + "]";
        }
        return result;
    }

    public static String threadTag() {
        // Produces tags like "[Tid-main]" from the current thread's name.
        return wrapInBrackets("Tid-" + Thread.currentThread().getName());
    }

    public static String elapsedTag(long riseTime) {
        long elapsedTime = System.currentTimeMillis() - riseTime;
        // Milliseconds since riseTime, for example "(+250)".
        return "(+" + elapsedTime + ")";
    }

    public static String extractIpAddress(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        String result = "";
        String regex = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1" +
                "-9]?\\d))))";
        final Pattern compile = Pattern.compile(regex);
        Matcher matcher = compile.matcher(input);
        if (matcher.find()) {
            result = matcher.group();
            DebugLog.logDebug(TAG, result);
        }
        return result;
    }

    public static int withImmutableFlag(int flag) {
        // FLAG_IMMUTABLE exists from API 23 (M), so it is added only on those releases and the
        // flag is returned unchanged on older ones.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? flag | PendingIntent.FLAG_IMMUTABLE : flag;
    }

    public static boolean checkDisabledFeature(String source, int opType) {
        DebugLog.log(TAG, source, ",业务类型:", opType);

        DownloadAgentProvider.getDownloadManager();
        DebugLog.log(TAG, "开关接口实现为空");

        // Returns false in every case, so callers never see a feature reported as disabled.
        return false;
    }
}
