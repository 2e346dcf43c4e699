/*
 * Runs one MP4 download as a task executor. On start it creates a polling worker and asks
 * Mp4UrlRequest for the media URL; once the URL arrives, the worker is submitted to a cached
 * thread pool, but only if it is still running. The worker prepares the target file, then calls
 * SimpleDownloader.download in a loop, mapping each result code to success, fatal failure or a
 * delayed retry, and reports back through the parent's endWithSuccess or endWithError. The worker
 * field is shared state: canStart refuses while it is set, and the abort, error, pause and success
 * hooks all clear it.
 */
package app.download.task2;

import android.content.Context;
import android.text.TextUtils;

import download.asyncdb.DbTaskScheduler;
import com.iqiyi.video.download.http.Mp4UrlRequest;
import com.iqiyi.video.download.utils.CacheExecutors;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.video.download.utils.DownloadUtils;
import com.iqiyi.video.download.utils.ExceptionPrinter;
import com.velreren.baselib.utils.StringUtils2;
import app.download.cube.CubeFlags;
import cube.CubeLogManager;
import app.download5.ProgressCallback;
import app.download5.SimpleDownloader;
import execute.ExecuteCallback;
import download.monitor.DownloadLogUtils;
import download.monitor.DownloadMonitor;
import polling.TimedPollTask;
import download.stats.DownloadTimer;
import app.download4.DownloadExternalHelper;
import download.task.BaseTaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.Callback;

public class Mp4DownloadTask extends BaseTaskExecutor<DownloadObject> {

    private Context context;
    /**
     * Scheduler handed to every worker, which passes it to DownloadTimer.finishTiming when timing
     * ends.
     */
    private DbTaskScheduler taskCallback;

    /**
     * Starts the executor in whatever status the DownloadObject currently reports.
     */
    public Mp4DownloadTask(Context context, DownloadObject task, DbTaskScheduler notifier) {
        this(context, task, task.getStatus(), notifier);
    }

    public Mp4DownloadTask(Context context, DownloadObject task, int status, DbTaskScheduler notifier) {
        super(task, status);
        this.context = context;
        taskCallback = notifier;
    }

    /**
     * Non-null from canStart until an end or pause hook runs; canStart uses it to refuse a second
     * concurrent start.
     */
    private Mp4DownloadRunnable worker;

    /**
     * Stops the worker, then drops the reference; does nothing when no worker exists, so several
     * hooks may call it in turn.
     */
    private void releaseWorker() {
        if (worker != null) {
            worker.stop();
            worker = null;
        }
    }

    /**
     * Closes monitoring with ABORT and stops the worker; always returns true.
     */
    @Override
    protected boolean canAbort() {
        DebugLog.log("Mp4DownloadTask", getTask().getFullName(), ">>onAbort");
        DownloadMonitor.getInstance().endMonitor2(DownloadMonitor.MonitorEvent.ABORT);
        releaseWorker();
        return true;
    }

    /**
     * The code is stored on the DownloadObject before monitoring ends with ERROR, status -1 is
     * logged and the worker is stopped.
     */
    @Override
    protected boolean canEndWithError(String errorCode, boolean foreDelete) {
        DebugLog.log("Mp4DownloadTask", getTask().getFullName(), ">>onEndError = ", errorCode);
        getTask().errorCode = errorCode;
        DownloadMonitor.getInstance().endMonitor2(DownloadMonitor.MonitorEvent.ERROR);
        DownloadLogUtils.logDownloadStatus(context, getTask(), -1);
        releaseWorker();
        return true;
    }

    /**
     * Unlike the other hooks, this one drops the worker without calling stop(); it logs status 1.
     */
    @Override
    protected boolean canEndWithSuccess() {
        DebugLog.log("Mp4DownloadTask", getTask().getFullName(), ">>onEndSuccess");
        DownloadMonitor.getInstance().endMonitor2(DownloadMonitor.MonitorEvent.SUCCESS);
        DownloadLogUtils.logDownloadStatus(context, getTask(), 1);
        worker = null;
        return true;
    }

