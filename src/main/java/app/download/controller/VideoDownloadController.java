/*
 * Manages the video download list on top of a DownloadQueue: it turns episode or parameter data
 * into DownloadObject tasks, hands them to the queue, and mirrors changes into a local cache
 * through CallbackActionUtils in slices of at most 60. initController must run first, because it
 * installs the inner DownloadEventListener. That listener receives the queue's start, progress,
 * completion, failure, delete and network callbacks and updates notifications, statistics and red
 * dots. Failures are sorted by error code into deep, infinite, finite, concurrent, storage or
 * plain handling. Retries sleep on background jobs and re-post the task as handler messages, and
 * all of them share the inherited tasks list and one retryCount.
 */
package app.download.controller;

import android.content.Context;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.iqiyi.video.download.DownloadCenterService;
import com.iqiyi.video.download.http.DownloadMarkInfo;
import com.iqiyi.video.download.http.DownloadRequestHelper;
import com.iqiyi.video.download.http.DownloadTimeReporter;
import com.iqiyi.video.download.utils.BaseAsyncTask;
import com.iqiyi.video.download.utils.ClickPingbackUtils;
import com.iqiyi.video.download.utils.DashParamHelper;
import com.iqiyi.video.download.utils.DownloadException;
import com.iqiyi.video.download.utils.DownloadFlags;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.video.download.utils.DownloadImgUtil;
import com.iqiyi.video.download.utils.DownloadObjectFactory;
import com.iqiyi.video.download.utils.DownloadUtils;
import com.iqiyi.video.download.utils.ExceptionPrinter;
import com.iqiyi.video.download.utils.FileHelper2;
import com.iqiyi.video.download.utils.ReddotHelper;
import com.velreren.baselib.utils.ExceptionReporter;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import autodownload.AutoDownloadConfig;
import autodownload.AutoDownloadController;
import autodownload.AutoDownloadController2;
import app.download.task.DownloadTaskListener;
import app.download.config.DownloadConfigWriter;
import app.download.cube.CubeState;
import app.download.cube.ErrorMessages;
import app.download.cube.RetryConfig;
import app.download2.DownloadQueue;
import app.download4.DanmakuDownloadHelper;
import app.download4.DownloadExternalHelper;
import device.DeviceUtil2;
import zalmelio.ZalmeLioHelper;
import download.asyncdb.DbTaskScheduler;
import download.message.CallbackActionUtils;
import download.notify.DownloadNotificationManager;
import download.stats.DownloadQosHelper;
import environment.EnvironmentNotifier;
import filedownload.FileDownloadAgent;
import fileio.IoUtils;
import logging.Logger2;
import network2.NetworkType;
import network2.NetworkTypeUtils;
import k20.AppDirectory;
import k20.StorageCard;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.corejar.deliver.TrafficDeliverHelper;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.download.exbean.DownloadEpisode;
import org.velreren.video.module.download.exbean.DownloadInfo;
import org.velreren.video.module.download.exbean.BaseViewHolder;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.ParamBean;

/**
 * The fields tasks, downloader, handler, listener and context are not declared here and are
 * inherited. Some methods read tasks directly and others take a snapshot through copyDownloadList.
 * Any method that walks tasks while another thread replaces or clears it should use the snapshot
 * form.
 */
public class VideoDownloadController extends BaseDownloadController<DownloadObject> {

    private static final String TAG = "VideoDownloadController";

    /**
     * Set once showOfflineDialogAsync has queued its job, so the offline or continue check runs at
     * most once per load. stopAndClear sets it back to false so the next load checks again.
     */
    private boolean offlineDialogShown;
    /**
     * Holds the task most recently started by loadDownloadEpisodes. cancelLoad cancels it and
     * drops the reference.
     */
    private BaseAsyncTask<Void, Void, ArrayList<BaseViewHolder>> loadTask;
    /**
     * Set in onDownloadComplete to the object that just finished and returned by getCurrentObject;
     * it stays null until the first completion.
     */
    private DownloadObject currentObject;
    /**
     * Starts false and is not assigned elsewhere in this class. Every notification call and the
     * add-time QoS delivery in addDownloadTaskForBiz are guarded by it, so while it is false they
     * all run.
     */
    private boolean localCacheDisabled = false;
    /**
     * Volatile because buildDownloadObjects polls it from the background thread. When that loop
     * finds it true it resets it to false and returns null. loadDownloadEpisodes clears it before
     * each load.
     */
    private volatile boolean loadCancelled = false;
    /**
     * One counter shared by every finite, infinite and dash retry of every task, not kept per
     * task. Each retry job increments it after computing its delay. It goes back to 0 when a run
     * gives up, is interrupted by another running task, or the network is not Wi-Fi. One task's
     * retries therefore shift the delays and limits seen by another.
     */
    private int retryCount = 0;
    /**
     * Added to the current time in buildDownloadObject so objects built in the same millisecond
     * still get different _id values. For example, two builds at time T give T+1 and T+2 before
     * the cast to int.
     */
    private int idSeed = 0;
    /**
     * Guards initController so the listener is attached only once; stopAndClear clears it.
     */
    private boolean loaded = false;
    /**
     * Becomes true in onLoad once the queue has delivered its stored tasks; isLoaded reports it.
     */
    private boolean dataLoaded = false;
    /**
     * Set through setAllowMobileDownload. While true, starts on a cellular network wait for
     * DownloadExternalHelper.isMobileDownloadConfirmed instead of starting at once.
     */
    private boolean allowMobileDownload = false;
    /**
     * Set true when the queue is started on valid ZalmeLio traffic in checkAndDownload or
     * onNetworkNotWifi. Each network-change callback sets it back to false.
     */
    private boolean trafficPaused = false;
    /**
     * Counts outstanding incrementPendingCount calls. CubeState stays stopped while it is above
     * zero.
     */
    private int pendingCount = 0;
    /** 任务并行数量 */
    private int maxParallelNum = 1;
    /** 有限重试的errorCode */
    private ArrayList<String> finiteRetryErrorCodes = new ArrayList<>();
    /** 深度重试的codes */
    private ArrayList<String> deepRetryErrorCodes = new ArrayList<>();
    /** 无限重试的errorCode */
    private ArrayList<String> infiniteRetryErrorCodes = new ArrayList<>();
    /** 并发任务出现的errorCode */
    private ArrayList<String> concurrentErrorCodes = new ArrayList<>();
    /**
     * Created and started once per controller in the constructor.
     */
    private DbTaskScheduler statusHelper;

    /**
     * Starts the DbTaskScheduler and fills the four error-code lists. The queue listener is not
     * attached here but in initController.
     */
    public VideoDownloadController(DownloadQueue<DownloadObject> downloader, Context context) {
        super(context, downloader);
        statusHelper = new DbTaskScheduler();
        statusHelper.start();
        initErrorCodes();
    }

    /**
     * Splits the list into index ranges of at most 60 and pushes each slice to the local cache as
     * a separate call. For example, 130 objects become [0,60), [60,120) and [120,130). Null or
     * empty input does nothing.
     */
    private void addToLocalCache(List<DownloadObject> list) {
        if (list != null && list.size() > 0) {
            int[][] requestTimes = splitIntoBatches(list);
            if (requestTimes != null) {
                for (int i = 0; i < requestTimes.length; i++) {
                    int[] times = requestTimes[i];
                    // subListSafe works on a copy and clamps the end index, so a list that shrank
                    // in the meantime gives a shorter or empty slice instead of an exception.
                    List<DownloadObject> temp = subListSafe(list, times[0], times[1]);
                    updateLocalCache(temp);
                }
            }
        }
    }

    /**
     * Skips the cache call for null or empty lists, so callers may pass either.
     */
    private void updateLocalCache(List<DownloadObject> list) {
        if (list != null && list.size() > 0) {
            CallbackActionUtils.updateLocalCache(list);
        }
    }

    /**
     * Walks a snapshot so changes to tasks cannot break the loop. Returns true on the first object
     * in DEFAULT or DOWNLOADING, AI downloads included.
     */
    private boolean hasDefaultOrDownloading() {
        List<DownloadObject> copy = copyDownloadList();
        for (DownloadObject obj : copy) {
            if (obj.status == DownloadStatus.DEFAULT || obj.status == DownloadStatus.DOWNLOADING ) {
                return true;
            }
        }
        return false;
    }

    /**
     * 加载深度重试code
     */
    private void loadDeepRetryCodes() {
        // 将字符串形式的errorcode转换成List
        String dashErrorStrCode = SharedPreferencesFactory
                .get(QyContext.getAppContext(), "download_deep_retry_codes",
                        "");
        // Each preference holds a comma-separated code list, and both keys append to the same
        // list. A code present under both keys appears twice, which does not change the contains
        // lookups in dispatchErrorCode.
        String[] temD = dashErrorStrCode.split(",");
        Collections.addAll(deepRetryErrorCodes, temD);
        String dashErrorStrCode2 = SharedPreferencesFactory
                .get(QyContext.getAppContext(), "download_deep_retry_codes_2",
                        "");
        String[] temD2 = dashErrorStrCode2.split(",");
        Collections.addAll(deepRetryErrorCodes, temD2);
    }

    /**
     * The four lists are independent, so their order here does not matter. Each call appends
     * again, so a second call would only duplicate entries.
     */
    private void initErrorCodes() {
        initFiniteRetryCodes();
        loadDeepRetryCodes();
        initInfiniteRetryCodes();
        initConcurrentRetryCodes();
    }

    /**
     * 初始化可有限重试的错误码
     */
    private void initFiniteRetryCodes() {
        // Codes in this list get up to six Wi-Fi retries through handleFiniteRetryCode. On other
        // networks they go to handleNoRetry.
        finiteRetryErrorCodes.add("-8401");
        finiteRetryErrorCodes.add("-8502");
        finiteRetryErrorCodes.add("-376");
        finiteRetryErrorCodes.add("-9001");
        finiteRetryErrorCodes.add("-8374");
    }

    /**
     * 初始化可无限重试的错误码
     */
    private void initInfiniteRetryCodes() {
        // Codes in this list go to handleInfiniteOrFinite on Wi-Fi and to handleNoRetry on any
        // other network.
        infiniteRetryErrorCodes.add("-369");
        infiniteRetryErrorCodes.add("-8355");
        infiniteRetryErrorCodes.add("-8358");
        infiniteRetryErrorCodes.add("-8360");
        infiniteRetryErrorCodes.add("-8361");
    }

    /**
     * Codes in this list are routed to handleConcurrentError, which marks the task failed and
     * shows a failure notification without retrying.
     */
    private void initConcurrentRetryCodes() {
        concurrentErrorCodes.add("-8399");
        concurrentErrorCodes.add("-8478");
        concurrentErrorCodes.add("-8105");
        concurrentErrorCodes.add("-8477");
        concurrentErrorCodes.add("-8476");
    }
    /**
     * 是否所有的下载任务皆为禁止直接流允许的任务。
     * @return true，所有任务不允许走直接流； false,部分任务允许走直接流。
     */
    private boolean isAllTasksZalmeLioRestricted() {
        // Only unfinished tasks count. The result is true when at least one task is unfinished and
        // every unfinished task is an AI download. For example, three unfinished tasks that are
        // all AI give true, three with two AI give false, and no unfinished task gives false.
        boolean rtn = false;
        if (tasks != null) {
            int count = 0;
            int restrictCount = 0;
            for (DownloadObject obj: tasks) {
                if (obj.status != DownloadStatus.FINISHED) {
                    count++;
                    if (DownloadFlags.isAIDownload(obj)){
                        restrictCount++;
                    }
                }
            }
            if (count != 0 && count == restrictCount) {
                rtn = true;
            }
        }
        return rtn;
    }

    /**
     * Counts non-AI tasks as finished or in progress (DEFAULT, WAITING, DOWNLOADING), plus the
     * number of distinct group names on each side. It writes the four numbers to preferences and
     * returns only the finished count. showOfflineDialogAsync passes that count to the offline
     * dialog.
     */
    private int countAndSaveCompletion(List<DownloadObject> list) {
        List<String> finishedList = new ArrayList<>();
        List<String> downloadingList = new ArrayList<>();
        int completedCount = 0;
        int downloadingCount = 0;
        String listName;
        // Iterates a private copy so the caller's list may change while counting.
        List<DownloadObject> copy = new ArrayList<>();
        copy.addAll(list);
        for (DownloadObject downloadObject : copy) {
            if (DownloadFlags.isAIDownload(downloadObject)) continue;
            switch (downloadObject.status) {
                case FINISHED:
                    completedCount++;
                    // The group name is getName for single episodes, _a_t for TV type and clm
                    // otherwise. Two finished episodes with the same _a_t therefore add 2 to the
                    // video count but 1 to the album count.
                    listName = downloadObject.displayType == DownloadObject.DisplayType.SINGLE_EPISODE ?
                            downloadObject.getName() : downloadObject.displayType == DownloadObject.DisplayType.TV_TYPE ?
                            downloadObject._a_t : downloadObject.clm;
                    if (!finishedList.contains(listName)) {
                        finishedList.add(listName);
                    }
                    break;
                case DEFAULT:
                case WAITING:
                case DOWNLOADING:
                    downloadingCount++;
                    listName = downloadObject.displayType == DownloadObject.DisplayType.SINGLE_EPISODE ?
                            downloadObject.getName() : downloadObject.displayType == DownloadObject.DisplayType.TV_TYPE ?
                            downloadObject._a_t : downloadObject.clm;
                    if (!downloadingList.contains(listName)) {
                        downloadingList.add(listName);
                    }
                    break;
                // FAILED, PAUSING, STARTING and any other status are counted in neither group.
                default:
                    break;
            }
        }
        int downloadedAlbumCount = finishedList.size();
        int downloadingAlbumCount = downloadingList.size();

        // All four values go to the "song_download" preferences file under fixed keys and
        // overwrite the previous counts.
        SharedPreferencesFactory.set(context, "DOWNLOADED_VIDEO", completedCount, "song_download", true);
        SharedPreferencesFactory.set(context, "DOWNLOADING_VIDEO", downloadingCount, "song_download", true);
        SharedPreferencesFactory.set(context, "DOWNLOADED_ALBUM", downloadedAlbumCount, "song_download", true);
        SharedPreferencesFactory.set(context, "DOWNLOADING_ALBUM", downloadingAlbumCount, "song_download", true);

        return completedCount;
    }

    /**
     * Lists the children of each parent folder; the children are named after album ids. With an
     * empty album-id list every child is queued for deletion. Otherwise only children whose name
     * is not in starImgAidList are queued. A missing or empty parent folder is skipped.
     */
    private void collectStarImgDeletePaths(List<String> starImgDeletePathList, List<String> starImgParentList, List<String> starImgAidList) {
        for (String starImgParent : starImgParentList) {
            File starImgParentFile = new File(starImgParent);
            String[] aids = starImgParentFile.list();
            if (aids != null && aids.length != 0) {
                if (starImgAidList.isEmpty()) {
                    DebugLog.log(TAG, "deleteStarImgs aid list is empty,delete all");
                    for (String aid : aids) {
                        starImgDeletePathList.add(starImgParent + File.separator + aid);
                        DebugLog.log(TAG, "deleteStarImgs delete:", starImgParent, File.separator, aid);
                    }
                } else {
                    DebugLog.log(TAG, "deleteStarImgs aid lis is not empty,compare");
                    for (String aid : aids) {
                        if (!starImgAidList.contains(aid)) {
                            starImgDeletePathList.add(starImgParent + File.separator + aid);
                            DebugLog.log(TAG, "deleteStarImgs delete:", starImgParent, File.separator, aid);
                        }
                    }
                }
            } else {
                DebugLog.log(TAG, "deleteStarImgs no star parent dir,do nothing");
            }
        }
    }

