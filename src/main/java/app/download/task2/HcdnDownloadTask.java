/*
 * Drives one video download through a native HCDN downloader task: the outer executor handles
 * start, pause, abort and end requests, while the nested runnable runs on a cached thread pool,
 * configures and starts the native task, and polls it. canStart builds the native task with
 * createHcdnTask and picks a network model. It then binds a new runnable and submits it, keeping
 * the runnable and its Future so that pause and abort can stop and cancel them. Native callbacks
 * only set the completed and hasError flags and an error code; each poll in isComplete copies
 * sizes and speed into the DownloadObject and turns those flags into endWithError or
 * endWithSuccess. The runnable field marks a running download: canStart refuses while it is set,
 * and each end, pause and abort path that proceeds clears it.
 */
package app.download.task2;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.DownloadCenterService;
import com.iqiyi.video.download.utils.DashParamHelper;
import com.iqiyi.video.download.utils.DispatchParamUtils;
import com.iqiyi.video.download.utils.DownloadAuthUtils;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.video.download.utils.ExceptionPrinter;
import com.iqiyi.video.download.utils.FileHelper2;
import com.iqiyi.video.download.utils.CacheExecutors;
import com.norvabex.cupid.constant.CupidPageType;
import com.norvabex.cupid.constant.CupidPlaybackScene;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.velreren.hcdndownloader.HCDNDownloaderTask;
import com.velreren.hcdndownloader.IHCDNDownloaderTaskCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

import app.download4.DownloadExternalHelper;
import app.download4.DownloadService;
import app.download4.VipUtils;
import app.download.cube.CubeState;
import autodownload.AutoDownloadConfig;
import cable.DownloadSettingsImpl;
import download.asyncdb.DbTaskScheduler;
import download.monitor.DownloadLogUtils;
import download.monitor.DownloadMonitor;
import download.stats.DownloadQosHelper;
import download.stats.DownloadTimer;
import download.task.GuardedTaskExecutor;
import zalmelio.ZalmeLioHelper;
import network2.NetworkType;
import network2.NetworkTypeUtils;
import k20.AppDirectory;
import polling.UntimedPollTask;
import download.vps.VpsParamBuilder;

/**
 * Executor for one DownloadObject; its volatile fields are used both by the lifecycle callbacks
 * and by the runnable submitted to the thread pool.
 */
public class HcdnDownloadTask extends GuardedTaskExecutor<DownloadObject> {

    /**
     * Holds the last non-empty cube_errorinfo read in onFinished and is shared by every task; it
     * is read and written through the synchronized static getter and setter.
     */
    private volatile static String cubeErrorInfo;
    /**
     * Read once when the class loads. In getDsLevel a positive value overrides the default speed
     * level, and 0 (the default) means 5 is used.
     */
    private static final int dsLevel = SharedPreferencesFactory.get(QyContext.getAppContext(), "download_play_ds_level", 0);
    private static final String TAG = "HCDNDownloadTask";
    /**
     * Returns null when the creator is missing or when the creator returns no task; the null is
     * still bound, and the runnable's canStart reports it as error 8007 or 8004. The target path
     * is downloadFileDir/fileName, and qypid is tvId joined to the app qypid with "_". When
     * CubeState.isVip() holds, CreateTaskWithAD also receives page and scene values, a definition
     * level, the network status and a VIP type; otherwise the plain CreateTask is used.
     */
    protected static HCDNDownloaderTask createHcdnTask(Context context, DownloadObject task) {
        HCDNDownloaderCreator creator = DownloadCenterService.getInstance(context).getHcdnCreator();
        if (null == creator) {
            DebugLog.log(TAG, "创建时传入的HCDNDownloaderCreator为null");
            return null;
        }

        File file = new File(task.downloadFileDir, task.fileName);

        String album_id = task.albumId;         //专辑ID（必要）
        String tv_id = task.tvId;               //视频ID（必要）
        String vid = task.vid;                  //视频Vid
        String file_path = file.getAbsolutePath();   //下载文件路径和文件名（必要）
        String user_uuid = DownloadHelper.getQiyiIdOrDefault(context);          //用户的User_id（必要）
        String passport_id = null;              //用户的PassportId
        String passort_cookie = null;           //用户的Cookie

        // Element 0 is taken as the cookie and element 1 as the passport id; with no cookies both
        // fields stay null.
        String[] cookies = DownloadExternalHelper.getLoginCookies();
        if (null != cookies) {
            passort_cookie = cookies[0];
            passport_id = cookies[1];
        }

        String qypid = tv_id + "_" + QyContextUtils.getQypid(QyContext.getAppContext());
        boolean isVip = task.isVip();           //此任务是否VIP用户的

        DebugLog.d(TAG, "\nalbumid = ", album_id,
                "\ntvid= ", tv_id,
                "\nvid = ", vid,
                "\nfile_path = ", file.getAbsolutePath(),
                "\nuser_uuid = ", user_uuid,
                "\nqypid = ", qypid,
                "\nisVip=", isVip,
                "\npassport_id = ", passport_id,
                "\npassort_cookie = ", (passort_cookie == null ? null : "***"));

        HCDNDownloaderTask mTask;
        if (CubeState.isVip()) {
            DownloadHelper.setCupidServiceFilter(context);
            DownloadHelper.setNewUserType(DownloadExternalHelper.getNewUserType());

            DebugLog.log(TAG, "创建双离线任务");
            int page_type = CupidPageType.PAGE_TYPE_PLAY.value();
            int playback_scene = CupidPlaybackScene.PLAYBACK_SCENE_NORMAL.value();
            int user_type = 0;
            boolean is_offline_video = true;
            boolean is_downloading = true;

            // res_type maps to a definition level: 128 gives 1, 4 gives 2, 8 gives 3, and 16 or
            // 512 give 4. Any other value gives -1.
            int res_type = task.res_type;
            int definition;
            if (res_type == 128) {
                definition = 1;
            } else if (res_type == 4) {
                definition = 2;
            } else if (res_type == 8) {
                definition = 3;
            } else if (res_type == 16
                    || res_type == 512) {
                definition = 4;
            } else {
                definition = -1;
            }

            // Stays -1 when the network type code is empty or not a number; a non-numeric code
            // throws NumberFormatException, which is printed and otherwise ignored.
            int net_status = -1;
            String networkType = NetworkTypeUtils.getNetworkTypeCode(context);
            if (!TextUtils.isEmpty(networkType)) {
                try {
                    net_status = Integer.parseInt(networkType);
                } catch (NumberFormatException e) {
                    ExceptionPrinter.printException(e);
                }
            }

            // The value is 0 for logged-out users and for logged-in users with no VIP kind, 2 for
            // premium VIP, and 1 when any of the other VIP checks holds. Premium is checked first,
            // so it takes precedence.
            int userVipType = 0;
            if (DownloadExternalHelper.isLoggedIn()) {
                if (VipUtils.isPremiumVip()) {
                    userVipType = 2;
                } else if (DownloadExternalHelper.isVip()
                        || AutoDownloadConfig.getInstance().getFunVip()
                        || AutoDownloadConfig.getInstance().getTennis()
                        || AutoDownloadConfig.getInstance().getSportsVip()) {
                    userVipType = 1;
                }
            }

            DownloadHelper.setCupidMemberStatus(passport_id, passort_cookie, userVipType);

            DebugLog.d(TAG, "page_type = ", page_type,
                    "\nplayback_scene = ", playback_scene,
                    "\nuser_type = ", user_type,
                    "\nis_offline_video = ", is_offline_video,
                    "\nis_downloading = ", is_downloading,
                    "\ndefinition = ", definition,
                    "\nnet_status = ", net_status,
                    "\nuser_vip_type = ", userVipType);

            // The two literal true arguments sit where is_offline_video and is_downloading are
            // logged, and both carry the same value.
            mTask = creator.CreateTaskWithAD(album_id, tv_id, vid, file_path, user_uuid, passport_id, passort_cookie, qypid, isVip,
                    page_type, playback_scene, user_type, true, true, definition, net_status, userVipType);
        } else {
            DebugLog.log(TAG, "创建离线任务");
            mTask = creator.CreateTask(album_id, tv_id, vid, file_path, user_uuid, passport_id, passort_cookie, qypid, isVip);
        }

        if (null == mTask) {
            DebugLog.log(TAG, "task为空！！");
        } else {
            DebugLog.log(TAG, "taskid= ", mTask.jtaskptr, "\nhashcode =", mTask.hashCode());
        }

        return mTask;
    }

