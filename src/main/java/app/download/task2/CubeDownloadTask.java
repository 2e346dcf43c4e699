/*
 * Runs one file download through the HCDN downloader library as a guarded task. canStart builds a
 * native task from the download object, filling in a missing save dir and file name, and applies
 * network-dependent params. It then wraps the native task in an HcdnDownloadWorker and submits
 * that worker to a cached thread pool. The worker configures and starts the native task, then
 * polls it every second to copy size, progress and speed into the download object. The library's
 * callbacks only set completed or errorOccurred flags, and the next poll turns those flags into
 * endWithSuccess or endWithError on the parent. Pause and abort stop the worker and cancel its
 * future, and the static cubeErrorInfo is shared by every instance.
 */
package app.download.task2;

import android.content.Context;
import android.text.TextUtils;

import app.download.cube.CubeState;
import app.download4.DownloadExternalHelper;
import app.download4.DownloadService;
import cable.DownloadSettingsImpl;
import com.iqiyi.video.download.DownloadCenterService;
import com.iqiyi.video.download.utils.CacheExecutors;
import com.iqiyi.video.download.utils.DispatchParamUtils;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.video.download.utils.ExceptionPrinter;
import com.iqiyi.video.download.utils.FileHelper2;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.velreren.hcdndownloader.HCDNDownloaderTask;
import com.velreren.hcdndownloader.IHCDNDownloaderTaskCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Future;

import zalmelio.ZalmeLioHelper;
import download.asyncdb.DbTaskScheduler;
import download.stats.DownloadTimer;
import download.task.GuardedTaskExecutor;
import polling.UntimedPollTask;
import k20.AppDirectory;
import network2.NetworkType;
import network2.NetworkTypeUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;

/**
 * 使用Cube下载的任务类.
 */
public class CubeDownloadTask extends GuardedTaskExecutor<DownloadFileObjForCube>
{
    /**
     * Log tag shared by the outer task and the nested worker, which reads it as an enclosing
     * static field.
     */
    private static final String TAG = "HCDNFileDownloadTask";

    /** 任务id */
    private String taskId;
    /** 任务的后台执行runnable */
    public volatile HcdnDownloadWorker bgTask;
    /** 后台线程的future */
    public volatile Future future;
    /** cube任务 */
    public volatile HCDNDownloaderTask hcdnTask;
    /** 存储cube错误信息 */
    private static volatile String cubeErrorInfo;
    /**
     * Used to build the native task, to construct each worker, and to find the log directory in
     * recordCubeError.
     */
    private Context context;
    /**
     * Handed to each new worker as its callback, which the worker passes to
     * DownloadTimer.finishTiming.
     */
    public DbTaskScheduler scheduler;

    /**
     * Creates a new instance of CubeDownloadTask
     */
    public CubeDownloadTask(final Context context, final DownloadFileObjForCube task,
            DbTaskScheduler aScheduler)
    {
        // The download object's current status becomes the default action of the guarded executor.
        this(context, task, task.getStatus(), aScheduler);
    }

    /**
     * 创建一个Cube下载的Task.
     * 
     * @param context
     *            context
     * @param task
     *            下载任务
     * @param defaultAction
     *            default state
     */
    public CubeDownloadTask(Context context, DownloadFileObjForCube task, int defaultAction,
            DbTaskScheduler aScheduler)
    {
        super(task, defaultAction);
        this.context = context;
        this.scheduler = aScheduler;
        // The id is captured once here; it is used for logging and copied into every worker.
        this.taskId = task.getId();
    }