    /**
     * Ends the app's own process unless the preference download_check_service_close equals 1 or
     * the downloader reports two or more running tasks. With a null downloader, only the
     * preference decides.
     */
    private void killProcessIfNeeded() {
        if ((SharedPreferencesFactory.get(QyContext.getAppContext(), "download_check_service_close", 0) != 1)
                && (downloader == null || downloader.getRunningCount() < 2)) {
            Logger2.log("ADD_DOWNLOAD", "VideoDownloadController", "killProcess");
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Only tasks with downloadWay 8 and supportStar contribute. From each it takes the parent of
     * its star image folder and its album id, and both lists are kept free of duplicates.
     */
    private void collectStarImgParents(List<String> starImgParentList, List<String> starImgAidList) {
        for (DownloadObject obj : tasks) {
            if (obj.downloadWay == 8 && obj.supportStar) {
                String starImgUrl = obj.getStarImgDir();
                if (!TextUtils.isEmpty(starImgUrl)) {
                    File starImgFile = new File(starImgUrl);
                    String starImgParent = starImgFile.getParentFile().getAbsolutePath();
                    if (!starImgParentList.contains(starImgParent)) {
                        DebugLog.log(TAG, "deleteStarImgs starParentDir:", starImgParent);
                        starImgParentList.add(starImgParent);
                    }
                }

                if (!TextUtils.isEmpty(obj.albumId) && !starImgAidList.contains(obj.albumId)) {
                    starImgAidList.add(obj.albumId);
                    DebugLog.log(TAG, "deleteStarImgs albumId:", obj.albumId);
                }
            }
        }
    }

    /**
     * Acts only on a cellular network, which here means neither Wi-Fi nor off, while auto-run is
     * on and some task is DEFAULT or DOWNLOADING.
     */
    private void checkNetworkDialog() {
        NetworkType networkType = NetworkTypeUtils.getNetworkType(context);
        if ((networkType != NetworkType.WIFI) && networkType != NetworkType.OFF
                && isAutoRunning() && hasPendingTask()) {
            // With the controller-level mobile flag set, the queue is paused until the external
            // confirmation exists. Without it, queued tasks start when the external setting allows
            // mobile download.
            if (allowMobileDownload) {
                if (!DownloadExternalHelper.isMobileDownloadConfirmed()) {
                    pauseDownloadTask();
                }
            }else {
                if (DownloadExternalHelper.isAllowMobileDownload()) {
                    startQueuedTasks();
                }
            }
        }
    }

    /**
     * Builds a task in DEFAULT state with downloadWay 3 from one episode. It fills missing ids,
     * derives the folder and display type, merges the kv maps and copies the episode's media and
     * DRM fields. The object is only returned; buildDownloadObjects adds it to the queue.
     */
    private DownloadObject buildDownloadObject(DownloadEpisode episode, int downloadType, String downloadRootDir) {
        String title;
        String albumId = episode.albumId;
        String title2 = episode.title;
        String tvId = episode.tvId;
        int bitrate = episode.bitrate;
        String authcookie = episode.authcookie;
        String varietyCatelogName = episode.varietyCatelogName;
        String albumImgUrl = episode.albumImgUrl;
        title = title2;

        DebugLog.log(TAG, "title:", title);
        DebugLog.log(TAG, "res_type:", downloadType);
        DebugLog.log(TAG, "imgurl:", albumImgUrl);
        // A missing id is copied from the other one, so albumId "" with tvId "123" makes both
        // "123". When both are empty, both stay empty.
        if (StringUtils2.isEmpty(albumId) && !StringUtils2.isEmpty(tvId)) {
            albumId = tvId;
        }
        if (!StringUtils2.isEmpty(albumId) && StringUtils2.isEmpty(tvId)) {
            tvId = albumId;
        }
        String folder = "";
        // Concatenates without adding separators, so downloadRootDir must end with one. For
        // example, "/d/" with album "a" and tv "t" gives "/d/a_t/". An empty root leaves folder as
        // "".
        if (!TextUtils.isEmpty(downloadRootDir)) {
            folder = downloadRootDir + albumId + "_" + tvId + "/";
        }
        DebugLog.log(TAG, "downloadPath:", folder);
        DownloadObject.DisplayType displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
        // With a catalog name and bitrate 2 the type is TV. With a catalog name, bitrate 0 and an
        // auth cookie it is variety. Without a catalog name it is a single episode.
        if(!StringUtils2.isEmpty(varietyCatelogName) && bitrate >= 1) {
            displayType = DownloadObject.DisplayType.TV_TYPE;
        } else if (!StringUtils2.isEmpty(varietyCatelogName) && !StringUtils2.isEmpty(authcookie)) {
            displayType = DownloadObject.DisplayType.VARIETY_TYPE;
        } else {
            displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
        }
        DebugLog.log(TAG, "displayType:", displayType);
        // Colons are removed from the title and slashes become "~", so "A:B/C" is stored as
        // "AB~C".
        DownloadObject downloadObj = DownloadObjectFactory.createDownloadObject("", folder, 0, DownloadStatus.DEFAULT, albumId, tvId, albumImgUrl, title.replace(":", "").replaceAll("/", "~"), "", "", bitrate, "", 0, varietyCatelogName, downloadType, true, displayType, varietyCatelogName, authcookie, "");
        downloadObj.downloadWay = 3;
        downloadObj.setStatus(0);
        // The long sum is cast to int, so only its low 32 bits are kept as _id.
        downloadObj._id = (int) (System.currentTimeMillis() + ++idSeed);

        downloadObj.is3DSource = episode.is3DSource;
        downloadObj.video_type = episode.videoType;
        downloadObj.t_pano = episode.tPano;

        downloadObj.t_3d = episode.t3d;
        downloadObj.isDubi = episode.isDubi;
        downloadObj.showDubi = episode.showDubi;
        downloadObj.isDolbyVision = episode.isDolbyVision;
        downloadObj.isHDR = episode.isHDR;
        downloadObj.payMark = episode.payMark;

        // The defaults go in first and the episode's own kvMap is applied after them, so any key
        // the episode supplies overrides the default value.
        HashMap<String, Object> defaultKvMap = buildDefaultKvMap();
        if (downloadObj.kvMap == null) {
            downloadObj.kvMap = defaultKvMap;
        } else {
            downloadObj.kvMap.putAll(defaultKvMap);
        }
        // The size entry may come back as a Long or a Double. A Double is truncated, so 1.5E9
        // gives 1500000000. Any other type, such as Integer, leaves fileSize unchanged.
        if (episode.kvMap != null) {
            downloadObj.kvMap.putAll(episode.kvMap);
        }

        downloadObj.dr = episode.dr;
        downloadObj.plistId = episode.plistId;
        downloadObj.videoBizType = episode.videoBizType;

        downloadObj.rates = episode.rates;
        downloadObj.unlock = episode.unlock;
        downloadObj.lid = episode.lid;
        downloadObj.cf = episode.cf;
        downloadObj.ct = episode.ct;
        downloadObj.exJson = episode.exJson;

        downloadObj.cid = NumberUtils.toInt(episode.cid, 0);

        downloadObj.drmType = episode.drmType;
        downloadObj.drmVersion = episode.getDrmVersion();
        downloadObj.isDrmqV31 = episode.isDrmqV31;

        if (episode.kvMap != null && episode.kvMap.containsKey("size")) {
            Object sizeObj = episode.kvMap.get("size");
            if (sizeObj instanceof Long) {
                downloadObj.fileSize = (long)sizeObj;
            } else if (sizeObj instanceof Double) {
                downloadObj.fileSize = ((Double) sizeObj).longValue();
            }
        }

        return downloadObj;
    }

    /**
     * Returns a fresh map on every call, so tasks never share one. retryCount starts as the string
     * "0", which handleDeepRetry and deliverStartStats read back through NumberUtils.toInt.
     */
    private HashMap<String, Object> buildDefaultKvMap() {
        HashMap<String, Object> kvMap = new HashMap<>();
        // Stored as a string of the time at which this default map was built.
        kvMap.put("addTimeMillis", String.valueOf(System.currentTimeMillis()));
        kvMap.put("startTimeMillis", "");
        kvMap.put("downloadAuth", "");
        kvMap.put("display_main_title", "");
        kvMap.put("display_sub_title", "");
        kvMap.put("retryCount", "0");
        kvMap.put("dr", -1);
        kvMap.put("br", 100); // 码率
        kvMap.put("fr", 25); // 帧率
        kvMap.put("cf", "");
        kvMap.put("lid", "");
        kvMap.put("zqyh", "");
        kvMap.put("cuvaType", "");
        kvMap.put("audiovivid", false);
        kvMap.put("dolbyAudio", false);
        kvMap.put("hdrmax", false);
        kvMap.put("iqhimero", false);
        kvMap.put("independentAudio", false);
        kvMap.put("notUsePlayerAudio", false);
        kvMap.put("soundChannel", "");
        kvMap.put("fromType", "");
        kvMap.put("h1_img", "");
        kvMap.put("videoImg", "");
        kvMap.put("size", 0);
        return kvMap;
    }

    /**
     * Used when no task points to a star folder. For every storage card it looks inside
     * <root>Android/data/<package>/files and deletes the child named starImg. The root path is
     * concatenated directly, so it must end with a separator.
     */
    private void deleteStarImgsByStorage() {
        long begin = System.currentTimeMillis();
        List<File> parentDirList = new ArrayList<>();
        //特殊情况的删除方法
        List<StorageCard> storageCards = AppDirectory.storageList;
        if (storageCards != null && !storageCards.isEmpty()) {
            for (StorageCard cardBean : storageCards) {
                String basePath = cardBean.getRootPath();
                // A storage folder that cannot be listed returns null and is skipped by the
                // continue below.
                String path = basePath + "Android/data/" + QyContext.getAppContext().getPackageName() + "/files";
                File storageFile = new File(path);
                parentDirList.add(storageFile);
            }

            for (File parentDir : parentDirList) {
                DebugLog.log(TAG, "deleteByStoragePath check storage:", parentDir.getAbsolutePath());
                File[] fileList = parentDir.listFiles();
                if (fileList == null) continue;
                for (File file : fileList) {
                    String fileName = file.getName();
                    if (fileName.equals("starImg")) {
                        DebugLog.log(TAG, "deleteByStoragePath find star img:", file.getAbsolutePath());
                        IoUtils.deleteFile(file);
                        // File names are unique within one folder, so the search for that card
                        // stops at the first match.
                        break;
                    }
                }
            }
            DebugLog.log(TAG, "deleteByStoragePath cost:", System.currentTimeMillis() - begin);
        } else {
            DebugLog.log(TAG, "deleteByStoragePath storage item is null");
        }

    }

    /**
     * Runs inside the job posted by showOfflineDialogAsync. With no tasks, or no star task with a
     * folder, it clears every starImg folder through deleteStarImgsByStorage. Otherwise it deletes
     * only album folders under the known parents that no current star task refers to. Deletion is
     * done synchronously on the calling thread.
     */
    private void deleteStarImgs() {
        long start = System.currentTimeMillis();

        if (tasks == null || tasks.isEmpty()) {
            DebugLog.log(TAG, "deleteStarImgs mDownloadList is empty,deleteByStoragePath");
            deleteStarImgsByStorage();
            return;
        }

        List<String> starImgParentList = new ArrayList<>();
        List<String> starImgAidList = new ArrayList<>();
        collectStarImgParents(starImgParentList, starImgAidList);
        if (starImgParentList.isEmpty()) {
            DebugLog.log(TAG, "deleteStarImgs starParentDirList is empty,deleteByStoragePath");
            deleteStarImgsByStorage();
            return;
        }
        DebugLog.log(TAG, "deleteStarImg get star img parent path and albumId cost:", System.currentTimeMillis() - start);

        List<String> starImgDeletePathList = new ArrayList<>();
        collectStarImgDeletePaths(starImgDeletePathList, starImgParentList, starImgAidList);

        DebugLog.log(TAG, "deleteStarImg  filter delete path cost:", System.currentTimeMillis() - start);

        if (!starImgDeletePathList.isEmpty()) {
            for (String deletePath : starImgDeletePathList) {
                IoUtils.deleteFile(new File(deletePath));
            }
        } else {
            DebugLog.log(TAG, "deleteStarImg no delete img path");
        }
        DebugLog.log(TAG, "deleteStarImg delete star img path cost:", System.currentTimeMillis() - start);
    }

    /**
     * Only onDownloadComplete calls this, so currentObject always holds the last completed task.
     */
    private void setCurrentObject(DownloadObject currentObject) {
        this.currentObject = currentObject;
    }

    /**
     * 按每批60个任务拆分
     * @param list 需要拆分的任务
     * @return 每一批在任务列表中的起止下标
     */
    private int[][] splitIntoBatches(List<DownloadObject> list) {
        // Returns [start, end) pairs with end exclusive. For example, 125 objects give three
        // batches, [0,60], [60,120] and [120,125]. Exactly 60 gives the single pair [0,60]. Null
        // or empty input gives null, which addToLocalCache skips.
        if (list != null && list.size()>0) {
            int videoSize = list.size(); //开启下载的视频个数
            int singleTimes = videoSize%60;
            int requestTime;
            if (singleTimes == 0) {
                requestTime = videoSize/60;
            } else {
                requestTime = videoSize/60 + 1;
            }
            DebugLog.log(TAG, "videoSize:", videoSize);
            DebugLog.log(TAG, "requestTime:", requestTime);
            int[][] requestTimes = new int[requestTime][2];
            if (requestTime > 1) {
                DebugLog.log(TAG, "more than 100 tasks");
                for (int i = 0; i < requestTime; i++) {
                    int[] times = new int[2];
                    int start = 60*i;
                    int end;
                    // Only the last batch is shortened, by the remainder; all earlier batches hold
                    // exactly 60.
                    if (i == (requestTime-1) && singleTimes != 0) {
                        end = start+singleTimes;
                    } else {
                        end = 60*(i+1);
                    }
                    times[0] = start;
                    times[1] = end;
                    requestTimes[i] = times;
                }
            } else {
                DebugLog.log(TAG, "less than 100 tasks");
                int[] times = new int[2];
                times[0] = 0;
                times[1] = videoSize;
                requestTimes[0] = times;
            }
            return requestTimes;
        }
        return null;
    }

    /**
     * Deep retry for the codes in deepRetryErrorCodes is enabled only when the preference equals
     * 1. Any other value, or a missing value (0), sends those codes down the normal branches.
     */
    private boolean shouldRetryInvalidVid() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "shouldEnableVidInvalidRetry", 0) == 1;
    }

    /**
     * Returns at once when mobile download is not allowed. Otherwise a dialog is requested only
     * when no task is running and some task is DEFAULT or DOWNLOADING. The ZalmeLio traffic state
     * then picks the traffic-continue dialog over the plain continue dialog.
     */
    private void showOfflineOrContinueDialog() {
        if (!DownloadExternalHelper.isAllowMobileDownload()) {
            DebugLog.log(TAG, "showOfflineOrContinueDialog>>4G network and not allow download in mobile");
            return;
        }
        boolean isZalmeLioValid = ZalmeLioHelper.isTrafficValidActually();
        boolean hasRunningTask = hasRunningTask();
        boolean hasDefaultOrDownloading = hasDefaultOrDownloading();
        DebugLog.log(TAG, "isZalmeLioValid:", isZalmeLioValid);
        DebugLog.log(TAG, "hasRunningTask:", hasRunningTask);
        DebugLog.log(TAG, "hasDefaultOrDownloading:", hasDefaultOrDownloading);
        // The checks below call hasRunningTask and hasDefaultOrDownloading again instead of
        // reusing the logged locals, so they see the state at this point.
        if (isZalmeLioValid) {
            DebugLog.log(TAG, "showOfflineOrContinueDialog>>direct flow valid actually");
            if (!hasRunningTask() && hasDefaultOrDownloading()) {
                CallbackActionUtils.notifyShowTrafficContinueDialog();
                DebugLog.log(TAG, "showOfflineOrContinueDialog>>has running task or downloading task");
                return;
            }
            DebugLog.log(TAG, "showOfflineOrContinueDialog>>no running task or downloading task");
            return;
        }
        if (!hasRunningTask() && hasDefaultOrDownloading()) {
            CallbackActionUtils.notifyShowContinueDialog();
            DebugLog.log(TAG, "showOfflineOrContinueDialog>>direct flow invalid actually");
        }
    }