    /**
     * Logs status 2 and stops the worker, which also halts any download call in progress.
     */
    @Override
    protected boolean canPause() {
        DebugLog.log("Mp4DownloadTask", getTask().getFullName(), ">>onPause");
        DownloadMonitor.getInstance().endMonitor2(DownloadMonitor.MonitorEvent.PAUSE);
        DownloadLogUtils.logDownloadStatus(context, getTask(), 2);
        releaseWorker();
        return true;
    }

    /**
     * Returns false while a worker exists. Otherwise it clears the previous error code, creates
     * and stores a new worker, and starts the URL lookup. Monitoring and status 0 are logged at
     * once, without waiting for the lookup.
     */
    @Override
    protected boolean canStart() {
        DebugLog.log("Mp4DownloadTask", getTask().getFullName(), ">>onStart");
        CubeLogManager.getInstance().markExecuteTime();
        if (worker != null) {
            return false;
        }
        getTask().errorCode = "";
        // The callback below captures this local rather than the field, because the field may be
        // cleared or replaced before the URL arrives.
        final Mp4DownloadRunnable startedWorker = new Mp4DownloadRunnable(context, getTask(), this, taskCallback);
        worker = startedWorker;
        Mp4UrlRequest.getMp4Url(3, getTask().albumId, getTask().getTVId(), getTask().res_type, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // If a pause or abort stopped this worker during the lookup, it is not submitted.
                if (startedWorker.isRunning()) {
                    getTask().downloadRequestUrl = DownloadUtils.appendCommonParams(data);
                    CacheExecutors.cacheThreadPool.submit(startedWorker);
                }
            }

            @Override
            public void onFail(Object ex) {
                // The failure value is appended to "7002" as text; for example, a value of 5 gives
                // the code "70025".
                endWithError("7002" + ((Integer) ex).intValue(), true);
            }
        });
        DownloadMonitor.getInstance().startMonitor2(getTask());
        DownloadLogUtils.logDownloadStatus(context, getTask(), 0);
        return true;
    }

    /**
     * Polling worker that does the actual transfer for one DownloadObject. canStart prepares the
     * directory and file; isComplete runs the download/retry loop; onFinished and onRejected route
     * the outcome to the parent executor.
     */
    protected static class Mp4DownloadRunnable extends TimedPollTask<DownloadObject> implements ExecuteCallback {

        private Context context;
        private DownloadObject downloadObject;
        private BaseTaskExecutor<DownloadObject> parentTask;

        /**
         * Keeps the parent executor so results can be routed back to it. Each worker gets its own
         * SimpleDownloader and Random.
         */
        protected Mp4DownloadRunnable(Context context, DownloadObject downloadObject, BaseTaskExecutor<DownloadObject> taskExecutor, DbTaskScheduler callback) {
            super(3L);
            this.context = context;
            this.downloadObject = downloadObject;
            this.parentTask = taskExecutor;
            callbackk = callback;
            random = new Random();
            downloader = new SimpleDownloader<DownloadObject>(this.context);
        }

        /**
         * After the base stop, clears the downloader's running flag so that a blocking download
         * call in isComplete can return.
         */
        @Override
        public void stop() {
            super.stop();
            DebugLog.log("Mp4DownloadTask", create().getFullName(), ">>cancel runnable");
            abortDownload();
        }

        private void abortDownload() {
            DebugLog.log("Mp4DownloadTask", create().getFullName(), "abort download file");
            if (downloader != null) {
                downloader.setRunning(false);
            }
        }

        /**
         * 10,000 ms, returned by nextDelay whatever the executeTime.
         */
        private static final int INTERVAL = 10 * 1000;

        @Override
        public long nextDelay(long executeTime) {
            return INTERVAL;
        }

        /**
         * Counts limited-mode retries; handleRetry resets it to 0 when the limit is hit or when
         * the cyclic mode is used.
         */
        private int retryCount = 0;
        /**
         * Counts cyclic-mode retries; it only ever grows and drives the cyclic delay.
         */
        private int infiniteRetryCount = 0;
        private SimpleDownloader<DownloadObject> downloader = null;
        private DbTaskScheduler callbackk;
        /**
         * Last failure code: either "7010" from file preparation or copied from task.errorCode;
         * passed to the parent's endWithError.
         */
        private String errorCode;
        private Random random = null;
        /**
         * Either flag ends the loop in isComplete; onFinished reads success to pick the end path.
         */
        private boolean success = false;
        private boolean error = false;
        protected DownloadTimer<DownloadObject> statusNotifier = new DownloadTimer<DownloadObject>();

        /**
         * Checked before each download call and again right after, so a stop during a call skips
         * the result handling.
         */
        public boolean shouldContinue() {
            return isRunning();
        }

        @Override
        public DownloadObject create() {
            return downloadObject;
        }

        /**
         * Only finishes timing; the parent executor is not notified from here.
         */
        @Override
        public void onCancelled(DownloadObject task) {
            DebugLog.log("Mp4DownloadTask", create().getFullName(), ">>onCancelled\uff0c\u4e0b\u8f7d\u4e2d\u65ad");
            statusNotifier.finishTiming(task, callbackk);
        }

        /**
         * Any exit without success, including a stop in the middle of the loop, is reported to the
         * parent as an error with the last recorded errorCode.
         */
        @Override
        public void onFinished(DownloadObject task) {
            DebugLog.log("Mp4DownloadTask", create().getFullName(), ">>onPostExecute");
            statusNotifier.finishTiming(task, callbackk);
            if (!success) {
                DebugLog.log("Mp4DownloadTask", task.getFullName(), ">>\u4e0b\u8f7d\u5931\u8d25");
                statusNotifier.finishTiming(task, callbackk);
                parentTask.endWithError(errorCode, true);
            } else {
                DebugLog.log("Mp4DownloadTask", task.getFullName(), ">>\u4e0b\u8f7d\u6210\u529f");
                parentTask.endWithSuccess();
            }

        }

        /**
         * Starts timing, then fills in a default directory when none is set. For album 12 and tv
         * 34, the key passed to buildDownloadPath is "12_34". Returns false if the worker is
         * already stopped, or with code 7010 if the file cannot be prepared.
         */
        @Override
        public boolean canStart(DownloadObject task) {
            DebugLog.log("Mp4DownloadTask", create().getFullName(), ">>onPreExecute");
            statusNotifier.startTiming();
            if (TextUtils.isEmpty(task.downloadFileDir)) {
                task.downloadFileDir = DownloadExternalHelper.buildDownloadPath(task.albumId + "_" + task.tvId);
            }
            if (!isRunning()) {
                return false;
            }
            if (!prepareFile(task)) {
                errorCode = "7010";
                DebugLog.log("Mp4DownloadTask", create().getFullName(), ">>\u521b\u5efa\u6587\u4ef6\u5931\u8d25");
                return false;
            }
            return true;
        }

        /**
         * Finishes timing and ends the parent with whatever errorCode was set, for example "7010"
         * from canStart.
         */
        @Override
        public void onRejected(DownloadObject reject) {
            DebugLog.log("Mp4DownloadTask", create().getFullName(), ">>onPreExecuteError");
            statusNotifier.finishTiming(reject, callbackk);
            parentTask.endWithError(errorCode, true);
        }

        /**
         * A file that already exists is accepted as is. Otherwise the missing parent directories
         * and an empty file are created. Returns false if mkdirs fails, createNewFile throws, or
         * createNewFile returns false.
         */
        private boolean prepareFile(DownloadObject downloadObject) {
            File file = new File(downloadObject.downloadFileDir, downloadObject.fileName);
            if (!file.exists()) {
                File fileDir = new File(file.getParent());
                if (!fileDir.exists()) {
                    boolean isDirCreateSuccess = fileDir.mkdirs();
                    DebugLog.log("Mp4DownloadTask", create().getFullName(), "isDirCreateSuccess = ", isDirCreateSuccess);
                    if (!isDirCreateSuccess) {
                        return false;
                    }
                }
                boolean isCreateFileSuccess = false;
                try {
                    isCreateFileSuccess = file.createNewFile();
                    DebugLog.log("Mp4DownloadTask", create().getFullName(), "isCreateFileSuccess = ", isCreateFileSuccess);
                } catch (IOException e) {
                    ExceptionPrinter.printException(e);
                    return false;
                }
                if (!isCreateFileSuccess) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Always returns true; the outcome is carried by the success and error flags, which
         * onFinished reads.
         */
        @Override
        public boolean isComplete(DownloadObject task) {
            DebugLog.log("Mp4DownloadTask", create().getFullName(), "  onRepeatExecute");
            while (shouldContinue()) {
                // Each call blocks until SimpleDownloader returns a result code; progress is
                // reported through the callback.
                int downloadResult = downloader.download(task, 1000L, new ProgressCallback<DownloadObject>() {
                    @Override
                    public void onProgress(DownloadObject entity) {
                        DebugLog.log("Mp4DownloadTask", entity.getFullName(), "  \u8fdb\u5ea6:", DownloadHelper.getDownloadPercent(entity), "%", "  \u901f\u5ea6\uff1a", StringUtils2.formatByteSize(entity.speed), "/s");
                        // Reports progress to the parent executor with -1L.
                        parentTask.notifyProgress(-1L);
                    }

                });
                DebugLog.log("Mp4DownloadTask", create().getFullName(), "  download video result = ", downloadResult);
                if (!shouldContinue()) {
                    break;
                }
                // 1000: finished, 1001: fatal error, 1002/1003: retryable error
                switch (downloadResult) {
                    case 1000:
                        markSuccess();
                        break;
                    case 1001:
                        errorCode = task.errorCode;
                        markFailed();
                        break;
                    case 1002:
                    case 1003:
                        errorCode = task.errorCode;
                        handleRetry();
                        break;
                    // Unknown codes neither end nor delay the loop, so the download is called
                    // again right away.
                    default:
                        break;
                }
                if (success || error) {
                    DebugLog.log("Mp4DownloadTask", "success = ", success, ">>error = ", error);
                    break;
                }
            }
            return true;
        }


        /**
         * The retry mode depends on CubeFlags.isRunning(). Cyclic mode never sets error and
         * retries while the worker runs. Limited mode passes the growing count and a limit of 3 to
         * the helper; a result of -1 ends retries by setting error.
         */
        private void handleRetry() {
            if (CubeFlags.isRunning()) {
                retryCount = 0;
                ++infiniteRetryCount;
                int sleepTime = DownloadHelper.computeCyclicRetryDelay(random, infiniteRetryCount);
                DebugLog.log("Mp4DownloadTask", create().getFullName(), "\u65e0\u9650\u91cd\u8bd5>>>handleIntervalRetry:", infiniteRetryCount, ">>sleepTime>>", sleepTime);
                // waitWhile receives the value of shouldContinue() taken at this moment, not a
                // live check.
                DownloadHelper.waitWhile(shouldContinue(), sleepTime);
            } else {
                ++retryCount;
                int sleepTime = DownloadHelper.computeLimitedRetryDelay(random, retryCount, 3);
                if (sleepTime == -1) {
                    DebugLog.log("Mp4DownloadTask", create().getFullName(), "\u6709\u9650\u91cd\u8bd5\u7ed3\u675f");
                    retryCount = 0;
                    error = true;
                    return;
                } else {
                    DebugLog.log("Mp4DownloadTask", create().getFullName(), "\u6709\u9650\u91cd\u8bd5>>>handleIntervalRetry", retryCount, ">>>sleepTime>>>", sleepTime);
                    DownloadHelper.waitWhile(shouldContinue(), sleepTime);
                }
            }
        }

        private void markSuccess() {
            success = true;
        }

        /**
         * Besides setting the flag, logs the failure in the form "[code@requestUrl]" followed by a
         * newline.
         */
        private void markFailed() {
            error = true;
            DownloadLogUtils.logMessage("[" + errorCode + "@" + create().downloadRequestUrl + "]\n");
        }
    }
}