    /**
     * 根据下载对象创建cube任务
     */
    protected static HCDNDownloaderTask createHcdnTask(final Context context, final DownloadFileObjForCube task)
    {
        // With no creator nothing can be built; the null returned here makes the worker's canStart
        // report error code 8007.
        HCDNDownloaderCreator creator = DownloadCenterService.getInstance(context).getHcdnCreator();
        if (null == creator)
        {
            DebugLog.log(TAG, "创建时传入的HCDNDownloaderCreator为null");
            return null;
        }

        // Writes the path back into the download object, so the worker later sees the same
        // directory.
        if (TextUtils.isEmpty(task.getSaveDir()))
        {
            // 获取路径
            String saveDir = DownloadExternalHelper.getVideoDownloadPath("files");
            task.setSaveDir(saveDir);
        }

        String url = task.getDownloadUrl();

        String fid = task.getId();

        if (TextUtils.isEmpty(task.getFileName()))
        {
            String fileName = extractFileName(url);
            fileName = TextUtils.isEmpty(fileName) ? fid : fileName;
            task.setFileName(fileName);
        }

        // The worker builds its saveFile from the same dir and name, so completion checks look at
        // the file given to the library here.
        File outputFile = new File(task.getSaveDir(), task.getFileName());
        String filePath = outputFile.getAbsolutePath();

        String userUuid = DownloadHelper.getQiyiIdOrDefault(context);

        String module = QyContextUtils.getQypidSuffix(QyContext.getAppContext());
        // The qypid is the task id, then "_", then the suffix read from the app context.
        String qypid = fid + "_" + module;
        DebugLog.log(TAG, "创建非QSV离线任务");
        DebugLog.d(TAG, "\nurl = ", url, "\nfid = ", fid, "\nfilePath = ", filePath, "\nuserUuid = ", userUuid,
                "\nqypid = ", qypid);
        // The file size is passed as a decimal string; a null result is handled just below.
        HCDNDownloaderTask hcdnTask = creator.CreateTaskByUrl(url, String.valueOf(task.getFileSize()),
                filePath, userUuid, qypid, fid);
        if (hcdnTask == null)
        {
            DebugLog.log(TAG, "task为空！！");
            // The null goes back to canStart, where the worker's canStart turns it into 8004 when
            // a creator exists.
            return hcdnTask;
        }
        // 创建任务组装配置参数
        HashMap<String, String> params = task.getConfigMap();
        // Every entry of the config map is copied unchanged into the native task; a null map adds
        // nothing.
        if (null != params)
        {
            for (String key : params.keySet())
            {
                hcdnTask.SetParam(key, params.get(key));
            }
        }

        DebugLog.log(TAG, "taskid= ", hcdnTask.jtaskptr, "\nhashcode =", hcdnTask.hashCode());
        return hcdnTask;

    }

    /**
     * 获取Cube相关的errorInfo
     * 
     * @return 错误信息
     */
    public static synchronized String getCubeErrorInfo()
    {
        // Synchronized on the class together with the setter, since workers write the value and
        // log jobs read it.
        return cubeErrorInfo;

    }

    /**
     * 获取文件名称
     * 
     * @param url
     *            URL地址
     * @return 文件名称
     */
    private static String extractFileName(String url)
    {
        // Returns the text after the last '/'. It returns "" for an empty URL, for a URL with no
        // '/' or a '/' only at index 0, and for one ending in '/'.
        if (TextUtils.isEmpty(url))
        {
            return "";
        }
        int beginChar = url.lastIndexOf('/');
        int endChar = url.length() - 1;
        // For "a/b.mp4", beginChar is 1 and endChar is 6, so the result is "b.mp4". For "/x",
        // beginChar is 0, so the result is "".
        if (beginChar > 0 && beginChar != endChar)
        {
            return url.substring(beginChar + 1);
        }
        else
        {
            return "";
        }
    }