    private Context context;
    public DbTaskScheduler dbScheduler;
    /**
     * Handle returned by the thread pool submit in canStart; pause and abort cancel it with
     * interruption and then clear it.
     */
    public volatile Future future;                    //当前任务自己持有的Future对象
    /**
     * Non-null while a download is active; canStart will not start a second one until an end,
     * pause or abort path sets it to null.
     */
    public volatile HcdnDownloadTask.HcdnDownloadRunnable runnable;    //当前任务自己持有的runnable对象
    /**
     * Recreated on every canStart, so each start gets a fresh native task; setNetModel writes
     * parameters to it only when it is non-null.
     */
    public volatile HCDNDownloaderTask hcdnTask;            //当前任务自己持有的HCDNDownloaderTask实例

    /**
     * Synchronized on the class together with setCubeErrorInfo; recordCubeError reads it from a
     * posted job.
     */
    public static synchronized String getCubeErrorInfo() {
        return cubeErrorInfo;
    }

    /**
     * Returns 5 when speed download is allowed for the task. Otherwise it returns 3, unless the
     * cube is initialized and not paused; in that case it returns the stored dsLevel if positive
     * and 5 if not. Example: speed not allowed, cube running and dsLevel 0 give 5, while the same
     * case with the cube paused gives 3. With updateVip true it first stores the current VIP flag
     * in AutoDownloadConfig; both callers here pass false.
     */
    private static int getDsLevel(DownloadObject task, boolean updateVip) {
        if (updateVip) {
            boolean isSliverVip = DownloadExternalHelper.isVip();
            AutoDownloadConfig.getInstance().setSliverVip(isSliverVip);
        }

        int defaultLevel = 3;
        if (DownloadAuthUtils.isSpeedDownloadAllowed(task)) {
            defaultLevel = 5;
        }

        if (defaultLevel == 3) {
            if (CubeState.isInitialized() && !CubeState.isPaused()) {
                if (dsLevel > 0) {
                    defaultLevel = dsLevel;
                } else {
                    defaultLevel = 5;
                }
            }
        }

        return defaultLevel;
    }

