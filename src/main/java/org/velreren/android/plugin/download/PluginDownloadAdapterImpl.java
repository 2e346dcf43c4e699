/*
 * Turns a plugin's OnLineInstance into a FileDownloadObject task for UniversalDownloadWrapper, and
 * passes the downloader's progress back to the injected IDownloadCallback as PluginDownloadObject
 * snapshots. createDownloadObject and createPreDownloadObject set up each task: priority, serial
 * or exclusive thread, patch or full apk, and whether mobile data is allowed. download,
 * preDownload and forceStartDownload first look the task up by its id so it is not added twice;
 * only forceStartDownload also starts it. Each of these download paths ends by moving
 * instance.mPluginState to downloading. Pause and cancel find the task by the recorded
 * originalUrl, or by instance.url when none is recorded.
 */
package org.velreren.android.plugin.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import filedownload.FileDownloadAgent;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.patch.PluginPatchHelper;
import org.velreren.android.plugin.pingback.PluginPingbackUtils;
import org.velreren.android.plugin.utils.PluginUtils;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;

/**
 * PluginDownloadAdapter 的实现类，主要是利用 UniversalDownloadWrapper 将下载信息写到 FileDownloadObject 对象然后完成下载。
 *
 * 处理流程如下：
 * 当有新的插件需要下载时：
 * 1、createDownloadObject 创建下载信息对应的下载对象 FileDownloadObject；
 * 2、UniversalDownloadWrapper.addDownloadTask 将文件下载信息添加到下载；
 * 3、UniversalDownloadWrapper.startDownloadTask 开始下载 FileDownloadObject；
 * */
public class PluginDownloadAdapterImpl extends PluginDownloadAdapter<FileDownloadObject> {
    private static final String TAG = "PluginDownloadAdapterImpl";

    /**
     * Maps plugin package names to the bizType handed to the downloader. It is filled once in the
     * static block and read only by getDownloadBizId, which uses 999 for any package not listed.
     */
    private static HashMap<String, Integer> pluginDownloadDeliverId = new HashMap<String, Integer>();

    static {
        pluginDownloadDeliverId.put("com.velreren.video.reader", 1001);
        pluginDownloadDeliverId.put("tv.pps.appstore", 1002);
        pluginDownloadDeliverId.put("com.velreren.gamecenter", 1003);
        pluginDownloadDeliverId.put("org.velreren.android.tickets", 1004);
        pluginDownloadDeliverId.put("com.iqiyi.ishow", 1008);
        pluginDownloadDeliverId.put("org.velreren.videotransfer", 1009);
        pluginDownloadDeliverId.put("com.velreren.plugin.qimo", 1010);
        pluginDownloadDeliverId.put("com.velreren.routerplugin", 1011);
        pluginDownloadDeliverId.put("com.iqiyi.share", 1012);
        pluginDownloadDeliverId.put("com.velreren.module.voice", 1013);
        pluginDownloadDeliverId.put("tv.pps.bi.biplugin", 1015);
        pluginDownloadDeliverId.put("com.velreren.plugin.wallet", 1017);
        pluginDownloadDeliverId.put("com.iqiyi.imall", 1019);
        pluginDownloadDeliverId.put("android.app.fw", 1020);
        pluginDownloadDeliverId.put("com.velreren.cartoon", 1021);
        pluginDownloadDeliverId.put("com.velreren.game.live.plugin", 1023);
        pluginDownloadDeliverId.put("com.velreren.traffic", 1026);
        pluginDownloadDeliverId.put("domain.qiyi.dementor", 1028);
        pluginDownloadDeliverId.put("com.velreren.lightning", 1029);
        pluginDownloadDeliverId.put("com.iqiyi.loan", 1030);
        pluginDownloadDeliverId.put("com.iqiyi.android.ar", 1031);
        pluginDownloadDeliverId.put("com.velreren.live.base", 1032);
        pluginDownloadDeliverId.put("org.velreren.dynamic.card", 1033);
        pluginDownloadDeliverId.put("com.iqiyi.knowledge", 1034);
        pluginDownloadDeliverId.put("com.velreren.passport.plugin", 1035);
        pluginDownloadDeliverId.put("com.iqiyi.cubemario.plugin", 1036);
    }