    /*
     * 将cube的errorinfo信息存入log文件.
     */
    private void recordCubeError(final String error)
    {
        // Posted as a job so the file write runs off the calling thread; only the error code
        // "8004" writes anything.
        JobManagerUtils.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    DebugLog.log(TAG, "只记录cube错误信息");
                    // 写日志文件
                    String filePath = DownloadHelper.getLogDirPath(context) + "cubeError.txt";
                    StringBuilder sb = new StringBuilder();
                    String date = new SimpleDateFormat("yyyyMMdd-hhmmss").format(new Date());

                    if ("8004".equals(error))
                    {
                        // Marks CubeState connected only when the stored info is exactly
                        // "HCDN&Curl Error".
                        if (!TextUtils.isEmpty(getCubeErrorInfo()) && getCubeErrorInfo().equals("HCDN&Curl Error"))
                        {
                            CubeState.setConnected(true);
                        }
                        if (!TextUtils.isEmpty(getCubeErrorInfo()))
                        {
                            // A line looks like "<date>-<id>=8004>><info>" plus a newline; the
                            // info comes from the static value set in the worker's onFinished.
                            String errorInfo = date + "-" + getTask().getId() + "=" + error + ">>"
                                    + getCubeErrorInfo() + "\n";
                            sb.append(errorInfo);
                            DebugLog.log(TAG, "cube error info = ", sb.toString());
                        }
                        // Called even when no info was stored, in which case an empty string is
                        // appended.
                        FileHelper2.appendToLogFile(filePath, sb.toString());
                    }

                }
                catch (SecurityException e)
                {
                    // Only SecurityException is caught here; any other exception leaves the job
                    // uncaught.
                    ExceptionPrinter.printException(e);
                }

            }
        }, "RecordErrorLog");
    }

    /**
     * 内部保存错误信息.
     */
    public static synchronized void setCubeErrorInfo(String errorinfo)
    {
        // Written by the worker's onFinished before it calls endWithError, so the error log job
        // can read it.
        cubeErrorInfo = errorinfo;
    }

    /*
     * 设置当前的网络环境是wifi or 2/3/4/g，分别设置DispatchParam 和 tf_status 两个参数.
     */
    public void setNetModel(int netModel)
    {
        // 默认-1
        String tf_status_value = "-1";
        // Model 1 always sends tf-status "-1". Model 2 uses ZalmeLioHelper's status when it is
        // non-empty and "-1" otherwise. Any other value sets nothing.
        if (netModel == 1)
        {
            // hcdnTask can be null when creation failed; the global tf-status below is still set
            // through DownloadService.
            if (hcdnTask != null)
            {
                // For model 1 the dispatch param is built from an empty network type.
                hcdnTask.SetParam("cdn_param", DispatchParamUtils.buildDispatchParam(""));
            }
            DownloadService.getInstance().setCubeParam("tf-status", tf_status_value);
        }
        else if (netModel == 2)
        {
            if (hcdnTask != null)
            {
                hcdnTask.SetParam("wifi_name", "");
            }
            // The value from getDirectParams2 feeds the dispatch param; setDirectTrafficParam
            // reads the same helper again later.
            String networkType = ZalmeLioHelper.getDirectParams2();
            if (hcdnTask != null)
            {
                hcdnTask.SetParam("cdn_param", DispatchParamUtils.buildDispatchParam(networkType));
            }
            String tfStatus = ZalmeLioHelper.getTfStatus2();
            if (TextUtils.isEmpty(tfStatus))
            {
                DebugLog.e(TAG, "DownloadTrafficHelperInDownloader.getTfStatus is empty");
            }
            else
            {
                tf_status_value = tfStatus;
            }
            DownloadService.getInstance().setCubeParam("tf-status", tf_status_value);
        }
        DebugLog.log(TAG, "setNetModel>>net_type = ", netModel, "; tf-status:", tf_status_value);
    }

    @Override
    protected boolean canAbort()
    {
        DebugLog.log(TAG, taskId, " -- onAbort>>");
        // With no running worker, the abort is refused by returning false.
        if (bgTask == null)
        {
            return false;
        }
        bgTask.stopTask();
        // Clearing bgTask lets a later canStart create a new worker. Cancelling the future with
        // true interrupts the pool thread.
        bgTask = null;
        if (future != null)
        {
            future.cancel(true);
            future = null;
        }

        return true;
    }

    @Override
    protected boolean canEndWithError(String Error, boolean retry)
    {
        DebugLog.log(TAG, taskId, " -- onEndError>>");
        // The code is stored on the download object before the log job runs, and recordCubeError
        // writes only for 8004.
        getTask().setErrorCode(Error);
        recordCubeError(Error);
        // Dropping the worker reference lets canStart start again after an error.
        bgTask = null;

        return true;
    }

    @Override
    protected boolean canEndWithSuccess()
    {
        DebugLog.log(TAG, taskId, " -- onEndSuccess>>");
        // Clearing the worker reference lets canStart run again later.
        bgTask = null;

        return true;
    }

    @Override
    protected boolean canPause()
    {
        DebugLog.log(TAG, taskId, " -- onPause>>");
        // Refuses the pause when no worker is running, the same as canAbort.
        if (bgTask == null)
        {
            DebugLog.log(TAG, "onPause >>> mRunnable =null ");
            return false;
        }
        try
        {
            bgTask.stop();
            bgTask = null;
            if (future != null)
            {
                future.cancel(true);
                future = null;
            }
            return true;
        }
        catch (SecurityException ex)
        {
            // If stop throws SecurityException, bgTask and future keep their values, yet the pause
            // is still reported as successful.
            ExceptionPrinter.printException(ex);
            return true;
        }
    }

    @Override
    protected boolean canStart()
    {
        DebugLog.log(TAG, taskId, " -- onStart>>HCDN version = ", CubeState.getErrorMessage());
        // Runs before the running check, so the save dir gets filled in even when the start is
        // refused.
        ensureSaveDir();
        // A live worker means the download is already running, so the task is not started twice.
        if (bgTask != null)
        {
            return false;
        }

        hcdnTask = null;
        // 创建cube 任务
        hcdnTask = createHcdnTask(context, getTask());
        // 设置网络环境
        NetworkType netType = NetworkTypeUtils.getNetworkType(context);
        // WIFI selects model 1, OFF sets no model, and any other network type selects model 2.
        if (netType == NetworkType.WIFI)
        {
            setNetModel(1);
        }
        else if (netType != NetworkType.OFF)
        {
            setNetModel(2);
        }

        // The worker is bound even when hcdnTask is null; its own canStart then reports the
        // failure code.
        bgTask = new HcdnDownloadWorker(context, this, scheduler);
        bgTask.bindTask(hcdnTask);
        // The future is kept so that pause and abort can cancel it.
        future = CacheExecutors.cacheThreadPool.submit(bgTask);

        return true;
    }

    private void ensureSaveDir()
    {
        // Retries the path lookup. If the path is still empty, the worker's canStart tries once
        // more using the file name.
        if (TextUtils.isEmpty(getTask().getSaveDir()))
        {
            DebugLog.log(TAG, "file dir is empty, retry to get download path again");
            // 重新获取路径
            String saveDir = DownloadExternalHelper.getVideoDownloadPath("files");
            getTask().setSaveDir(saveDir);
            if (!TextUtils.isEmpty(saveDir))
            {
                DebugLog.log(TAG, "get second downloadFileDir success = ", saveDir);
            }
        }
    }

    /**
     * A polling task whose canStart starts the native task and whose isComplete is called on each
     * poll. It is also the native task's callback, so library events and polls meet in the flags
     * below.
     */
    protected static class HcdnDownloadWorker extends UntimedPollTask<DownloadFileObjForCube>
            implements IHCDNDownloaderTaskCallBack
    {
        private HCDNDownloaderTask hcdnTask;
        private Context context;
        private GuardedTaskExecutor<DownloadFileObjForCube> parentTask;
        private String errorCode;
        /**
         * Set by OnComplete, OnError and updateProgress, and read by isComplete on the polling
         * thread, so they are volatile.
         */
        private volatile boolean completed, errorOccurred;
        /**
         * Fixed at construction from the download object's dir and file name.
         */
        private File saveFile;
        private DbTaskScheduler callback;

        private String taskId;

        /**
         * 监听下载时间统计
         */
        private DownloadTimer<DownloadFileObjForCube> stateTracker;

        /**
         * Creates a new instance of HcdnDownloadWorker.
         */
        public HcdnDownloadWorker(Context ctx, CubeDownloadTask parent, DbTaskScheduler aCallback)
        {
            this.context = ctx;
            this.parentTask = parent;
            this.callback = aCallback;
            stateTracker = new DownloadTimer<DownloadFileObjForCube>();
            // create() returns the parent's download object, whose dir and name createHcdnTask has
            // already filled in.
            saveFile = new File(this.create().getSaveDir(), this.create().getFileName());
            this.completed = false;
            this.errorOccurred = false;
            // Copied from the enclosing task, and used only in log lines.
            this.taskId = parent.taskId;
        }

        @Override
        public DownloadFileObjForCube create()
        {
            // The download object is fetched from the parent on every call.
            return parentTask.getTask();
        }

        public void bindTask(HCDNDownloaderTask aHcdnTask)
        {
            // Registers this worker so that OnError and OnComplete reach it; a null task skips
            // registration.
            hcdnTask = aHcdnTask;
            if (hcdnTask != null)
                hcdnTask.RegisterTaskCallback(HcdnDownloadWorker.this);
        }

        public void stopTask()
        {
            // Delegates to UntimedPollTask.stop.
            this.stop();
        }

        private void cancelTask()
        {
            // Stops and destroys the native task, then clears the reference so that repeated calls
            // do nothing.
            if (null != hcdnTask)
            {
                hcdnTask.Stop(0);
                HCDNDownloaderCreator creator = DownloadCenterService.getInstance(context).getHcdnCreator();
                if (null != creator)
                {
                    creator.DestroryTask(hcdnTask);
                }
                hcdnTask = null;
            }
        }

        @Override
        public void onCancelled(DownloadFileObjForCube task)
        {
            DebugLog.log(TAG, taskId, " >>> onCancelled");
            // Finishes timing before the native task is torn down.
            stateTracker.finishTiming(task, callback);
            cancelTask();
        }

        @Override
        public void onRejected(DownloadFileObjForCube result)
        {
            DebugLog.log(TAG, "onPostExecute");
            stateTracker.finishTiming(result, callback);
            cancelTask();
        }

        @Override
        public boolean canStart(DownloadFileObjForCube task)
        {
            // A null native task means creation failed. The code is 8007 when no creator exists
            // and 8004 otherwise, and it is later reported through onFinished.
            if (hcdnTask == null)
            {
                DebugLog.log(TAG, taskId, " --任务创建失败");
                HCDNDownloaderCreator creator = DownloadCenterService.getInstance(context).getHcdnCreator();
                if (creator == null)
                {
                    errorCode = "8007";
                }
                else
                {
                    errorCode = "8004";
                }
                // Settings data is cleared only on this failure path.
                DownloadSettingsImpl.getInstance().clearData();
                return false;
            }
            else
            {
                // Timing starts only when a native task exists.
                stateTracker.startTiming();
                if (TextUtils.isEmpty(task.getSaveDir()))
                {
                    // Unlike the parent, this fallback passes the file name rather than "files" to
                    // the path lookup.
                    String filePath = DownloadExternalHelper.getVideoDownloadPath(task.getFileName());
                    task.setSaveDir(filePath);
                }
                DebugLog.log(TAG, "file save dir:", task.getSaveDir());
                File saveDir = new File(task.getSaveDir());
                if (!saveDir.exists())
                {
                    try
                    {

                        AppDirectory.getStorageDir(context, null);
                        DebugLog.log(TAG, saveDir.getAbsolutePath(), ",文件夹不存在，创建文件夹！result:", false);
                    }
                    catch (SecurityException e)
                    {
                        ExceptionPrinter.printException(e);
                        DebugLog.log(TAG, saveDir.getAbsolutePath(), "创建失败,原因 = ", e.getMessage());
                    }
                }
                boolean exist = saveDir.exists();
                boolean canWrite = saveDir.canWrite();
                DebugLog.log(TAG, saveDir.getAbsolutePath(), " 文件夹exist:", exist, "  canWrite:", canWrite);
                // A directory that exists but is not writable is deleted, per the log, so the
                // library can create it. File.delete returns false for a directory that is not
                // empty.
                if (exist && !canWrite)
                {
                    boolean delete = saveDir.delete();
                    DebugLog.log(TAG, saveDir.getAbsolutePath(), "文件夹存在但不可写，删除文件夹，由底层库创建。删除结果:", delete);
                }
                try
                {
                    // Only logs whether the target file exists and is writable; the results do not
                    // change the flow.
                    File tmpFile = new File(task.getSaveDir(), task.getFileName());
                    exist = tmpFile.exists();
                    canWrite = tmpFile.canWrite();
                    DebugLog.log(TAG, tmpFile.getAbsolutePath(), ",文件Exist:", exist, ",CanWrite:", canWrite);
                }
                catch (SecurityException e)
                {
                    ExceptionPrinter.printException(e);
                }

                // 设置业务方参数
                setBusinessSideParam();
                // 设置直转参数 给cube的值为空时，不做设置
                setDirectTrafficParam();

                // 设置 User_Agent
                setUserAgentParam();

                setAcpParam();

                setFingerprintParam();

                // finishStart is called on the parent whether or not Start succeeds.
                boolean result = hcdnTask.Start();
                DebugLog.log(TAG, taskId, " >>> start result = ", result);
                parentTask.finishStart();
                DebugLog.log(TAG, taskId, " >>> startFinish");

                if (!result)
                {
                    // 8005 marks a Start that returned false; onFinished later reports it.
                    errorCode = "8005";
                }
                return result;
            }
        }

        @Override
        public void onFinished(DownloadFileObjForCube task)
        {
            HCDNDownloaderCreator creator = DownloadCenterService.getInstance(context).getHcdnCreator();
            if (creator != null)
            {
                // Reads the creator-wide "cube_errorinfo" param rather than a per-task one.
                String errorinfo = creator.GetParam("cube_errorinfo");
                if (!TextUtils.isEmpty(errorinfo))
                {
                    // Info containing "8813" replaces the pending code with 8006 before the error
                    // is reported.
                    if (errorinfo.contains("8813"))
                    {
                        DebugLog.log(TAG, taskId, ">>cube捕获权限不足");
                        errorCode = "8006";
                    }
                    // 保存cube的error信息
                    CubeDownloadTask.setCubeErrorInfo(errorinfo);
                }
            }
            // Reports with retry set, finishes timing, then destroys the native task; errorCode
            // must be final before this call.
            parentTask.endWithError(errorCode, true);
            stateTracker.finishTiming(task, callback);
            cancelTask();
        }

        @Override
        public boolean isComplete(DownloadFileObjForCube task)
        {
            boolean result = false;

            try
            {
                // SecurityException and NumberFormatException from the progress update are only
                // logged, so polling goes on.
                this.updateProgress(task);
            }
            catch (SecurityException e)
            {
                ExceptionUtils.printStackTrace(e);
            }
            catch (NumberFormatException e)
            {
                ExceptionUtils.printStackTrace(e);
            }
            // The error flag is checked first, so if both flags are set the download ends with an
            // error.
            if (errorOccurred)
            {
                DebugLog.log(TAG, "HCDNDownloader下载失败，", taskId, ",errorCode:", errorCode);
                this.stateTracker.finishTiming(task, this.callback);
                parentTask.endWithError(errorCode, true);
            }
            else if (completed)
            {
                DebugLog.log(TAG, "HCDNDownloader下载完成，", taskId);
                parentTask.endWithSuccess();
            }
            // Returning true ends polling after either outcome.
            result = (errorOccurred || completed) ? true : false;
            return result;
        }

        @Override
        public void OnError(HCDNDownloaderTask task, int error)
        {
            DebugLog.log(TAG, "HCDNDownloaderTask OnError() >>> " + taskId + ",error:" + error);
            // An error of -1 that arrives after completion is ignored, and the download stays
            // successful.
            if (completed && error == -1)
            {
                DebugLog.log(TAG, "onComplete&&OnError==-1");
                errorOccurred = false;
            }
            else
            {
                // -9202 stores "9202" on the download object and notifies progress -1. It does not
                // set errorOccurred, so polling continues.
                if (error == -9202)
                {
                    DebugLog.log(TAG, "check qsv error 9202");
                    this.create().setErrorCode("9202");
                    parentTask.notifyProgress(-1);
                    return;
                }
                errorCode = String.valueOf(error);
                // Error -8528 sends both the flow-error and the traffic-exhaust broadcasts.
                if (errorCode.equals("-8528"))
                {
                    DebugLog.log(TAG, "catch cube error -528,send broadcast to my main");
                    ZalmeLioHelper.sendFlowErrorBroadcast(context);
                    ZalmeLioHelper.sendTrafficExhaustBroadcast(context);
                }
                String vpsErrorCode = "";
                String errorShowMsg = "";
                String cubeErrorMsg = "";
                try
                {
                    // Native GetParam calls may throw UnsatisfiedLinkError; that error is caught
                    // and the messages stay empty.
                    cubeErrorMsg = hcdnTask != null ? hcdnTask.GetParam("CubeErrorMsg") : "";
                    errorShowMsg = hcdnTask != null ? hcdnTask.GetParam("ErrorShowMsg") : "";
                }
                catch (UnsatisfiedLinkError e)
                {
                    ExceptionUtils.printStackTrace(e);
                }
                catch (NullPointerException e)
                {
                    ExceptionUtils.printStackTrace(e);
                }

                // CubeErrorMsg replaces the numeric code, and ErrorShowMsg is appended after "__".
                // For example, error -100 with "E1" and "msg" becomes "E1__msg".
                if (!TextUtils.isEmpty(cubeErrorMsg))
                {
                    vpsErrorCode = cubeErrorMsg;
                    errorCode = vpsErrorCode;
                    DebugLog.log(TAG, "vpsErrorCode:", vpsErrorCode);
                }
                if (!TextUtils.isEmpty(errorShowMsg))
                {
                    errorCode += "__" + errorShowMsg;
                    DebugLog.log(TAG, "errorShowMsg:", errorShowMsg);
                }
                DebugLog.log(TAG, "errorCode:", errorCode);
                // Set last, so that the volatile write publishes the finished errorCode to
                // isComplete on the polling thread.
                errorOccurred = true;
            }

        }

        @Override
        public void OnComplete(HCDNDownloaderTask task)
        {
            DebugLog.log(TAG, "HCDNDownloaderTask onComplete() >>> ", taskId);
            // Only raises the flag; success is reported on the next poll.
            completed = true;
        }

        @Override
        public void OnProcess(HCDNDownloaderTask task, long total, long current)
        {
            // Only logs; the stored progress comes from updateProgress polling the native task.
            DebugLog.log(TAG, taskId, " >>> HCDNDownloaderTask OnProcess() total = ", total, " >>> pos = ",
                    current);
        }

        @Override
        public void OnStartTaskSuccess(HCDNDownloaderTask task)
        {
            DebugLog.log(TAG, taskId, " >>> HCDNDownloaderTask OnStartTaskSuccess()");
        }

        /**
         * 指定下载状态的更新时间（以及其进度刷新周期）.
         * 
         * @return 下次执行的间隔
         */
        @Override
        public long nextDelay(long spentTime)
        {
            // The delay is a fixed one second, whatever time the last poll took.
            return 1000L;
        }

        /**
         * 更新下载进度
         */
        public void updateProgress(DownloadFileObjForCube task)
        {
            // A size of 0 from the library does not overwrite the stored file size.
            long fileSize = hcdnTask.GetFileSize();
            if (fileSize != 0 && fileSize != task.getFileSize())
            {
                task.setFileSize(fileSize);
            }
            long completeSize = hcdnTask.GetDownloadSize();
            // Both branches store the value, so any positive downloaded size is stored and 0 or
            // less leaves the old value.
            if (completeSize > task.getFileSize())
            {
                task.setCompleteSize(completeSize);
            }
            else if (completeSize > 0)
            {
                task.setCompleteSize(completeSize);

            }
            // The value returned by GetSpeed(1) is multiplied by 1024 before it is stored.
            task.setSpeed(hcdnTask.GetSpeed(1) * 1024);
            // The percentage is used only in the log line below.
            int percent = DownloadHelper.calcPercent(completeSize, fileSize);

            DebugLog.log(TAG, taskId, " >>> HCDNDownloader下载中，已下载大小:", completeSize, "总大小:", fileSize, ",", percent, "%",
                    "速度：", task.getSpeed(), "加速度", "0");
            parentTask.notifyProgress(task.getCompleteSize());

            // Completion is also detected here, without OnComplete. For example, with an existing
            // file, 500 of 500 bytes sets completed, while 0 of 0 does not.
            if (saveFile.exists() && task.getCompleteSize() >= task.getFileSize() && task.getFileSize() != 0)
            {
                DebugLog.log(TAG, taskId, "文件存在");
                this.completed = true;
            }

        }

        /**
         * 把业务方参数设置到cube中
         */
        private void setBusinessSideParam()
        {
            // 设置业务方参数
            if (hcdnTask != null)
            {
                DebugLog.log(TAG, "SetParam: bussiness_side:  ", this.create().getBiz());
                // The business side is read from the download object's getBiz.
                hcdnTask.SetParam("bussiness_side", this.create().getBiz());
            }
        }

        /**
         * 设置需要传给cube的直转参数
         */
        private void setDirectTrafficParam()
        {
            // 设置直转参数
            if (hcdnTask != null && NetworkTypeUtils.isMobileNetwork(context))
            {

                // Set only on a mobile network and only when the helper returns a non-empty value.
                String directTraffic = ZalmeLioHelper.getDirectParams2();
                if (!TextUtils.isEmpty(directTraffic))
                {
                    DebugLog.log(TAG, "SetParam: direct_traffic: ", directTraffic);
                    hcdnTask.SetParam("direct_traffic", directTraffic);
                }
            }
        }

        /**
         * 设置acp参数
         */
        private void setAcpParam()
        {
            if (hcdnTask != null)
            {
                DebugLog.log(TAG, "qiyiCom:", CubeState.isStarted());
                // acp is "1" when CubeState reports started and "0" otherwise.
                if (CubeState.isStarted())
                {
                    hcdnTask.SetParam("acp", "1");
                }
                else
                {
                    hcdnTask.SetParam("acp", "0");
                }
            }
        }

        /**
         * 设置设备指纹
         */
        private void setFingerprintParam()
        {
            try
            {

                HCDNDownloaderCreator creator = DownloadCenterService.getInstance(context).getHcdnCreator();
                if (creator != null)
                {
                    String fingerPrint = DownloadExternalHelper.getFingerPrint();
                    // A static, creator-wide param that is set even when the fingerprint is empty,
                    // and only when a creator exists.
                    HCDNDownloaderCreator.SetCubeParam("device_fingerprint", fingerPrint);

                    if (!TextUtils.isEmpty(fingerPrint))
                    {
                        DebugLog.log(TAG, "fingerPrint:", fingerPrint);
                    }
                    else
                    {
                        DebugLog.log(TAG, "fingerPrint:null");
                    }
                }
            }
            catch (UnsatisfiedLinkError e)
            {
                // Catches UnsatisfiedLinkError so that a failure in the native library does not
                // stop the start.
                ExceptionUtils.printStackTrace(e);
            }
        }

        /**
         * 设置 UserAgent
         */
        private void setUserAgentParam()
        {
            if (null != hcdnTask)
            {
                // The download object's config name is sent as the user agent and is skipped when
                // empty.
                String userAgent = this.create().getConfigName();
                if (!TextUtils.isEmpty(userAgent))
                {
                    DebugLog.log(TAG, "SetParam: user_agent: ", userAgent);
                    hcdnTask.SetParam("user_agent", userAgent);
                }
            }
        }

    }
}
