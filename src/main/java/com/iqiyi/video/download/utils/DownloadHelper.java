/*
 * Static helpers for the download module: retry delay timing, storage-space checks with a
 * short-lived cache, two-phase deletion of downloaded files, JSON status strings sent to the Cupid
 * SDK, and storage directory paths. Deletion runs in a fixed order: deleteWithCallback first
 * renames every object's file or folder into a PendingDelete, logs the list, then deleteAndReport
 * deletes each entry, calls the optional callback on success and tries to rename back on failure.
 * The storage checks share three static fields: checkStorageSpace writes cachedFreeSpace, while
 * isStorageLow and isStorageLowForced write hasEnoughSpace and lastSpaceCheckTime, with no
 * synchronization. Directory helpers try AppDirectory.getStorageDir first and fall back to the
 * internal directory.
 */
package com.iqiyi.video.download.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.model.CupidMemberParam;
import com.velreren.baselib.utils.ErrorReporter;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.velreren.basecore.utils.ExceptionUtils;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.XTaskBean;

import app.childmode.ChildModeController;
import app.download4.VipUtils;
import cache.CacheDefaults;
import download.monitor.DownloadLogUtils;
import filedownload.FileDownloadAgent;
import logging.Logger2;
import network2.NetworkTypeUtils;
import k20.AppDirectory;
import k20.StorageCard;

/**
 * 下载相关的工具方法
 */
public class DownloadHelper {
    /**储存空间不足判定用标记，10秒内复用上次获取的空间结果*/
    private static long lastSpaceCheckTime;
    /**
     * Holds the last verdict in the opposite sense to its name: it is set to the negation of
     * checkStorageSpace, so it is true when space was judged insufficient, and isStorageLow
     * returns it directly.
     */
    private static boolean hasEnoughSpace;
    /**
     * Free bytes of the card last read by checkStorageSpace. It starts at 0, which is below the
     * 512 MiB threshold in isStorageLow, so the first call there always runs a real check.
     */
    private static long cachedFreeSpace;

    /**
     * Uses the application context from QyContext, so callers need not pass a Context.
     */
    public static String getPlatformPath() {
        return QyContextUtils.getPlatformPath(QyContext.getAppContext());
    }