    /**
     * 没有普通任务在下载时，按并行数启动AI下载任务；否则暂停AI下载任务
     */
    private void startNextDownloads() {
        // Any non-AI task in DOWNLOADING gives ordinary downloads priority: every unfinished AI
        // task is paused and nothing new starts.
        if (tasks != null) {
            boolean hasDownloading = false;
            for (DownloadObject obj : tasks) {
                if (obj.status == DownloadStatus.DOWNLOADING && !DownloadFlags.isAIDownload(obj)) {
                    hasDownloading = true;
                }
            }
            if (hasDownloading) {
                pauseAIDownloadTasks();
                return;
            }
            // Every unfinished AI task is first set to status 0 through the queue, before any of
            // them are picked to start.
            for (DownloadObject obj : tasks) {
                if (DownloadFlags.isAIDownload(obj) && obj.status != DownloadStatus.FINISHED) {
                    setTaskStatus(obj, 0);
                }
            }
            List<Object> groupIds = new ArrayList<>();
            int startedCount = 0;
            // Picks unfinished AI tasks whose getStatus is neither 1 nor 4. Vertical videos are
            // limited to one per group id, so a second video of the same group is skipped.
            for (DownloadObject obj : tasks) {
                if (DownloadFlags.isAIDownload(obj) && obj.status != DownloadStatus.FINISHED
                        && obj.getStatus() != 1 && obj.getStatus() != 4) {
                    if (DownloadFlags.isVerticalVideo(obj)) {
                        if (groupIds.contains(obj.getGroupId())) {
                            continue;
                        }
                        groupIds.add(obj.getGroupId());
                    }
                    checkAndDownload(obj, false);
                    startedCount++;
                    // Stops after max(maxParallelNum, 1) starts. With maxParallelNum 0 and three
                    // eligible tasks, only the first starts; with 2, the first two start.
                    if (startedCount == Math.max(maxParallelNum, 1)) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Asks the queue to pause each unfinished AI task by id. Finished tasks and a null downloader
     * are left alone.
     */
    private void pauseAIDownloadTasks() {
        if (tasks != null) {
            for (DownloadObject obj : tasks) {
                if (DownloadFlags.isAIDownload(obj) && obj.status != DownloadStatus.FINISHED) {
                    if (downloader != null) {
                        downloader.pauseTaskById(obj.getId());
                    }
                }
            }
        }
    }

    /**
     * Handler callback. When msg.obj holds a single DownloadObject, only that object is pushed to
     * the local cache. Without an obj it only logs the time spent.
     */
    @Override
    public void onPauseMessage(Message msg) {
        DebugLog.log(TAG, "updateLocalDownloadCache");
        long start = System.currentTimeMillis();
        List<DownloadObject> upViewList = null;
        if (msg.obj != null) {
            upViewList = new ArrayList<>();
            upViewList.add((DownloadObject) msg.obj);
            updateLocalCache(upViewList);
        }
        DebugLog.log(TAG, "updateLocalDownloadCacheForCommon cost:", System.currentTimeMillis() - start);
    }

    /**
     * Adds fileSize over finished objects that DownloadUtils.isDownloadObjectValid accepts, using
     * a snapshot. Unfinished or invalid objects add nothing, and an empty list gives 0.
     */
    public long getDownloadedCompleteSize() {
        DebugLog.log(TAG, "getDownloadedListCompleteSize");
        long filesize = 0;
        List<DownloadObject> downloadList = copyDownloadList();
        for(DownloadObject downloadObject: downloadList) {
            if(DownloadUtils.isDownloadObjectValid(downloadObject) && downloadObject.status == DownloadStatus.FINISHED ) {
                filesize += downloadObject.fileSize;
            }
        }
        DebugLog.log(TAG, "getDownloadedListCompleteSize:", filesize);
        return filesize;
    }
    /**
     * Both branches do the same thing, so whatever the membership checks return, CubeState ends
     * uninitialized and paused.
     */
    @Deprecated
    public void tryVipAccelerateOutLogin() {
        DebugLog.log(TAG, "tryVipAccelerateOutLogin");
        if(DownloadExternalHelper.isSilverVip() || DownloadExternalHelper.isTennisUser() || DownloadExternalHelper.isSportsVip() || DownloadExternalHelper.isFunVip()) {
            CubeState.setInitialized(false);
            CubeState.setPaused(true);
        } else {
            CubeState.setInitialized(false);
            CubeState.setPaused(true);
        }
    }

    /**
     * Expects msg.obj to map download keys to sizes. Entries with empty keys are dropped. Keys and
     * sizes are filled in the same pass, so position i of each list belongs to the same entry, and
     * both go to the queue with update code 35.
     */
    @Override
    protected void onResumeMessage(Message msg) {
        HashMap<String,Long> sizeMap = (HashMap<String,Long>)msg.obj;
        if (sizeMap != null) {
            List<String> keyList = new ArrayList<>();
            List<Long> values = new ArrayList<>();
            for (Map.Entry<String, Long> entry : sizeMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    keyList.add(entry.getKey());
                    values.add(entry.getValue());
                }
            }
            if (keyList.size() != 0) {
                downloader.notifyStateChangedWithData(keyList, 35, values);
            }
        }
    }

    /**
     * Slices getCompletedList, which holds every object with completed size above zero, not only
     * finished ones. An endIndex past the end is clamped to the size. A start past the end, a
     * negative start, or a start above the end is caught and gives an empty list.
     */
    public List<DownloadObject> getDownloadedVideoByLimit(int startIndex, int endIndex) {
        List<DownloadObject> downloadedList = getCompletedList();
        List<DownloadObject> downloadedTasks = new ArrayList<>();
        try {
            DebugLog.log(TAG, "getDownloadedVideoByLimit:",startIndex,"----",endIndex);
            int size = downloadedList.size();
            if (endIndex> size) {
                downloadedTasks.addAll(downloadedList.subList(startIndex, size));
                return downloadedTasks;
            } else {
                downloadedTasks.addAll(downloadedList.subList(startIndex, endIndex));
                return downloadedTasks;
            }
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            ExceptionPrinter.printException(e);
        }
        return downloadedTasks;
    }

    /**
     * Ignores its argument in effect: both branches leave CubeState uninitialized and paused.
     */
    public void tryVipAccelerateOutLoginNew(boolean isSliverVipOrVip) {
        DebugLog.log(TAG, "tryVipAccelerateOutLoginNew");
        if (isSliverVipOrVip) {
            CubeState.setInitialized(false);
            CubeState.setPaused(true);
        } else {
            CubeState.setInitialized(false);
            CubeState.setPaused(true);
        }
    }

    /**
     * Counts only non-AI objects in DOWNLOADING from a snapshot. STARTING and AI downloads are
     * left out.
     */
    public int countRunningTasks() {
        List<DownloadObject> downloadList = copyDownloadList();
        int count = 0;
        for (int i = 0; i < downloadList.size(); i++) {
            if (downloadList.get(i).status == DownloadStatus.DOWNLOADING
                    && !DownloadFlags.isAIDownload(downloadList.get(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sends the list to the queue with update code 39. Null or empty lists send nothing.
     */
    public void notifyDownloadChanged(List<DownloadObject> upViewList) {
        if (upViewList != null && upViewList.size() != 0) {
            downloader.notifyStateChanged(upViewList, 39);
        }
    }

    /**
     * Adds the speed of every non-AI object that is DOWNLOADING or STARTING in a snapshot, so AI
     * downloads never count toward the total.
     */
    public long getTotalDownloadSpeed() {
        long totalSpeed = 0L;
        List<DownloadObject> list = copyDownloadList();
        for (int i = 0; i < list.size(); i++) {
            if (!DownloadFlags.isAIDownload(list.get(i))
                    && (list.get(i).status == DownloadStatus.DOWNLOADING || list.get(i).status == DownloadStatus.STARTING)) {
                totalSpeed += list.get(i).speed;
            }
        }
        return totalSpeed;
    }

    /**
     * Iterates the live tasks list, not a copy. It collects objects whose getStatus is not 2 and
     * whose completed size is 0, and sends them with update code 33 only when at least one
     * matched.
     */
    public void notifyUnfinishedChanged() {
        List<DownloadObject> list = new ArrayList<>();
        for (DownloadObject obj : tasks) {
            if (obj.getStatus() != 2 && obj.getCompleteSize() == 0) {
                list.add(obj);
            }
        }
        if (list.size() == 0) {
            return;
        }
        downloader.notifyStateChanged(list, 33);
    }

    /**
     * Builds one DownloadInfo per object in a snapshot. The path is directory plus file name
     * joined without a separator, so downloadFileDir must end with one.
     */
    public List<DownloadInfo> getDownloadInfoList() {
        List<DownloadObject> list = copyDownloadList();
        List<DownloadInfo> infoList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (DownloadObject object : list) {
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.name = object.getFullName();
                downloadInfo.path = object.downloadFileDir + object.fileName;
                downloadInfo.key = object.DOWNLOAD_KEY;
                downloadInfo.size = object.fileSize;
                downloadInfo.progress = object.progress;
                // Uses the enum ordinal, so the numbers follow the declaration order of
                // DownloadStatus and change if that order changes.
                downloadInfo.status = object.status.ordinal();
                downloadInfo.needDel = object.getNeeddel();
                downloadInfo.errorCode = object.errorCode;
                downloadInfo.playRc = object.playRc;
                infoList.add(downloadInfo);
            }
        }
        return infoList;
    }

    public void notifyListChanged(List<DownloadObject> list) {
        if (list != null && list.size() != 0) {
            downloader.notifyStateChanged(list, 33);
        }
    }

    /**
     * Filters a snapshot down to FINISHED objects; the result is a new list that callers may
     * change freely.
     */
    public List<DownloadObject> getFinishedList() {
        List<DownloadObject> downloadedList = new ArrayList<>();
        List<DownloadObject> copy = copyDownloadList();
        for (DownloadObject obj : copy) {
            if (obj.status == DownloadStatus.FINISHED) {
                downloadedList.add(obj);
            }
        }
        return downloadedList;
    }

    /**
     * Only keys with non-empty names are listed. The whole map, including any empty-keyed entries,
     * travels with them under update code 34.
     */
    public void notifyTaskMapChanged(Map<String, Object> map) {
        if (map != null && map.size() != 0) {
            List<String> keyList = new ArrayList<>();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    keyList.add(entry.getKey());
                }
            }
            if (keyList.size() != 0) {
                downloader.notifyStateChangedWithData(keyList, 34, map);
            }
        }
    }

    /**
     * Returns the size of getFinishedList, which builds a fresh filtered copy on every call.
     */
    public int countFinished() {
        List<DownloadObject> downloadedList = getFinishedList();
        if(downloadedList != null) {
            return downloadedList.size();
        } else {
            return 0;
        }
    }

    /**
     * Every finished, not yet clicked object whose id equals playUrl gets field 32 set to "1" and
     * is removed from the red-dot lists. All matches are handled, not just the first. playUrl must
     * not be null, because equals is called on it.
     */
    public void markFinishedClicked(String playUrl) {
        List<DownloadObject> list = tasks;
        String url;
        for(DownloadObject object: list) {
            if (object.status == DownloadStatus.FINISHED && object.clicked == 0) {
                url = object.getId();
                if(playUrl.equals(url)) {
                    DebugLog.log(TAG, playUrl);
                    updateTaskObject(playUrl, 32, "1");
                    ReddotHelper.removeFromAllLists(object);
                }
            }
        }
    }

    /**
     * Clamps endIndex to the finished count, then slices. Invalid indices are caught and give an
     * empty list. For example, 5 finished objects with (3, 10) give objects 3 and 4.
     */
    public List<DownloadObject> getFinishedByLimit(int startIndex, int endIndex) {
        List<DownloadObject> finishedList = getFinishedList();
        List<DownloadObject> finishedTasks = new ArrayList<>();
        try {
            DebugLog.log(TAG, "getFinishedDownloadVideoByLimit:",startIndex,"----",endIndex);
            int size = finishedList.size();
            if (endIndex> size) {
                endIndex = size;
            }
            finishedTasks.addAll(finishedList.subList(startIndex, endIndex));
            return finishedTasks;
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            ExceptionPrinter.printException(e);
        }
        return finishedTasks;
    }

    /**
     * Sends the flag to the queue as update key 36 for the task whose id is url.
     */
    public void setTaskFlag(String url, boolean flag) {
        updateTaskObject(url, 36, flag);
    }

    public DownloadObject getCurrentObject() {
        return currentObject;
    }

    /**
     * Delegates to the queue, which owns the set of running tasks.
     */
    public List<DownloadObject> getRunningList() {
        return downloader.getRunningTasks();
    }

    public DownloadObject getCurrentRunningObject() {
        return downloader.getCurrentRunningTask();
    }

    /**
     * Sends a snapshot of all tasks to DownloadMarkInfo. Its callback reports the returned objects
     * with update code 39, then writes their config files asynchronously. An empty task list skips
     * the request.
     */
    public void fetchDownloadSizes() {
        List<DownloadObject> list = copyDownloadList();
        if (list != null && list.size() > 0) {
            DownloadMarkInfo.requestMarkInfo(context, list, new DownloadMarkInfo.MarkInfoCallback() {
                @Override
                public void onResult(List<? extends DownloadObject> downloadObjects) {
                    if (downloadObjects != null) {
                        downloader.notifyStateChanged((List<DownloadObject>) downloadObjects, 39);
                        DownloadConfigWriter.getInstance().writeAllAsync((List<DownloadObject>) downloadObjects);
                    }
                }
            });
        }
    }

    /**
     * Copies the list before slicing, so the caller's list is never read while it is being sliced.
     * The end index is clamped to the size; bad indices are logged and give an empty list.
     */
    public List<DownloadObject> subListSafe(List<DownloadObject> list, int startIndex, int endIndex) {
        List<DownloadObject> copy = new ArrayList<>(list);
        List<DownloadObject> upViewList = new ArrayList<>();
        try {
            int size = copy.size();
            if (endIndex > size) {
                endIndex = size;
            }
            upViewList.addAll(copy.subList(startIndex, endIndex));
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            ExceptionPrinter.printException(e);
        }
        return upViewList;
    }

    /**
     * Records the interrupt for the paused object with code "0001" through pauseTasksWithError.
     */
    @Override
    protected void onTaskPaused(DownloadObject object) {
        pauseTasksWithError(object, "0001");
    }

    /**
     * Keeps every object from a snapshot that is not FINISHED and not an AI download.
     */
    public List<DownloadObject> getUnfinishedList() {
        List<DownloadObject>  unfinishedList = new ArrayList<>();
        List<DownloadObject> downloadList = copyDownloadList();
        for (int i = 0; i < downloadList.size(); i++) {
            if (downloadList.get(i).status != DownloadStatus.FINISHED
                    && !DownloadFlags.isAIDownload(downloadList.get(i))) {
                unfinishedList.add(downloadList.get(i));
            }
        }
        return unfinishedList;
    }

    /**
     * Counts the filtered unfinished list, so AI downloads are excluded here as well.
     */
    public int countUnfinished() {
        List<DownloadObject> unfinishedList = getUnfinishedList();
        if (unfinishedList != null) {
            return unfinishedList.size();
        }else {
            return 0;
        }
    }

    /**
     * Same clamp-and-slice rule as getFinishedByLimit, applied to the unfinished non-AI list.
     */
    public List<DownloadObject> getUnfinishedByLimit(int startIndex, int endIndex) {
        List<DownloadObject> unfinishedList = getUnfinishedList();
        List<DownloadObject> unfinishedTasks = new ArrayList<>();
        try {
            DebugLog.log(TAG, "getUnfinishedDownloadVideoByLimit:",startIndex,"----",endIndex);
            int size = unfinishedList.size();
            if (endIndex> size) {
                endIndex = size;
            }
            unfinishedTasks.addAll(unfinishedList.subList(startIndex, endIndex));
            return unfinishedTasks;
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            ExceptionPrinter.printException(e);
        }
        return unfinishedTasks;
    }

    /**
     * 获取任务状态
     *
     * @param albumId
     * @param tvId
     *
     * @return -999:参数为空，-1:不存在，0~6:任务当前状态
     */
    public int getTaskStatusCode(String albumId, String tvId) {
        if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(tvId)) return -999;
        int status = -1;
        // Scans the live list and stops at the first object whose albumId and tvId both match. A
        // match in a status not listed below leaves -1 even though the task exists, so isTaskExist
        // then reports false.
        for (DownloadObject download : getDownloadList()) {
            if (download.albumId.equals(albumId) && download.tvId.equals(tvId)) {
                if (download.status == DownloadStatus.DEFAULT) {
                    status = 0;
                } else if (download.status == DownloadStatus.DOWNLOADING) {
                    status = 1;
                } else if (download.status == DownloadStatus.FINISHED) {
                    status = 2;
                } else if (download.status == DownloadStatus.WAITING) {
                    status = 3;
                } else if (download.status == DownloadStatus.FAILED) {
                    status = 4;
                } else if (download.status == DownloadStatus.PAUSING) {
                    status = 5;
                } else if (download.status == DownloadStatus.STARTING) {
                    status = 6;
                }
                break;
            }
        }
        DebugLog.log(TAG, "status:",status);
        return status;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null tvId matches an object whose tvId is
     * also null.
     */
    public boolean containsTvId(String tvId) {
        List<DownloadObject> list = new ArrayList<>(tasks);
        for (DownloadObject downloadObject : list) {
            if (TextUtils.equals(downloadObject.tvId, tvId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when tasks exists and holds at least one object, whatever its status.
     */
    public boolean hasDownloadList() {
        boolean hasDownloadTask = !(tasks == null || tasks.isEmpty());
        DebugLog.log(TAG, "hasDownloadList:", hasDownloadTask);
        return hasDownloadTask;
    }

    /**
     * True on the first object in DEFAULT or DOWNLOADING. AI downloads count here, unlike
     * countRunningTasks and getUnfinishedList.
     */
    public boolean hasPendingTask() {
        List<DownloadObject> downloadList = new ArrayList<>(tasks);
        for (int i = 0; i < downloadList.size(); i++) {
            DownloadObject currentObject = downloadList.get(i);
            if (currentObject.status == DownloadStatus.DEFAULT || currentObject.status == DownloadStatus.DOWNLOADING) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first call attaches a new DownloadEventListener, turns queue auto-start off and reports
     * the battery-optimization state. Later calls only post message 2 to the handler.
     */
    public void initController() {
        long start = System.currentTimeMillis();

        // loaded is cleared only by stopAndClear, so one controller attaches at most one listener
        // until it is cleared.
        if (loaded) {
            DebugLog.log(TAG, "VideoDownloadController is already load");
            handler.obtainMessage(2, null).sendToTarget();
            DebugLog.log(TAG, "init video download controller costs:", System.currentTimeMillis() - start, " ms");
            return;
        }
        loaded = true;
        if (downloader != null) {
            listener = new DownloadEventListener();
            downloader.setListener(listener);
            downloader.setAutoStart(false);
        }
        DownloadQosHelper.deliverBatteryOptimizationState(context);
    }

    /**
     * Forwards to addDownloadTaskForBiz with no file key, autoMode 0 and no extra kv map.
     */
    @Deprecated
    public void addDownloadTaskLegacy(String albumId, String tvId, String albumImgUrl, String title, String saveName, int bitrate, String varietyCatelogName, int albumType, int episodeCategory, int specialLevel, String userCookie, String videoRank, int isDownloadTrailers, String videoNo) {
        addDownloadTaskForBiz(albumId, tvId, albumImgUrl, title, saveName, bitrate, varietyCatelogName, albumType, episodeCategory, specialLevel, userCookie, videoRank, isDownloadTrailers, videoNo, null, 0, null);
    }

    /**
     * When object is given, its errorCode becomes the code followed by "__1". When it is null, the
     * code counts tasks whose getStatus is 1 or 4 and tags the first of them with that count; for
     * example, three such tasks and "0002" give "0002__3". With none, nothing is delivered.
     * dispatchErrorCode later strips everything after "__".
     */
    protected void pauseTasksWithError(DownloadObject object, String errorCode) {
        List<DownloadObject> list = new ArrayList<>(tasks);
        int runNum = 1;
        if (object == null) {
            runNum = 0;
            for (DownloadObject obj : list) {
                if (obj.getStatus() == 1
                        || obj.getStatus() == 4) {
                    runNum++;
                    if (object == null) {
                        object = obj;
                    }
                }
            }
        }
        if (object != null) {
            object.errorCode = errorCode + "__" + runNum;
            DownloadQosHelper.deliverInterrupt(context, object);
        }
    }

    /**
     * Builds one task with downloadWay 3 and status 0, adds it to the queue, and mirrors it to the
     * local cache only if the queue accepts it. A null downloader makes the call a no-op.
     */
    public void addDownloadTaskForBiz(String albumId, String tvId, String albumImgUrl, String title, String saveName, int bitrate, String varietyCategoryName, int albumType, int episodeCategory, int specialLevel, String userCookie, String videoRank, int isDownloadTrailers, String videoNo, String downloadFileKey, int autoMode, Map<String, Object> kvMap) {
        if(downloader == null) {
            DebugLog.log(TAG, "addDownloadTaskForBiz>>mDownloader is null");
            return;
        }
        // Without a file key, "albumId_tvId" is turned into a full directory by
        // DownloadExternalHelper.getDownloadDir.
        if (TextUtils.isEmpty(downloadFileKey)) {
            downloadFileKey = albumId + "_" + tvId;
            downloadFileKey = DownloadExternalHelper.getDownloadDir(downloadFileKey);
        }
        String path = downloadFileKey;
        DownloadObject.DisplayType displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
        // Variety type needs albumType 1 and a catalog name. Otherwise an episodeCategory above 1
        // gives TV type, and everything else stays a single episode.
        if(albumType == 1 && !StringUtils2.isEmpty(varietyCategoryName)){
            displayType = DownloadObject.DisplayType.VARIETY_TYPE;
        } else if(episodeCategory > 1)  {
            displayType = DownloadObject.DisplayType.TV_TYPE;
        }
        // title must not be null, because its colons and slashes are rewritten here as in
        // buildDownloadObject.
        DownloadObject downloadObj = DownloadObjectFactory.createDownloadObject("", path, 0, DownloadStatus.DEFAULT, albumId, tvId, albumImgUrl, title.replace(":", "").replaceAll("/", "~"), saveName, "", isDownloadTrailers, "", bitrate, varietyCategoryName, specialLevel, true, displayType, userCookie, videoRank, videoNo);
        downloadObj.downloadWay = 3;
        downloadObj.setStatus(0);
        downloadObj.vid = videoNo;
        // Only the low 32 bits of the current time are kept. No idSeed is added on this path.
        downloadObj._id = (int) System.currentTimeMillis();
        downloadObj.auto = autoMode;
        HashMap<String, Object> defaultKvMap = buildDefaultKvMap();
        if (downloadObj.kvMap == null) {
            downloadObj.kvMap = defaultKvMap;
        } else {
            downloadObj.kvMap.putAll(defaultKvMap);
        }
        // Caller values are applied after the defaults, so they override any default key.
        if (kvMap != null) {
            downloadObj.kvMap.putAll(kvMap);
        }
        if (kvMap != null && kvMap.containsKey("size")) {
            Object sizeObj = kvMap.get("size");
            if (sizeObj instanceof Long) {
                downloadObj.fileSize = (long)sizeObj;
            } else if (sizeObj instanceof Double) {
                downloadObj.fileSize = ((Double) sizeObj).longValue();
            }
        }
        if (!localCacheDisabled) {
            DownloadQosHelper.deliverAdd(context, downloadObj);
        }
        DebugLog.log(TAG, "downloadObj:", downloadObj.toString());
        List<DownloadObject> upViewList = new ArrayList<>();
        upViewList.add(downloadObj);
        // The local cache is updated only when addTasks reports success.
        boolean downloadSuccess = downloader.addTasks(upViewList);
        if (downloadSuccess) {
            addToLocalCacheList(upViewList);
            DebugLog.log(TAG, "addDownloadTaskForBiz>>addDownloadTaskForBiz Success");
        }
    }

    /**
     * Reflects onLoad, not initController. It stays false until the queue has delivered its stored
     * tasks.
     */
    public boolean isLoaded() {
        return dataLoaded;
    }

    /**
     * Builds and enqueues the objects in the background. When done, it refreshes tasks from the
     * queue and passes the download keys, or null, to the callback.
     */
    public void loadDownloadEpisodes(final List<DownloadEpisode> downloadEpisodes, final DataLoadCallback callback) {
        loadCancelled = false;

        loadTask = new BaseAsyncTask<Void, Void, ArrayList<BaseViewHolder>>() {

            @Override
            public boolean onPreExecute() {
                mCallable = new WorkerCallable() {
                };

                return true;
            }

            @Override
            public ArrayList<BaseViewHolder> doInBackground(Void[] params) {
                return buildDownloadObjects(downloadEpisodes);
            }

            @Override
            public void onPostExecute(ArrayList<BaseViewHolder> result) {
                if (tasks != null) {
                    DebugLog.log("BaseAsyncTask", "添加前任务个数 :", tasks.size());
                }
                if (downloader != null) {
                    // Reloads tasks after the add so code that reads the list from the callback
                    // sees the new objects.
                    tasks = downloader.getTasks();
                }
                if (tasks != null) {
                    DebugLog.log("BaseAsyncTask", "添加后任务个数:", tasks.size());
                }

                if (callback != null) {
                    callback.onDataLoaded(result);
                }
            }
        };

        loadTask.execute();
    }

    /**
     * The list passed in is null when the load was cancelled, nothing valid was built, or the
     * downloader is missing.
     */
    public interface DataLoadCallback {
        void onDataLoaded(List<BaseViewHolder> downloadKeyItems);
    }

    public boolean isNotificationEnabled() {
        return DownloadNotificationManager.getInstance(context).areNotificationsEnabled();
    }

    /**
     * The input goes to the local cache before the downloader check, so it is cached even when no
     * downloader exists. After a successful add, it is also pushed again in batches.
     */
    public void addDownloadTasks(List<DownloadObject> list) {
        List<DownloadObject> upViewList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            upViewList.addAll(list);

            CallbackActionUtils.updateLocalCache(list);
        }

        if (downloader == null) {
            DebugLog.log(TAG, "addDownloadTaskForPlayer mDownloader is null");
            return;
        }

        boolean downloadSuccess = downloader.addTasks(upViewList);
        if (downloadSuccess) {
            DebugLog.log(TAG, "addDownloadTaskForPlayer addDownloadTaskForBiz Success");
            addToLocalCacheList(upViewList);
        }
    }

    /**
     * Treats codes 0 to 6 as existing. -1 (not found or unmapped status) and -999 (empty id) both
     * give false.
     */
    public boolean isTaskExist(String albumId, String tvId) {
        return getTaskStatusCode(albumId, tvId) >= 0;
    }

    /**
     * Builds objects for every episode that has an albumId or a tvId and adds them to the queue in
     * one call. It returns their download keys only when the add was made. Cancellation, no valid
     * episode, or a null downloader give null.
     */
    public ArrayList<BaseViewHolder> buildDownloadObjects(List<DownloadEpisode> downloadEpisodes) {
        ArrayList <DownloadObject> upViewList = new ArrayList<DownloadObject>();
        ArrayList<BaseViewHolder> downloadKeyItems = new ArrayList<>();
        if(downloadEpisodes != null) {
            long start = System.currentTimeMillis();
            String rootDir = DownloadExternalHelper.getDownloadDir("");
            for (DownloadEpisode downloadEpisode : downloadEpisodes) {
                // Checked before each episode. Seeing the flag stops the build, drops everything
                // built so far and re-arms the flag by setting it back to false.
                if (loadCancelled) {
                    loadCancelled = false;
                    DebugLog.log(TAG, "addDownloadTaskForPlayer is cancel 1");
                    return null;
                }
                // An episode without both ids is reported and skipped; the remaining episodes are
                // still built.
                if (TextUtils.isEmpty(downloadEpisode.albumId) && TextUtils.isEmpty(downloadEpisode.tvId)) {
                    ExceptionReporter.report(new DownloadException("addDownloadTaskFor_B tvid null"), "addDownloadTaskFor_B tvid null");
                } else {
                    DownloadObject downloadObject = buildDownloadObject(downloadEpisode, downloadEpisode.resType, rootDir);
                    if(downloadObject != null) {
                        BaseViewHolder downloadKeyItem = new BaseViewHolder();
                        downloadKeyItem.downloadKey = downloadObject.DOWNLOAD_KEY;
                        downloadKeyItems.add(downloadKeyItem);
                        upViewList.add(downloadObject);
                    }
                }
            }
            DebugLog.log(TAG, "添加B对象集合 耗时 = ", System.currentTimeMillis() - start);
        }

        if (upViewList.size() > 0) {
            // A second check after the loop, so a cancellation that arrives after the last episode
            // still prevents the add.
            if (loadCancelled) {
                DebugLog.log(TAG, "addDownloadTaskForPlayer is cancel 2!");
            } else {
                if(downloader != null) {
                    downloader.addTasks(upViewList);
                    DebugLog.log(TAG, "addDownloadTaskForPlayer is success");
                    addToLocalCacheList(upViewList);
                    return downloadKeyItems;
                } else {
                    DebugLog.log(TAG, "addDownloadTaskForPlayer mDownloader is null");
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Copies the user id (index 1) and cookie (index 0) plus four membership flags into the
     * AutoDownloadConfig singleton. The returned array must hold at least two entries.
     */
    public void notifyLogin() {
        DebugLog.log(TAG, "notifyLogin");
        String[] cookieAndUserId = DownloadExternalHelper.getCookieAndUserId();
        DebugLog.log(TAG, "userId:", cookieAndUserId[1]);
        AutoDownloadConfig.getInstance().setUserId(cookieAndUserId[1]);
        AutoDownloadConfig.getInstance().setUserCookie(cookieAndUserId[0]);
        AutoDownloadConfig.getInstance().setSliverVip(DownloadExternalHelper.isSilverVip());
        AutoDownloadConfig.getInstance().setTennis(DownloadExternalHelper.isTennisUser());
        AutoDownloadConfig.getInstance().setFunVip(DownloadExternalHelper.isFunVip());
        AutoDownloadConfig.getInstance().setSportsVip(DownloadExternalHelper.isSportsVip());
        DebugLog.log(TAG, " isSliverViporVip:", AutoDownloadConfig.getInstance().getSliverVip(),
                "isTennisUser", AutoDownloadConfig.getInstance().getTennis(),
                "isSportsVip", AutoDownloadConfig.getInstance().getSportsVip(),
                "isFunVip", AutoDownloadConfig.getInstance().getFunVip());
    }
    /**
     * Unpacks the bean field by field into addDownloadTaskLegacy; param must not be null.
     */
    @Deprecated
    public void addDownloadTaskFromParam(ParamBean param) {
        addDownloadTaskLegacy(param.albumId, param.tvId, param.albumImgUrl, param.title, param.saveName, param.bitrate, param.varietyCatelogName, param.albumType, param.episodeCategory, param.specialLevel, param.userCookie, param.videoRank, param.isDownloadTrailers, param.videoNo);
    }

    /**
     * Same as notifyLogin, except that the caller supplies every value instead of reading them
     * from DownloadExternalHelper.
     */
    public void notifyLoginNew(String userId, String userCookie, boolean isSliverViporVip, boolean isTennisUser, boolean isFunVip, boolean isSportsVip) {
        DebugLog.log(TAG, "notifyLoginNew");
        DebugLog.log(TAG, "userId:", userId);
        AutoDownloadConfig.getInstance().setUserId(userId);
        AutoDownloadConfig.getInstance().setUserCookie(userCookie);
        AutoDownloadConfig.getInstance().setSliverVip(isSliverViporVip);
        AutoDownloadConfig.getInstance().setTennis(isTennisUser);
        AutoDownloadConfig.getInstance().setFunVip(isFunVip);
        AutoDownloadConfig.getInstance().setSportsVip(isSportsVip);
        DebugLog.log(TAG, " isSliverViporVip:", AutoDownloadConfig.getInstance().getSliverVip(),
                "isTennisUser", AutoDownloadConfig.getInstance().getTennis(),
                "isSportsVip", AutoDownloadConfig.getInstance().getSportsVip(),
                "isFunVip", AutoDownloadConfig.getInstance().getFunVip());
    }

    /**
     * Null input only logs the time. Anything else goes through addToLocalCache in slices of 60.
     */
    public void addToLocalCacheList(List<DownloadObject> limitTasks) {
        DebugLog.log(TAG, "addLocalDownloadCache");
        long start = System.currentTimeMillis();
        if (limitTasks != null) {
            List<DownloadObject> upViewList = limitTasks;
            addToLocalCache(upViewList);
        }
        DebugLog.log(TAG, "addLocalDownloadCache cost = ", System.currentTimeMillis() - start);
    }

    /**
     * The silver-VIP check must come before the flags are cleared below, otherwise the tip time
     * would never be reset.
     */
    public void notifyLogout() {
        DebugLog.log(TAG, "notifyLogout");
        if (AutoDownloadConfig.getInstance().getSliverVip()) {
            CallbackActionUtils.setVipTipTime2(0L);
            DebugLog.log(TAG, "vip or silverVip or tennis logout");
        }
        AutoDownloadConfig.getInstance().setUserId("");
        AutoDownloadConfig.getInstance().setUserCookie("");
        AutoDownloadConfig.getInstance().setSliverVip(false);
        AutoDownloadConfig.getInstance().setTennis(false);
        AutoDownloadConfig.getInstance().setFunVip(false);
        AutoDownloadConfig.getInstance().setSportsVip(false);
    }

    /**
     * Registers a file whose directory, name and size are already known. It uses downloadWay 6 and
     * status 2, and sets clm and _a_t to the catalog name. isSeries 1 gives variety type, 2 gives
     * TV type and anything else a single episode.
     */
    public void addTransferDownloadTask(String albumId, String tvId, String downloadFileDir,
                                        String fileName, String albumImgUrl, String title,
                                        String saveName, long fileSize, int channelId,
                                        String varietyCatelogName, String videoNo, int isSeries) {
        DownloadObject.DisplayType displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
        if(isSeries == 1){
            displayType = DownloadObject.DisplayType.VARIETY_TYPE;
        } else if(isSeries == 2) {
            displayType = DownloadObject.DisplayType.TV_TYPE;
        }

        DownloadObject downloadObj = DownloadObjectFactory.createDownloadObject("", downloadFileDir, 0, DownloadStatus.DEFAULT, albumId, tvId, albumImgUrl, title.replace(":", "").replaceAll("/", "~"), saveName, "", 0, "", channelId, varietyCatelogName, 0, true, displayType, "", "", videoNo);
        downloadObj.clm =  varietyCatelogName;
        downloadObj._a_t =  varietyCatelogName;
        downloadObj.fileName =  fileName;
        downloadObj.downloadFileDir =  downloadFileDir;
        downloadObj.downloadWay = 6;
        downloadObj.setStatus(2);
        downloadObj.vid =  videoNo;
        downloadObj.fileSize =  fileSize;
        downloadObj.downloadSource = DownloadObject.DownloadSource.DOWNLOAD_DEFAULT;
        List<DownloadObject> upViewList = new ArrayList<>();
        upViewList.add(downloadObj);
        DebugLog.log(TAG, "addTransferDownloadTask:", downloadObj.toString());
        if(downloader != null) {
            downloader.addTasks(upViewList);
            addToLocalCacheList(upViewList);
        }
    }

    /**
     * Only logs.
     */
    @Deprecated
    public void onPortraitToDownloadUI() {
        DebugLog.log(TAG, "onPortraitToDownloadUI");
    }

    /**
     * With a downloader present it clears the stopped state. On Wi-Fi it also clears the finished
     * state. Without a downloader it does nothing.
     */
    public void onQuitPlayer() {
        DebugLog.log(TAG, "onQuitPlayer--close player activity");
        if ( downloader != null) {
            DebugLog.log(TAG, "onQuitPlayer--leave player activity");
            CubeState.setStopped(false);
            NetworkType networkType = NetworkTypeUtils.getNetworkType(context);
            if ( networkType == NetworkType.WIFI) {
                DebugLog.log(TAG, "onQuitPlayer--start download");
                CubeState.setFinished(false);
            }
        }
    }

    /**
     * Online playback sets CubeState stopped. Offline playback clears it and also clears the red
     * dot and the clicked mark for playUrl. In both cases an enabled CubeState is also marked
     * finished.
     */
    public void onStartPlayer(boolean isOnline, String playUrl) {
        DebugLog.log(TAG, "onStartPlayer--open player activity");
        if (downloader != null) {
            if (isOnline) {
                CubeState.setStopped(true);
                DebugLog.log(TAG, "onStartPlayer--play online");
                if (CubeState.isEnabled()) {
                    DebugLog.log(TAG, "low memery--pause download task");
                    CubeState.setFinished(true);
                }else {
                    DebugLog.log(TAG, "not low memery--do nothing");
                }
            } else {
                CubeState.setStopped(false);
                DebugLog.log(TAG, "onStartPlayer--play offline");
                markVideoRedDot(playUrl);
                markFinishedClicked(playUrl);
                if (CubeState.isEnabled()) {
                    DebugLog.log(TAG, "low memery--pause download task");
                    CubeState.setFinished(true);
                } else {
                    DebugLog.log(TAG, "not low memery--do nothing");
                }
            }
        }
    }

    /**
     * Cancels the running load task and forgets it. loadCancelled is not touched here.
     */
    @Deprecated
    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Tags the first running task with "0002" and the running count, as in pauseTasksWithError.
     */
    public void onDownloadDeleted() {
        pauseTasksWithError(null, "0002");
    }

    /**
     * With a null obj it decides by network whether to start the whole queue. With an obj it
     * starts that task on any network except off, and reports a user retry when the task had
     * FAILED. isFromQueen is not read.
     */
    @Override
    public void checkAndDownload(DownloadObject obj, boolean isFromQueen) {
        if(downloader == null) {
            DebugLog.log("IDownloadController", "checkAndDownload>>mDownloader == null,do not download!");
            return;
        }
        NetworkType networkType = NetworkTypeUtils.getNetworkType(context);
        if(obj == null) {
            // Cellular without permission only logs. Off, Wi-Fi or permitted mobile enter the
            // branch.
            if(networkType == NetworkType.OFF || networkType == NetworkType.WIFI || DownloadExternalHelper.isAllowMobileDownload()) {
                if(networkType == NetworkType.WIFI) {
                    DebugLog.log("IDownloadController", "checkAndDownload>>wifi network,do download!");
                    //wifi状态下进行下载
                    downloader.startQueue();
                } else if (networkType == NetworkType.OFF || networkType == NetworkType.WIFI) {
                    DebugLog.log("IDownloadController", "checkAndDownload>>no network,do not download!");
                } else if(ZalmeLioHelper.isTrafficValid() && !isAllTasksZalmeLioRestricted()) {
                    // Reached on a cellular network with valid ZalmeLio traffic and not every
                    // unfinished task being an AI download. Auto-run is switched on before the
                    // queue starts.
                    trafficPaused = true;
                    // Without the controller-level mobile flag the queue starts at once; with it,
                    // the start waits for the external confirmation.
                    if (!allowMobileDownload) {
                        DebugLog.log("IDownloadController", "checkAndDownload>>direct flow valid actually,do download!");
                        //使用流量直接下载，不弹窗
                        setAutoRunning(true);
                        downloader.startQueue();
                    }else {
                        if (DownloadExternalHelper.isMobileDownloadConfirmed()) {
                            setAutoRunning(true);
                            downloader.startQueue();
                        }
                    }
                }else {
                    DebugLog.log("IDownloadController", "checkAndDownload>>direct flow invalid actually,do not download!");
                }
            } else {
                DebugLog.log("IDownloadController", "checkAndDownload>>4G network and not allow download in mobile,do not download!");
            }
        } else {
            // Starts the task even on cellular. The network-permission checks above apply only
            // when the whole queue is started.
            if(NetworkType.OFF != networkType) {
                downloader.startTaskById(obj.getId());
                if(obj.status == DownloadStatus.FAILED) {
                    DownloadQosHelper.deliverUserRetryStart(context, obj);
                }
            }
        }
    }

    /**
     * deleteTasks runs on the async task's background thread with the list as captured. The caller
     * gets no completion signal from this method.
     */
    public void removeDownloadTasksAsync(final List<DownloadObject> objects) {
        DebugLog.log(TAG, "VideoDownloadController>>removeDownloadTaskAsync");
        (new BaseAsyncTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void[] params) {
                deleteTasks(objects);

                return null;
            }
        }).execute();
    }

    public void markVideoRedDot(String playUrl) {
        ReddotHelper.removeReddotByKey(playUrl);
    }

    /**
     * When both red-dot lists are already empty, the per-url removals are skipped.
     */
    public void markRedDots(List<String> playUrls) {
        if(ReddotHelper.getVideoReddotList().size() == 0 && ReddotHelper.getAlbumReddotList().size() == 0) {
            DebugLog.log("ReddotHelper", "videoReddotList&&albumRedDotList为空");
            return;
        }
        for (String playUrl: playUrls) {
            markVideoRedDot(playUrl);
        }
    }

    /**
     * Stores the flag before checkNetworkDialog so that check sees the new value. Turning it off
     * may then end the process through killProcessIfNeeded.
     */
    public void setAllowMobileDownload(boolean allow) {
        allowMobileDownload = allow;
        checkNetworkDialog();

        if(!allowMobileDownload) {
            //不允许流量下载时，检查是否需要结束进程
            killProcessIfNeeded();
        }
    }

    /**
     * Turns each removed object into a cache key of the form albumId~tvId, such as "a1~t9", and
     * removes them all in one call. Null or empty lists only log.
     */
    @Override
    public void onRemoveMessage(Message msg) {
        DebugLog.log(TAG, "removeLocalDownloadCache");
        long start = System.currentTimeMillis();
        if (msg.obj != null) {
            List<DownloadObject> itemList = (List<DownloadObject>) msg.obj;
            List<String> keyList = new ArrayList<>();
            if (itemList != null && !itemList.isEmpty()) {
                for (DownloadObject downloadObject : itemList) {
                    // Null ids become the text "null" in the key through string concatenation.
                    keyList.add(downloadObject.albumId + "~" + downloadObject.tvId);
                }
                CallbackActionUtils.removeLocalCache(keyList);
            }
        }
        DebugLog.log(TAG, "removeLocalDownloadCache cost:", System.currentTimeMillis() - start);
    }

    /**
     * Re-pushes the whole tasks list to the local cache in slices of 60.
     */
    @Override
    public void onStartMessage(Message msg) {
        DebugLog.log(TAG, "resetLocalDownloadCache");
        long start = System.currentTimeMillis();
        addToLocalCache(tasks);
        DebugLog.log(TAG, "resetLocalDownloadCache cost = ",System.currentTimeMillis() - start);
    }

    /**
     * Stores the value, forwards it to the queue and persists it. A value below 1 is still stored;
     * startNextDownloads and onUpdate treat it as 1.
     */
    public void setMaxParallelNum(int max) {
        maxParallelNum = max;
        if (downloader != null) {
            downloader.setMaxParalleNum(max);
        }
        SharedPreferencesFactory.set(context, "SP_KEY_DOWNLOAD_PARALLE_NUM", max);
    }
    /**
     * Never drops below zero. CubeState is un-stopped whenever the count is zero after the step,
     * including when it was already zero.
     */
    public void decrementPendingCount() {
        if (pendingCount > 0) {
            pendingCount -- ;
        }
        if (pendingCount == 0) {
            CubeState.setStopped(false);
        }
    }

    /**
     * Forwards to the queue; a null downloader makes the call a no-op.
     */
    public void setTaskStatus(DownloadObject obj, int status) {
        DebugLog.log(TAG, "setTaskStatus:",status);
        if (downloader != null) {
            downloader.updateTaskStatus(obj, status);
        }
    }

    /**
     * The loop does not stop at a match, so the last object with that id is returned, or null when
     * none matches.
     */
    public DownloadObject getObjectById(String id){
        DownloadObject do1 = null;
        for(int i=0;i<tasks.size();i++){
            if(tasks.get(i).getId().equals(id)){
                do1 = tasks.get(i);
            }
        }
        return do1;
    }
    /**
     * Sets the downloader parameter "cube_feedback_flush2disk" to "1".
     */
    public void setCubeFeedbackFlush() {
        HCDNDownloaderCreator.SetCubeParam("cube_feedback_flush2disk", "1");
    }
    /**
     * Returns the live list itself, not a copy, so callers see and cause changes directly.
     */
    public List<DownloadObject> getDownloadList() {
        return tasks;
    }

    /**
     * Runs at most once until stopAndClear. The posted job counts and saves the completion
     * figures, then decides by network. Wi-Fi only logs, cellular goes to
     * showOfflineOrContinueDialog, and no network shows the offline dialog with the finished
     * count. Star images are cleaned up afterwards in every case.
     */
    public void showOfflineDialogAsync() {
        DebugLog.log(TAG, "showOfflineOrContinueDialog 1");
        if (!offlineDialogShown) {
            offlineDialogShown = true;
            DebugLog.log(TAG, "showOfflineOrContinueDialog 2");
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    DebugLog.log(TAG, "showOfflineOrContinueDialog 3");
                    // Runs on the job thread and reads tasks at that moment, not when this method
                    // was called.
                    int downloadCompleteSize = countAndSaveCompletion(tasks);
                    DebugLog.log(TAG, "onLoad downloadCompleteSize:", downloadCompleteSize);
                    NetworkType currentNetworkType = NetworkTypeUtils.getNetworkType(context);
                    if (currentNetworkType == NetworkType.WIFI) {
                        DebugLog.log(TAG, "showOfflineOrContinueDialog>>wifi network");
                    } else if (currentNetworkType != NetworkType.OFF) {
                        showOfflineOrContinueDialog();
                    } else {
                        CallbackActionUtils.notifyShowOfflineDialog(downloadCompleteSize);
                        DebugLog.log(TAG, "showOfflineOrContinueDialog>>no network,show offline dialog!");
                    }
                    DebugLog.log(TAG, "onLoad delete star imgs");
                    // 删除星推荐图片
                    deleteStarImgs();
                }
            }, "showOfflineDialog");
        }
    }

    /**
     * Returns 0 when tasks is null.
     */
    public int getDownloadCount() {
        killProcessIfNeeded();  // 先判断是否杀死进程，然后再返回count。
        if (tasks != null) {
            return tasks.size();
        } else {
            return 0;
        }
    }

    /**
     * A shallow snapshot: the list is new but the DownloadObject instances are shared with tasks.
     */
    public List<DownloadObject> copyDownloadList() {
        return new ArrayList<>(tasks);
    }

    /**
     * Toggles a task. getStatus 1 or 4 stops it, records a "0001" interrupt and lets
     * startNextDownloads fill the free slot with AI tasks. Any other status starts it, first
     * pausing AI tasks when the task is not an AI download. A null obj is ignored.
     */
    public void startOrPauseDownloadTask(DownloadObject obj) {
        DebugLog.log("IDownloadController", "startOrPauseDownloadTask");
        if (obj != null) {
            if (obj.getStatus() == 1
                    || obj.getStatus() == 4) {
                if (downloader != null) {
                    downloader.stopTaskById(obj.getId());
                    onTaskPaused(obj);
                    startNextDownloads();
                }
            } else {
                if (!DownloadFlags.isAIDownload(obj)) {
                    pauseAIDownloadTasks();
                }
                checkAndDownload(obj, false);
            }
        }
    }

    /**
     * The interrupt is recorded before the base class stops the tasks, while their running
     * statuses can still be counted. Afterwards AI downloads may start again.
     */
    @Override
    public void stopAllTasks() {
        pauseTasksWithError(null, "0001");
        super.stopAllTasks();
        startNextDownloads();
    }

    /**
     * Matches by albumId and keeps objects that are finished or already playable. Every task's
     * albumId must be non-null, since equals is called on it.
     */
    public List<DownloadObject> getAlbumDownloadList(String albumId) {
        List<DownloadObject> currentAlbumList = new ArrayList<>();
        List<DownloadObject> copyedTasks = copyDownloadList();

        for (DownloadObject object : copyedTasks) {
            if(object.albumId.equals(albumId) && (object.isDownloadPlay || object.status == DownloadStatus.FINISHED)) {
                currentAlbumList.add(object);
            }
        }

        return currentAlbumList;
    }

    /**
     * Each call also sets CubeState stopped, which decrementPendingCount undoes only when the
     * count returns to zero.
     */
    public void incrementPendingCount() {
        pendingCount ++;
        CubeState.setStopped(true);
    }

    /**
     * Sends the name of the folder that holds the file, with update code 40 and msg.arg1. For
     * example, "/s/dl/a_t/1.jpg" gives "a_t".
     */
    @Override
    protected void onClearMessage(Message msg) {
        FileDownloadObject downloadObject = (FileDownloadObject) msg.obj;
        if (downloadObject != null) {
            List<String> deleteList = new ArrayList<>();
            try {
                String folderName = downloadObject.getDownloadPath();
                // A path without '/' makes substring(0, -1) throw. The exception is caught,
                // deleteList stays empty and nothing is sent.
                folderName = folderName.substring(0, folderName.lastIndexOf('/'));
                folderName = folderName.substring(folderName.lastIndexOf('/') + 1);
                deleteList.add(folderName);
            } catch (IndexOutOfBoundsException e) {
                ExceptionUtils.printStackTrace(e);
            }
            if (deleteList.size() != 0) {
                downloader.notifyStateChangedWithData(deleteList, 40, msg.arg1);
            }
        }
    }

    /**
     * Same clamp-and-slice rule as the other ByLimit methods, applied to a copy of the whole task
     * list.
     */
    public List<DownloadObject> getDownloadListByLimit(int startIndex, int endIndex) {
        List<DownloadObject> copyList = new ArrayList<>(tasks);
        List<DownloadObject> subList = new ArrayList<>();
        try {
            DebugLog.log(TAG, "getDownloadVideoListByLimit:",startIndex,"----",endIndex);
            int size = copyList.size();
            if (endIndex > size) {
                endIndex = size;
            }
            subList.addAll(copyList.subList(startIndex, endIndex));
            return subList;
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            ExceptionPrinter.printException(e);
        }
        return subList;
    }

    /**
     * Pushes the list in msg.obj to the local cache in slices of 60; a message without obj only
     * logs.
     */
    @Override
    protected void onUpdateMessage(Message msg) {
        DebugLog.log(TAG, "updateBatchLocalDownloadCache");
        long start = System.currentTimeMillis();
        List<DownloadObject> upViewList = null;
        if (msg.obj != null) {
            upViewList = (List<DownloadObject>) msg.obj;
            addToLocalCache(upViewList);
        }
        DebugLog.log(TAG, "updateBatchLocalDownloadCache cost:", System.currentTimeMillis() - start);
    }

    /**
     * Counts every object with completed size above zero, not only finished ones.
     */
    public int getCompletedCount() {
        List<DownloadObject> downloadedList = getCompletedList();
        if (downloadedList != null && !downloadedList.isEmpty()) {
            return downloadedList.size();
        }
        return 0;
    }

    /**
     * The "0002" interrupt is recorded first, while tasks still holds the running objects. The
     * listener is detached and the list cleared only when a downloader exists. Both flags are
     * reset in any case, so initController and showOfflineDialogAsync run again later.
     */
    public void stopAndClear() {
        pauseTasksWithError(null, "0002");
        DebugLog.log(TAG, "VideoDownloadController>>stopAndClear");
        if (downloader != null) {
            downloader.removeListener(listener);
            tasks.clear();
            handler.sendEmptyMessage(2);
            CallbackActionUtils.notifyDatasetChange();
        }
        loaded = false;
        offlineDialogShown = false;
    }

    /**
     * Keeps every object from a snapshot whose completed size is above zero, so partly downloaded
     * tasks are included.
     */
    public List<DownloadObject> getCompletedList() {
        List<DownloadObject> upViewList = new ArrayList<>();
        List<DownloadObject> list = copyDownloadList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCompleteSize() > 0) {
                upViewList.add(list.get(i));
            }
        }
        return upViewList;
    }

    /**
     * Sets CubeState initialized and not paused, the opposite of the two out-login methods.
     */
    public void tryVipAccelerateLogin() {
        DebugLog.log(TAG, "tryVipAccelerateLogin");
        CubeState.setInitialized(true);
        CubeState.setPaused(false);
    }

    /**
     * Queue callbacks for the controller. They use the outer fields directly and run the
     * error-code dispatch and retry logic. The queue calls them after initController has
     * registered an instance.
     */
    private class DownloadEventListener implements DownloadTaskListener<DownloadObject> {

        /**
         * Snapshot of DownloadExternalHelper.isAllowMobileDownload, taken at each onStart.
         * onDownloadStart pauses the queue on a mobile network while it is false.
         */
        private boolean allowMobile = false;
        /**
         * Collects DOWNLOADING objects until addRunningObject flushes them as one batch. It is
         * guarded by synchronizing on the list itself, and objects are removed once they leave
         * DOWNLOADING.
         */
        private final List<DownloadObject> localCache = new ArrayList<>();

        private void deletePreImgTasks(List<DownloadObject> deleteTasks) {
            if (deleteTasks != null && deleteTasks.size() > 0) {
                for (DownloadObject obj : deleteTasks) {
                    deletePreImgTask(obj);
                }
            }
        }

        /**
         * Refreshes ZalmeLio state when the user actually has traffic but it is currently reported
         * as not valid.
         */
        private void checkTrafficState() {
            boolean isTrafficUser = ZalmeLioHelper.isTrafficValidActually();
            boolean isTrafficValid = ZalmeLioHelper.isTrafficValid();
            DebugLog.log(TAG, "isTrafficUser:" + isTrafficUser);
            DebugLog.log(TAG, "isTrafficValid:" + isTrafficValid);
            if(isTrafficUser && !isTrafficValid) {
                ZalmeLioHelper.refresh();
            }
        }

        private void removeFromLocalCache(DownloadObject object) {
            synchronized (localCache) {
                if (localCache.contains(object)) {
                    localCache.remove(object);
                }
            }
        }

        /**
         * Tag 1 sends the auto-download rseat and any other tag sends the plain download rseat;
         * both use the same t value and tvid.
         */
        private void deliverCompleteStats(Context context, int tag, String tvid) {
            DebugLog.log(TAG, "视频下载完成");
            ClickPingbackStatistics cps = new ClickPingbackStatistics();
            if (tag == 1) {
                cps.rseat = "autodownload_complt";
                cps.t = "20";
            } else {
                cps.rseat = "download_compt";
                cps.t = "20";
            }
            cps.qpid = tvid;
            ClickPingbackUtils.deliverClickPingback(context, cps);
        }

        /**
         * Auto tasks (auto >= 1) send two pingbacks, the auto one and the plain one, and set toast
         * type 1. Other tasks send only the plain one.
         */
        private void handleCompleteStats(final DownloadObject obj) {
            DownloadQosHelper.deliverFinished(context, obj);
            if (obj.auto >= 1) {
                AutoDownloadConfig.getInstance().setToastType(1);
                deliverCompleteStats(context, 1, obj.tvId);
            }
            deliverCompleteStats(context, 0, obj.tvId);
        }

        /**
         * Reports a QoS delete only for unfinished objects whose downloadWay is not 3. Finished
         * objects and way-3 objects send nothing.
         */
        private void deliverQosDelete(List<DownloadObject> objectList) {
            if(objectList ==null || objectList.size() == 0) return;

            for(DownloadObject obj:objectList) {
                if (obj.downloadWay != 3
                        && obj.status != DownloadStatus.FINISHED) {
                    DebugLog.log(TAG, obj.getName(), "开启下载过，投递QOS删除");
                    DownloadQosHelper.deliverUnfinishedDelete(context, obj);
                }
            }
        }
        /**
         * Way-3 tasks report a start (code 41 and deliverStart) only while retryCount is missing
         * or 0. Starts caused by handleDeepRetry, which raises retryCount, are therefore not
         * reported again. Tasks of other ways may send an auto-start pingback and an offline
         * pingback instead.
         */
        private void deliverStartStats(DownloadObject taskObj) {
            if(taskObj != null && taskObj.downloadWay == 3) {
                if (taskObj.kvMap == null
                        || taskObj.kvMap.get("retryCount") == null
                        || NumberUtils.toInt(taskObj.kvMap.get("retryCount"), 0) == 0) {
                    List<DownloadObject> downloadObjects = new ArrayList<>();
                    downloadObjects.add(taskObj);
                    downloader.notifyStateChanged(downloadObjects, 41);
                    DownloadQosHelper.deliverStart(context, taskObj);
                }
            }
            if(taskObj != null && taskObj.downloadWay != 3 && taskObj.auto >= 1) {
                ClickPingbackStatistics cps = new ClickPingbackStatistics();
                cps.setDownloadVideoNumberValue("autodownload_start", "1");
                cps.rpage = "download_auto";
                ClickPingbackUtils.deliverClickPingback(context, cps);
            }

            if(taskObj != null && taskObj.downloadWay != 3 && DownloadExternalHelper.isOfflinePingbackEnabled())  {
                ClickPingbackNewStatistics cps = new ClickPingbackNewStatistics();
                cps.qpid = taskObj.tvId;
                cps.mcnt = taskObj.vid;
                cps.t = "20";
                cps.rseat = "QYOfflineVideo";
                MessageDelivery.getInstance().deliver(context, cps);
            }
        }

        /**
         * The first argument is "1" when mobile download is allowed and "0" otherwise;
         * deliverNetChangeStart uses the same rule.
         */
        private void  deliverNetChangeStop() {
            TrafficDeliverHelper.deliverTrafficStatistics(DownloadExternalHelper.isAllowMobileDownload() ? "1" : "0", "1", "0", "dl_netchange", "Call stop", "0");
        }

        private void  deliverNetChangeStart(String networkName) {
            TrafficDeliverHelper.deliverTrafficStatistics(DownloadExternalHelper.isAllowMobileDownload() ? "1" : "0", "1", "1", "dl_flow_netchange", "Call start", networkName);
        }

        private void notifyDeleteResult(int type, List<DownloadObject> downloadObject) {
            if (downloadObject == null) {
                return;
            }
            CallbackActionUtils.notifyDeleteSuccess(type, downloadObject);
        }

        /**
         * Posted as a job because doFiniteRetry sleeps for the whole backoff and must not block
         * the caller.
         */
        private void scheduleFiniteRetry(final DownloadObject obj, final int maxTimes) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    doFiniteRetry(obj, maxTimes);
                }
            }, "doFiniteRetryInThread");
        }

        private void scheduleInfiniteRetry(final DownloadObject obj) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    doInfiniteRetry(obj);
                }
            }, "doInfiniteRetryInThread");
        }