    /**
     * Only error 8004 writes anything: the line "timestamp-taskId=8004>>info" is appended to
     * cubeError.txt in the log directory, inside a job posted as "RecordErrorLog". When the shared
     * info is exactly "HCDN&Curl Error", the cube is also marked connected. When the info is
     * empty, an empty string is appended.
     */
    private void recordCubeError(final String errorCode) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    DebugLog.log(TAG, "只记录cube错误信息");
                    String filePath = DownloadHelper.getLogDirPath(context) + "cubeError.txt";
                    StringBuilder stringBuilder = new StringBuilder();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-hhmmss");
                    String errorInfo = sdf.format(new Date());
                    if ("8004".equals(errorCode)) {

                        if (!TextUtils.isEmpty(getCubeErrorInfo())
                                && getCubeErrorInfo().equals("HCDN&Curl Error")) {
                            CubeState.setConnected(true);
                        }

                        if (!TextUtils.isEmpty(getCubeErrorInfo())) {
                            stringBuilder.append(errorInfo + "-" + getTask().getId() + "=" + errorCode + ">>" + getCubeErrorInfo() + "\n");
                            DebugLog.log(TAG, "cube error info = ", stringBuilder.toString());
                        }
                        FileHelper2.appendToLogFile(filePath, stringBuilder.toString());
                    }
                } catch (SecurityException e) {
                    ExceptionPrinter.printException(e);
                }
            }
        }, "RecordErrorLog");
    }

    public static synchronized void setCubeErrorInfo(String errorInfo) {
        cubeErrorInfo = errorInfo;
    }

    /**
     * Model 1 sends a dispatch parameter built from an empty string and sets tf-status to "-1".
     * Model 2 clears wifi_name, builds the dispatch parameter from the direct params and sends the
     * tf status, using "-1" when that status is empty. Any other value only produces the log line.
     * tf-status is set on the cube even when hcdnTask is null.
     */
    public void setNetModel(int net_type) {
        String tfStatus = "-1";
        switch (net_type) {
            case 1:
                if (hcdnTask != null) {
                    hcdnTask.SetParam("cdn_param", DispatchParamUtils.buildDispatchParam(""));
                }
                DownloadService.getInstance().setCubeParam("tf-status", "-1");
                break;
            case 2:
                if (hcdnTask != null) {
                    hcdnTask.SetParam("wifi_name", "");
                }
                String params = ZalmeLioHelper.getDirectParams2();
                if (hcdnTask != null) {
                    hcdnTask.SetParam("cdn_param", DispatchParamUtils.buildDispatchParam(params));
                }
                tfStatus = ZalmeLioHelper.getTfStatus2();

                if (TextUtils.isEmpty(tfStatus)) {
                    DebugLog.e(TAG, "DownloadTrafficHelperInDownloader.getTfStatus is empty");
                    tfStatus = "-1";
                }

                DownloadService.getInstance().setCubeParam("tf-status", tfStatus);
                break;
            default:
                break;
        }

        DebugLog.log(TAG, "setNetModel>>net_type = ", net_type, "; tf-status:", tfStatus);
    }

    /**
     * Uses the task's stored status as the initial execution state.
     */
    public HcdnDownloadTask(Context context, DownloadObject task, DbTaskScheduler dbScheduler) {
        this(context, task, task.getStatus(), dbScheduler);
    }

    public HcdnDownloadTask(Context context, DownloadObject task, int exeState, DbTaskScheduler dbScheduler) {
        super(task, exeState);
        this.context = context;
        this.dbScheduler = dbScheduler;
    }

    /**
     * Returns false when no download is running. Otherwise it stops the runnable, ends monitoring
     * as an abort and cancels the Future with interruption; runnable is cleared so a later
     * canStart can run.
     */
    @Override
    protected boolean canAbort() {
        DebugLog.log(TAG, getTask().getFullName(), "onAbort>>");

        if (runnable == null) return false;

        runnable.abort();
        runnable = null;
        DownloadMonitor.getInstance().endMonitor2(DownloadMonitor.MonitorEvent.ABORT);
        if (future != null) {
            future.cancel(true);
            future = null;
        }
        return true;
    }

    /**
     * Stores the error code on the DownloadObject, closes the monitor, queues the cube error log
     * and clears runnable so the task can be started again; it always returns true.
     */
    @Override
    protected boolean canEndWithError(String errCode, boolean netAvailable) {
        DebugLog.log(TAG, "onEndError>>", getTask().getFullName());

        getTask().errorCode = errCode;
        DownloadMonitor.getInstance().endMonitor2(DownloadMonitor.MonitorEvent.ERROR);
        recordCubeError(errCode);
        DownloadLogUtils.logDownloadStatus(context, getTask(), -1);

        runnable = null;
        return true;
    }

    /**
     * Closes the monitor and the status log as a success, then clears runnable so a restart is
     * allowed.
     */
    @Override
    protected boolean canEndWithSuccess() {
        DebugLog.log(TAG, getTask().getFullName(), "onEndSuccess>>");
        DownloadMonitor.getInstance().endMonitor2(DownloadMonitor.MonitorEvent.SUCCESS);
        DownloadLogUtils.logDownloadStatus(context, getTask(), 1);

        runnable = null;
        return true;
    }

    /**
     * Returns false when nothing is running. Monitoring and the status log are closed before the
     * runnable is stopped. A SecurityException while stopping is printed, and the method still
     * returns true.
     */
    @Override
    protected boolean canPause() {
        DebugLog.log(TAG, getTask().getFullName(), "onPause>>");

        if (runnable == null) {
            DebugLog.log(TAG, "onPause>>>mRunnable =null ");
            return false;
        }

        DownloadMonitor.getInstance().endMonitor2(DownloadMonitor.MonitorEvent.PAUSE);
        DownloadLogUtils.logDownloadStatus(context, getTask(), 2);
        try {
            runnable.stop();    //任务停止
            runnable = null;

            if (future != null) {
                future.cancel(true);
                future = null;
            }
        } catch (SecurityException e) {
            ExceptionPrinter.printException(e);
        }
        return true;
    }

    /**
     * Refuses when a runnable already exists. The directory is repaired first so that both the
     * native task path and the runnable's file use it. Wi-Fi selects network model 1, any other
     * connected type selects model 2, and no network leaves the model unset. The runnable is bound
     * to the native task before it is submitted, so its canStart sees that task.
     */
    @Override
    protected boolean canStart() {
        DebugLog.log(TAG, getTask().getFullName(), "onStart>>HCDN version = ", CubeState.getErrorMessage());
        ensureDownloadFileDir();

        if (runnable != null) {
            return false;
        }

        // Drops the previous native task reference before creating a new one; a null result is
        // passed on and handled in the runnable's canStart.
        hcdnTask = null;
        hcdnTask = createHcdnTask(context, getTask());

        NetworkType networkType = NetworkTypeUtils.getNetworkType(context);
        if (networkType == NetworkType.WIFI) {         //WIFI通道
            setNetModel(1);
        } else if (networkType != NetworkType.OFF) {    //移动网络通道
            setNetModel(2);
        }

        runnable = new HcdnDownloadRunnable(context, this, dbScheduler);
        runnable.bindTask(hcdnTask);

        future = CacheExecutors.cacheThreadPool.submit(runnable);
        DownloadMonitor.getInstance().startMonitor2(getTask());
        DownloadLogUtils.logDownloadStatus(context, getTask(), 0);
        return true;
    }

    /**
     * When the directory is empty, it is rebuilt from albumId_tvId. QoS code 5007 is reported for
     * the retry, then 5008 on success or 5009 when the directory is still empty.
     */
    private void ensureDownloadFileDir() {
        if (TextUtils.isEmpty(getTask().downloadFileDir)) {
            DebugLog.log(TAG, "file dir is empty,retry to get download path again");
            DownloadQosHelper.deliverErrorCodeQos(context, "5007");
            getTask().downloadFileDir = DownloadExternalHelper.getVideoDownloadPath(getTask().albumId + "_" + getTask().tvId);
            if(!TextUtils.isEmpty(getTask().downloadFileDir)){
                DebugLog.log(TAG, "get second downloadFileDir success = ",getTask().downloadFileDir);
                DownloadQosHelper.deliverErrorCodeQos(context, "5008");
            }else{
                DownloadQosHelper.deliverErrorCodeQos(context, "5009");
            }
        }
    }

    /**
     * 下载线程的相关管理类
     */
    protected static class HcdnDownloadRunnable extends UntimedPollTask<DownloadObject>
            implements IHCDNDownloaderTaskCallBack {
        /**
         * Runs on the pool thread: canStart configures and starts the native task, isComplete
         * polls it, and the native callbacks set flags that the next poll reads. task is the
         * owning executor, whose getTask supplies the DownloadObject through create().
         */
        private GuardedTaskExecutor<DownloadObject> task;
        private DownloadTimer<DownloadObject> statusReporter;
        private DbTaskScheduler taskCallback;

        private Context context;
        private HCDNDownloaderTask hcdnTask;
        private File downloadFile;
        /**
         * Written by native callbacks and read by the polling code, hence volatile; in isComplete,
         * hasError takes precedence over completed.
         */
        private volatile boolean completed;
        private volatile boolean hasError;
        /**
         * Built from callback error numbers or native error params, or set to 8004, 8005, 8006 or
         * 8007 by the lifecycle methods.
         */
        private String errorCode;
        /**
         * Starts at 3, so the first poll re-sends ds_level only when getDsLevel returns a
         * different value.
         */
        private int lastVipStatus = 3;
        private boolean playingState = false;
        private boolean videoPlaying = false;
        /**
         * Sent to the cube as third_downloading; it holds "1" or "0", as set by the latest query
         * reply.
         */
        private String thirdDownloading = "0";
        /**
         * Loaded from settings in canStart; when it is true, error -9202 is treated as a soft
         * error.
         */
        private boolean checkQsv = false;
        boolean ready = false;

        /**
         * downloadFile is fixed here from the current directory and file name, so a directory
         * filled in later by canStart does not change it.
         */
        public HcdnDownloadRunnable(Context context, GuardedTaskExecutor<DownloadObject> task,
                                    DbTaskScheduler taskCallback) {
            this.context = context;
            this.task = task;
            this.taskCallback = taskCallback;
            this.statusReporter = new DownloadTimer<DownloadObject>();
            this.downloadFile = new File(create().downloadFileDir, create().fileName);
            this.completed = false;
            this.hasError = false;
        }

        /**
         * Tasks with videoBizType 1 get VPS parameters with DRM fields appended and the DRMQ
         * feature enabled in the URL; other tasks use the built parameters as they are. mba_kft2
         * is sent unless the kft2 close preference equals 1.
         */
        private void setVpsParam() {
            if (hcdnTask != null) {
                //设置VPS参数
                String vpsParam;
                if (create().videoBizType == 1) {
                    StringBuilder vpsBuilder = new StringBuilder(VpsParamBuilder.getInstance().build(create()));    //自定义VPS参数组装
                    vpsParam = DashParamHelper.enableDrmqFeatureInUrl(DashParamHelper.appendDrmParams(vpsBuilder, create().drmType, create().drmVersion, create().isDrmqV31).toString());
                } else {
                    vpsParam = VpsParamBuilder.getInstance().build(create());
                }

                hcdnTask.SetParam("vps_param", vpsParam);

                if (!isKftClosed()) {
                    String kft2 = DashParamHelper.getHighFrameRateFeatures();
                    hcdnTask.SetParam("mba_kft2", kft2);
                }
            }
        }

        /**
         * Sets device_fingerprint on the shared cube rather than on this task, and only when a
         * creator exists. An UnsatisfiedLinkError from the native call is printed instead of
         * failing the start.
         */
        private void setDeviceFingerprint() {
            try {
                if (null != DownloadCenterService.getInstance(context).getHcdnCreator()) {
                    String fingerPrint = DownloadExternalHelper.getFingerPrint();
                    HCDNDownloaderCreator.SetCubeParam("device_fingerprint", fingerPrint);
                    if (!TextUtils.isEmpty(fingerPrint)) {
                        DebugLog.log(TAG, "fingerPrint:", fingerPrint);
                    } else {
                        DebugLog.log(TAG, "fingerPrint:null");
                    }
                }
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        /**
         * Sends isplaying only when CubeState.isFinished() differs from the cached value, so an
         * unchanged state causes no native call. The cache starts false, so nothing is sent until
         * the state first becomes true.
         */
        private void updatePlayingState() {
            if (hcdnTask != null) {
                if (playingState != CubeState.isFinished()) {
                    playingState = CubeState.isFinished();
                    if (CubeState.isFinished()) {
                        hcdnTask.SetParam("isplaying", "1");
                    } else {
                        hcdnTask.SetParam("isplaying", "0");
                    }
                }
            }
        }

        /**
         * Sends the task's auto field as its String.valueOf text.
         */
        private void setScheduleDownload() {
            if (hcdnTask != null) {
                DebugLog.log(TAG, "scheduleDownload:", String.valueOf(create().auto));
                hcdnTask.SetParam("schedule_download", String.valueOf(create().auto));
            }
        }

        /**
         * svp is always sent, as 1 or 0. asvp is sent as 1 only when kvMap holds taNot and is
         * never reset to 0.
         */
        private void setSupportStar() {
            if (hcdnTask != null) {
                DebugLog.log(TAG, "supportStar:", create().supportStar);
                if (create().supportStar) {         //加入星光标识
                    hcdnTask.SetParam("svp", "1");
                } else {
                    hcdnTask.SetParam("svp", "0");
                }
                if ((create().kvMap != null) && (create().kvMap.get("taNot") != null)) {
                    hcdnTask.SetParam("asvp", "1");
                }
            }
        }

        /**
         * Starts a new query and then sends whatever thirdDownloading holds at that moment; that
         * field is set only by the query's callback.
         */
        private void setThirdDownloading() {
            if (hcdnTask != null) {
                queryFwDownloading();
                HCDNDownloaderCreator.SetCubeParam("third_downloading", thirdDownloading);
            }
        }

        /**
         * user_level is 1 under the same speed-download condition that gives level 5 in
         * getDsLevel.
         */
        private void setUserLevel() {
            if (hcdnTask != null) {
                if (DownloadAuthUtils.isSpeedDownloadAllowed(create())) {
                    hcdnTask.SetParam("user_level", "1");
                } else {
                    hcdnTask.SetParam("user_level", "0");
                }
            }
        }

        /**
         * Same change-only pattern as updatePlayingState, but using CubeState.isStopped() and the
         * cube-wide video_playing parameter.
         */
        private void updateVideoPlaying() {
            if (hcdnTask != null) {
                if (videoPlaying != CubeState.isStopped()) {
                    videoPlaying = CubeState.isStopped();
                    if (CubeState.isStopped()) {
                        HCDNDownloaderCreator.SetCubeParam("video_playing", "1");
                    } else {
                        HCDNDownloaderCreator.SetCubeParam("video_playing", "0");
                    }
                }
            }
        }

        private void setVipLevels() {
            if (hcdnTask != null) {
                String alltype = VipUtils.getAllVipTypes3();
                hcdnTask.SetParam("vip_levels", alltype);
            }
        }

        /**
         * Asks the host process, through a plugin message for the named package, whether it is
         * downloading. A success reply with isfwdownloading true stores "1", and any other success
         * reply stores "0".
         */
        private void queryFwDownloading() {
            PluginExBean pb = new PluginExBean(2575);
            pb.setPackageName("android.app.fw");
            ModuleManager.getInstance().getPluginModule().sendDataToHostProcessModule(pb, new Callback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    if (((PluginExBean) o).getBundle().getBoolean("isfwdownloading")) {

                        thirdDownloading = "1";
                    } else {
                        thirdDownloading = "0";
                    }
                }
            });
        }

        private void setCheckQsv() {
            if (hcdnTask != null) {
                DebugLog.log(TAG, "checkQsv:", String.valueOf(checkQsv));
                hcdnTask.SetParam("checkqsv", String.valueOf(checkQsv));
            }
        }

        /**
         * Runs after completion. supportStar stays true only when the star slice file exists with
         * content and the number of ids parsed from starInfo equals the downloaded star count.
         * Example: keys a and b become "a##b", which is two ids; with two downloaded entries and
         * the file present, supportStar stays true, and with one entry it becomes false. starInfo
         * is replaced by the id list, or by "" when parsing yields nothing.
         */
        private void checkStarInfo() {
            if (!create().supportStar) {
                DebugLog.log(TAG, "checkStarInfo supportStar:", create().supportStar);
                return;
            }
            long startTime = System.currentTimeMillis();

            String starInfoPath = create().getStarSliceFilePath();
            File starSliceFile = new File(starInfoPath);
            boolean starInfoExist = starSliceFile.exists() && (starSliceFile.length() > 0);
            DebugLog.log(TAG, "checkStarInfo starInfoPath:", starInfoPath, " exist:", starInfoExist);

            long endTime1 = System.currentTimeMillis();
            DebugLog.log(TAG, "checkStarInfo check star slice file cost:", endTime1 - startTime);

            String starIdStr = buildStarIds();

            if (!TextUtils.isEmpty(starIdStr)) {
                create().starInfo = starIdStr;
                DebugLog.log(TAG, "checkStarInfo starIdStr:", starIdStr);
            } else {
                create().starInfo = "";
                DebugLog.log(TAG, "checkStarInfo parse star id is null");
            }

            long endTime2 = System.currentTimeMillis();
            DebugLog.log(TAG, "checkStarInfo parse star ids cost:", endTime2 - startTime);

            boolean isDownloadAllStars = false;
            if (!TextUtils.isEmpty(create().starInfo)) {
                int downloadedStarNum = create().getStarNameAndImg().size();
                String[] startIds = create().starInfo.split("##");
                if (startIds != null) {
                    if (startIds.length == downloadedStarNum) {
                        DebugLog.log(TAG, "checkStarInfo download all star num");
                        isDownloadAllStars = true;
                    } else {
                        DebugLog.log(TAG, "checkStarInfo downloadedStarNum:", downloadedStarNum, " starIds:", startIds.length);
                    }
                } else {
                    DebugLog.log(TAG, "checkStarInfo split star id is null");
                }
            } else {
                DebugLog.log(TAG, "checkStarInfo parsed starInfo is null");
            }

            long endTime3 = System.currentTimeMillis();
            DebugLog.log(TAG, "checkStarInfo check star num file cost:", endTime3 - startTime);

            DebugLog.log(TAG, "checkStarInfo isDownloadAllStars:", isDownloadAllStars);

            if (starInfoExist && isDownloadAllStars) {
                create().supportStar = true;
            } else {
                create().supportStar = false;
            }
            DebugLog.log(TAG, "checkStarInfo supportStar:", create().supportStar);

            long endTime = System.currentTimeMillis();
            DebugLog.log(TAG, "checkStarInfo check star file cost:", endTime - startTime);
        }

        /**
         * A value of 1 in download_cube_kft2_close stops mba_kft2 from being sent; the default 0
         * keeps it on.
         */
        private boolean isKftClosed() {
            int val = SharedPreferencesFactory.get(QyContext.getAppContext(), "download_cube_kft2_close", 0);
            return val == 1;
        }

        /**
         * Stops the native task, destroys it through the creator when one exists, and drops the
         * reference. It is synchronized and null-guarded, so a repeated call from cancel, reject
         * or finish does nothing.
         */
        private synchronized void destroyTask() {
            if (hcdnTask != null) {
                hcdnTask.Stop(0);           //停止下载任务
                HCDNDownloaderCreator mCreator = DownloadCenterService.getInstance(context).getHcdnCreator();
                if (null != mCreator) {
                    mCreator.DestroryTask(hcdnTask);
                }
                hcdnTask = null;
            }
        }

        /**
         * Joins starInfo's JSON keys with "##" and trims the trailing separator; for example, keys
         * x, y and z give "x##y##z". An empty object or invalid JSON gives "".
         */
        private String buildStarIds() {
            StringBuilder starIdsBuilder = new StringBuilder(60);
            try {
                JSONObject starInfoJsonObject = new JSONObject(create().starInfo);

                Iterator<String> sIter = starInfoJsonObject.keys();
                while (sIter.hasNext()) {
                    starIdsBuilder.append(sIter.next());
                    starIdsBuilder.append("##");
                }

                if (starIdsBuilder.length() >= 2) {
                    starIdsBuilder.delete(starIdsBuilder.length() - 2, starIdsBuilder.length());
                }
            } catch (JSONException e) {
                ExceptionPrinter.printException(e);
            }

            return starIdsBuilder.toString();
        }

        /**
         * acp mirrors CubeState.isStarted() as 1 or 0.
         */
        private void setAcp() {
            if (hcdnTask != null) {
                DebugLog.log(TAG, "qiyiCom:", CubeState.isStarted());
                if (CubeState.isStarted()) {
                    hcdnTask.SetParam("acp", "1");
                } else {
                    hcdnTask.SetParam("acp", "0");
                }
            }
        }

        /**
         * audioVid is sent only when it is non-empty; otherwise nothing is sent.
         */
        private void setAudioVid() {
            if (hcdnTask != null) {
                if (!TextUtils.isEmpty(create().audioVid)) {
                    DebugLog.d(TAG, "audioVid = ", create().audioVid);
                    hcdnTask.SetParam("audioVid", create().audioVid);
                }
            }
        }

        /**
         * Always evaluates the level with updateVip false, because canStart refreshes the VIP flag
         * just before calling this.
         */
        private void setDsLevel() {
            if (null != hcdnTask) {
                hcdnTask.SetParam("ds_level", String.valueOf(getDsLevel(create(), false)));
            }
        }

        /**
         * isDolby is sent as "true" or "false" from isDubi; OnComplete later overwrites isDubi
         * with the native result.
         */
        private void setDolby() {
            if (hcdnTask != null) {
                DebugLog.log(TAG, "isDubi = ", create().isDubi);
                if (create().isDubi) {
                    //添加dolby标识
                    hcdnTask.SetParam("isDolby", "true");
                } else {
                    hcdnTask.SetParam("isDolby", "false");
                }
            }
        }

        /**
         * Registers this runnable for native callbacks. A null task is stored without registering,
         * and canStart then fails with 8007 or 8004.
         */
        public void bindTask(HCDNDownloaderTask task) {
            hcdnTask = task;
            if (null != hcdnTask) {     //HCDN回调
                hcdnTask.RegisterTaskCallback(this);      //设置事件监听
            }
        }

        /**
         * Abort and pause both end in stop(); the outer class handles the differences in
         * monitoring.
         */
        public void abort() {
            stop();
        }

        /**
         * Marks completion and copies the native Dolby and audio results into the DownloadObject.
         * isDownloadDolby equal to "true" sets isDubi, and an audio_type containing "vivid" stores
         * audiovivid true in kvMap.
         */
        @Override
        public synchronized void OnComplete(HCDNDownloaderTask task) {
            DebugLog.log(TAG, "HCDNDownloaderTask onComplete()>>>", create().getFullName());
            completed = true;

            if (hcdnTask != null) {
                String isDownloadDolby = hcdnTask.GetParam("isDownloadDolby");
                boolean isDubi = !TextUtils.isEmpty(isDownloadDolby) && isDownloadDolby.equals("true");
                create().isDubi = isDubi;

                String audioType = hcdnTask.GetParam("audio_type");

                DebugLog.log(TAG, "cube update isDubi = ", isDubi, " audio_type:", audioType);

                boolean isAudioVivid = StringUtils2.contains(audioType, "vivid");
                if (create() != null && create().kvMap != null) {
                    create().kvMap.put("audiovivid", isAudioVivid);
                }
            }
        }

        /**
         * Error -1 after completion is ignored. Error -9202 with checkQsv only stores "9202" on
         * the DownloadObject and reports progress, without ending the task. Otherwise errorCode is
         * the number as text, replaced by a non-empty CubeErrorMsg and then suffixed with "__" and
         * a non-empty ErrorShowMsg; for example, error -5 with messages "E1" and "m" gives
         * "E1__m". Error -8528 also sends the flow error and traffic exhaust broadcasts.
         */
        @Override
        public void OnError(HCDNDownloaderTask task, int error) {
            DebugLog.log(TAG, "HCDNDownloaderTask OnError()>>>" + create().getFullName() + ",error:" + error);
            if (completed && (error == -1)) {
                DebugLog.log(TAG, "onComplete&&OnError==-1");
                hasError = false;
                return;
            }

            if (checkQsv && (error == -9202)) {
                DebugLog.log(TAG, "check qsv error 9202");
                create().errorCode = "9202";
                this.task.notifyProgress(-1);
                return;
            }

            errorCode = String.valueOf(error);

            if (errorCode.equals("-8528")) {
                DebugLog.log(TAG, "catch cube error -528,send broadcast to my main");
                ZalmeLioHelper.sendFlowErrorBroadcast(context);
                ZalmeLioHelper.sendTrafficExhaustBroadcast(context);
            }

            String vpsErrorCode = "";
            String errorShowMsg = "";
            if (hcdnTask != null) {
                try {
                    vpsErrorCode = hcdnTask.GetParam("CubeErrorMsg");
                    errorShowMsg = hcdnTask.GetParam("ErrorShowMsg");
                } catch (UnsatisfiedLinkError e) {
                    ExceptionUtils.printStackTrace(e);
                } catch (NullPointerException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }

            if (!TextUtils.isEmpty(vpsErrorCode)) {
                errorCode = vpsErrorCode;
                DebugLog.log(TAG, "vpsErrorCode:", vpsErrorCode);
            }

            if (!TextUtils.isEmpty(errorShowMsg)) {
                errorCode += ("__" + errorShowMsg);
                DebugLog.log(TAG, "errorShowMsg:", errorShowMsg);
            }

            DebugLog.log(TAG, "errorCode:", errorCode);

            // Set last, after errorCode is final, so a poll that sees this volatile flag also sees
            // the finished code.
            hasError = true;
        }

        /**
         * Only logs; progress is read by polling in updateProgress.
         */
        @Override
        public void OnProcess(HCDNDownloaderTask task, long total, long pos) {
            DebugLog.log(TAG, create().getFullName(), ">>>HCDNDownloaderTask OnProcess() total = ", total, ">>>pos = ", pos);
        }

        @Override
        public void OnStartTaskSuccess(HCDNDownloaderTask task) {
            //任务启动成功
            DebugLog.log(TAG, create().getFullName(), ">>>HCDNDownloaderTask OnStartTaskSuccess()");
        }

        /**
         * Returns a fixed 1000 whatever constancy is.
         */
        @Override
        public long nextDelay(long constancy) {
            return 1000;
        }

        /**
         * Each call reads the executor's current DownloadObject rather than a cached copy.
         */
        @Override
        public DownloadObject create() {
            return task.getTask();
        }

        /**
         * Reports timing and frees the native task, exactly as onRejected does.
         */
        @Override
        public void onCancelled(DownloadObject v) {
            DebugLog.log(TAG, v.getFullName(), ">>>onCancelled");
            statusReporter.finishTiming(v, taskCallback);   //上报
            destroyTask();  //资源回收
        }

        @Override
        public void onRejected(DownloadObject v) {
            DebugLog.log(TAG, "onPostExecute");
            statusReporter.finishTiming(v, taskCallback);   //上报
            destroyTask();  //资源回收
        }

        /**
         * Fails with 8007 when there is no creator, or with 8004 when the creator produced no
         * task, and clears the settings data in both cases. Otherwise it loads checkQsv and starts
         * timing. It then makes sure the directory is set and deletes an existing directory that
         * cannot be written. Finally it sends every task parameter and calls Start. finishStart
         * runs whether or not Start succeeded, and a false result sets 8005.
         */
        @Override
        public boolean canStart(DownloadObject v) {
            //调用Start接口，开始下载
            if (hcdnTask == null) {
                DebugLog.log(TAG, v.getFullName(), "--任务创建失败");
                HCDNDownloaderCreator creator = DownloadCenterService.getInstance(context).getHcdnCreator();
                if (creator == null) {
                    errorCode = "8007";
                } else {
                    errorCode = "8004";
                }
                DownloadSettingsImpl.getInstance().clearData();
                return false;
            }

            this.checkQsv = DownloadSettingsImpl.getInstance().isCheckQsv();
            //统计任务耗时
            statusReporter.startTiming();

            if (TextUtils.isEmpty(v.downloadFileDir)) {
                v.downloadFileDir = DownloadExternalHelper.getVideoDownloadPath(v.albumId + "_" + v.tvId);
            }

            DebugLog.log(TAG, "file save dir:", v.downloadFileDir);
            File dirFile = new File(v.downloadFileDir);
            if (!dirFile.exists()) {    //创建文件夹
                boolean createResult = false;
                try {
                    AppDirectory.getStorageDir(context, null);
                    DebugLog.log(TAG, dirFile.getAbsolutePath(), ",文件夹不存在，创建文件夹！result:", createResult);
                } catch (SecurityException e) {
                    ExceptionPrinter.printException(e);
                    DebugLog.log(TAG, dirFile.getAbsolutePath(), "创建失败,原因 = ", e.getMessage());
                }
            }

            boolean isExists = dirFile.exists();
            boolean canWrite = dirFile.canWrite();
            DebugLog.log(TAG, dirFile.getAbsolutePath(), " 文件夹exist:", isExists, "  canWrite:", canWrite);
            // An existing but unwritable directory is deleted; the log text says the underlying
            // library then creates it.
            if (isExists && !canWrite) {    //存在但不可写
                boolean isDelete = dirFile.delete();
                DebugLog.log(TAG, dirFile.getAbsolutePath(), "文件夹存在但不可写，删除文件夹，由底层库创建。删除结果:", isDelete);
            }

            try {
                File qsv = new File(v.downloadFileDir, v.fileName);
                boolean qsvExist = qsv.exists();
                boolean qsvCanWrite = qsv.canWrite();
                DebugLog.log(TAG, qsv.getAbsolutePath(), ",文件qsvExist:", qsvExist, ",qsvCanWrite:", qsvCanWrite);
            } catch (SecurityException e) {
                ExceptionPrinter.printException(e);
            }

            // The VIP flag is refreshed here, which is why setDsLevel can pass updateVip false.
            AutoDownloadConfig.getInstance().setSliverVip(DownloadExternalHelper.isVip());
            setDsLevel();
            setUserLevel();
            setVipLevels();
            setAcp();
            setDolby();
            setSupportStar();
            setDeviceFingerprint();
            setVpsParam();
            setAudioVid();
            setScheduleDownload();
            setCheckQsv();

            boolean flag = hcdnTask.Start();
            DebugLog.log(TAG, v.getFullName(), ">>>start result = ", flag);
            task.finishStart();
            DebugLog.log(TAG, v.getFullName(), ">>>startFinish");
            if (!flag) {    //任务启动失败
                errorCode = "8005";
            }

            return flag;
        }

        /**
         * When the creator's cube_errorinfo contains "8813", the code becomes 8006. Any non-empty
         * info is stored as the shared cube error info. The task is then ended with errorCode,
         * timing is reported and the native task is destroyed.
         */
        @Override
        public void onFinished(DownloadObject v) {
            HCDNDownloaderCreator creator = DownloadCenterService.getInstance(context).getHcdnCreator();
            if (creator != null) {
                String errorInfo = creator.GetParam("cube_errorinfo");
                if (!TextUtils.isEmpty(errorInfo)) {
                    if (errorInfo.contains("8813")) {
                        DebugLog.log(TAG, create().getFullName(), ">>cube捕获权限不足");
                        errorCode = "8006";
                    }
                    setCubeErrorInfo(errorInfo);
                }
            }
            task.endWithError(errorCode, true);
            statusReporter.finishTiming(v, taskCallback);   //上报
            destroyTask();
        }

        /**
         * updateProgress runs first, so a completion it detects from the file size is handled in
         * the same call, and an error takes precedence over completion. "DA00000-707" becomes
         * "DA00000-707-VIP" for VIP tasks when the user is not a member VIP. "-9609" becomes
         * "-9609-retry" when kvMap's retryCount is above 0. Returns true once either flag is set.
         */
        @Override
        public boolean isComplete(DownloadObject v) {
            try {
                updateProgress(v);
            } catch (SecurityException | NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }

            if (hasError) { //错误
                if ("DA00000-707".equals(errorCode) && v.isVip() && !VipUtils.isMemberVip()) {
                    errorCode = "DA00000-707-VIP";
                }

                if ("-9609".equals(errorCode) && (v.kvMap != null)
                        && (NumberUtils.getInt(v.kvMap.get("retryCount"), 0) > 0)) {
                    errorCode = "-9609-retry";
                }

                DebugLog.log(TAG, "HCDNDownloader下载失败，", v.getFullName(), ",errorCode:", errorCode);
                statusReporter.finishTiming(v, taskCallback);   //上报
                task.endWithError(errorCode, true);
            } else if (completed) {     //任务完成
                DebugLog.log(TAG, "HCDNDownloader下载完成，", v.getFullName());
                checkStarInfo();
                task.endWithSuccess();
            }

            return hasError || completed;
        }

        /**
         * Copies native sizes, speed and extra values into the DownloadObject and re-sends
         * parameters whose source state changed. A non-zero native total replaces fileSize. A
         * downloaded size above fileSize keeps the stored complete size, a positive size replaces
         * it, and 0 leaves it unchanged.
         */
        public void updateProgress(DownloadObject v) {
            long totalSize = hcdnTask.GetFileSize();     //HCDN当前任务总大小
            if (totalSize != 0 && totalSize != v.fileSize) {
                v.fileSize = totalSize;
            }
            long curDownloadSize = hcdnTask.GetDownloadSize();    //HCDN当前已下载大小
            if (curDownloadSize > v.fileSize) {
                v.setCompleteSize(v.getCompleteSize());
            } else if (curDownloadSize > 0) {
                v.setCompleteSize(curDownloadSize);
            }

            // 更新下载速度
            v.speed = hcdnTask.GetSpeed(1) * 1024;

            // 设置加速效果
            String increase_speed = hcdnTask.GetParam("increased_speed");
            // Speed and increased_speed are multiplied by 1024 before being stored; for example,
            // "12" stores 12288.
            if (!StringUtils2.isEmpty(increase_speed)) {
                v.accelerate_speed = Long.parseLong(increase_speed) * 1024;
            }

            // 连续下载大小
            if (!v.isDownloadPlay) {
                // continuous_size is read only when the task is not a download-play task.
                String continuous_size = hcdnTask.GetParam("continuous_size");
                if (!StringUtils2.isEmpty(continuous_size)) {
                    v.continuous_size = Long.parseLong(continuous_size);
                }
                DebugLog.log(TAG, v.getFullName(), ">>>HCDNDownloader下载中，continuous_size:", continuous_size);
            }

            DebugLog.log(TAG, v.getFullName(), ">>>HCDNDownloader curDownloadSize:", curDownloadSize, "curTotalSize: ", totalSize, ",", DownloadHelper.calcPercent(curDownloadSize, totalSize), "%",
                    "speed: ", v.speed, "increased_speed: ", v.accelerate_speed);

            // ds_level is re-sent only when the level changes, for example from 3 to 5 when the
            // cube resumes.
            int curVipStatus = getDsLevel(create(), false);
            if (lastVipStatus != curVipStatus) {
                DebugLog.log(TAG, "lastVipStatus变化了 = ", lastVipStatus, ">>", curVipStatus);
                setDsLevel();
                lastVipStatus = curVipStatus;
            }

            // third_downloading and video_playing are refreshed on each poll while this preference
            // keeps its default of 1.
            int open_third_downloading = SharedPreferencesFactory.get(QyContext.getAppContext(),
                    "download_cube_open_third_downloading", 1);
            if (open_third_downloading == 1) {
                setThirdDownloading();
                updateVideoPlaying();
            }
            updatePlayingState();
            // Clears, on the next poll, the soft 9202 error that OnError stored.
            if (checkQsv && "9202".equals(create().errorCode)) {
                create().errorCode = "";
                DebugLog.log(TAG, "clear check qsv error code:9202");
            }
            task.notifyProgress(-1);

            // 根据完成大小进行判断
            if (downloadFile.exists() && v.getCompleteSize() >= v.fileSize  && v.fileSize != 0) {
                // Completion is also detected here, without OnComplete, when the file exists, the
                // complete size is at least fileSize and fileSize is non-zero; for example,
                // fileSize 500 and a complete size of 500 with the file on disk set completed.
                DebugLog.log(TAG, v.getFullName(), "QSV文件存在");
                completed = true;
            }
        }
    }
}