    /**
     * Joins the enabled business tags with commas; each enabled branch appends a trailing comma,
     * which the return line strips. Example: only game center and appstore enabled gives
     * "biz_gamecenter,biz_appstore"; none enabled gives "". All three checks also require the
     * custom-service setting to be "1".
     */
    private static String buildServiceFilter() {
        StringBuilder stringBuilder = new StringBuilder();
        if (isQishowEnabled()) {
            stringBuilder.append("biz_qishow");
            stringBuilder.append(",");
        }
        if (isGameCenterEnabled()) {
            stringBuilder.append("biz_gamecenter");
            stringBuilder.append(",");
        }
        if (isAppstoreEnabled()) {
            stringBuilder.append("biz_appstore");
            stringBuilder.append(",");
        }
        return stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() -1).toString() : "";
    }

    /**
     * 获取service filter参数，值为nofilter时重新生成并保存
     *
     * @return 形如{"service_filter":"..."}的json字符串
     */
    public static String buildServiceFilterJson(Context context) {
        // 获取存储的值
        String serviceFilter = DownloadConfigHelper.getInstance().getServiceFilter(context);
        DebugLog.log("DownloadHelper", "final serviceFilter = ", serviceFilter);
        // Only the stored sentinel "nofilter" triggers a rebuild; any other stored value, empty
        // included, is sent as it is.
        if (!TextUtils.isEmpty(serviceFilter) && serviceFilter.equals("nofilter")) {
            DebugLog.log("DownloadHelper", "service filter is empty");
            serviceFilter = buildServiceFilter();
            // The rebuilt value is saved, and it can never equal "nofilter", so later calls read
            // it directly instead of rebuilding.
            DownloadConfigHelper.getInstance().setServiceFilter(context, serviceFilter);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // With a null value, org.json's put removes the key, so a null stored filter produces
            // "{}".
            jsonObject.put("service_filter", serviceFilter);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        DebugLog.log("DownloadHelper", "service_filter>>>", jsonObject.toString());

        return jsonObject.toString();
    }

    /**
     * 延时为 [5*failNum+(5~10)]*1000 毫秒
     *
     * @param failNum rechecks number which are incremented
     * @return Retry delay time
     */
    public static int computeRetryDelay(final Random random, int failNum) {
        // The delay grows linearly with failNum and has no cap; nextInt(6) adds 0 to 5 whole
        // seconds. Example: failNum 2 gives (10 + 5 + r) * 1000, which is 15000 to 20000 ms. The
        // int product wraps once failNum exceeds about 429,000.
        int base = 5; // minimum delay time
        int basePlus = 5; // 失败次数每加1，延时增加5秒
        int random_base = 5; // 随机时间的范围为(0~random_base)
        return (basePlus * failNum + base + random.nextInt(random_base + 1)) * 1000;
    }

    /**
     * 失败后的重试：无限次循环
     * @param failNum rechecks number which are incremented
     * @return Retry delay time
     */
    public static int computeCyclicRetryDelay(final Random random, int failNum) {
        int base = 5;// base delay time
        int basePlus = 5; // 失败次数每加1，延时增加5秒
        // The remainder cycles 0..5, so the delay pattern repeats every six failures. failNum 0
        // gives 10 to 15 s, failNum 5 gives 35 to 40 s, and failNum 6 returns to 10 to 15 s. A
        // negative failNum gives a negative remainder; for example, -1 yields 5 to 10 s.
        int modFailNum = failNum % 6;
        DebugLog.log("DownloadUtils", "retryTimes = ", modFailNum);
        int random_base = 5; // 随机时间的范围为(0~random_base)
        return (basePlus * (modFailNum + 1) + base + random.nextInt(random_base + 1)) * 1000;
    }

    /**
     * 失败后的重试：有限次数
     * @param failNum rechecks number which are incremented
     * @param max 低于该值的failNum才进入循环
     * @return Retry delay time，超过次数时为-1
     */
    public static int computeLimitedRetryDelay(final Random random, int failNum, final int max) {
        // Callers get -1 as the stop signal. Below that limit the delay follows the cyclic
        // formula. Example with max 3: failNum 0, 1 and 2 give 10 to 15, 15 to 20 and 20 to 25 s,
        // and failNum 3 returns -1.
        if (failNum >= max) {
            return -1; // 超过最大次数，不再重试
        }
        int base = 5;// base delay time
        int basePlus = 5; // 失败次数每加1，延时增加5秒
        int modFailNum = failNum % 6;
        DebugLog.log("DownloadUtils", "retryTimes = ", modFailNum);

        int random_base = 5; // 随机时间的范围为(0~random_base)
        return (basePlus * (modFailNum + 1) + base + random.nextInt(random_base + 1)) * 1000;
    }

    /**
     * 把实际文件及其子文件夹重命名
     */
    private static void renameForDeletion(DownloadObject downloadObject, ArrayList<PendingDelete> pendingDeleteList) {
        // Serves downloadWay 6 and always adds exactly one PendingDelete. If the directory
        // contains the transfer folder marker, only the single file dir/fileName is renamed;
        // otherwise the whole downloadFileDir folder is. The entry points at the renamed path on
        // success or the original path on failure. originalFile and renamedFile stay null, so
        // deleteAndReport never renames these entries back.
        PendingDelete pendingDelete;
        if (downloadObject.downloadFileDir.contains("QiYiVideo_Local/QiYiVideo_transfer")) {
            //PC端推送的qsv为一个文件
            File fileToBeDeleted = new File(downloadObject.downloadFileDir, downloadObject.fileName);
            DebugLog.log("DownloadHelper", "单个文件>>PC端推送qsv,原文件名->", fileToBeDeleted.getAbsolutePath());
            // The single-file branch appends "_" plus the current millis; the folder branch below
            // appends the millis with no underscore. Either way the original name is free while
            // deletion is pending.
            File fileRename = new File(fileToBeDeleted.getAbsolutePath() + "_" + System.currentTimeMillis());
            DebugLog.log("DownloadHelper", "单个文件>>PC端推送qsvr,重命名文件名->", fileRename.getAbsolutePath());

            //重命名
            if (fileToBeDeleted.renameTo(fileRename)) {
                DebugLog.log("DownloadHelper", fileToBeDeleted.getName(), "重命名为", fileRename.getName(), "成功！");
                pendingDelete = new PendingDelete(
                        downloadObject, fileRename);
                pendingDeleteList.add(pendingDelete);
            } else {
                DebugLog.log("DownloadHelper", fileToBeDeleted.getName(), "重命名为", fileRename.getName(), "失败！");
                pendingDelete = new PendingDelete(
                        downloadObject, fileToBeDeleted);
                pendingDeleteList.add(pendingDelete);
            }
        } else {//文件夹方式下载视频
            File fileToBeDeleted = new File(downloadObject.downloadFileDir);
            DebugLog.log("DownloadHelper", "文件夹方式>>PC端推送qsv,原文件名为->", fileToBeDeleted.getAbsolutePath());
            File fileRename = new File(fileToBeDeleted.getAbsolutePath() + System.currentTimeMillis());
            DebugLog.log("DownloadHelper", "文件夹方式>>PC端推送qsv,重命名文件名->", fileRename.getAbsolutePath());
            if (fileToBeDeleted.renameTo(fileRename)) {
                pendingDelete = new PendingDelete(
                        downloadObject, fileRename);
                pendingDeleteList.add(pendingDelete);
                DebugLog.log("DownloadHelper", "文件夹方式>>PC端推送qsv重命名成功！");
            } else {
                pendingDelete = new PendingDelete(
                        downloadObject, fileToBeDeleted);
                pendingDeleteList.add(pendingDelete);
                DebugLog.log("DownloadHelper", "文件夹方式>>PC端推送qsv重命名失败！");
            }
        }
    }

    /**
     * 是否开启了appstore的service filter
     * @return true:开启
     */
    private static boolean isAppstoreEnabled() {
        // Each business flag needs both the global custom-service switch and its own boolean
        // preference; an unset preference counts as false.
        return isCustomServiceEnabled() && SharedPreferencesFactory.get(QyContext.getAppContext(), "8003", false);
    }

    /**
     * 是否开启了GameCenter的service filter
     * @return true:开启
     */
    private static boolean isGameCenterEnabled() {
        return isCustomServiceEnabled() && SharedPreferencesFactory.get(QyContext.getAppContext(), "8005", false);
    }

    /**
     * 是否开启了QiShow的service filter
     * @return true:开启
     */
    private static boolean isQishowEnabled() {
        return isCustomServiceEnabled() && SharedPreferencesFactory.get(QyContext.getAppContext(), "1016", false);
    }

    /**
     * check whether download storage is low.
     * @param downloadObject 下载实体
     */
    public static <B extends XTaskBean> boolean isStorageLow(B downloadObject) {
        // A null object or empty save directory is reported as not low, without touching the
        // cache.
        if (downloadObject == null || TextUtils.isEmpty(downloadObject.getSaveDir())) {
            return false;
        }

        // Re-measures when the last known free space is under 536870912 bytes (512 MiB) or 10 s
        // have passed; otherwise it returns the cached verdict. Nearly full storage is therefore
        // re-measured on every call, while ample storage is sampled at most every 10 s. The cache
        // is global, so the verdict may come from another object's directory.
        if (cachedFreeSpace < 536870912L ||
                System.currentTimeMillis() - lastSpaceCheckTime >= 10 * 1000) {
            String fileDir = downloadObject.getSaveDir();
            // checkStorageSpace returns true when there is enough room, so the value is negated to
            // mean "low".
            hasEnoughSpace = !checkStorageSpace(
                    fileDir, CacheDefaults.DEFAULT_SIZE_BYTES, false);
            lastSpaceCheckTime = System.currentTimeMillis();
        }

        return hasEnoughSpace;
    }

    /**
     * check whether storage space is insufficient
     *
     * @param downloadObject 下载实体
     */
    public static <B extends XTaskBean> boolean isStorageLowForced(B downloadObject) {
        if (downloadObject == null || TextUtils.isEmpty(downloadObject.getSaveDir())) {
            return false;
        }

        // Skips the cache and passes forcesd true, so the card is read through
        // getAvailableSizeForced. It refreshes the shared fields, so an isStorageLow call within
        // 10 s reuses this result.
        String fileDir = downloadObject.getSaveDir();
        hasEnoughSpace = !checkStorageSpace(fileDir, CacheDefaults.DEFAULT_SIZE_BYTES, true);
        lastSpaceCheckTime = System.currentTimeMillis();
        return hasEnoughSpace;
    }

    /**
     * 是否开启了自定义的service filter服务
     * @return true:开启
     */
    private static boolean isCustomServiceEnabled() {
        // The setting is stored as a string; a missing key defaults to "-1", so only an exact "1"
        // enables the custom service.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_SETTING_CUSTOM_SERVICE", "-1").equals("1");
    }

    /**
     * 打印要删除的文件
     */
    private static void printRemoveLog(ArrayList<PendingDelete> pendingDeleteList) {
        // The path list is built and sent to both logs only in debug mode.
        if (DebugLog.isDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append("需要删除的文件为：\n");
            for (PendingDelete pendingDelete : pendingDeleteList) {
                String filePath = pendingDelete.localFile.getAbsolutePath();
                sb.append(filePath).append("\n");
            }
            String fileStr = sb.toString();
            DebugLog.log("DownloadHelper", fileStr);
            Logger2.e("ADD_DOWNLOAD", "DownloadHelper", "printRemoveLog: ", fileStr);
        }
    }

    /**
     * A FINISHED object is logged under the file-deletion stage, and any other status under the
     * task-deletion stage; the message text is fixed.
     */
    public static void reportDeleteStatus(DownloadObject downloadObject) {
        String stage;
        if (downloadObject.status == DownloadStatus.FINISHED) {
            stage = "delete_dlfiles";
        } else {
            stage = "delete_dltask";
        }
        DownloadLogUtils.logWithTrace(DownloadLogUtils.LogLevel.Info, downloadObject.tvId, stage, "delete from db");
    }

    /**
     * Result 0 logs at Info with the local path; any other value logs at Error. deleteAndReport
     * calls this with 0 before deleting and again with -1 on failure, so a failed entry produces
     * two records.
     */
    private static void reportDeleteResult(PendingDelete pendingDelete, int result) {
        String stage;
        DownloadObject downloadObject = pendingDelete.downloadObject;
        if (downloadObject.status == DownloadStatus.FINISHED) {
            stage = "delete_dlfiles";
        } else {
            stage = "delete_dltask";
        }
        DownloadLogUtils.LogLevel level = result == 0 ? DownloadLogUtils.LogLevel.Info : DownloadLogUtils.LogLevel.Error;
        String msg;
        if (result == 0) {
            msg = "delete local file:" + pendingDelete.localFile;
        } else {
            msg = "delete error";
        }
        DownloadLogUtils.logWithTrace(level, downloadObject.tvId, stage, msg);
    }

    /**
     * 删除本地文件
     *
     * @param downloadFileList the download file list
     * @return deleted DownloadObject list
     */
    public static List<DownloadObject> deleteLocalFiles(List<DownloadObject> downloadFileList) {
        // Passes a null callback; deleteAndReport checks for null before calling it.
        return deleteWithCallback(downloadFileList, null);
    }
    
    /**
     * 删除文件，并进行删除时回调
     *
     * @param downloadFileList 需要删除的文件
     * @param callback 回调
     * @return 成功删除的文件
     */
    public static List<DownloadObject> deleteWithCallback(
            List<DownloadObject> downloadFileList, DeleteCallback callback) {
        // downloadFileList must be non-null. Every rename happens before any deletion. Only
        // objects whose files were actually deleted are returned. Skipped and failed objects are
        // left out of the result, although the logged total counts them.
        DebugLog.log("DownloadHelper" , "DownloadUtil->开始删除本地视频文件...");
        ArrayList<DownloadObject> deleteSuccessSet = new ArrayList<>();
        ArrayList<DownloadObject> deleteFailSet = new ArrayList<>();
        ArrayList<PendingDelete> pendingDeleteList = new ArrayList<>();
        PendingDelete pendingDelete;
        for (DownloadObject downloadObject : downloadFileList) {
            //从本地文件系统中删除
            if (TextUtils.isEmpty(downloadObject.downloadFileDir) ||
                    TextUtils.isEmpty(downloadObject.fileName)) {
                DebugLog.log("DownloadHelper", "downloadFile Dir is null or fileName is null!");
                continue;
            }
            if (downloadObject.downloadWay == 6) {
                renameForDeletion(downloadObject, pendingDeleteList);
            } else {
                // For all ways other than 6, the whole download folder is renamed, and the
                // original and renamed paths are kept so a failed delete can be rolled back.
                pendingDelete = renameOtherDownload(downloadObject);
                pendingDeleteList.add(pendingDelete);
            }
        }
        printRemoveLog(pendingDeleteList);
        deleteAndReport(pendingDeleteList, deleteSuccessSet, deleteFailSet, callback);
        DebugLog.log("DownloadHelper", "需要删除文件个数：", downloadFileList.size(), ", 成功删除的个数：",
                deleteSuccessSet.size(), ", 删除失败的个数：", deleteFailSet.size());
        Logger2.e("ADD_DOWNLOAD", "DownloadHelper",
                "需要删除文件个数：", downloadFileList.size(), ", 成功删除的个数：",
                deleteSuccessSet.size(), ", 删除失败的个数：", deleteFailSet.size());
        return deleteSuccessSet;
    }

    /**
     * 删除文件，并通知cube删除对应的离线视频
     *
     * @param phoneFiles 需要删除的文件
     * @param cube cube删除需要引用的创建对象
     * @return 成功删除的文件
     */
    public static List<DownloadObject> deleteFilesWithCube(List<DownloadObject> phoneFiles,
                                                           final HCDNDownloaderCreator cube){
        // The callback runs after each successful delete. The native cube notice is sent only for
        // downloadWay 8 entries with a non-empty tvId and a non-null cube argument. The call
        // itself is static, so cube serves only as a guard.
        return deleteWithCallback(phoneFiles, new DeleteCallback() {
            @Override
            public void onFileDeleted(PendingDelete pendingDelete) {
                if (cube != null && pendingDelete.downloadObject != null
                        && !TextUtils.isEmpty(pendingDelete.downloadObject.tvId)) {
                    if (pendingDelete.downloadObject.downloadWay == 8) {
                        try {//cube通知删除
                            HCDNDownloaderCreator.SetCubeParam("delete_offlinevideo", pendingDelete.downloadObject.tvId);
                            DebugLog.log("DownloadHelper", pendingDelete.downloadObject.getFullName(), "--", pendingDelete.downloadObject.tvId, "通知cube成功!");
                        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                            DebugLog.log("DownloadHelper", pendingDelete.downloadObject.getFullName(), "--", pendingDelete.downloadObject.tvId, "jni异常");
                            ExceptionUtils.printStackTrace(unsatisfiedLinkError);
                        }
                    } else {
                        DebugLog.log("DownloadHelper", "不是cube下载，不删除广告");
                    }
                } else {
                    DebugLog.log("DownloadHelper", "不是cube下载，不删除广告");
                }
            }
        });
    }

    public static void saveCubeVersion(Context context, String cubeVer) {
        // A null or empty version is stored as the placeholder "no version info" under
        // "cubeVersion" in the "song_download" preferences.
        if (!TextUtils.isEmpty(cubeVer)) {
            SharedPreferencesFactory.set(context, "cubeVersion", cubeVer, "song_download", true);
        } else {
            SharedPreferencesFactory.set(context, "cubeVersion", "no version info", "song_download", true);
        }
    }

    /**
     * 设置会员信息
     * */
    public static void setCupidMemberStatus(String passportId, String passportCookie, int vipType) {
        // The combined VIP type string is wrapped as {"vipTypes":...} and passed as the member
        // parameter's last argument.
        String userProperty = VipUtils.getAllVipTypes3();
        JSONObject jo = new JSONObject();
        try {
            jo.put("vipTypes", userProperty);
        } catch(JSONException e) {
            DebugLog.d("DownloadHelper", "setUserProperty error");
        }

        DebugLog.d("DownloadHelper", "; setMemberStatus() ###  vip =", vipType, " passport id = ", passportId,
                " passport cookie =", passportCookie, " userProperty =", userProperty);
        // vipType is narrowed to short, so values outside the short range wrap.
        CupidMemberParam cupidMemberParam = new CupidMemberParam((short) vipType, passportId, passportCookie, jo.toString());
        Cupid.setMemberStatus(cupidMemberParam);
    }

    /**
     * 设置新用户类型并通知cupid
     */
    public static void setNewUserType(String newUserType) {
        // The outer catch handles UnsatisfiedLinkError from the native Cupid call, so a missing
        // library only prints a stack trace.
        try {
            DebugLog.log("DownloadHelper", "newUserType = ", newUserType);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("new_user_type", newUserType); // 6: childmode
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
            DebugLog.log("DownloadHelper", "newUserType>>>", jsonObject.toString());
            // Routing through CupidSdkStatus lets child mode rewrite a "0" user type to "6".
            CupidSdkStatus.setSdkStatus(jsonObject.toString());
        } catch (UnsatisfiedLinkError error) {
            ExceptionUtils.printStackTrace(error);
        }
    }

    /**
     * 开启service filter服务筛选
     */
    public static void setCupidServiceFilter(Context context) {
        try {
            // Goes through CupidSdkStatus as well, but the service-filter JSON has no
            // new_user_type key, so it passes through unchanged.
            CupidSdkStatus.setSdkStatus(buildServiceFilterJson(context));
        } catch (UnsatisfiedLinkError error) {
            ExceptionUtils.printStackTrace(error);
        }
    }

    public static void waitWhile(boolean isWaiting, long waitTime) {
        // isWaiting is a copied primitive, so the loop either returns at once or sleeps the full
        // waitTime / 1000 seconds; a change by the caller cannot end it. Integer division drops
        // the remainder, so 2500 ms waits 2 s. An interrupt restores the flag and stops early.
        long needWaitTime = waitTime / 1000;
        int index = 0;
        while (isWaiting && index < needWaitTime) {
            try {
                Thread.sleep(1000);
                index++;
            } catch (InterruptedException e) {
                DebugLog.log("DownloadUtils", "InterruptedException->", e.getMessage());
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    /**
     * 判断当前类型的下载，是否完整下载了大小完整度
     *
     * @param downloadObject 下载实体
     */
    public static boolean isDownloadSizeSufficient(DownloadObject downloadObject) {
        // Only downloadWay 0 and 8 can be true; every other way returns false. Way 0 compares
        // getCompleteSize with 5 MiB. Way 8 compares continuous_size with a threshold chosen by
        // res_type: 4 gives 20 MiB, 8 gives 36, 128 gives 12, and 16 or any other value gives 60.
        // Example: res_type 8 with continuous_size of 40 MiB gives true.
        boolean sufficient = false;
        switch (downloadObject.downloadWay) {
            case 0:
                // 普通下载情况下，只要下载了5MB即可认为大小完整
                sufficient = downloadObject.getCompleteSize() >= 5 * 1024 * 1024;
                break;
            case 8:
                // 根据res_type不同配备不同的标准判断
                int completeSpace;
                switch (downloadObject.res_type) {
                    case 4:
                        completeSpace = 20 * 1024 * 1024;
                        break;
                    case 8:
                        completeSpace = 36 * 1024 * 1024;
                        break;
                    case 16:
                    // default shares case 16's body, so its position before case 128 changes
                    // nothing.
                    default:
                        completeSpace = 60 * 1024 * 1024;
                        break;
                    case 128:
                        completeSpace = 12 * 1024 * 1024;
                        break;
                }
                sufficient = downloadObject.continuous_size >= completeSpace;
                break;
        }
        return sufficient;
    }

    /**
     * 如果是cellular网络，或者是多码流,
     * 则将流量参数的key-value对添加到下载服务器请求的报文的头当中
     *
     * @param context       上下文
     * @param connection    http连接
     */
    public static void addTrafficHeaders(Context context, HttpURLConnection connection, boolean isMultiLink) {
        boolean isMobileNetwork = NetworkTypeUtils.isMobileNetwork(context);
        DebugLog.log("DownloadHelper", "isMobileNetwork:", isMobileNetwork);
        DebugLog.log("DownloadHelper", "isMultiLink:", isMultiLink);
        //当前网络不是cellular,并且请求的不是多码流，直接return
        if (isMobileNetwork || isMultiLink) {
            if (connection != null) {
                FileDownloadAgent.getDownloadListener();
                String trafficParams = "";
                if (!TextUtils.isEmpty(trafficParams)) {
                    DebugLog.log("DownloadHelper", "trafficParams:", trafficParams);

                    //获取userid开始的位置
                    int userId_start = trafficParams.indexOf("userid=");
                    String trafficValue = "";
                    if (userId_start != -1) {
                        trafficValue = trafficParams.substring(0, userId_start - 1);


                        String OtherTraffic = trafficParams.substring(userId_start);
                        if (!TextUtils.isEmpty(OtherTraffic)) {
                            String[] trafficKeyValueArray = OtherTraffic.split("=");
                            if (trafficKeyValueArray.length  == 2) {
                                connection.addRequestProperty(trafficKeyValueArray[0], trafficKeyValueArray[1]);
                                DebugLog.log("DownloadHelper", "key:", trafficKeyValueArray[0],
                                        "  value:", trafficKeyValueArray[1]);
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(trafficValue)) {
                        DebugLog.log("DownloadHelper", "trafficValue:", trafficValue);
                        String[] keyValue = trafficValue.split("=");
                        if (keyValue == null || keyValue.length != 2) {
                            DebugLog.log("DownloadHelper", "addTrafficParamsToHeader:split traffic value failed");
                        } else {
                            connection.addRequestProperty(keyValue[0], keyValue[1]);
                            DebugLog.log("DownloadHelper", "key:", keyValue[0], "  value:", keyValue[1]);
                        }
                    } else {
                        DebugLog.log("DownloadHelper", "addTrafficParamsToHeader:parse traffic value failed");
                    }
                } else {
                    DebugLog.log("DownloadHelper", "addTrafficParamsToHeader:get traffic params failed");
                }
            }
        }
    }

    /**
     * 计算下载百分比
     */
    public static int calcPercent(long downloadedFileSize, long fileSize) {
        // A non-positive fileSize returns 0. The division is done in double and then truncated, so
        // 1 of 3 gives 33. There is no clamp, so downloaded sizes above fileSize give values over
        // 100.
        if (fileSize <= 0) {
            return 0;
        }
        return (int) ((double) downloadedFileSize / (double) fileSize * 100);
    }

    /**
     * check whether storage in directory is sufficient
     *
     * @param dir    the target directory
     * @param checkSize size to be checked
     * @param forcesd forces selecting sdcard
     * @return whether storage in directory is sufficient
     */
    private static boolean checkStorageSpace(String dir, long checkSize, boolean forcesd) {
        // Works on a copy of storageList. With exactly one card, that card is used whatever dir
        // is. Otherwise the first card whose path prefixes dir decides. If no card matches, or the
        // list is empty, the result is true and cachedFreeSpace is unchanged. Space must be
        // strictly greater than checkSize.
        List<StorageCard> cards = new ArrayList<>(AppDirectory.storageList);
        if (cards.size() == 1) {
            StorageCard card = cards.get(0);
            if (forcesd) {
                cachedFreeSpace = card.getAvailableSizeForced();
            } else {
                cachedFreeSpace = card.getAvailableSize();
            }
            return cachedFreeSpace > checkSize;
        }
        for (StorageCard card : cards) {
            if (dir.startsWith(card.getPath())) {
                if (forcesd) {
                    cachedFreeSpace = card.getAvailableSizeForced();
                } else {
                    cachedFreeSpace = card.getAvailableSize();
                }
                return cachedFreeSpace > checkSize;
            }
        }
        return true;
    }

    /**
     * Soft deletion with 'del' surfix in case of quickly execution of move and delete.
     *
     * @param fileToBeDeleted the file to be deleted
     */
    public static void deleteFileSafely(File fileToBeDeleted) {
        // A null or missing file does nothing; otherwise the rename-then-delete result is
        // discarded. File.delete cannot remove a non-empty directory, so only files and empty
        // directories are removed here.
        if (fileToBeDeleted != null && fileToBeDeleted.exists()) {
            String fileName = fileToBeDeleted.getAbsolutePath();
            deleteFileByPathWithRename(fileName);
        }
    }

    public static void deleteFileByPath(String path) {
        // new File throws NullPointerException for a null path.
        deleteFileSafely(new File(path));
    }

    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        if (url.startsWith("http")) {
            return url;
        }
        if (url.startsWith("ttp://")) {
            return  "h" + url;
        }
        if (url.startsWith("://")) {
            return "http" + url;
        }
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        return "http://" + url;
    }

    /**
     * rename other download
     */
    private static PendingDelete renameOtherDownload(DownloadObject downloadObject) {
        File fileToBeDeleted;
        // The whole downloadFileDir is renamed to its path plus the current millis, not just the
        // single file.
        fileToBeDeleted = new File(downloadObject.downloadFileDir);
        DebugLog.log("DownloadHelper", "其他下载-->原文件名为->", fileToBeDeleted.getAbsolutePath());
        File fileRename = new File(fileToBeDeleted.getAbsolutePath() + System.currentTimeMillis());
        DebugLog.log("DownloadHelper", "其他下载-->重命名文件名->", fileRename.getAbsolutePath());
        // The entry starts on the original path. Only a successful rename switches localFile to
        // the new name and sets renamedFile, which is what later allows a rollback. On failure
        // renamedFile stays null, so no rename-back is tried.
        PendingDelete pendingDelete = new PendingDelete(
                downloadObject, fileToBeDeleted);
        pendingDelete.originalFile = fileToBeDeleted;
        if (fileToBeDeleted.renameTo(fileRename)) {
            pendingDelete.localFile = fileRename;
            pendingDelete.renamedFile = fileRename;
            DebugLog.log("DownloadHelper", "其他下载重命名成功！");
        } else {
            DebugLog.log("DownloadHelper", "其他下载重命名失败！");
        }
        return pendingDelete;
    }

    /**
     * really delete local file
     * @param pendingDelete 被删除的对象信息
     * @return 是否删除本地文件成功
     */
    public static boolean deleteLocalFile(PendingDelete pendingDelete) {
        DebugLog.log("DownloadHelper", "really delete local file");
        // A null localFile counts as success, because deleteFileOrDir returns true for null.
        return deleteFileOrDir(pendingDelete.localFile);
    }

    /**
     * 删除文件或者文件夹，文件夹内的文件会先被删掉
     * @param fileToBeDeleted 删除的路径
     * @return 是否删除成功
     */
    public static boolean deleteFileOrDir(File fileToBeDeleted) {
        // Missing or null paths count as deleted. A directory is emptied one level deep with
        // File.delete, so a non-empty subdirectory fails and then the folder's own delete returns
        // false. A path that exists but is neither a file nor a directory returns false.
        boolean deleteResult = false;
        if (null != fileToBeDeleted && fileToBeDeleted.exists()) {
            if (fileToBeDeleted.isFile()) {
                deleteResult = fileToBeDeleted.delete();
                if (deleteResult) {
                    DebugLog.log("DownloadHelper", "文件", fileToBeDeleted.getAbsolutePath(), "删除成功！");
                } else {
                    DebugLog.log("DownloadHelper", "文件", fileToBeDeleted.getAbsolutePath(), "删除失败！");
                }
            } else if (fileToBeDeleted.isDirectory()) {
                File[] files = fileToBeDeleted.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Failures are only logged and the loop continues; the method result comes
                        // only from deleting the folder itself.
                        if (!file.delete()) {
                            DebugLog.log("DownloadHelper", "文件夹", fileToBeDeleted.getAbsolutePath(),
                                    "中的", file.getAbsolutePath(), "删除失败，导致文件夹删除失败！");
                        }
                    }
                    DebugLog.log("DownloadHelper", "文件夹", fileToBeDeleted.getAbsolutePath(), "里面所有的文件都已经删除成功！");
                }
                deleteResult = fileToBeDeleted.delete();
                if (deleteResult) {
                    DebugLog.log("DownloadHelper", "文件夹", fileToBeDeleted.getAbsolutePath(), "删除成功！");
                } else {
                    DebugLog.log("DownloadHelper", "文件夹", fileToBeDeleted.getAbsolutePath(), "删除失败！");
                }
            }
        } else if (fileToBeDeleted == null) {
            // 删除的不存在的文件路径
            deleteResult = true;
            DebugLog.log("DownloadHelper", "file不存在，不用删除，直接返回true");
        } else {
            // 已不存在，视为已经删除了
            deleteResult = true;
            DebugLog.log("DownloadHelper", fileToBeDeleted.getAbsolutePath(), "不存在，不用删除，直接返回true");
        }
        return deleteResult;
    }

    /**
     * 先重命名再删除路径下的文件
     * @param filePath 路径
     * @return 是否删除成功
     */
    public static boolean deleteFileByPathWithRename(String filePath) {
        // Empty or missing paths return true. The file is first renamed to path plus ".del", for
        // example "/a/b.mp4" to "/a/b.mp4.del". If that rename fails, the original path is deleted
        // instead.
        if (TextUtils.isEmpty(filePath)) return true;
        File delFile = new File(filePath);
        if (!delFile.exists()) {
            return true;
        }
        File renameFile = new File(filePath + ".del");
        if (!delFile.renameTo(renameFile)) {
            DebugLog.log("DownloadHelper", filePath, " rename file failed");
        } else {
            delFile = renameFile;
        }
        boolean deleteOk = delFile.delete();
        if (!deleteOk) {
            DebugLog.log("DownloadHelper", filePath, " delete file failed");
        }
        return deleteOk;
    }

    private static void deleteAndReport(ArrayList<PendingDelete> pendingDeleteList, ArrayList<DownloadObject> deleteSuccessSet, ArrayList<DownloadObject> deleteFailSet, DeleteCallback callback) {
        // Entries are handled in list order. On success the callback runs before the object is
        // added to the success list, so an unchecked exception from the callback ends processing
        // of the remaining entries.
        for (PendingDelete pendingDelete : pendingDeleteList) {
            reportDeleteResult(pendingDelete, 0);
            if (deleteLocalFile(pendingDelete)) {
                if (null != callback) {
                    callback.onFileDeleted(pendingDelete);
                }
                deleteSuccessSet.add(pendingDelete.downloadObject);
            } else {
                reportDeleteResult(pendingDelete, -1);
                // renamedFile is set only by renameOtherDownload. Renaming back puts the files at
                // the path the DownloadObject still records, and the outcome is sent to
                // ErrorReporter.
                if (null != pendingDelete.renamedFile) {
                    boolean renameBackResult = pendingDelete.renamedFile.renameTo(pendingDelete.originalFile);
                    String msg = "renameBackResult:" + renameBackResult;
                    DebugLog.log("DownloadHelper", msg);
                    ErrorReporter.report(new DownloadException(msg), msg);
                }
                DownloadObject downloadObject = pendingDelete.downloadObject;
                DebugLog.log("DownloadHelper", "文件删除失败, albumId=", downloadObject.albumId, ",tvId=", downloadObject.tvId);
                Logger2.e("ADD_DOWNLOAD", "DownloadHelper", "文件删除失败, albumId=", downloadObject.albumId, ",tvId=", downloadObject.tvId);
                deleteFailSet.add(downloadObject);
            }
        }
    }

    /**
     * 待删除的下载对象及其文件信息
     */
    public static class PendingDelete {
        /** 要删除的对象 */
        public DownloadObject downloadObject;
        /** 要删除的对象本地文件 */
        public File localFile;
        /** 要删除的对象本地文件，原始文件 */
        public File originalFile;
        /** 重命名后的文件，删除失败时用于改回原名 */
        public File renamedFile;

        /**
         * Sets only the object and local file. originalFile and renamedFile remain null unless
         * renameOtherDownload fills them, and deleteAndReport treats a non-null renamedFile as the
         * sign that a rollback is possible.
         */
        public PendingDelete(DownloadObject downloadObject, File localFile) {
            this.downloadObject = downloadObject;
            this.localFile = localFile;
        }
    }

    public interface DeleteCallback {
        /**
         * Called synchronously by deleteAndReport, once per entry whose file was deleted.
         */
        void onFileDeleted(PendingDelete pendingDelete);
    }

    /**
     * Both SDK status calls in this class pass through here, so the child-mode rewrite applies to
     * each string before it reaches Cupid.setSdkStatus.
     */
    public static class CupidSdkStatus {
        public static void setSdkStatus(String jsonString) {
            // The replacement matches the exact text "\"new_user_type\":\"0\"" as
            // JSONObject.toString writes it. {"new_user_type":"0"} becomes {"new_user_type":"6"},
            // while other values pass unchanged.
            if (jsonString.contains("new_user_type") && ChildModeController.isChildModeEnabled()) {
                jsonString = jsonString.replace("\"new_user_type\":\"0\"", "\"new_user_type\":\"6\"");
            }
            Cupid.setSdkStatus(jsonString);
        }
    }

    /**
     * 获取缓存路径
     *
     * @return 路径
     */
    public static String getCachePath() {
        return QyContextUtils.getCachePath(QyContext.getAppContext());
    }

    /**
     * 获取CubeDb的路径
     *
     * @return CubeDb路径
     */
    public static String getCubeDbPath(Context context) {
        // Resolved through getDownloadDirPath, so it falls back to internal storage when the
        // storage directory is unavailable.
        return getDownloadDirPath(context, "cubeDB");
    }


    /**
     * 如果<code>QyContext.getQiyiId(context)</code>为空，就返回默认值"0000000000"
     *
     * @param context 上下文
     * @return QiyiId或者"0000000000"
     */
    public static String getQiyiIdOrDefault(Context context) {
       String qiyiId = QyContext.getQiyiId(context);
       // A null or empty id is replaced by ten zeros.
       return TextUtils.isEmpty(qiyiId) ? "0000000000" : qiyiId;
    }

    /**
     * 获取本机设备唯一标识id
     *
     * @return imei的内容或者androidid的内容或者mac地址的内容
     */
    public static String getDeviceId(Context context) {
        // The first non-empty value wins, in the order IMEI, Android id, MAC address. The MAC
        // address is returned as it is, even if empty.
        if (!TextUtils.isEmpty(QyContext.getIMEI(context))) {
            return QyContext.getIMEI(context);
        } else if (!TextUtils.isEmpty(QyContext.getAndroidId(context))) {
            return QyContext.getAndroidId(context);
        } else {
            return QyContext.getMacAddress(context);
        }
    }

    /**
     * 计算下载百分比
     *
     * @param downloadObject 下载实体
     * @return 百分比的下载进度
     */
    public static float getDownloadPercent(DownloadObject downloadObject) {
        // Returns 0 for a null object, fileSize 0 or -1, or completeSize -1. Otherwise it divides
        // in float with no clamp: 50 of 200 gives 25.0.
        if (downloadObject == null || downloadObject.fileSize == 0 ||
                downloadObject.getCompleteSize() == -1 ||
                downloadObject.fileSize == -1) {
            return 0;
        } else {
            return ((float) downloadObject.getCompleteSize() / (float) downloadObject.fileSize) * 100f;
        }
    }

    /**
     * 获取下载的路径
     *
     * @param context 上下文
     * @return 路径，含末尾“/”
     */
    public static String getDownloadDirPath(Context context, String jnidownhelperpath) {
        File targetFile;
        // An empty subpath resolves "app/download/", otherwise "app/download/<sub>/". A null
        // storage result switches to the internal fallback, and every result ends with one
        // separator.
        if (!TextUtils.isEmpty(jnidownhelperpath)) {
            targetFile = AppDirectory.getStorageDir(context, "app/download/" + jnidownhelperpath + "/");
        } else {
            targetFile = AppDirectory.getStorageDir(context, "app/download/");
        }
        if (targetFile != null) {
            return targetFile.getAbsolutePath() + File.separator;
        }
        return getDownloadDirFallback(context, jnidownhelperpath);
    }

    /**
     * 保底兜底的获取下载路径
     *
     * @param context 上下文
     * @return 路径，含末尾“/”
     */
    public static String getDownloadDirFallback(Context context, String jnidownhelperpath) {
        File targetFile;
        // Same relative paths as getDownloadDirPath, but under AppDirectory.getInternalDir.
        if (!TextUtils.isEmpty(jnidownhelperpath)) {
            targetFile = AppDirectory.getInternalDir(context, "app/download/" + jnidownhelperpath + "/");
        } else {
            targetFile = AppDirectory.getInternalDir(context, "app/download/");
        }
        return targetFile.getAbsolutePath() + File.separator;
    }

    /**
     * 外面加个"[]"
     *
     * @param data 数据
     * @return "[...]"
     */
    public static String wrapInBrackets(String data) {
        // Null and empty input is returned unchanged rather than as "[]"; "abc" becomes "[abc]".
        return TextUtils.isEmpty(data) ? data : "[" + data + "]";
    }

    /**
     * 格式化得到时间字符串。内容为：得到当前时间与start时间的时间间隔的毫秒数
     *
     * @param start 开始时间
     * @return 毫秒表达的间隔时间，格式为"(+{0})"
     */
    public static String formatElapsedTime(long start) {
        // Uses the wall clock: a start taken 1000 ms earlier gives "(+1000)".
        return "(+" + (System.currentTimeMillis() - start) + ")";
    }


    /**
     * @param context 上下文
     * @return P2P下载的路径，含末尾“/”
     */
    public static String getP2pDirPath(Context context) {
        return getDownloadDirPath(context, "iqiyi_p2p");
    }

    /**
     * 获取Log文件路径
     *
     * @return 路径，含末尾“/”
     */
    public static String getLogDirPath(Context context){
        // Log and cert paths skip the storage directory and go straight to the internal fallback.
        return getDownloadDirFallback(context, "log");
    }

    /**
     * 获取Monalisa cert路径
     *
     * @return 路径，含末尾“/”
     */
    public static String getMonalisaCertPath(Context context){
        return getDownloadDirFallback(context, "monalisa_cert");
    }

    /**
     * 获取当前网络的名称
     */
    public static String getNetworkOperator(Context context) {
        return NetworkTypeUtils.getNetworkTypeName(context);
    }

    /**
     * cube 和广告数据文件目录公共方法
     */
    public static String getCubeAdDbDir(Context context) {
        return getDownloadDirPath(context, "cube_ad_db_dir");
    }

    /**
     * 获取Player下的路径
     *
     * @return 路径，含末尾“/”
     */
    public static String getPlayerDirPath(Context context, String path) {
        File targetFile;
        // When the player storage directory is unavailable, the fallback goes through
        // getDownloadDirFallback, so the path lands under "app/download/<path>/" in internal
        // storage.
        if (!TextUtils.isEmpty(path)) {
            targetFile = AppDirectory.getStorageDir(context, "app/player/" + path + "/");
        } else {
            targetFile = AppDirectory.getStorageDir(context, "app/player/");
        }
        if (targetFile != null) {
            return targetFile.getAbsolutePath() + File.separator;
        }

        return getDownloadDirFallback(context, path);
    }

}