    /**
     * Decides whether a task may run on mobile data; it is asked both when a task is built and
     * when download decides whether to force-start a background download.
     */
    private IDownloadStrategy strategy;
    /**
     * Receives every downloader event from UniversalDownloadCallback, after it has been converted
     * to a PluginDownloadObject.
     */
    private IDownloadCallback callback;
    PluginDownloadAdapterImpl(IDownloadCallback callback, IDownloadStrategy strategy){
        this.callback = callback;
        this.strategy = strategy;
    }

    private static boolean isInCellularNetwork(){
        NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext);
        return status == NetworkStatus.MOBILE_2G || status == NetworkStatus.MOBILE_3G
                || status == NetworkStatus.MOBILE_4G;
    }

    /**
     * A non-static inner class, so it reports through the outer adapter's callback field. Each
     * event converts the FileDownloadObject before passing it on, and a new instance is made for
     * each task registration.
     */
    private class UniversalDownloadCallback implements FileDownloadCallback {
        @Override
        public void onDownloading(FileDownloadObject downloadObject) {
            callback.onDownloading(convertToPluginDownloadObject(downloadObject));
        }

        @Override
        public void onAbort(FileDownloadObject downloadObject) {
            // The downloader's abort reaches the callback as a pause.
            callback.onPause(convertToPluginDownloadObject(downloadObject));
        }

        @Override
        public void onError(FileDownloadObject downloadObject) {
            callback.onError(convertToPluginDownloadObject(downloadObject));
        }

        @Override
        public void onStart(FileDownloadObject downloadObject) {
            callback.onStart(convertToPluginDownloadObject(downloadObject));
        }

        @Override
        public void onComplete(FileDownloadObject downloadObject) {
            callback.onComplete(convertToPluginDownloadObject(downloadObject));
        }
    }

    /**
     * Builds a background pre-download task for the next version. It saves to the file
     * PreDownloadManager chooses, always fetches the full apk and never a patch, runs at priority
     * 0 in its own group, is never allowed on mobile data and never jumps the queue.
     */
    private FileDownloadObject createPreDownloadObject(OnLineInstance instance){
        String originalUrl = instance.url;
        int bizType = getDownloadBizId(instance.packageName);
        File saveFile = PreDownloadManager.getInstance().getSaveFileForNextVersion(instance);
        String fileName = saveFile.getName();
        String savePath = saveFile.getAbsolutePath();

        boolean isSerial = false;
        boolean isExclusive = false;

        // 是否是手动触发的
        boolean isManual = false;

        // 预下载优先级为0
        int priority = 0;
        boolean allowedInMobile = false; // 移动网络下不允许预下载

        // 是否需要在 url下载之后进行md5校验
        boolean needVerify = !TextUtils.isEmpty(instance.md5);
        String verifySign = instance.md5;

        // recomType(2) is set only on pre-download tasks; the regular createDownloadObject builder
        // leaves it out.
        FileDownloadObject FileDownloadObject = new FileDownloadObject.Builder()
                .bizType(bizType)
                .priority(priority)
                .groupPriority(0)
                .groupName("pluginCenterPreDownload")
                .url(originalUrl)
                .filename(fileName)
                .filepath(savePath)
                .verify(needVerify, 3, verifySign)
                .maxRetryTimes(3)
                .isPatch(false)
                .isManual(isManual)
                .callbackIntervalMillis(5000)
                .isSerialTask(isSerial)
                .isExclusiveThread(isExclusive)
                .supportResume(true)// 是否支持断点续传
                .supportJumpQueue(false)// 是否支持插队
                .allowedInMobile(allowedInMobile)
                .customObject(new PluginDownloadObject.TinyOnlineInstance(instance))
                .recomType(2)
                .build();


        PluginDebugLog.downloadLog(TAG, "createFileDownloadObj fileDownloadObject : " + FileDownloadObject);
        return FileDownloadObject;
    }

    @Override
    public FileDownloadObject createDownloadObject(OnLineInstance instance, String launchFrom) {
        // Only the exact string "manually download" marks a task as manual. A null launchFrom
        // counts as not manual, because equals is called on the literal.
        boolean isManual = "manually download".equals(launchFrom);
        // When a diff upgrade applies, the task fetches the patch instead of the full apk. This
        // changes the url, the md5, the file name suffix and the isPatch flag below.
        boolean isPatch = PluginPatchHelper.useDiffUpgrade(instance);
        boolean isSerial;
        boolean isExclusive;
        boolean jumpQueue = false;

		/* 如果是手动启动的下载，或者任一优先级参数为低（即0），走串行；
         * 否则使用独占线程。
		 */
        if (!isManual && instance.priority != 0 && instance.local_priority != 0) {
            isSerial = false;
        } else {
            isSerial = true;
        }
        isExclusive = !isSerial;

        // 手动触发的下载以及框架、分享插件使用高优先级
        int priority = instance.packageName.equals("android.app.fw")
                || instance.packageName.equals("com.iqiyi.share") || isManual ? 10 : 0;

        // 如果是走patch更新的方式, 这里还需要对md5进行校验
        boolean needVerify = (isPatch ? !TextUtils.isEmpty(instance.patch_md5) : !TextUtils.isEmpty(instance.md5));
        int retries = 3;
        // Example: package "a.b" saves as "a.b.apk.dl", or as "a.b.apk.patch" for a patch.
        // convertToPluginDownloadObject and the QoS calls later tell patch tasks apart only by
        // this ".patch" suffix.
        String fileName = instance.packageName + ".apk" + (isPatch ? ".patch" : ".dl");
        String OriginalUrl = isPatch ? instance.patch_url : instance.url;
        String verifySign = isPatch ? instance.patch_md5 : instance.md5;
        // savePath is the download directory string with fileName appended directly, with no
        // separator added here.
        String savePath = PluginConfig.getPluginDownloadPath() + fileName;
        // The strategy decides per instance and launch source whether the downloader may run this
        // task on mobile data.
        boolean allowedInMobile = this.strategy.canDownloadUnderMobileNet(instance, launchFrom);
        int groupPriority = 10;

        boolean supportResume = true;
        // 插件中心手动启动时支持插队
        if (isManual) {
            jumpQueue = true;
        }

        int bizType = getDownloadBizId(instance.packageName);
        // Unlike pre-download tasks, these use groupPriority 10 in group "pluginCenter". Manual
        // tasks report progress every 200 ms instead of every 5000 ms.
        FileDownloadObject FileDownloadObject = new FileDownloadObject.Builder()
                .bizType(bizType)
                .priority(priority)
                .groupPriority(groupPriority)
                .groupName("pluginCenter")
                .url(OriginalUrl)
                .filename(fileName)
                .filepath(savePath)
                .verify(needVerify, 3, verifySign)
                .maxRetryTimes(retries)
                .isPatch(isPatch)
                .isManual(isManual)
                .callbackIntervalMillis(isManual ? 200 : 5000)
                .isSerialTask(isSerial)
                .isExclusiveThread(isExclusive)
                .supportResume(supportResume)// 是否支持断点续传
                .supportJumpQueue(jumpQueue)// 是否支持插队
                .allowedInMobile(allowedInMobile)
                .customObject(new PluginDownloadObject.TinyOnlineInstance(instance))
                .build();

        // 用户触发的下载，记录下调用的包名
        if (isManual) {
            PluginDebugLog.downloadLog(TAG, "createDownloadObject fromUser plugin name: " + instance.packageName);
        }
        PluginDebugLog.downloadLog(TAG, "createFileDownloadObj fileDownloadObject : " + FileDownloadObject);
        return FileDownloadObject;
    }

    @Override
    public PluginDownloadObject convertToPluginDownloadObject(FileDownloadObject downloadObject) {
        // A null status is reported as -999, and any other status as its enum ordinal, so
        // reordering DownloadStatus changes the numbers listeners see.
        DownloadStatus status = downloadObject.getDownloadStatus();
        long fileSize = downloadObject.getFileSzie();
        long completeSize = downloadObject.getCompleteSize();

        PluginDownloadObject.Builder builder = new PluginDownloadObject.Builder()
                .currentStatus(status == null ? -999 : status.ordinal())
                .originalUrl(downloadObject.getId())
                .downloadUrl(downloadObject.getDownloadUrl())
                .savePath(downloadObject.getDownloadPath())
                .fileName(downloadObject.getFileName())
                .isPatch(downloadObject.getFileName().endsWith(".patch"))
                .totalSizeBytes(fileSize)
                .downloadedBytes(completeSize)
                .isManual(downloadObject.isManual())
                .statistics(getStatistics(downloadObject))
                .errorCode(downloadObject.errorCode)
                .maxRetryTimes(downloadObject.mDownloadConfig.maxRetryTimes)
                .needResume(downloadObject.mDownloadConfig.needResume)
                .supportJumpQueue(downloadObject.mDownloadConfig.supportJumpQueue)
                .needVerify(downloadObject.mDownloadConfig.needVerify)
                .verifyWay(downloadObject.mDownloadConfig.verifyWay)
                .verifyKey(downloadObject.mDownloadConfig.verifySign);

        PluginDownloadObject.TinyOnlineInstance instance = null;
        // Tasks built in this class store a TinyOnlineInstance, but a full OnLineInstance is also
        // accepted and reduced through transform. Any other object leaves onLineInstance unset.
        Serializable obj = downloadObject.mDownloadConfig.customObject;
        if (obj instanceof OnLineInstance) {
            instance = transform((OnLineInstance) obj);
            builder.onLineInstance(instance);
        } else if (obj instanceof PluginDownloadObject.TinyOnlineInstance) {
            instance = (PluginDownloadObject.TinyOnlineInstance) obj;
            builder.onLineInstance(instance);
        }
        return builder.build();
    }

    private static PluginDownloadObject.TinyOnlineInstance transform(OnLineInstance instance) {
        return new PluginDownloadObject.TinyOnlineInstance(instance);
    }

    @Override
    public void download(OnLineInstance instance, String launchFrom) {
        // A manual launch always force-starts. A "background download" force-starts only on wifi,
        // or when the strategy allows mobile data. Every other case, including a background launch
        // on mobile data that the strategy refuses, is only added to the downloader, with no call
        // to startDownloadTask.
        if ("manually download".equals(launchFrom)) {
            forceStartDownload(instance, launchFrom);
        } else if ("background download".equals(launchFrom) &&
                (PluginUtils.isUnderWifi() || this.strategy.canDownloadUnderMobileNet(instance, launchFrom))) {
            forceStartDownload(instance, launchFrom);
        } else {
            FileDownloadObject downloadObject = this.createDownloadObject(instance, launchFrom);
            PluginDebugLog.downloadLog(TAG, "createFileDownloadObj and add to downloader " + downloadObject);
            // The task id is the lookup key. A null status means the downloader does not know the
            // task yet, so the task is added and the QoS event sent only in that case.
            DownloadStatus status = UniversalDownloadWrapper.getCurrentTaskStatus(downloadObject.getId());
            // 检查任务是否已经存在
            if (status == null) {
                UniversalDownloadWrapper.addDownloadTask(QyContext.sAppContext, downloadObject,
                        new UniversalDownloadCallback());
                // The third argument is "1" for a patch download, found by its file suffix, and
                // empty otherwise.
                PluginPingbackUtils.deliverDownloadQos(instance, 2,
                        downloadObject.getFileName().endsWith(".patch") ? "1" : "");
            } else {
                PluginDebugLog.runtimeLog(TAG, "downloadPlugin, plugin is already added to downloader, packageName="
                        + instance.packageName);
            }

            // The state moves to downloading even when the task already existed and nothing was
            // added.
            instance.mPluginState.downloading(launchFrom, instance.mPluginDownloadObject);
        }
    }

    @Override
    public void preDownload(OnLineInstance instance, String launchFrom, PreDownloadCallback callback) {
        // Pre-download events go to the caller's PreDownloadCallback rather than to the adapter's
        // IDownloadCallback.
        FileDownloadObject downloadObject = this.createPreDownloadObject(instance);
        PluginDebugLog.downloadLog(TAG, "createFileDownloadObj and add to downloader " + downloadObject);
        DownloadStatus status = UniversalDownloadWrapper.getCurrentTaskStatus(downloadObject.getId());
        // 检查任务是否已经存在
        if (status == null) {
            UniversalDownloadWrapper.addDownloadTask(QyContext.sAppContext, downloadObject, callback);
            PluginPingbackUtils.deliverDownloadQos(instance, 2,
                    downloadObject.getFileName().endsWith(".patch") ? "1" : "");
        } else {
            PluginDebugLog.runtimeLog(TAG, "downloadPlugin, plugin is already added to downloader, packageName="
                    + instance.packageName);
        }

        // As in download, the state moves to downloading whether or not the task was newly added.
        instance.mPluginState.downloading(launchFrom, instance.mPluginDownloadObject);
    }

    /**
     * 强制开始下载任务
     * */
    @Override
    public void forceStartDownload(OnLineInstance instance, String launchFrom) {
        FileDownloadObject downloadObject = this.createDownloadObject(instance, launchFrom);
        PluginDebugLog.downloadLog(TAG, "forceStartDownloadPlugin, createFileDownloadObj and start the download task " + downloadObject);

        boolean addQos = false;
        DownloadStatus status = UniversalDownloadWrapper.getCurrentTaskStatus(downloadObject.getId());
        if (status == null) {
            PluginDebugLog.downloadLog(TAG, "forceStartDownloadPlugin status is null, add new download task, packageName=" + instance.packageName);
            startDownloadTask(downloadObject);
            addQos = true;
        } else if (DownloadStatus.DOWNLOADING == status) {
            PluginDebugLog.runtimeLog(TAG, "forceStartDownloadPlugin, plugin is already in downloading, packageName="
                    + instance.packageName);
        } else {
            PluginDebugLog.downloadLog(TAG, "forceStartDownloadPlugin status=" + status.name());
            startDownloadTask(downloadObject);
            addQos = true;
        }
        // The state is updated before the QoS event is sent. It is also updated when the task was
        // already downloading.
        instance.mPluginState.downloading(launchFrom, instance.mPluginDownloadObject);
        if (addQos) {
            PluginPingbackUtils.deliverDownloadQos(instance, 2,
                    downloadObject.getFileName().endsWith(".patch") ? "1" : "");
        }
    }

    @Override
    public void forcePauseDownload(OnLineInstance instance, String launchFrom) {
        PluginDebugLog.downloadLog(TAG, "pauseDownload plugin: " + instance.packageName);
        // Uses the originalUrl recorded on the instance's download object, and falls back to
        // instance.url when that object is null or its originalUrl is empty.
        String originalUrl = (instance.mPluginDownloadObject != null && !TextUtils.isEmpty(instance.mPluginDownloadObject.originalUrl)) ?
                instance.mPluginDownloadObject.originalUrl : instance.url;
        UniversalDownloadWrapper.pauseDownloadTask(originalUrl);
        instance.mPluginState.downloadPaused(launchFrom, instance.mPluginDownloadObject);
    }

    @Override
    public void cancelDownload(OnLineInstance instance, String launchFrom) {
        String originalUrl = (instance.mPluginDownloadObject != null && !TextUtils.isEmpty(instance.mPluginDownloadObject.originalUrl)) ?
                instance.mPluginDownloadObject.originalUrl : instance.url;
        // Removes the task from the downloader by URL first, then deletes the files on disk.
        // mPluginState is not changed in this method.
        FileDownloadAgent.deleteFileDownloadTaskWithUrl(originalUrl);

        // 取消后，删除下载完/未下载完插件APK及patch
        this.deleteDownloadedPluginApk(instance);
    }

    /**
     * Deletes the saved plugin apk and its patch file if they exist. A failed delete is skipped
     * silently and only successes are logged. The paths come from PluginConfig, not from the
     * task's own savePath.
     */
    private void deleteDownloadedPluginApk(OnLineInstance instance){
        String pkgName = instance.packageName;
        String apkPath = PluginConfig.getFullSavePluginPath(pkgName);
        File apkFile = new File(apkPath);
        File patch = new File(PluginConfig.getPluginPatchPath(pkgName));
        if(apkFile.exists() && apkFile.delete()){
            PluginDebugLog.runtimeLog(TAG, "deleteDownloadPluginApk delete apk success, pkgName: " + pkgName);
        }
        if(patch.exists() && patch.delete()){
            PluginDebugLog.runtimeLog(TAG, "deleteDownloadPluginApk delete patch success, pkgName: " + pkgName);
        }
    }

    /**
     * Example: a package in the table returns its mapped id, and an unknown or null package name
     * returns 999, because HashMap.get(null) finds no entry here.
     */
    private static int getDownloadBizId(String pkgName) {
        Integer bizType = pluginDownloadDeliverId.get(pkgName);
        if (bizType == null) {
            bizType = 999;
        }
        return bizType;
    }
    @Nullable
    private static String getStatistics(@NonNull FileDownloadObject downloadObject) {
        String statictics = null;
        HashMap<String, Object> hashMap = downloadObject.getHashMap();
        if (hashMap != null) {
            Object obj = hashMap.get("plugin");
            if (obj != null) {
                statictics = obj.toString();
            }
        }
        return statictics;
    }

    /**
     * Adds the task with a fresh UniversalDownloadCallback, then starts it by id. Only
     * forceStartDownload calls this.
     */
    private void startDownloadTask(FileDownloadObject downloadObject) {
        UniversalDownloadCallback callback = new UniversalDownloadCallback();
        UniversalDownloadWrapper.addDownloadTask(QyContext.sAppContext, downloadObject, callback);
        UniversalDownloadWrapper.startDownloadTask(downloadObject.getId());
    }
}