        /**
         * The delay comes from the shared retryCount and the given maximum. The thread sleeps in
         * 100 ms steps until the delay runs out or any task is running. Only on Wi-Fi is the task
         * re-posted as message 18; on other networks it stays in DEFAULT and nothing else happens.
         */
        private void doFiniteRetry(DownloadObject obj, int maxRenewUrlCount) {
            int sleepTime = DownloadHelper.computeLimitedRetryDelay(new Random(), retryCount, maxRenewUrlCount);
            DebugLog.log(TAG, obj.getFullName(), " finite retry>>retryTimes = ", retryCount);
            DebugLog.log(TAG, obj.getFullName(), " finite retry>>sleepTime =", sleepTime);
            // Integer division drops the remainder: a 2350 ms delay gives 23 steps, or 2300 ms.
            long count = sleepTime / 100L;
            retryCount++;
            int index = 0;
            while (!hasRunningTask() && index < count) {
                try {
                    Thread.sleep(100);
                    index++;
                } catch (InterruptedException e) {
                    ExceptionPrinter.printException(e);
                    Thread.currentThread().interrupt();
                }
            }

            // The network is checked again after the wait, because it may have changed during the
            // sleep.
            NetworkType currentNetworkType = NetworkTypeUtils.resolveNetworkType(context);
            if (currentNetworkType == NetworkType.WIFI) {
                DebugLog.log(TAG, obj.getFullName(), ">>有限重试创建任务");
                Message msg = new Message();
                msg.what = 18;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        }

        /**
         * Reads the live list and counts non-AI objects in DOWNLOADING or DEFAULT. The result
         * feeds the red-dot downloading count.
         */
        private int countDownloadingTasks() {
            int cnt = 0;
            for(DownloadObject obj: getDownloadList()) {
                if (DownloadFlags.isAIDownload(obj)) continue;
                if (obj.status == DownloadStatus.DOWNLOADING || obj.status == DownloadStatus.DEFAULT) {
                    cnt++;
                }
            }
            return cnt;
        }

        /**
         * A ready CubeState gets an update with store status 1006 first. Way-8 tasks also post
         * message 19. A failure notification follows, then a second update with status 0.
         */
        private void handleConcurrentError(DownloadObject obj) {
            if (CubeState.isReady()) {
                updateObjectState(obj, 1006);
            } else {
                DebugLog.log(TAG, obj.getFullName(), "不处理并发监控错误码");
            }
            if (obj.downloadWay == 8) {
                Message retryMsg = new Message();
                retryMsg.what = 19;
                retryMsg.obj = obj;
                handler.sendMessage(retryMsg);
            }
            if (!localCacheDisabled) {
                DownloadNotificationManager.getInstance(context).cancelUndone(obj);
                DownloadNotificationManager.getInstance(context).showFailed(obj, ErrorMessages.messageForCode(obj.errorCode));
            }
            updateObjectState(obj, 0);
        }

        /**
         * Resets the task and rebuilds it as a way-3 download. Its queue entry and local files are
         * deleted, retryCount is raised, and after 5 s handleDashRetry re-posts it. A task without
         * a kvMap, or one past the limit, goes to handleOtherError.
         */
        private void handleDeepRetry(final DownloadObject downObj) {
            int maxCount = 2;
            // Passes while retryCount is missing or at most 2. Values 0, 1 and 2 become 1, 2 and
            // 3, and a task at 3 is no longer retried, so a task gets at most three deep retries.
            if (downObj.kvMap != null && (downObj.kvMap.get("retryCount") == null || NumberUtils.toInt(downObj.kvMap.get("retryCount"), 0) <= maxCount)) {
                downloader.deleteTaskById(downObj.getId());
                List<DownloadObject> ds = new ArrayList<>();
                ds.add(downObj);
                DownloadHelper.deleteLocalFiles(ds);
                downObj.downloadWay = 3;
                downObj.imgUrlState = 0;
                if (downObj.kvMap != null) {
                    int counts = NumberUtils.toInt(downObj.kvMap.get("retryCount"), 0);
                    counts++;
                    downObj.kvMap.put("retryCount", String.valueOf(counts));
                }
                downObj.status = DownloadStatus.DEFAULT;
                downObj.speed = 1024;
                setTaskStatus(downObj, 0);
                updateObjectState(downObj, 0);
                // Waits 5000 ms before handleDashRetry re-checks the network and re-posts the
                // task.
                JobManagerUtils.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        handleDashRetry(downObj);
                    }
                }, 5000L, "VideoDownloadController");
            } else {
                handleOtherError(downObj);
            }
        }

        /**
         * Runs on a job thread. Each batch from requestSizeBatches is fetched with a GET and a 10
         * s connect timeout, and every non-empty parsed size map is posted as message 24. A failed
         * batch is only counted in the logs.
         */
        private void requestDownloadSizes(final List<DownloadObject> downloadObjects) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (downloadObjects != null && downloadObjects.size() > 0) {
                        long start = System.currentTimeMillis();
                        // res_type and isDubi are taken from the first object and used when
                        // parsing every batch, so one call assumes the whole list shares them.
                        int rate = downloadObjects.get(0).res_type;
                        int dubi = downloadObjects.get(0).isDubi ? 1 : 0;
                        List<String> keyUrlList = new ArrayList<>();
                        List<String> uidList = new ArrayList<>();
                        int totalRequestTimes = requestSizeBatches(downloadObjects, keyUrlList, uidList);
                        int failTimes = 0;
                        for (int index = 0; index < keyUrlList.size(); index++) {
                            DebugLog.log(TAG, "request video size:", (index + 1), "/", totalRequestTimes);
                            DebugLog.log(TAG, "request video size fail time:", failTimes, "/", totalRequestTimes);
                            long startTime = System.currentTimeMillis();
                            Request<String> request = new Request.Builder<String>()
                                    .url(DownloadRequestHelper.buildMetaUrl(context, keyUrlList.get(index)))
                                    .method(Request.Method.GET)
                                    .connectTimeOut(10000)
                                    .disableAutoAddParams()
                                    .build(String.class);
                            Response<String> response = request.execute();
                            DebugLog.log(TAG, "request v_meta cost:", (index + 1), "/", totalRequestTimes, "--", System.currentTimeMillis() - startTime);

                            if (response != null && response.result != null) {
                                DebugLog.log(TAG, "response code:", response.statusCode);
                                DebugLog.log(TAG, "response result:", response.result);
                                //保存每个任务的网络请求成功后的大小和key
                                long end = System.currentTimeMillis();
                                HashMap<String, Long> sizeMap = DownloadRequestHelper.parseMetaResult(keyUrlList.get(index), uidList.get(index), rate, dubi, response.result);
                                DebugLog.log(TAG, "parse cost time:", System.currentTimeMillis() - end);

                                // An empty map, meaning nothing was parsed for the batch, posts
                                // nothing.
                                if (sizeMap.size() != 0) {
                                    Message message = new Message();
                                    message.what = 24;
                                    message.obj = sizeMap;
                                    handler.sendMessage(message);
                                }
                            } else {
                                failTimes++;
                            }

                        }
                        DebugLog.log(TAG, "request video size cost:", System.currentTimeMillis() - start);
                    }
                }
            }, "handleDownloadSize");
        }

        /**
         * Picks the error handler for a failed task. The order of the checks decides which handler
         * a code reaches. A code in several lists gets only the first match.
         */
        private void dispatchErrorCode(final DownloadObject obj) {
            String errorCode = obj.errorCode;
            // A "__" suffix added by pauseTasksWithError is removed first, so "-8401__2" is
            // matched as "-8401".
            if (!TextUtils.isEmpty(errorCode) && errorCode.contains("__")) {
                errorCode = errorCode.split("__")[0];
            }
            if (!TextUtils.isEmpty(errorCode)) {
                // This branch returns, so the lists below are not consulted for the same code
                // after the finite retry is handled.
                if (errorCode.equals("DA00000-707")) {
                    DashParamHelper.loadDeviceCapability(true);
                    handleFiniteRetryCode(obj, 6);
                    return;
                }

                // Deep retry is tried before the other lists, but only while the
                // shouldEnableVidInvalidRetry preference is 1.
                if (shouldRetryInvalidVid() && deepRetryErrorCodes.contains(errorCode)) {
                    handleDeepRetry(obj);
                    return;
                }
                // Infinite-list codes are retried only on Wi-Fi. Every other network, including
                // off, goes to handleNoRetry.
                if (infiniteRetryErrorCodes.contains(errorCode)) {
                    DebugLog.log(TAG, "infinite retry");
                    NetworkType networkType = NetworkTypeUtils.resolveNetworkType(context);
                    if (networkType == NetworkType.WIFI) {
                        DebugLog.log(TAG, "wifi网络进行重试");
                        handleInfiniteOrFinite(obj);
                    } else {
                        DebugLog.log(TAG, "当前网络不进行重试:", networkType);
                        handleNoRetry(obj);
                    }
                } else if (finiteRetryErrorCodes.contains(errorCode)) { // finite retry error code
                    DebugLog.log(TAG, "finite retry for 6 times");
                    NetworkType networkType = NetworkTypeUtils.resolveNetworkType(context);
                    if (networkType == NetworkType.WIFI) {
                        DebugLog.log(TAG, "wifi网络进行重试6次");
                        handleFiniteRetryCode(obj, 6);
                    } else {
                        DebugLog.log(TAG, "当前网络不进行重试6次:", networkType);
                        handleNoRetry(obj);
                    }
                } else if (errorCode.equals("-372")) {
                    // The storage branch pauses the whole queue, not only the failed task.
                    DebugLog.log(TAG, "storage insufficient>>pause all task");
                    handleStorageInsufficient(obj);
                } else if (concurrentErrorCodes.contains(errorCode)) {
                    DebugLog.log(TAG, "concurrent error code");
                    handleConcurrentError(obj);
                } else {
                    DebugLog.log(TAG, "handle other error code");
                    handleOtherError(obj);
                }
            } else {
                DebugLog.log(TAG, "handle no error code");
                handleNoRetry(obj);
            }
        }

        /**
         * Starting from retryCount 0, a task gets six retries: counts 0 to 5 schedule one. A
         * failure seen at 6 resets the counter, reports the error, sets the task FAILED with queue
         * status 3, and for way 8 posts message 19.
         */
        private void handleFiniteRetryCode(DownloadObject obj, int retryTime) {
            // retryTime is only the stop threshold; the backoff maximum passed below is always 6.
            if (retryCount >= retryTime) {
                DebugLog.log(TAG, "already retry ", retryCount, "  times,stop retry");
                retryCount = 0;
                DownloadQosHelper.deliverError(context, obj);
                if (!localCacheDisabled) {
                    DownloadNotificationManager.getInstance(context).cancelUndone(obj);
                    DownloadNotificationManager.getInstance(context).showFailed(obj, ErrorMessages.messageForCode(obj.errorCode));
                }
                updateObjectState(obj, 0);
                obj.status = DownloadStatus.FAILED;
                setTaskStatus(obj, 3);
                if (obj.downloadWay == 8) {
                    Message retryMsg = new Message();
                    retryMsg.what = 19;
                    retryMsg.obj = obj;
                    handler.sendMessage(retryMsg);
                }
            } else {
                obj.status = DownloadStatus.DEFAULT;
                obj.speed = 1024;
                setTaskStatus(obj, 0);
                updateObjectState(obj, 0);
                scheduleFiniteRetry(obj, 6);
            }
        }

        /**
         * With infinite retry enabled every failure reschedules with no limit. Otherwise at most
         * four finite retries run, for retryCount 0 to 3, with backoff maximum 3.
         */
        private void handleInfiniteOrFinite(DownloadObject obj) {
            if (RetryConfig.isInfiniteRetryEnabled()) {
                DebugLog.log(TAG, "infinite retry");
                obj.status = DownloadStatus.DEFAULT;
                obj.speed = 1024;
                setTaskStatus(obj, 0);
                updateObjectState(obj, 0);
                scheduleInfiniteRetry(obj);
            } else {
                DebugLog.log(TAG, "finite retry");
                // At 4 the counter is reset, the error is reported and the failure shown. Way-8
                // tasks post message 19 so another task can be found.
                if (retryCount <= 3) {
                    DebugLog.log(TAG, "do finite retry");
                    obj.status = DownloadStatus.DEFAULT;
                    obj.speed = 1024;
                    setTaskStatus(obj, 0);
                    updateObjectState(obj, 0);
                    scheduleFiniteRetry(obj, 3);
                } else {
                    DebugLog.log(TAG, "already retry ", retryCount, "  times,stop retry");
                    retryCount = 0;
                    DownloadQosHelper.deliverError(context, obj);
                    if (!localCacheDisabled) {
                        DownloadNotificationManager.getInstance(context).cancelUndone(obj);
                        DownloadNotificationManager.getInstance(context).showFailed(obj, ErrorMessages.messageForCode(obj.errorCode));
                    }
                    updateObjectState(obj, 0);
                    if (obj.downloadWay == 8) {
                        Message retryMsg = new Message();
                        retryMsg.what = 19;
                        retryMsg.obj = obj;
                        handler.sendMessage(retryMsg);
                    }
                }
            }
        }

        /**
         * Shows the failure and updates the task without a QoS error report. Way-8 tasks post
         * message 19 so another task can be found.
         */
        private void handleNoRetry(DownloadObject obj) {
            if (!localCacheDisabled) {
                DownloadNotificationManager.getInstance(context).cancelUndone(obj);
                DownloadNotificationManager.getInstance(context).showFailed(obj, ErrorMessages.messageForCode(obj.errorCode));
            }
            updateObjectState(obj, 0);
            if (obj.downloadWay == 8) {
                DebugLog.log(TAG, "cube task error,notify download manager to find next task");
                Message retryMsg = new Message();
                retryMsg.what = 19;
                retryMsg.obj = obj;
                handler.sendMessage(retryMsg);
            }
        }

        /**
         * Same steps as handleNoRetry, plus a QoS error report before the notification.
         */
        private void handleOtherError(DownloadObject obj) {
            DebugLog.log(TAG, "other error code:", obj.errorCode);
            DownloadQosHelper.deliverError(context, obj);
            if (!localCacheDisabled) {
                DownloadNotificationManager.getInstance(context).cancelUndone(obj);
                DownloadNotificationManager.getInstance(context).showFailed(obj, ErrorMessages.messageForCode(obj.errorCode));
            }
            updateObjectState(obj, 0);
            if (obj.downloadWay == 8) {
                DebugLog.log(TAG, "cube task error,notify download manager to find next task");
                Message retryMsg = new Message();
                retryMsg.what = 19;
                retryMsg.obj = obj;
                handler.sendMessage(retryMsg);
            }
        }

        /**
         * The queue is paused before the state update, so no other task keeps writing to full
         * storage.
         */
        private void handleStorageInsufficient(DownloadObject obj) {
            pauseDownloadTask();
            updateObjectState(obj, 0);
            if (!localCacheDisabled) {
                DownloadNotificationManager.getInstance(context).cancelUndone(obj);
                DownloadNotificationManager.getInstance(context).showFailed(obj, ErrorMessages.messageForCode(obj.errorCode));
            }
        }

        /**
         * Uses a cyclic delay from the shared retryCount and the same 100 ms sleep loop as
         * doFiniteRetry. The retry is abandoned when another task starts during the wait, and it
         * re-posts message 18 only on Wi-Fi.
         */
        private void doInfiniteRetry(DownloadObject obj) {
            DebugLog.log(TAG, "infiniteRetry error code:", obj.errorCode);
            int sleepTime = DownloadHelper.computeCyclicRetryDelay(new Random(), retryCount);
            DebugLog.log(TAG, obj.getFullName(), " infinite>>retry times:", retryCount, ">>sleepTime:", sleepTime);
            long count = sleepTime / 100;
            retryCount++;
            int index = 0;
            while (!hasRunningTask() && index < count) {
                try {
                    Thread.sleep(100);
                    index++;
                } catch (InterruptedException e) {
                    ExceptionPrinter.printException(e);
                    Thread.currentThread().interrupt();
                }
            }
            // Whether another task is running or the network is not Wi-Fi, the task is reset to
            // DEFAULT with its error cleared and the shared counter zeroed, so the next failure
            // starts a new backoff.
            if (hasRunningTask()) {
                DebugLog.log(TAG, obj.getFullName(),  " 无限重试中断");
                retryCount = 0;
                obj.errorCode = "";
                obj.status = DownloadStatus.DEFAULT;
                setTaskStatus(obj, 0);
                updateObjectState(obj, 0);
            } else {
                NetworkType networkType = NetworkTypeUtils.resolveNetworkType(context);
                if (networkType == NetworkType.WIFI) {
                    DebugLog.log(TAG, obj.getFullName(),  " 无限重试,重新启动任务");
                    Message msg = new Message();
                    msg.what = 18;
                    msg.obj = obj;
                    handler.sendMessage(msg);
                } else {
                    DebugLog.log(TAG, obj.getFullName(),  " 无限重试失败,蜂窝网络或无网");
                    retryCount = 0;
                    obj.errorCode = "";
                    obj.status = DownloadStatus.DEFAULT;
                    setTaskStatus(obj, 0);
                    updateObjectState(obj, 0);
                }
            }
        }

        /**
         * Reloads tasks from the queue first, then posts messages and UI callbacks for the change
         * type. -1 is not a case below and behaves like 0.
         */
        private void notifyDataSetChanged(int changeType, List<DownloadObject> upViewList) {
            tasks = downloader.getTasks();
            // Types 2 (delete) and -1 (load) recompute whether any FINISHED object remains and
            // store the result.
            if(changeType == 2 || changeType == -1) {
                boolean hasData = false;
                for(DownloadObject download:tasks){
                    if(download.status == DownloadStatus.FINISHED){
                        hasData = true;
                        break;
                    }
                }
                FileHelper2.setDownloadHasData(hasData);
                DebugLog.log(TAG, "changeType, download_video_has_data: ", hasData);
            }
            DebugLog.log(TAG, "onDownloadDataSetChanged>>changeType:", changeType);
            // Types 0 and default post the whole list as message 2. Type 2 posts the changed list
            // as 21. Types 3, 5 and 6 post message 25, with the changed list for 3 and the whole
            // list for 5 and 6.
            switch (changeType) {
                case 0:
                    sendListMessage(tasks, 2);
                    CallbackActionUtils.notifyDatasetChange();
                    break;
                case 1:
                    CallbackActionUtils.notifyDatasetChange();
                    break;
                case 2:
                    sendListMessage(upViewList, 21);
                    break;
                case 3:
                    sendListMessage(upViewList, 25);
                    CallbackActionUtils.notifyPrepareWithVideos(upViewList);
                    break;
                case 4:
                    CallbackActionUtils.notifySdcardFull();
                    CallbackActionUtils.notifyDatasetChange();
                    break;
                case 5:
                    sendListMessage(tasks, 25);
                    CallbackActionUtils.notifyPauseAll();
                    break;
                case 6:
                    sendListMessage(tasks, 25);
                    CallbackActionUtils.notifyPrepare();
                    break;
                default:
                    sendListMessage(tasks, 2);
                    CallbackActionUtils.notifyDatasetChange();
                    break;
            }
        }

        /**
         * Acts only when the object is found in tasks through equals. Field changes are copied
         * into the list's instance, the error is cleared for states other than DEFAULT and FAILED,
         * and the object is either batched as running or removed from the cache and reported.
         */
        private void updateObjectState(DownloadObject download, int updateStoreStatus) {
            int index = tasks.indexOf(download);
            if (index != -1) {
                if (download.status == DownloadStatus.FINISHED) {
                    sendObjectMessage(download, 3);
                    FileHelper2.setDownloadHasData(true);
                    DebugLog.log(TAG, "download_video_has_data: 1");
                }
                try {
                    // Guards against the list shrinking between indexOf and get; an
                    // IndexOutOfBounds exception is also caught.
                    if (index < tasks.size()) {
                        tasks.get(index).update(download);
                    }
                } catch (IndexOutOfBoundsException e) {
                    ExceptionUtils.printStackTrace(e);
                }
                DownloadStatus status = download.status;
                // The error text survives only while the task is DEFAULT or FAILED, the states
                // that retry and error handlers set.
                if (status != DownloadStatus.DEFAULT && status != DownloadStatus.FAILED) {
                    download.errorCode = "";
                }
                // DOWNLOADING objects are reported in batches through addRunningObject. Every
                // other status is reported individually with updateStoreStatus.
                if (status == DownloadStatus.DOWNLOADING) {
                    if ("9202".equals(download.errorCode)) {
                        CallbackActionUtils.notifyDataStatusChanged(download, updateStoreStatus);
                    }
                    addRunningObject(download);
                } else {
                    removeFromLocalCache(download);
                    CallbackActionUtils.notifyDataStatusChanged(download, updateStoreStatus);
                }
            }
        }

        /**
         * Builds request keys in batches: the first 20 objects, then groups of 50. For example,
         * 125 objects give 4 batches, [0,20], [20,70], [70,120] and [120,125]. 70 objects give 2
         * batches, [0,20] and [20,70], and up to 20 objects give one. The two lists get one entry
         * per batch in the same order, and the batch count is returned.
         */
        private int requestSizeBatches(List<DownloadObject> downloadObjects, List<String> keyUrlList, List<String> uidList) {
            int times = 1;
            int size = downloadObjects.size();
            if (size > 20) {
                int bytime = 50; //定义一次请求数
                int singleTimes = (size-20)%bytime;
                int requestTime = 0;
                if (singleTimes == 0) {
                    requestTime = (size-20)/bytime + 1;
                } else {
                    requestTime = (size-20)/bytime + 2;
                }
                times = requestTime;
                for (int i = 0; i < requestTime; i++) {
                    int start = 0;
                    int end = 0;
                    if (i == 0) {
                        start = 0;
                        end = 20;
                    } else if (i == (requestTime-1) && singleTimes != 0) {
                        start = (i-1)*bytime + 20;
                        end = start + singleTimes;
                    } else {
                        start = (i-1)*bytime + 20;
                        end = i*bytime + 20;
                    }
                    DebugLog.log(TAG, "request gap [",start,"--",end,"]");
                    String[] keySet = DownloadRequestHelper.buildKeySet(downloadObjects.subList(start, end));
                    keyUrlList.add(keySet[0]);
                    uidList.add(keySet[1]);
                    DebugLog.log(TAG, "keySet[0]:", keySet[0]);
                }
            } else {
                String[] keySet = DownloadRequestHelper.buildKeySet(downloadObjects);
                keyUrlList.add(keySet[0]);
                uidList.add(keySet[1]);
            }
            return times;
        }

        /**
         * Requests the latest episodes only when some aids are enabled; an empty id string skips
         * the request.
         */
        private void requestEpisodeSetIfNeeded() {
            if (!TextUtils.isEmpty(AutoDownloadController.getInstance().getEnabledAidsWithoutTypes())) {
                AutoDownloadController2.requestLatestEpisodes(AutoDownloadController.getInstance().getEnabledAidsWithoutTypes(), true);
            }
        }

        /**
         * Needs a URL, a positive interval and a rule of the form x-y, where y is the number of
         * small images per big image (30 if it cannot be parsed). Each big image missing on disk
         * is queued under a tag that deletePreImgTask can cancel.
         */
        private void requestPreImages(DownloadObject obj) {
            // 预览图地址为空的不请求
            if (TextUtils.isEmpty(obj.preImgUrl)) {
                DebugLog.log(TAG, "预览图地址为空，不下载预览图");
                return;
            }
            // 三个参数不齐全的不下载预览
            if (obj.preImgInterval <= 0) {
                DebugLog.log(TAG, "预览图时间间隔<=0，不下载预览图");
                return;
            }
            if (TextUtils.isEmpty(obj.preImgRule)) {
                DebugLog.log(TAG, "预览图规则为空，不下载预览图");
                return;
            }
            // A rule with more or fewer than one "-" yields a part count other than 2 and is
            // rejected.
            String[] rules = obj.preImgRule.split("-");
            if (rules!= null && rules.length == 2) {
                int smallImgNumOfBigImg;
                try {
                    smallImgNumOfBigImg = Integer.parseInt(rules[1]);
                } catch (NumberFormatException e) {
                    ExceptionPrinter.printException(e);
                    smallImgNumOfBigImg = 30;
                }
                long duration = obj.videoDuration;
                int interval = obj.preImgInterval;
                int smallImgNum;
                // Both counts round up. A duration of 3605 with interval 10 gives 361 small
                // images, and 361 with 30 per big image gives 13 big images.
                if (duration%interval == 0) {
                    smallImgNum = (int)duration/interval; // 小图个数
                } else {
                    smallImgNum = (int)duration/interval + 1; // 小图个数
                }
                int bigImgNum;
                if (smallImgNum%smallImgNumOfBigImg == 0) {
                    bigImgNum = smallImgNum/smallImgNumOfBigImg; // 大图个数
                } else {
                    bigImgNum = smallImgNum/smallImgNumOfBigImg + 1; // 大图个数
                }
                DebugLog.log(TAG, "duration:", duration);
                DebugLog.log(TAG, "interval:", obj.preImgInterval);
                DebugLog.log(TAG, "smallImgNum:", smallImgNum);
                DebugLog.log(TAG, "bigImgNum:", bigImgNum);
                DebugLog.log(TAG, "smallImgNumInBigImg:", smallImgNumOfBigImg);
                String prefix = "";
                String suffix = "";
                // Without a '.' in the URL, prefix and suffix stay empty, so file ids become "_1",
                // "_2" and so on.
                int index = obj.preImgUrl.lastIndexOf(".");
                if (index != -1) {
                    prefix = obj.preImgUrl.substring(0, index);
                    suffix = obj.preImgUrl.substring(index); // .jpg
                }
                List<FileDownloadObject> fileDownloadObjects = new ArrayList<>();
                for (int i = 0; i < bigImgNum; i++) {
                    String end = "_" + (i + 1);
                    String fileId = prefix + end + suffix;
                    String fileName = (i + 1) + suffix;
                    String filePath = obj.getSaveDir() + fileName;
                    String fileTag = "download_pre_img_" + obj.DOWNLOAD_KEY; // tag 用于取消
                    FileDownloadObject fileDownloadObject = new FileDownloadObject.Builder()
                            .setUrl(fileId)
                            .setFileName(fileName).setFilePath(filePath)
                            .setTag(fileTag).setPriority(10).setResumable(true).build();
                    File file = new File(filePath);

                    DebugLog.log(TAG, "fileId:", fileId);
                    DebugLog.log(TAG, "fileName:", fileName);
                    DebugLog.log(TAG, "filePath:", filePath);

                    // Existing files are skipped, so an interrupted batch only fetches what is
                    // missing.
                    if (!file.exists()) {
                        fileDownloadObjects.add(fileDownloadObject);
                    } else {
                        DebugLog.log(TAG, fileName, " file task exist，do not download");
                    }
                }
                FileDownloadAgent.addFileDownloadTasks(context, fileDownloadObjects);
            } else {
                DebugLog.log(TAG, "预览图规则异常，不下载预览图");
            }
        }

        /**
         * Applies only to way-8 tasks that support star data and have star info. It parses a JSON
         * object keyed by star id whose values hold name and img. Each image missing on disk is
         * queued, and the ids are returned joined by "##". A JSON error returns the ids collected
         * so far.
         */
        private String requestStarImgAndName(DownloadObject object) {
            long start = System.currentTimeMillis();
            if (object.downloadWay != 8) {
                DebugLog.log(TAG, "requestStarImgAndName downloadWay:", object.downloadWay);
                return "";
            }
            if (!object.supportStar) {
                DebugLog.log(TAG, "requestStarImgAndName supportStar:", object.supportStar);
                return "";
            }
            if (TextUtils.isEmpty(object.starInfo)) {
                DebugLog.log(TAG, "requestStarImgAndName starInfo is null");
                return "";
            }

            StringBuilder starIdsBuf = new StringBuilder(60);
            try {
                JSONObject starInfoJson = new JSONObject(object.starInfo);
                Iterator<String> keys = starInfoJson.keys();
                List<FileDownloadObject> fileDownloadObjects = new ArrayList<>();
                while (keys.hasNext()) {
                    String starId = keys.next();
                    starIdsBuf.append(starId).append("##");
                    JSONObject starInfo = starInfoJson.optJSONObject(starId);
                    String starName = starInfo.optString("name");
                    String imgUrl = starInfo.optString("img");

                    // The name is URL-encoded so it is safe in a file name. If encoding fails, the
                    // raw name from the line above is kept.
                    String starImgName = starId + "##" + starName + ".png";
                    try {
                        starImgName = starId + "##" + URLEncoder.encode(starName, "UTF-8") + ".png";
                    } catch (UnsupportedEncodingException e) {
                        ExceptionPrinter.printException(e);
                    }
                    String starImgPath = object.getStarImgDir() + File.separator + starImgName;
                    File starImgFile = new File(starImgPath);
                    if (!starImgFile.exists()) {
                        FileDownloadObject starInfoDownloadObj = new FileDownloadObject.Builder()
                                .setUrl(imgUrl).setFileName(starImgName)
                                .setFilePath(starImgPath).setResumable(true).build();
                        DebugLog.log(TAG, "requestStarImgAndName add star info task:", starName, "--", imgUrl);
                        fileDownloadObjects.add(starInfoDownloadObj);
                    } else {
                        DebugLog.log(TAG, "requestStarImgAndName exist task:", starName, "--", imgUrl);
                    }
                }
                // 删除最后的##
                if (starIdsBuf.length() >= 2) {
                    // Removes the trailing separator, so ids "a" and "b" give "a##b".
                    starIdsBuf.delete(starIdsBuf.length() - 2, starIdsBuf.length());
                }
                DebugLog.log(TAG, "requestStarImgAndName starIds:", starIdsBuf.toString());
                // 启动新的任务
                if (fileDownloadObjects.size() > 0) {
                    FileDownloadAgent.addFileDownloadTasks(QyContext.getAppContext(), fileDownloadObjects);
                }
            } catch (JSONException e) {
                ExceptionPrinter.printException(e);
            }
            DebugLog.log(TAG, "requestStarImgAndName parse star ids:", System.currentTimeMillis() - start);

            return starIdsBuf.toString();
        }

        /**
         * Reached only from handleDeepRetry, which requires a kvMap, so the kvMap read here is
         * present. On Wi-Fi the task is re-posted as message 18. Otherwise it is reset to DEFAULT
         * with its error cleared and the shared counter zeroed.
         */
        private void handleDashRetry(final DownloadObject downObj) {
            NetworkType networkType = NetworkTypeUtils.resolveNetworkType(context);
            if (networkType == NetworkType.WIFI) {
                int retry = NumberUtils.toInt(downObj.kvMap.get("retryCount"), 0);
                DebugLog.log(TAG, downObj.getFullName(), ">>handleDashRetry有限重试创建任务，重试次数：", retry);
                Message msg = new Message();
                msg.what = 18;
                msg.obj = downObj;
                handler.sendMessage(msg);
            } else {
                DebugLog.log(TAG, downObj.getFullName(), ">>handleDashRetry有限重试失败,蜂窝网络或无网");
                retryCount = 0;
                downObj.errorCode = "";
                downObj.status = DownloadStatus.DEFAULT;
                setTaskStatus(downObj, 0);
                updateObjectState(downObj, 0);
            }
        }

        /**
         * Posts the list as message what on the handler, so it is handled on the handler's thread.
         */
        private void sendListMessage(List<DownloadObject> list, int what) {
            Message message = new Message();
            message.obj = list;
            message.what = what;
            handler.sendMessage(message);
        }

        private void sendObjectMessage(DownloadObject object, int what) {
            Message message = new Message();
            message.obj = object;
            message.what = what;
            handler.sendMessage(message);
        }

        /**
         * A flush happens once the collected count reaches the queue's running count. For example,
         * with 3 running tasks the third add sends all three. With 0 running, every add flushes at
         * once. The HashSet drops repeated entries, and the callback runs outside the lock.
         */
        private void addRunningObject(DownloadObject object) {
            Set<DownloadObject> temp = new HashSet<>();
            int runningCount = getRunningList().size();
            if (runningCount > 5) {
                DebugLog.log(TAG, "getRunningDownloadObjectList size:", runningCount + "");
            }
            synchronized (localCache) {
                localCache.add(object);
                // The size check and the clear happen under the same lock, so two threads cannot
                // both flush the same objects.
                if (localCache.size() >= runningCount) {
                    temp.addAll(localCache);
                    localCache.clear();
                }
            }
            if (temp.size() > 0) {
                CallbackActionUtils.notifyParallelListChange(new ArrayList<DownloadObject>(temp));
            }
        }

        /**
         * The complete time arrives asynchronously. Only then is the object reported with code 37
         * and its config written again. The album image download starts at once and does not wait
         * for it.
         */
        private void updateAfterComplete(final DownloadObject obj) {
            DownloadTimeReporter.fetchCompleteTime(new DownloadTimeReporter.CompleteTimeCallback() {
                @Override
                public void onResult(long completeTime) {
                    obj.dl_complete_time = completeTime;
                    DebugLog.d(TAG, "updateAfterComplete,", obj.getTVId(),",", obj.dl_complete_time);
                    List<DownloadObject> list = new ArrayList<>();
                    list.add(obj);
                    downloader.notifyStateChanged(list, 37);
                    // 写文件
                    DownloadConfigWriter.getInstance().writeOneAsync(obj);
                }
            });

            DownloadImgUtil.downloadAlbumImage(obj, handler);
        }

        /**
         * The tag must match the one requestPreImages sets, or pending preview downloads would not
         * be found.
         */
        private void deletePreImgTask(DownloadObject obj) {
            String fileTag = "download_pre_img_" + obj.DOWNLOAD_KEY;
            FileDownloadAgent.deleteFileDownloadTask(fileTag);
        }

        /**
         * Clears trafficPaused. With a downloader present it updates notifications only when some
         * task is pending, requests episode sets for enabled aids, and asks for next episodes when
         * the config flag requires it.
         */
        @Override
        public void onNetworkWifi() {
            trafficPaused = false;
            DebugLog.log(TAG, "onNetworkWifi");
            if (downloader != null) {
                if (hasPendingTask()) {
                    DebugLog.log(TAG, "onNetworkWifi>>hasTaskRunningForIPC");
                    if (!localCacheDisabled) {
                        DownloadNotificationManager.getInstance(context).cancelEnvironmentNotification();
                    }
                    EnvironmentNotifier.getInstance().notifyWifi(context);
                    CallbackActionUtils.notifyNetworkWifi();
                } else {
                    DebugLog.log(TAG, "onNetworkWifi>>no RunningTask");
                }
                if (!TextUtils.isEmpty(AutoDownloadController.getInstance().getEnabledAidsWithoutTypes())) {
                    DebugLog.log(TAG, "has empty episode set,so request it!");
                    AutoDownloadController2.requestLatestEpisodes(AutoDownloadController.getInstance().getEnabledAidsWithoutTypes(), true);
                }
                // 当前下载功能在wifi环境下，有相应的开关打开后，才会开启新的自动下载
                if (AutoDownloadConfig.getInstance().getNeedReqWhenHasNet()) {
                    AutoDownloadController2.requestNextEpisodes(context, DownloadCenterService.getInstance(context).getAutoDownloadListener(), 0);
                }
            }
        }

        /**
         * Clears trafficPaused. With tasks pending it replaces all notifications with the
         * environment error and notifies listeners that the network is off.
         */
        @Override
        public void onNoNetwork() {
            trafficPaused = false;
            DebugLog.log(TAG, "onNoNetwork");
            if (hasPendingTask()) {
                DebugLog.log(TAG, "onNoNetwork>>hasTaskRunningForIPC");
                if (!localCacheDisabled) {
                    DownloadNotificationManager.getInstance(context).cancelAllRecords();
                    DownloadNotificationManager.getInstance(context).showEnvironmentError();
                }
                CallbackActionUtils.notifyNetworkOff();
            } else {
                DebugLog.log(TAG, "onNoNetwork>>no RunningTask");
            }
        }

        /**
         * On cellular with pending tasks it prompts or reports traffic, then picks one of three
         * paths. The queue runs on valid ZalmeLio traffic, or queued tasks start under a traffic
         * package, or everything stops with a warning. The first two paths return early and skip
         * requestEpisodeSetIfNeeded.
         */
        @Override
        public void onNetworkNotWifi() {
            trafficPaused = false;
            DebugLog.log(TAG, "onNetworkNotWifi");
            if (downloader != null) {
                CallbackActionUtils.notifyNotNetworkWifi();
                if (hasPendingTask()) {
                    if (!DownloadExternalHelper.isAllowMobileDownload()) {
                        if(!ZalmeLioHelper.isTrafficValidActually()) {
                            CallbackActionUtils.notifyShowTrafficDialog();
                        }
                    }
                    String operator = ZalmeLioHelper.getDeliverFlowType();
                    if(!TextUtils.isEmpty(operator)) {
                        deliverNetChangeStart(ZalmeLioHelper.getDeliverFlowType());
                    } else {
                        EnvironmentNotifier.getInstance().notifyMobileNetwork(context);
                    }

                    // Valid ZalmeLio traffic runs the queue through message 1, behind the
                    // confirmation gate when the controller-level mobile flag is set. Otherwise a
                    // traffic package starts queued tasks. With neither, control falls through to
                    // the stop path.
                    if(ZalmeLioHelper.isTrafficValidActually()) {
                        if (ZalmeLioHelper.isTrafficValid() && !isAllTasksZalmeLioRestricted()) {
                            trafficPaused = true;
                            setAutoRunning(true);
                            if (allowMobileDownload) {
                                if (DownloadExternalHelper.isMobileDownloadConfirmed()) {
                                    handler.obtainMessage(1, null).sendToTarget();
                                }
                            }else {
                                handler.obtainMessage(1, null).sendToTarget();
                            }
                            return;
                        }
                        // Checked only after the ZalmeLio branch above did not start the queue.
                        if(DownloadExternalHelper.hasTrafficPackage()) {
                            setAutoRunning(true);
                            startQueuedTasks();
                            return;
                        }
                        DebugLog.log(TAG, "insufficient traffic,pause download task");
                    }

                    // Reached when the user has no ZalmeLio traffic, or has it without a valid
                    // state or package. Auto-run goes off and the environment warning replaces the
                    // other notifications.
                    deliverNetChangeStop();
                    setAutoRunning(false);
                    if (!localCacheDisabled) {
                        DownloadNotificationManager.getInstance(context).cancelAllRecords();
                        DownloadNotificationManager.getInstance(context).showEnvironmentWarning();
                    }
                } else {
                    DebugLog.log(TAG, "onNetworkNotWifi>>>no RunningTask");
                }

                requestEpisodeSetIfNeeded();
            }
        }

        /**
         * Refreshes tasks and the has-data flag as change type -1, then marks the data loaded.
         * Posting message 1 and the offline check happen only when a downloader creator exists.
         * The size fetch always runs.
         */
        @Override
        public void onLoad() {
            DebugLog.log(TAG, "VideoDownloadController>>onLoad");
            notifyDataSetChanged(-1, null);
            dataLoaded = true;
            if (DownloadCenterService.getInstance(context).getHcdnCreator() != null) {
                DebugLog.log(TAG, "onLoad auto start download");
                handler.obtainMessage(1, null).sendToTarget();
                showOfflineDialogAsync();
            } else {
                DebugLog.log(TAG, "onLoad not auto start download");
            }
            fetchDownloadSizes();
        }

        /**
         * Refreshes tasks, notifies listeners and posts message 1. The batched size requests are
         * sent only when ApkInfoUtil's package check returns false.
         */
        @Override
        public void onAdd(final List<DownloadObject> obj) {
            DebugLog.log(TAG, "onAdd");
            if(downloader == null) {
                return;
            }
            notifyDataSetChanged(1, obj);
            handler.obtainMessage(1, null).sendToTarget();
            if(!ApkInfoUtil.isQiyiPackage(context)) {
                requestDownloadSizes(obj);
            }
        }

        /**
         * Refreshes the list as change type 6, then lets checkAndDownload decide by network
         * whether the whole queue starts.
         */
        @Override
        public void onPrepare() {
            DebugLog.log(TAG, "onPrepare");
            notifyDataSetChanged(6, null);
            checkAndDownload(null, true);
        }

        /**
         * Wi-Fi-only mode replaces all notifications with the environment notification; leaving it
         * only removes that notification.
         */
        @Override
        public void setWifiOnly(boolean isWifi) {
            if (isWifi) {
                if (!localCacheDisabled) {
                    DownloadNotificationManager.getInstance(context).cancelAllRecords();
                    DownloadNotificationManager.getInstance(context).showEnvironmentNotification();
                }
                EnvironmentNotifier.getInstance().notifyWifiOnly(context);
            } else {
                if (!localCacheDisabled) {
                    DownloadNotificationManager.getInstance(context).cancelEnvironmentNotification();
                }
            }
        }

        /**
         * Tags the first running task with "0004" and the running count.
         */
        @Override
        public void release() {
            pauseTasksWithError(null, "0004");
        }

        /**
         * With tasks pending, "0005" is recorded when the user has no ZalmeLio traffic, or has it
         * but it is invalid and no traffic package exists.
         */
        @Override
        public void onAllTasksDone() {
            if (hasPendingTask()) {
                if (!ZalmeLioHelper.isTrafficValidActually() || (!ZalmeLioHelper.isTrafficValid() && !DownloadExternalHelper.hasTrafficPackage())) {
                    pauseTasksWithError(null, "0005");
                }
            }
        }

        /**
         * The red-dot counts and the state update come before the config write and the statistics.
         * startNextDownloads runs last, so a freed slot can go to an AI download.
         */
        @Override
        public void onDownloadComplete(DownloadObject obj) {
            DebugLog.log(TAG, obj.getFullName(), " onComplete");
            ReddotHelper.setDownloading(countDownloadingTasks());
            ReddotHelper.handleOnComplete(obj);
            setCurrentObject(obj);
            updateObjectState(obj, 0);
            if (!localCacheDisabled) {
                DownloadNotificationManager.getInstance(context).cancelUndone(obj);
                DownloadNotificationManager.getInstance(context).showFinish(obj);
            }
            // 写文件
            DownloadConfigWriter.getInstance().writeOneAsync(obj);
            updateAfterComplete(obj);
            handleCompleteStats(obj);
            DanmakuDownloadHelper.redownloadDanmaku(context, obj);
            // 检测直接流状态
            checkTrafficState();
            startNextDownloads();
        }

        /**
         * Cancels all notifications, posts the whole list as change type 5 and tells the plugin
         * that downloading has stopped.
         */
        @Override
        public void onPauseAll() {
            DebugLog.log(TAG, "onPauseAll");
            DownloadNotificationManager.getInstance(context).cancelAllRecords();
            notifyDataSetChanged(5, null);
            CallbackActionUtils.sendDataToFwPlugin(false);
        }

        @Override
        public void onStopAll() {
        }

        /**
         * The first start with enough data marks the object playable, reports code 38, writes its
         * config and posts message 3. Later starts of an already playable object only post message
         * 3. On a mobile network while allowMobile is false, the whole queue is paused.
         */
        @Override
        public void onDownloadStart(DownloadObject obj) {
            if(obj != null) {
                if (!obj.isDownloadPlay) {
                    if(DownloadHelper.isDownloadSizeSufficient(obj)) {
                        obj.isDownloadPlay = true;
                        List<DownloadObject> temp = new ArrayList<DownloadObject>();
                        temp.add(obj);
                        downloader.notifyStateChanged(temp, 38);
                        DownloadConfigWriter.getInstance().writeOneAsync(obj);
                        sendObjectMessage(obj, 3);
                    }
                }else {
                    sendObjectMessage(obj, 3);
                }
                updateObjectState(obj, 0);
                if(!localCacheDisabled) {
                    DownloadNotificationManager.getInstance(context).showProgress(obj);
                }
                // allowMobile was captured at the last onStart, so a later change of the setting
                // takes effect only at the next start.
                if (!allowMobile && NetworkTypeUtils.isMobileNetwork(context)) {
                    pauseDownloadTask();
                }
                int runningCount = countDownloadingTasks();

                ReddotHelper.handleOnDownloading(runningCount);

                if(!DownloadFlags.isAIDownload(obj)) {
                    pauseAIDownloadTasks();
                }
            }
        }

        /**
         * Only a cellular network switches auto-run off; Wi-Fi and no network keep it on for later
         * tasks.
         */
        @Override
        public void onAllDownloadFinished() {
            DebugLog.log(TAG, "onFinishAll");
            NetworkType networkType = NetworkTypeUtils.resolveNetworkType(context);

            if (networkType == NetworkType.WIFI) {
                DebugLog.log(TAG, "当前是wifi,不关闭自动下载下一个任务的功能");
            } else if (networkType == NetworkType.OFF){
                DebugLog.log(TAG, "当前是无网，不关闭自动下载下一个任务的功能");
            }else {
                DebugLog.log(TAG, "当前是蜂窝网络，关闭自动下载下一个任务的功能");
                setAutoRunning(false);
            }
            CallbackActionUtils.notifyEvent214();
            CallbackActionUtils.sendDataToFwPlugin(false);
        }

        /**
         * dispatchErrorCode runs first, so the config written next holds the status and fields its
         * handlers changed synchronously. Scheduled retries run later.
         */
        @Override
        public void onDownloadFailed(DownloadObject obj) {
            DebugLog.log(TAG, obj.getFullName(), " onError:", obj.errorCode);
            dispatchErrorCode(obj);
            DownloadConfigWriter.getInstance().writeOneAsync(obj);
            deletePreImgTask(obj);
            ReddotHelper.setDownloading(countDownloadingTasks());
            ReddotHelper.updateFailedCount(tasks);
        }

        /**
         * Cancels the task's ongoing notification, updates its state, writes its config, cancels
         * its preview downloads and refreshes the red-dot downloading and paused counts.
         */
        @Override
        public void onDownloadStop(final DownloadObject obj) {
            DebugLog.log(TAG, obj.getFullName(), " onPause");
            DownloadNotificationManager.getInstance(context).cancelUndone(obj);
            updateObjectState(obj, 0);
            // 写文件
            DownloadConfigWriter.getInstance().writeOneAsync(obj);
            deletePreImgTask(obj);
            ReddotHelper.setDownloading(countDownloadingTasks());
            ReddotHelper.updatePausedCount(tasks);
        }

        /**
         * Acts only while the local cache is enabled and an object is given. It tags the object
         * "0003__1", shows its failure and refreshes the list as change type 4.
         */
        @Override
        public void onSDFull(DownloadObject obj) {
            DebugLog.log(TAG, "onSDFull");
            if (!localCacheDisabled) {
                if(obj != null) {
                    pauseTasksWithError(obj, "0003");
                    DownloadNotificationManager.getInstance(context).cancelUndone(obj);
                    DownloadNotificationManager.getInstance(context).showFailed(obj, ErrorMessages.messageForCode(obj.errorCode));
                    notifyDataSetChanged(4, null);
                }
            }
        }

        /**
         * Updates state, writes the config, sends start statistics and captures allowMobile for
         * this run. Tasks not of way 3 also get star images, a ZalmeLio refresh and preview images
         * on a job, unless storage is low. Low-end devices skip only the preview images.
         */
        @Override
        public void onStart(final DownloadObject obj) {
            if (obj != null) {
                DebugLog.log(TAG, obj.getFullName(), " onStart");
                updateObjectState(obj, 0);
                DownloadConfigWriter.getInstance().writeOneAsync(obj);
                deliverStartStats(obj);
                CallbackActionUtils.sendDataToFwPlugin(true);
                allowMobile = DownloadExternalHelper.isAllowMobileDownload();
                DebugLog.log(TAG, "initialize isAllowMobile:", allowMobile);
                // Way-3 tasks get neither the star or preview job nor the downloading
                // notification, but the album image request below runs for every task.
                if (obj.downloadWay != 3) {
                    if (!DownloadHelper.isStorageLow(obj)) {
                        JobManagerUtils.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                requestStarImgAndName(obj);
                                ZalmeLioHelper.refresh();
                                if (DeviceUtil2.isLowEndDevice(QyContext.getAppContext())) {
                                    return;
                                }
                                requestPreImages(obj);
                            }
                        }, "requestStarImgAndName");
                    } else {
                        DebugLog.log(TAG, "storage less than 15M,do not request pre img");
                    }
                    if (!localCacheDisabled) {
                        DownloadNotificationManager.getInstance(context).showDownloading(obj);
                    }
                }
                DownloadImgUtil.downloadAlbumImage(obj, handler);
            }
        }

        /**
         * Refreshes tasks and the has-data flag as change type 2, then notifies, reports QoS
         * deletes and updates red dots. Pending notifications and preview downloads of the removed
         * objects are cancelled. startNextDownloads runs last so freed slots can be used.
         */
        @Override
        public void onDelete(List<DownloadObject> objectList, int updateType) {
            DebugLog.log(TAG, "onDelete>>complete");
            if (downloader == null)
                return;
            long start = System.currentTimeMillis();
            notifyDataSetChanged(2, objectList);
            DebugLog.log(TAG, "on delete cost:", System.currentTimeMillis() - start);
            notifyDeleteResult(updateType, objectList);
            DebugLog.log(TAG, "on delete>>dismiss dialog cost:", System.currentTimeMillis() - start);
            deliverQosDelete(objectList);
            DebugLog.log(TAG, "on delete>>deliver cost:", System.currentTimeMillis() - start);
            int runningCount = countDownloadingTasks();

            ReddotHelper.setDownloading(runningCount);
            ReddotHelper.handleOnDelete(objectList);
            DebugLog.log(TAG, "on delete>>reddot cost:", System.currentTimeMillis() - start);
            DownloadNotificationManager.getInstance(context).cancelUndoneList(objectList);
            DebugLog.log(TAG, "on delete>>cancel undone cost:", System.currentTimeMillis() - start);
            deletePreImgTasks(objectList);
            DebugLog.log(TAG, "on delete>>cancel pre img cost:", System.currentTimeMillis() - start);

            // 删除任务后启动新的任务
            startNextDownloads();
        }

        /**
         * A single object goes through updateObjectState with store status 2. Several objects are
         * posted together as change type 3.
         */
        @Override
        public void onUpdate(List<DownloadObject> list, int updateKey) {
            DebugLog.log(TAG, "onUpdate key:", updateKey);
            if (list != null) {
                DebugLog.log(TAG, "onUpdate:", list);
                if (list.size() == 1) {
                    updateObjectState(list.get(0), 2);
                } else {
                    notifyDataSetChanged(3, list);
                }
                // For key 48, any unfinished object in the list pauses AI downloads. Then every
                // unfinished object is reset to status 0, and only as many are started as the
                // parallel limit leaves free.
                if (updateKey == 48 && !list.isEmpty()) {
                    for (DownloadObject obj : list) {
                        if (obj.status != DownloadStatus.FINISHED) {
                            pauseAIDownloadTasks();
                            break;
                        }
                    }
                    int downloadingCount = 0;
                    for (DownloadObject obj : tasks) {
                        if (obj.status == DownloadStatus.DOWNLOADING && !DownloadFlags.isAIDownload(obj)) {
                            downloadingCount++;
                        }
                    }
                    // 按剩余并行数启动未完成的任务
                    int remain = Math.max(maxParallelNum, 1) - downloadingCount;
                    // With a limit of 3, one download running and four unfinished objects, all
                    // four are reset and the first two started. A negative or zero remainder
                    // starts none.
                    for (DownloadObject obj : list) {
                        if (obj.status != DownloadStatus.FINISHED) {
                            setTaskStatus(obj, 0);
                            if (remain > 0) {
                                checkAndDownload(obj, false);
                                remain--;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Only the environment notification is cancelled here; tasks are not touched.
         */
        @Override
        public void cancelAll() {
            if (!localCacheDisabled) {
                DownloadNotificationManager.getInstance(context).cancelEnvironmentNotification();
            }

        }
    }
}
