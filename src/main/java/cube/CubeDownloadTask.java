/*
 * Runs one file download through an HCDN native downloader task inside the generic
 * BaseDownloadTask lifecycle. onStart builds the native task from the FileDownloadObject and
 * applies network and user-agent parameters to it. It then submits a CubeDownloadWorker to
 * DownloadExecutor. The worker starts the native task and polls it once a second for size,
 * progress and speed, then reports complete or fail back to the parent. Native callbacks only set
 * volatile flags and an error code, which the polling step reads. Pausing or aborting stops the
 * worker and cancels its Future, and the worker's end hooks stop and destroy the native task.
 */
package cube;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils2;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.velreren.hcdndownloader.HCDNDownloaderTask;
import com.velreren.hcdndownloader.IHCDNDownloaderTaskCallBack;
import downloadutils.DownloadDebugLog;
import downloadutils.FileDownloadAgent;
import app.logging2.UserAgentUtils;
import manager.CubeManager;
import network2.NetworkTypeUtils;
import app.task2.UntimedPollTask;
import download.report.FileDownloadLogCollector;
import db.queue.RecomDbTaskRunner;
import k20.AppDirectory;
import task.BaseDownloadTask;
import threadpool.DownloadExecutor;

import java.io.File;
import java.util.concurrent.Future;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class CubeDownloadTask extends BaseDownloadTask<FileDownloadObject> {

    /**
     * Non-null while a download is running. onStart refuses to start while it is set, and every
     * end, pause and abort path clears it so a later start can create a fresh worker. Volatile
     * because it is read and written from different threads.
     */
    public volatile CubeDownloadWorker worker;

    /**
     * Rebuilt on every onStart. The worker keeps its own reference to it and nulls only that one
     * when it destroys the task.
     */
    public volatile HCDNDownloaderTask cubeTask;
    private Context context;
    private String fileName;

    /**
     * One value shared by all instances. It holds the most recent non-empty cube_errorinfo string
     * read in onDownloadError.
     */
    private volatile static String lastCubeError;
    /**
     * Handle from the executor submission. Pause and abort cancel it with interruption, then drop
     * it.
     */
    public volatile Future future;

    public RecomDbTaskRunner callback;

    public CubeDownloadTask(Context context, FileDownloadObject fileDownloadObject, RecomDbTaskRunner callback) {
        // Uses the status already stored on the object as the task's starting status.
        this(context, fileDownloadObject, fileDownloadObject.getStatus(), callback);
    }

    public CubeDownloadTask(Context context, FileDownloadObject fileDownloadObject, int status, RecomDbTaskRunner runner) {
        super(fileDownloadObject, status);
        this.context = context;
        this.callback = runner;

        // Cached once for log tags. If createCubeTask later fills in an empty file name, this
        // field is not updated.
        fileName = fileDownloadObject.getFileName();
    }

    /**
     * Returns null when CubeManager has no creator or when CreateTaskByUrl yields null.
     * runDownload turns a null task into error 8007 or 8004. As a side effect, it fills in the
     * object's file name when that name is empty.
     */
    protected static HCDNDownloaderTask createCubeTask(Context context, FileDownloadObject object) {
        String fid = null;
        String filePath, userUuid, qypid;

        HCDNDownloaderCreator creator = CubeManager.getInstance(context).getCreator();
        if (creator == null) {
            DebugLog.log("CubeDownloadTask", "创建时传入的HCDNDownloaderCreator为null");
            return null;
        }

        String realDownPath = object.getDownloadUrl();
        fid = object.getFid();
        // Falls back to the last URL segment, e.g. a URL ending in "/b.zip" with no stored fid
        // gives fid "b.zip".
        if (TextUtils.isEmpty(fid)) {
            fid = extractFileName(realDownPath);
        }
        DebugLog.log("CubeDownloadTask", "fid:", fid);
        if (TextUtils.isEmpty(object.getFileName())) {
            String fileName = extractFileName(realDownPath);
            // When the URL has no usable last segment, extractFileName returns "" and the fid
            // becomes the file name instead.
            object.setFileName(TextUtils.isEmpty(fileName) ? fid : fileName);
        }

        File file = new File(object.getDownloadPath());
        filePath = file.getAbsolutePath();
        userUuid = CubeModel2.getQiyiIdOrDefault(context);

        // Builds fid, an underscore, then the platform code, e.g. fid "b.zip" gives "b.zip_"
        // followed by that code.
        qypid = fid + "_" + QyContextUtils.getPlatformCode(QyContext.getAppContext());
        DebugLog.log("CubeDownloadTask", "创建非QSV离线任务");
        DebugLog.d("CubeDownloadTask", "\nfid = ", fid, "\nfilePath = ", filePath, "\nuserUuid = ", userUuid, "\nqypid = ", qypid);
        HCDNDownloaderTask task = creator.CreateTaskByUrl(realDownPath,
                String.valueOf(object.getFileSize()), filePath, userUuid, qypid, fid);

        if (task == null) {
            DebugLog.log("CubeDownloadTask", "task为空！！");
        } else {
            DebugLog.log("CubeDownloadTask", "taskid= ", task.jtaskptr, " hashcode =", task.hashCode());
        }
        return task;
    }

    /**
     * Returns the text after the last '/'. It returns "" for an empty URL, for no slash (index
     * -1), for a slash only at index 0, and for a URL ending in '/'. For example, "a/b.apk" gives
     * "b.apk", "/b.apk" gives "" and "a/dir/" gives "".
     */
    private static String extractFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        final int index = url.lastIndexOf('/');
        if (index <= 0 || index == url.length() - 1) {
            return "";
        }
        return url.substring(index + 1);
    }

    public synchronized static void setLastCubeError(String value) {
        lastCubeError = value;
    }

    @Override
    protected boolean onAbort() {
        DebugLog.log("CubeDownloadTask", fileName, " -- onAbort>>");
        if (worker == null) {
            return false;
        }
        FileDownloadLogCollector.logDownloadRecord(getObject(), "onAbort");
        worker.cancelTask();
        worker = null;
        if (future != null) {
            future.cancel(true);
            future = null;
        }
        return true;
    }

    @Override
    protected boolean onEndError(String errorCode, boolean isInternal) {
        DebugLog.log("CubeDownloadTask", fileName, " -- onEndError>>", errorCode);
        FileDownloadLogCollector.logDownloadRecord(getObject(), "onEndError");
        getObject().setErrorCode(errorCode);
        worker = null;
        return true;
    }

    @Override
    protected boolean onEndSuccess() {
        DebugLog.log("CubeDownloadTask", fileName, " onEndSuccess");
        FileDownloadLogCollector.logDownloadRecord(getObject(), "onEndSuccess");
        worker = null;
        return true;
    }

    @Override
    protected boolean onPause() {
        DebugLog.log("CubeDownloadTask", fileName, " -- onPause>>");
        if (worker == null) {
            return false;
        }
        FileDownloadLogCollector.logDownloadRecord(getObject(), "onPause");
        try {
            worker.stop();
            worker = null;
            if (future != null) {
                future.cancel(true);
                future = null;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected boolean onStart() {
        DebugLog.log("CubeDownloadTask", fileName, " -- onStart>>HCDN version = ", CubeModel2.getInitStatusMessage());
        DebugLog.log("CubeModel", "cube bizType:" + getObject().getBizType() + ">>" + getObject().getId());
        if (worker != null) {
            return false;
        }

        cubeTask = null;
        cubeTask = createCubeTask(context, getObject());

        // A connection that is neither Wi-Fi nor mobile sets no network parameters on the task.
        if (NetworkTypeUtils.isWifiNetwork(context)) {
            setNetworkType(1);
        } else if (NetworkTypeUtils.isMobileNetwork(context)) {
            setNetworkType(2);
        }
        applyUserAgent();
        FileDownloadLogCollector.logDownloadRecord(getObject(), "onStart");

        worker = new CubeDownloadWorker(context, this, callback);

        worker.setCubeTask(cubeTask);
        // Runs the worker on the shared download executor and keeps the Future for later
        // cancellation.
        future = DownloadExecutor.EXECUTOR.submit(worker);
        return true;
    }

    /**
     * 设置网络方式 ,1是wifi， 2 是流量
     */
    public void setNetworkType(int net_type) {
        // On Wi-Fi it sets cdn_param from an empty dispatch argument and wifi_name from the device
        // IMEI. On mobile it clears wifi_name and builds cdn_param from the empty cube config. The
        // global tf-status parameter is set in both cases, even when cubeTask is null. Any other
        // value only logs.
        switch (net_type) {
            case 1:
                if (cubeTask != null) {
                    cubeTask.SetParam("cdn_param", CubeModel2.buildDispatchParam(""));
                    String imei = CubeModel2.getImei(context);
                    cubeTask.SetParam("wifi_name", imei);
                }
                CubeModel2.setCubeParam("tf-status", "-1");
                break;
            case 2:
                if (cubeTask != null) {
                    cubeTask.SetParam("wifi_name", "");
                }
                String cdnparam = CubeModel2.getEmptyCubeConfig();
                if (cubeTask != null) {
                    cubeTask.SetParam("cdn_param", CubeModel2.buildDispatchParam(cdnparam));
                }
                filedownload.FileDownloadAgent.getDownloadListener();
                String status = "-1";
                if (TextUtils.isEmpty(status)) {
                    DebugLog.e("CubeDownloadTask", "getTfStatus is empty");
                }

                CubeModel2.setCubeParam("tf-status", status);

                break;
            default:
                break;
        }

        DebugLog.log("CubeDownloadTask", "setNetModel>>net_type = ", net_type, "; tf-status:", "-1");
    }

    public void applyUserAgent() {
        // The object's own user agent wins. The app default from UserAgentUtils is used only when
        // the object's value is empty.
        String userAgent = getObject().getUserAgent();
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = UserAgentUtils.getUserAgent(context);
        }
        if (cubeTask != null) {
            cubeTask.SetParam("user_agent", userAgent);
        }
    }

    /**
     * The poll-task hooks and the native callback interface meet in this class. Native callbacks
     * record the outcome in downloadSucceeded, downloadFailed and errorCode. checkDownloadResult
     * reads these on each poll to decide whether to keep polling, and onPostExecute, onCancelled
     * and onDownloadError turn them into parent complete/fail calls.
     */
    static protected class CubeDownloadWorker extends UntimedPollTask<FileDownloadObject> implements IHCDNDownloaderTaskCallBack {

        private BaseDownloadTask<FileDownloadObject> parentTask;

        private File downloadFile;
        private HCDNDownloaderTask cubeTask;
        /**
         * The same path as downloadFile: the finished file is expected exactly at the download
         * path.
         */
        private File completeFile;
        /**
         * The in-progress file sits beside the target, with ".ctp" appended to the download path.
         */
        private File tempFile;
        private volatile boolean downloadSucceeded;
        private volatile boolean downloadFailed;
        /**
         * Set when verifyFileBeforeStart finds a usable finished file. onCancelled then reports
         * completion instead of silently stopping.
         */
        private volatile boolean completeFileExists;
        /**
         * Either a local code (8004, 8005, 8006, 8007) or a native error code, possibly replaced
         * by the native message. It is passed to the parent's fail.
         */
        private String errorCode;
        private String fileId;
        private Context context;

        private RecomDbTaskRunner callback;

        public CubeDownloadWorker(Context context, CubeDownloadTask parentTask, RecomDbTaskRunner callback) {
            this.context = context;
            this.parentTask = parentTask;
            this.callback = callback;

            downloadFile = new File(acquire().getDownloadPath());
            downloadSucceeded = false;
            downloadFailed = false;
            // Despite its name, this holds the parent's file name and is used only as a log tag.
            fileId = parentTask.fileName;

            completeFile = new File(acquire().getDownloadPath());
            tempFile = new File(acquire().getDownloadPath() + ".ctp");
        }

        @Override
        public FileDownloadObject acquire() {
            // Always returns the parent's live object, so progress written here is visible to the
            // parent.
            return parentTask.getObject();
        }

        @Override
        public void onCancelled(FileDownloadObject object) {
            DebugLog.log("CubeDownloadTask", fileId, " onCancelled");
            if (completeFileExists) {
                parentTask.setStatus(1);
                parentTask.complete();
            }
            stopAndDestroyTask();
        }

        @Override
        public void onPostExecute(FileDownloadObject aLong) {
            DebugLog.log("CubeDownloadTask", fileId, " onPostExecute");
            parentTask.setStatus(1);
            if (downloadFailed) {
                parentTask.fail(errorCode, true);
            } else if (downloadSucceeded) {
                parentTask.complete();
            }
            stopAndDestroyTask();
        }

        @Override
        public boolean runDownload(FileDownloadObject object) {

            if (cubeTask == null) {
                DebugLog.log("CubeDownloadTask", fileId, " --任务创建失败");
                HCDNDownloaderCreator creator = CubeManager.getInstance(context).getCreator();
                if (creator == null) {
                    errorCode = "8007";
                } else {
                    errorCode = "8004";
                }
                return false;
            }
            DebugLog.log("CubeDownloadTask", "file save dir:", object.getSaveDir());
            File cubeFile = new File(object.getSaveDir());
            // A missing save directory triggers AppDirectory.getStorageDir. The logged result is
            // always the literal false.
            if (!cubeFile.exists()) {
                try {
                    AppDirectory.getStorageDir(context, null);
                    DebugLog.log("CubeDownloadTask", cubeFile.getAbsolutePath(), ",文件夹不存在，创建文件夹！result:", false);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    DebugLog.log("CubeDownloadTask", cubeFile.getAbsolutePath(), "创建失败,原因 = ", e.getMessage());
                }
            }
            boolean exist = cubeFile.exists();
            boolean canWrite = cubeFile.canWrite();
            DebugLog.log("CubeDownloadTask", cubeFile.getAbsolutePath(), " 文件夹exist:", exist, "  canWrite:", canWrite);
            // An existing but unwritable directory is deleted so the native library can create it.
            // File.delete fails on a non-empty directory, and that result is only logged.
            if (exist && !canWrite) {
                boolean delete = cubeFile.delete();
                DebugLog.log("CubeDownloadTask", cubeFile.getAbsolutePath(), "文件夹存在但不可写，删除文件夹，由底层库创建。删除结果:", delete);
            }
            try {
                // Diagnostic only: this local shadows the downloadFile field and is used just to
                // log existence and writability.
                File downloadFile = new File(acquire().getDownloadPath());
                boolean exist1 = downloadFile.exists();
                boolean canWrite1 = downloadFile.canWrite();
                DebugLog.log("CubeDownloadTask", downloadFile.getAbsolutePath(), ",文件Exist:", exist1, ",CanWrite:", canWrite1);
            } catch (SecurityException e) {
                e.printStackTrace();
            }

            // force redownload
            if (acquire().isForceDownload()) {
                // Only one file is removed: the complete file if present, otherwise the temp file.
                // Removing the complete file keeps verifyFileBeforeStart from short-circuiting the
                // forced download.
                if (completeFile.exists()) {
                    boolean deleteResult = completeFile.delete();
                    DownloadDebugLog.logDebug("CubeDownloadTask", getFileTag(object), "force download, delete complete file:", deleteResult);
                } else if (tempFile.exists()){
                    boolean deleteResult = tempFile.delete();
                    DownloadDebugLog.logDebug("CubeDownloadTask", getFileTag(object), "force download, delete temp file:", deleteResult);
                }
            }
            // A verified finished file ends the run without downloading. stop() leads to
            // onCancelled, which reports completion because completeFileExists is set.
            if (verifyFileBeforeStart(object, completeFile, tempFile)) {
                completeFileExists = true;
                stop();
                DebugLog.log("CubeDownloadTask", fileId, " check complete file exist = true");
                return false;
            }

            // Priority, traffic and user-agent parameters are applied before Start so they take
            // effect for this run.
            setTaskPriority();
            setDirectTraffic();
            setUserAgentParam();
            boolean bRet = cubeTask.Start();
            DebugLog.log("CubeDownloadTask", fileId, " >>> start result = ", bRet);
            DebugLog.log("CubeDownloadTask", fileId, " >>> startFinish");
            if (!bRet) {
                errorCode = "8005";
                parentTask.setStatus(1);
            }
            return bRet;
        }

        @Override
        public void onDownloadError(FileDownloadObject object) {
            // Keeps the error code from the earlier step. It switches the code to 8006 when the
            // creator's cube_errorinfo contains "8813", and records any non-empty info as the
            // shared last error before failing the parent and destroying the task.
            HCDNDownloaderCreator creator = CubeManager.getInstance(context).getCreator();
            if (creator != null) {
                String cubeErrorInfo = creator.GetParam("cube_errorinfo");
                if (!TextUtils.isEmpty(cubeErrorInfo)) {
                    if (cubeErrorInfo.contains("8813")) {
                        DebugLog.log("CubeDownloadTask", fileId, ">>cube捕获权限不足");
                        errorCode = "8006";
                    }
                    setLastCubeError(cubeErrorInfo);
                }
            }
            parentTask.fail(errorCode, true);
            stopAndDestroyTask();
        }

        @Override
        public boolean checkDownloadResult(FileDownloadObject object) {
            boolean finished = true;
            object.setLastUpdateTime(System.currentTimeMillis());
            try {

                updateProgress(object);

            } catch (SecurityException | NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }

            if (downloadFailed) {
                DebugLog.log("CubeDownloadTask", fileId, "download error，", ",errorCode:", errorCode);
            } else if (downloadSucceeded) {
                DebugLog.log("CubeDownloadTask", fileId, " download success");
                if (!FileDownloadAgent.unzipPackage(acquire(), completeFile)) {
                    DownloadDebugLog.logDebug("CubeDownloadTask", fileId, " unzip failed");
                } else {
                    DownloadDebugLog.logDebug("CubeDownloadTask", fileId, " unzip success");
                }
            }

            if (!downloadFailed && !downloadSucceeded) {
                finished = false;
            }
            return finished;
        }

        protected String getFileTag(FileDownloadObject object) {
            if (object == null) {
                return "";
            } else {
                return FileDownloadAgent.wrapInBrackets(object.getFileName());
            }
        }

        /**
         * Returns true when the complete file exists and either needs no verification or verifies
         * with result 1. Without verification it also copies the file length into both total and
         * complete size. A failed verification deletes the file and returns false, so the download
         * proceeds from scratch.
         */
        private boolean verifyFileBeforeStart(FileDownloadObject object, File completeFile, File tempFile) {
            DownloadDebugLog.logDebug("CubeDownloadTask", getFileTag(acquire()), ">>check file before start task");
            if (completeFile.exists()) {
                if (object.getVerify().needVerify) {
                    DownloadDebugLog.logDebug("CubeDownloadTask", getFileTag(acquire()), ">>needVerify = "
                            , object.getVerify().needVerify);
                    int ret = FileDownloadAgent.verifyDownloadedFile(object, completeFile, tempFile);
                    if (ret != 1) {
                        DownloadDebugLog.logDebug("CubeDownloadTask", getFileTag(acquire()),
                                ">>verify failed ,delete file = ", completeFile.getAbsolutePath());
                        boolean result = completeFile.delete();
                        DownloadDebugLog.logDebug("CubeDownloadTask", getFileTag(acquire()), ">>delete:", result);
                        return false;
                    } else {
                        DownloadDebugLog.logDebug("CubeDownloadTask", getFileTag(acquire()), ">>verify success");
                        return true;
                    }
                } else {
                    object.totalSize = completeFile.length();
                    object.completeSize = completeFile.length();
                    return true;
                }
            } else {
                return false;
            }
        }

        @Override
        public long computeDelay(long cost) {
            // Fixed one-second interval between polls, whatever the last poll cost.
            return 1000L;
        }

        public void updateProgress(FileDownloadObject object) {
            // A native size of zero is treated as unknown and does not overwrite the stored size.
            long fileSize = cubeTask.GetFileSize();

            if (fileSize != 0 && fileSize != object.getFileSize()) {
                object.setFileSize(fileSize);
            }

            long completeSize = cubeTask.GetDownloadSize();
            // The stored complete size changes when the reading is positive or exceeds the stored
            // file size. A zero reading with a non-negative stored size keeps the previous value.
            if (completeSize > object.getFileSize()) {
                object.setCompleteSize(completeSize);
            } else if (0 < completeSize) {
                object.setCompleteSize(completeSize);
            }

            long cubeSpeed = cubeTask.GetSpeed(1);
            // The native speed is scaled by 1024 before storing, e.g. a reading of 300 is stored
            // as 307200.
            object.setSpeed(cubeSpeed * 1024L);
            DebugLog.log("CubeDownloadTask", fileId, " >>>downloading，进度:",
                    CubeModel2.getDownloadPercent(completeSize, fileSize), "%，速度:", StringUtils2.formatSize(object.getSpeed()) + "/s");

            parentTask.setProgress(object.getCompleteSize());

            // Success can be detected without the OnComplete callback, for example with a
            // 1000-byte file size and 1000 bytes complete. A zero file size never counts, so an
            // unknown size cannot look finished.
            if (downloadFile.exists() && object.getCompleteSize() >= object.getFileSize() && object.getFileSize() != 0) {
                DebugLog.log("CubeDownloadTask", fileId, " check qsv exist");
                downloadSucceeded = true;
                return;
            }
        }

        @Override
        public void OnComplete(HCDNDownloaderTask task) {
            DebugLog.log("CubeDownloadTask", fileId, " cube callback onComplete");
            downloadSucceeded = true;
        }

        @Override
        public void OnError(HCDNDownloaderTask stask, int errorcode) {
            DebugLog.log("CubeDownloadTask", fileId + " cube callback OnError() >>> ,error:" + errorcode);
            if (downloadSucceeded && errorcode == -1) {
                DebugLog.log("CubeDownloadTask", "onComplete&&OnError==-1");
                downloadFailed = false;
                return;
            }
            if (errorcode == -9202) {
                DebugLog.log("CubeDownloadTask", "check qsv error 9202");
                acquire().setErrorCode("9202");
                parentTask.setProgress(-1);
                return;
            }
            errorCode = String.valueOf(errorcode);
            if (errorCode.equals("-8528")) {
                DebugLog.log("CubeDownloadTask", "catch cube error -528,send broadcast to my main");
            }
            String vpsErrorCode = "", errorShowMsg = "";
            try {
                if (cubeTask != null) {
                    vpsErrorCode = cubeTask.GetParam("CubeErrorMsg");
                    errorShowMsg = cubeTask.GetParam("ErrorShowMsg");
                }
            } catch (UnsatisfiedLinkError | NullPointerException e) {
                ExceptionUtils.printStackTrace(e);
            }
            if (!TextUtils.isEmpty(vpsErrorCode)) {
                errorCode = vpsErrorCode;
                DebugLog.log("CubeDownloadTask", "vpsErrorCode:", vpsErrorCode);
            }
            if (!TextUtils.isEmpty(errorShowMsg)) {
                errorCode = errorCode + "__" + errorShowMsg;
                DebugLog.log("CubeDownloadTask", "errorShowMsg:", errorShowMsg);
            }
            DebugLog.log("CubeDownloadTask", "errorCode:", errorCode);
            downloadFailed = true;
        }

        @Override
        public void OnProcess(HCDNDownloaderTask stask, long totalsize, long presize) {
            DebugLog.log("CubeDownloadTask", fileId, " >>>cube callback OnProcess() >>> completeSize = "
                    , StringUtils2.formatSize(presize) + " totalSize = "
                    , StringUtils2.formatSize(totalsize));
        }

        @Override
        public void OnStartTaskSuccess(HCDNDownloaderTask stask) {
            DebugLog.log("CubeDownloadTask", fileId, " >>>cube callback OnStartTaskSuccess()");

        }

        /**
         * Registers this worker as the native task's callback. A null task leaves the worker
         * without one, and runDownload then reports a creation failure.
         */
        public void setCubeTask(HCDNDownloaderTask cube_task) {
            this.cubeTask = cube_task;
            if (cube_task != null) {
                cubeTask.RegisterTaskCallback(this);
            }
        }

        /**
         * Stops the native task, lets the creator release it when available, then nulls the
         * reference. Because of this, repeated calls from different end hooks do nothing after the
         * first.
         */
        private void stopAndDestroyTask() {
            if (cubeTask != null) {
                cubeTask.Stop(0);
                HCDNDownloaderCreator creator = CubeManager.getInstance(context).getCreator();
                if (creator != null) {
                    creator.DestroryTask(cubeTask);
                }
                cubeTask = null;
            }
        }

        /**
         * Only stops the poll task. The native task is released later in onCancelled.
         */
        public void cancelTask() {
            stop();
        }

        private void setTaskPriority() {
            if (cubeTask != null) {
                // For example, biz type 3 gives "downloader_3".
                String sizeEndsStr = "downloader_" + acquire().getBizType();
                DebugLog.log("CubeDownloadTask", "SetParam: bussiness_side:  ", sizeEndsStr);
                cubeTask.SetParam("bussiness_side", sizeEndsStr);
                //任务优先级
                int taskPriority = acquire().getPriority();
                String taskParam = "normal";
                // Priority 0 maps to "low" and 10 to "high". Every other value stays "normal".
                switch (taskPriority) {
                    case 0:
                        taskParam = "low";
                        break;
                    case 10:
                        taskParam = "high";
                        break;
                }
                cubeTask.SetParam("download_priority", taskParam);
            }
        }

        private void setDirectTraffic() {
            // Applied only on a mobile connection, and only when the cube config string is
            // non-empty.
            if (cubeTask != null && NetworkTypeUtils.isMobileNetwork(context)) {
                String direcTraffic = CubeModel2.getEmptyCubeConfig();
                if (!TextUtils.isEmpty(direcTraffic)) {
                    DebugLog.log("CubeDownloadTask", "SetParam: direct_traffic: ", direcTraffic);
                    cubeTask.SetParam("direct_traffic", direcTraffic);
                }
            }
        }

        private void setUserAgentParam() {
            if (cubeTask != null) {
                // Re-applies the object's user agent only when it is set. Otherwise the default
                // set by applyUserAgent at start stays on the task.
                String userAgent = acquire().getUserAgent();
                if (!TextUtils.isEmpty(userAgent)) {
                    DebugLog.log("CubeDownloadTask", "SetParam: user_agent: ", userAgent);
                    cubeTask.SetParam("user_agent", userAgent);
                }
            }
        }

    }
}
