/*
 * Works out how one video download should be fetched, then hands the work to a concrete
 * downloader. Starting sends an iface request whose parsed CodeRateInfo fills the task's metadata,
 * then a dash request whose reply supplies the final vid, size and stream fields and is saved as
 * dash.data. The resolved info picks HcdnDownloadTask (download way 8, a .qsv file) or
 * Mp4DownloadTask (way 0) as the delegate, after the updated record is submitted for saving. Each
 * request runs through a callback object whose active flag is cleared by pause or abort; null,
 * empty or unparsable replies and network errors are re-posted through a main-looper Handler with
 * computed delays until a retry limit ends the task with an error code. The ifaceCallback field
 * marks a resolution in progress: start refuses while it is set, and pause, abort and both end
 * hooks clear it.
 */
package app.download.task2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.video.download.DownloadCenterService;
import com.iqiyi.video.download.http.BaseRequest;
import com.iqiyi.video.download.http.DashInfoRequest;
import com.iqiyi.video.download.http.IfaceGetDownloadInfo;
import com.iqiyi.video.download.utils.DownloadException;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.video.download.utils.DownloadModules;
import com.iqiyi.video.download.utils.ExceptionPrinter;
import com.velreren.baselib.utils.ExceptionUtils;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.download.exbean.DownloadObject;

import download.task.BaseTaskExecutor;
import download.task.DelegatingTaskExecutor;
import download.asyncdb.DbTaskScheduler;
import download.coderate.CodeRateInfo;
import download.coderate.DashCodeRateInfo;
import download.coderate.DashErrorCodes;
import download.monitor.DownloadLogUtils;
import download.stats.DownloadQosHelper;
import app.download.cube.CubeFlags;
import app.download.cube.CubeState;
import app.download4.DanmakuDownloadHelper;
import app.download4.DownloadExternalHelper;
import download3.UpdateRecordTask;
import callback.DownloadCallback;
import fileio.IoUtils;
import selector.DownloaderSelector;
import k20.AppDirectory;
import logging.Logger2;

/**
 * 混合下载任务，根据请求结果选择 CDN(MP4) 或 HCDN(QSV) 方式下载
 */
public class MixDownloadTask extends DelegatingTaskExecutor<DownloadObject> {
    /**
     * Receives UpdateRecordTask submissions and is passed on to each delegate downloader created
     * here.
     */
    private DbTaskScheduler taskListener;
    /**
     * Used for server requests, QoS reporting, storage lookups and delegate construction.
     */
    private Context context;
    /**
     * Callback of the current iface request; non-null means resolution is in progress, so canStart
     * refuses and canPause or canAbort have something to cancel.
     */
    private IfaceCallback ifaceCallback;
    /**
     * Bound to the main looper, so every delayed retry re-sends its request from the main thread.
     */
    private Handler handler;
    /**
     * Latest dash callback, replaced by each requestDash call and cancelled together with
     * ifaceCallback on pause or abort.
     */
    private DashCallback dashCallback;

    /**
     * Starts from the task's own current status.
     */
    public MixDownloadTask(Context context, DownloadObject task, DbTaskScheduler listener) {
        this(context, task, task.getStatus(), listener);
    }

    /**
     * The handler built here is the only consumer of retry messages; fromStatus goes to the base
     * executor.
     */
    public MixDownloadTask(final Context context, DownloadObject task, int fromStatus, DbTaskScheduler listener) {
        super(task, fromStatus);
        this.context = context;
        this.taskListener = listener;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages carry the callback itself as obj; DashCallback extends IfaceCallback,
                // so the message's what value, not the object's type, picks which request is
                // re-sent.
                switch (msg.what) {
                    case DashCallback.TYPE:
                        DashCallback dashCallback = (DashCallback) msg.obj;
                        // A callback cancelled while its retry waited is dropped here, so pause or
                        // abort ends the retry chain even though queued messages are never
                        // removed.
                        if (dashCallback.isActive()) {
                            DebugLog.log("MixDownloadTask", "重试请求下载方式，开始发送dash请求!");
                            sendDashRequest(dashCallback);
                        } else {
                            DebugLog.log("MixDownloadTask", "重试请求下载方式，但是被暂停!");
                        }
                        break;
                    case IfaceCallback.TYPE:
                        IfaceCallback ifaceCallback = (IfaceCallback) msg.obj;
                        if (ifaceCallback.isActive()) {
                            DebugLog.log("MixDownloadTask", "重试请求下载方式，开始发送iface请求!");
                            requestIface(ifaceCallback);
                        } else {
                            DebugLog.log("MixDownloadTask", "重试请求下载方式，但是被暂停!");
                        }
                        break;
                }
            }
        };
    }

    /**
     * Only fills an empty directory; the lookup key joins albumId and tvId with an underscore,
     * e.g. album "a1" and tv "t9" give "a1_t9". A result that is still empty is left as is and
     * start continues.
     */
    private void ensureDownloadDir() {
        String downloadPath = getTask().downloadFileDir;
        if (TextUtils.isEmpty(downloadPath)) {
            DebugLog.log("MixDownloadTask", "file dir is empty,infiniteRetry to get download path again");
            String filePath = DownloadExternalHelper.getVideoDownloadPath(getTask().albumId + "_" + getTask().tvId);
            getTask().downloadFileDir = filePath;
            if (!TextUtils.isEmpty(getTask().downloadFileDir)) {
                DebugLog.log("MixDownloadTask", "get second downloadFileDir success = ", getTask().downloadFileDir);
            }
        }
    }

    /**
     * Maps the downloadWay code to a delegate: 0 gives Mp4DownloadTask, 8 gives HcdnDownloadTask,
     * both built with from-status 0 and the shared scheduler; any other code gives null.
     */
    private BaseTaskExecutor<DownloadObject> createTask(int downloadWay) {
        switch (downloadWay) {
            case 0: {
                return new Mp4DownloadTask(context, getTask(), 0, taskListener);
            }
            case 8: {
                return new HcdnDownloadTask(context, getTask(), 0, taskListener);
            }
            default: {
                return null;
            }
        }
    }

    /**
     * ca is the callback's active state at dispatch time; the delegate is created and recorded
     * either way but only started when ca is true.
     */
    private void startByDownloadMode(CodeRateInfo info, DownloadCallback callback, boolean ca) {
        // HCDN needs both the selector's verdict for this info and an available HCDN creator;
        // failing either, the CDN path is taken.
        if (DownloaderSelector.getInstance().isHcdnDownloader(info)
                && DownloadCenterService.getInstance(context).getHcdnCreator() != null) {
            // The HCDN path checks the vid already copied onto the task, not info.vid.
            if (!TextUtils.isEmpty(getTask().vid)) {
                DebugLog.log("MixDownloadTask", "HCDNDownloadTask vid不为空");
                DebugLog.log("MixDownloadTask", getTask().getFullName(), ",确定下载方式为：HCDNDownloadTask！");
                startQsvTask(ca);
            } else {
                DownloadQosHelper.deliverErrorQos(context, "5004", getTask());
                DebugLog.log("MixDownloadTask", "HCDNDownloadTask vid为空");
                DebugLog.log("MixDownloadTask", "HCDNDownloadTask，没有f4v地址,且vid为空");
                endWithError("3011", false);
            }
        } else {
            // The CDN path checks info.vid but downloads from info.mp4Url.
            if (!TextUtils.isEmpty(info.vid)) {
                Logger2.e("ADD_DOWNLOAD", "MixDownloadTask", "startMp4Task, vid=", info.vid,
                        "isHCDNDownloader=", DownloaderSelector.getInstance().isHcdnDownloader(info),
                        "getHCDNDownloaderCreator=",DownloadCenterService.getInstance(context).getHcdnCreator() != null);
                DebugLog.log("MixDownloadTask", getTask().getFullName(), ",确定下载方式为：CdnDownloadTask！,mp4Url=", info.vid);
                startCdnTask(context, info.mp4Url, ca);
            } else {
                DebugLog.log("MixDownloadTask", "没有f4v,mp4地址,且cube加载失败");
                endWithError("3010", false);
            }
        }
    }


    /**
     * Common exit once retries run out: what selects the next step, 1 (iface) moving on to a dash
     * request and 3 (dash) trying to start a download with whatever info holds.
     */
    private void dispatchResult(int what, CodeRateInfo info, IfaceCallback callback) {
        // IfaceCallback never sets its info, so on iface paths a fresh CodeRateInfo holding only
        // album, tv and res type is built here.
        if (info == null) {
            info = new CodeRateInfo(getTask().albumId, getTask().tvId, getTask().res_type);
        }
        switch (what) {
            case IfaceCallback.TYPE:
                requestDash(info);
                break;

            case DashCallback.TYPE:
                // A dash failure still starts the download when the iface reply supplied a vid,
                // e.g. iface vid "v1" with dash retries used up starts from the iface mp4Url;
                // without a vid nothing starts, every caller having already ended the task with an
                // error.
                if (!StringUtils2.isEmpty(info.vid)) {
                    startByDownloadMode(info, callback, callback.active);
                }
                break;
        }
    }


    /**
     * Each call makes a fresh DashCallback with a zero retry count and keeps it in the field so
     * pause and abort can cancel it.
     */
    private void requestDash(CodeRateInfo fRate) {
        DashCallback dashCallback = new DashCallback(0, DashCallback.TYPE, fRate);
        this.dashCallback = dashCallback;
        sendDashRequest(dashCallback);
    }

    /**
     * All parameters are read from the task at send time, so each retry sends the task's current
     * values.
     */
    private void sendDashRequest(DashCallback callback) {
        String albumId = getTask().albumId;
        String tvId = getTask().tvId;
        int resType = getTask().res_type;
        String lidValue = getTask().lid;
        String cfValue = getTask().cf;
        String contentTypeValue = getTask().ct;
        int drmType = getTask().drmType;
        int drmVersion = getTask().drmVersion;
        boolean useCustomParams = getTask().isDrmqV31;

        DashInfoRequest dashInfoRequest = DownloaderSelector.getInstance().getDashRequest();
        DebugLog.d("MixDownloadTask", "req dash audio:", lidValue, ",", cfValue, ",", "ct");
        dashInfoRequest.lidValue = lidValue;
        dashInfoRequest.cf = cfValue;
        dashInfoRequest.contentType = contentTypeValue;
        dashInfoRequest.dynamicRange = DashCodeRateInfo.getDynamicRange(getTask().kvMap);
        // res_type is turned into an int, mapped through DashCodeRateInfo.toBid and sent as a
        // decimal string.
        dashInfoRequest.bid = DashCodeRateInfo.toBid(NumberUtils.toInt(resType, 0)) + "";
        dashInfoRequest.sourceType = drmType;
        dashInfoRequest.mode = drmVersion;
        dashInfoRequest.useCustomParams = useCustomParams;
        // Cache use is requested only when videoBizType is 1.
        dashInfoRequest.useCache = getTask().videoBizType == 1;

        // A retryable reply from the previous attempt travels back with the request; a null or
        // non-retryable dashInfo is not sent.
        if (callback.dashInfo != null && callback.dashInfo.isRetryable()) {
            dashInfoRequest.nrInfo = callback.dashInfo;
        }
        dashInfoRequest.setRequestHeader(new Hashtable<>(2));
        // The callback's startTime is 0 on the first send and is later taken from the reply's
        // retryTime after a failed parse.
        dashInfoRequest.todoWithoutAppendParam(
                0,
                context, "dash",
                callback,
                albumId,
                tvId,
                resType, callback.getStartTime());
    }

    /**
     * Copies iface metadata onto the task before the dash request, whose reply may later overwrite
     * vid, the logo fields, cpt_r and res_type.
     */
    private void applyVideoInfo(final CodeRateInfo codeRateInfo) {
        getTask().episode = codeRateInfo.episode;
        getTask().videoDuration = codeRateInfo.videoDuration;
        getTask().vid = codeRateInfo.vid;
        getTask().year = codeRateInfo.year;
        getTask()._pc = codeRateInfo.pc;

        getTask().danmakuStateOnAdd = codeRateInfo.danmuCtrl == 1;
        // imgUrl and payMark keep a value already on the task; the other fields here are
        // overwritten.
        if (TextUtils.isEmpty(getTask().imgUrl)) {
            getTask().imgUrl = codeRateInfo.imageUrl;
        }
        getTask().f4vJsonUrl = codeRateInfo.f4vUrl;
        getTask().fDownloadRequestUrl = codeRateInfo.v2Img;

        getTask().ctype = codeRateInfo.videoCtype;
        getTask().sourceId = codeRateInfo.sourceId;
        getTask().vipVideo = codeRateInfo.vipVideo;
        getTask().vipType = codeRateInfo.vipType;
        getTask().text = codeRateInfo.tvText;
        getTask().subTitle = codeRateInfo.subTitle;
        if (getTask().payMark == null) {
            getTask().payMark = codeRateInfo.payMark;
        }
        getTask().dl_cache_day = codeRateInfo.getDownloadCacheDay();
        getTask().cid = codeRateInfo.cid;
        getTask().logo = codeRateInfo.getLogoType();
        getTask().logo_position = codeRateInfo.getLogoPosition();
        getTask().logo_hidden = codeRateInfo.getLogoHidden();
        getTask().cpt_r = codeRateInfo.getCptRatio();
        getTask().play_mode = codeRateInfo.getPlayMode();
        getTask().video_tail_start_point = codeRateInfo.videoTailStartPoint;
        getTask().bullet_num = codeRateInfo.bulletNum;
        // These extra values go into kvMap only when it exists; a null map is not created here.
        if (getTask().kvMap != null) {
            getTask().kvMap.put("downloadAuth", codeRateInfo.downloadAuth);
            getTask().kvMap.put("display_main_title", codeRateInfo.mainTitle);
            getTask().kvMap.put("display_sub_title", codeRateInfo.displaySubTitle);
        }

        // Display type is chosen in order: blockType other than 1 with more than one episode gives
        // TV_TYPE; blockType 1 with pid above 0 gives VARIETY_TYPE; cid 1 stays SINGLE_EPISODE;
        // otherwise a non-empty plistId gives SPECIAL_TYPE. For example blockType 0, tvsCount 1,
        // cid 2 and plistId "p" reach SPECIAL_TYPE.
        DownloadObject.DisplayType displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
        int blockType = codeRateInfo.blockType;
        if ((blockType != 1 && codeRateInfo.tvsCount > 1)) {
            displayType = DownloadObject.DisplayType.TV_TYPE;
            getTask()._a_t = codeRateInfo.albumType;
            getTask().plistId = "";
        } else if (blockType == 1 && codeRateInfo.pid > 0) {
            displayType = DownloadObject.DisplayType.VARIETY_TYPE;
            getTask().clm = codeRateInfo.clmType;
            getTask().plistId = "";
        } else if (codeRateInfo.cid == 1) {
            getTask().plistId = "";
        } else if (!TextUtils.isEmpty(getTask().plistId)) {
            displayType = DownloadObject.DisplayType.SPECIAL_TYPE;
            getTask()._a_t = codeRateInfo.plistTitle;
            getTask().fDownloadRequestUrl = codeRateInfo.plistImg;
            getTask().episode = codeRateInfo.plistOrder;
        }
        getTask().displayType = displayType;

        DebugLog.log("MixDownloadTask", "displayType = ", displayType);
        DebugLog.log("MixDownloadTask", "name = ", getTask().getFullName());
        DebugLog.log("MixDownloadTask", "info.v2_img = ", codeRateInfo.v2Img);
        DebugLog.log("MixDownloadTask", "isVipVideo = ", getTask().isVip());
        DebugLog.log("MixDownloadTask", "ctype = ", getTask().ctype);
        DebugLog.log("MixDownloadTask", "sourceId = ", getTask().sourceId);
        DebugLog.log("MixDownloadTask", "vipVideo = ", getTask().vipVideo);
        //预览图
        getTask().preImgUrl = codeRateInfo.preImgUrl;
        getTask().preImgRule = codeRateInfo.preImgRule;
        getTask().preImgInterval = codeRateInfo.preImgInterval;
        DebugLog.log("MixDownloadTask", "pre_img_url = ", codeRateInfo.preImgUrl);
        DebugLog.log("MixDownloadTask", "pre_img_rule = ", codeRateInfo.preImgRule);
        DebugLog.log("MixDownloadTask", "pre_img_interval = ", codeRateInfo.preImgInterval);

        getTask().starInfo = codeRateInfo.starInfoJson;
        if (getTask().kvMap != null && codeRateInfo.ignoreStarJson != null) {
            getTask().kvMap.put("taNot", codeRateInfo.ignoreStarJson);
        }
        // supportStar follows whether starInfo is non-empty; startCdnTask later clears both, so
        // only an HCDN task keeps them.
        if (!TextUtils.isEmpty(getTask().starInfo)) {
            getTask().supportStar = true;
        } else {
            getTask().supportStar = false;
        }
        DebugLog.log("MixDownloadTask", "supportStar = ", getTask().supportStar);
    }

    /**
     * Runs on a JobManagerUtils worker so start does not wait on file creation; a failed mkdirs or
     * a SecurityException is only logged and start goes on.
     */
    private void preCreateDownloadPath() {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("download-createDir");
                File targetFile = new File(getTask().downloadFileDir);
                if (!targetFile.exists()) {
                    try {
                        // Called before mkdirs; its return value is not used.
                        AppDirectory.getStorageDir(context, null);
                        if (targetFile.mkdirs()) {
                            DebugLog.log("MixDownloadTask", "MixDownload onstart create filedir success", targetFile.getAbsolutePath());
                        } else {
                            DebugLog.log("MixDownloadTask", "MixDownload onstart create filedir fail", targetFile.getAbsolutePath());
                        }
                    } catch (SecurityException e) {
                        ExceptionPrinter.printException(e);
                        DebugLog.e("MixDownloadTask", new Object[]{"MixDownload onstart create filedir exception = ", targetFile.getAbsolutePath()});
                    }

                } else {
                    DebugLog.i("MixDownloadTask", "file exist = " + targetFile.getAbsolutePath());
                }
            }
        }, "preCreateDownloadPath");
    }


    /**
     * Builds a new IfaceGetDownloadInfo on every send, so each retry re-reads the login cookies
     * and the cube state.
     */
    private void requestIface(IfaceCallback callback) {
        String albumId = getTask().albumId;
        String tvId = getTask().tvId;
        int resType = getTask().res_type;
        // A null playlist id is sent as an empty string.
        String plistid = getTask().plistId == null ? "" : getTask().plistId;
        IfaceGetDownloadInfo ifaceGetDownloadInfo = new IfaceGetDownloadInfo();
        ifaceGetDownloadInfo.setRequestHeader(new Hashtable<>(2));
        String[] userInfos = DownloadExternalHelper.getLoginCookies();
        // The cookie array is read at indexes 0 and 1 as the two user info values.
        ifaceGetDownloadInfo.setUserInfo(userInfos[0], userInfos[1]);
        ifaceGetDownloadInfo.setPlayCore(DownloadExternalHelper.getPlayCore());
        ifaceGetDownloadInfo.setNetIp(DownloadExternalHelper.getPpsNetIp());
        ifaceGetDownloadInfo.setQiyiId(DownloadExternalHelper.getQiyiId());
        // Sends "1" when the cube has started, otherwise "0".
        String ca = CubeState.isStarted() ? "1" : "0";
        ifaceGetDownloadInfo.todo(context, "v_download", callback, albumId, tvId, resType, ca, plistid);
    }

    /**
     * onSavedTask runs once: at once on the caller's thread when dashData is empty, otherwise
     * posted to the main handler after the write.
     */
    private void saveDashData(final String dashData, final Runnable onSavedTask) {
        if (TextUtils.isEmpty(dashData)) {
            DebugLog.log("MixDownloadTask", "dashData:isEmpty");
            onSavedTask.run();
        } else {
            // The write runs on a worker after a 1000 ms delay; onSavedTask is posted even when it
            // fails, so a failed save only raises a report and does not stop the download.
            JobManagerUtils.postDelay(new Runnable() {
                @Override
                public void run() {
                    boolean success = writeDashFile();
                    handler.post(onSavedTask);
                    if (DebugLog.isDebug()) {
                        DebugLog.log("MixDownloadTask", success + " dashData:", dashData);
                        DebugLog.log("MixDownloadTask", "dashData.filePath:", getTask().getSaveDir() + "dash.data");
                    }

                    if (!success) {
                        ExceptionUtils.report(new DownloadException("saveDashData false"), "saveDashData false");
                    }
                }

                private boolean writeDashFile() {
                    return IoUtils.writeString(dashData, getTask().getSaveDir() + "dash.data");
                }
            }, 1000, "saveDashData");
        }
    }


    /**
     * Marks the task as a way-0 CDN download from mp4Url, clears the star data, submits the record
     * update, then installs an Mp4DownloadTask as delegate.
     */
    private void startCdnTask(Context context, String mp4Url, boolean ca) {
        DownloadQosHelper.deliverErrorCodeQos(context, "5003");
        getTask().downloadWay = 0;
        getTask().downloadRequestUrl = mp4Url;
        getTask().starInfo = "";
        getTask().supportStar = false;
        ArrayList<DownloadObject> tasks = new ArrayList<DownloadObject>();
        tasks.add(getTask());
        taskListener.submit(new UpdateRecordTask(tasks, null));
        BaseTaskExecutor<DownloadObject> delegate = createTask(0);
        setDelegate(delegate);
        // With ca false the delegate is installed but not started.
        if (ca) {
            getDelegate().start();
        }
    }


    /**
     * Marks the task as a way-8 HCDN download saved as the task id plus ".qsv", submits the record
     * update, then installs an HcdnDownloadTask, starting it only when ca is true.
     */
    private void startQsvTask(boolean ca) {
        getTask().downloadWay = 8;
        getTask().fileName = getTask().getId() + ".qsv";
        ArrayList<DownloadObject> tasks = new ArrayList<DownloadObject>();
        tasks.add(getTask());
        taskListener.submit(new UpdateRecordTask(tasks, null));
        BaseTaskExecutor<DownloadObject> delegate = createTask(8);
        setDelegate(delegate);
        if (ca) {
            getDelegate().start();
        }
    }

    /**
     * With no resolution in progress (ifaceCallback null) abort is refused; otherwise both
     * callbacks are marked inactive so pending replies and queued retries are ignored.
     */
    @Override
    protected boolean canAbort() {
        if (ifaceCallback == null) {
            return false;
        }
        ifaceCallback.cancel();
        ifaceCallback = null;
        if (dashCallback != null) {
            dashCallback.cancel();
            dashCallback = null;
        }
        return true;
    }

    /**
     * Stores the error code on the task, logs status -1 and clears ifaceCallback so a later
     * canStart may begin again; the end is always allowed.
     */
    @Override
    protected boolean canEndWithError(String errorCode, boolean error) {
        getTask().errorCode = errorCode;
        DownloadLogUtils.logDownloadStatus(context, getTask(), -1);
        ifaceCallback = null;
        return true;
    }

    /**
     * Clearing ifaceCallback lets a later canStart begin a new resolution.
     */
    @Override
    protected boolean canEndWithSuccess() {
        ifaceCallback = null;
        return true;
    }

    /**
     * Same cancellation as canAbort, with logging; dashCallback is still null if the iface reply
     * has not yet led to a dash request.
     */
    @Override
    protected boolean canPause() {
        DebugLog.log("MixDownloadTask", getTask().getFullName(), ",onPause()：MixDownloadTask！");
        if (ifaceCallback == null) {
            DebugLog.log("MixDownloadTask", "onPause()失败,mIfaceCallback为空");
            return false;
        } else {
            ifaceCallback.cancel();
            ifaceCallback = null;
            if (dashCallback != null) {
                dashCallback.cancel();
                dashCallback = null;
            }
            DebugLog.log("MixDownloadTask", getTask().getFullName(), ",onPause()：MixDownloadTask！2");
            return true;
        }
    }

    /**
     * Refuses while an iface callback exists; otherwise reports the add, fills and pre-creates the
     * download directory, then sends the first iface request with a zero retry count.
     */
    @Override
    protected boolean canStart() {
        DebugLog.log("MixDownloadTask", getTask().getFullName(), ",onStart()：MixDownloadTask！");
        DebugLog.log("MixDownloadTask", "cube状态 = ", CubeState.getState());
        DebugLog.log("MixDownloadTask", "curl&hcdn是否同时加载失败 = ", CubeState.isConnected());
        if (ifaceCallback != null) {
            DebugLog.log("MixDownloadTask", "onStart()失败，mIfaceCallback不是null！");
            return false;
        } else {
            DownloadQosHelper.deliverAdd(context, getTask());
            // The directory must be filled before preCreateDownloadPath, whose worker reads it.
            ensureDownloadDir();
            preCreateDownloadPath();
            DebugLog.log("MixDownloadTask", "确定下载方式用的tvId:", getTask().tvId);

            ifaceCallback = new IfaceCallback(0, IfaceCallback.TYPE);
            requestIface(ifaceCallback);
            DebugLog.log("MixDownloadTask", getTask().getFullName(), ",onStart()：MixDownloadTask！2");
            return true;
        }
    }


    /**
     * Handles the iface reply: a parsed reply with a vid or f4v URL updates the task and chains to
     * the dash request, a forbidden reply ends with a code, and null or unparsable replies and
     * network errors are retried through the handler.
     */
    protected class IfaceCallback extends BaseRequest.Callback implements DownloadCallback {
        public final static int TYPE = 1;
        /**
         * Counts retries for null or unparsable replies, capped at 6, and also the network retries
         * made while the cube runs, so both kinds draw on one count.
         */
        protected int infiniteRetry;
        /**
         * Counts network retries made while the cube is not running; reset to 0 when the cube is
         * running or the limit is reached.
         */
        protected int finiteRetry;
        /**
         * Volatile so a cancel is seen by whichever thread delivers the reply or the retry; once
         * false, replies and queued retries are ignored.
         */
        protected volatile boolean active;
        /**
         * Message type used for retries from checkResponse and scheduleRetry and for
         * dispatchResult: 1 here, 3 for DashCallback.
         */
        protected int msgWhat = 0;
        /**
         * Stays null for the iface callback; DashCallback sets it to the iface result.
         */
        protected CodeRateInfo info = null;
        /**
         * Sent with each dash request; only DashCallback changes it.
         */
        protected long startTime = 0;

        /**
         * Both retry counters start from the same value, 0 at every call site.
         */
        private IfaceCallback(int infiniteRetry, int msgWhat) {
            this.infiniteRetry = infiniteRetry;
            this.finiteRetry = infiniteRetry;
            this.active = true;
            this.msgWhat = msgWhat;
        }

        @Override
        public void onPostExecuteCallBack(String result) {
            DebugLog.log("MixDownloadTask", getTask().getFullName(), ":onPostExecuteCallBack");
            // A cancel before the reply arrives drops it, so no metadata is written and no
            // delegate starts.
            if (!isActive()) {
                DebugLog.log("MixDownloadTask", getTask().getFullName(), ",确定下载方式时，任务被cancel");
                return;
            }
            // A null reply has already been retried or has ended the task inside checkResponse.
            if (!checkResponse(result)) {
                return;
            }
            String albumId = getTask().albumId;
            String tvId = getTask().tvId;
            int resType = getTask().res_type == -1 ? -1 : getTask().res_type;
            final CodeRateInfo codeRateInfo = new CodeRateInfo(albumId, tvId, resType);
            boolean success = codeRateInfo.parseCodeRateResult(result, 0);
            // A reply counts as empty only when both vid and f4vUrl are missing.
            boolean empty = (TextUtils.isEmpty(codeRateInfo.vid) && TextUtils.isEmpty(codeRateInfo.f4vUrl));
            if (success && !empty) {
                applyVideoInfo(codeRateInfo);
                requestDash(codeRateInfo);
                //请求弹幕
                if (codeRateInfo.danmuCtrl == 1) {
                    DanmakuDownloadHelper.downloadDanmaku(context, MixDownloadTask.this.getTask());
                } else {
                    DebugLog.log("MixDownloadTask", getTask().getFullName(), ", 云控不下载弹幕！！！");
                }
            } else {
                // The raw reply is logged at most once per callback, guarded by the inherited
                // flag.
                if (!resultErrorLogged) {
                    resultErrorLogged = true;
                    DownloadLogUtils.logMessage("[" + result + "@" + requestInfo + "]\n");
                }
                onRequestError(80110003L, result);
                DebugLog.log("MixDownloadTask", "info.forbidDownload = ", codeRateInfo.forbidDownload);
                // A forbidden video ends with a code chosen by pay status and account: pc above 0
                // gives 0011 when logged out, 0008 for a non-VIP user and 3007 otherwise; pc of 0
                // or less gives 3004.
                if (codeRateInfo.forbidDownload) {
                    DebugLog.log("MixDownloadTask", getTask().getFullName(), "，服务器禁止下载！");
                    if (codeRateInfo.pc > 0) {
                        DebugLog.log("MixDownloadTask", getTask().getFullName(), ">>VIP视频，服务器禁止下载");
                        if (!DownloadExternalHelper.isLoggedIn()) {
                            DebugLog.log("MixDownloadTask", getTask().getFullName(), "--用户未登陆，下载VIP影片");
                            endWithError("0011", true);
                        } else if (!DownloadExternalHelper.isVip()) {
                            DebugLog.log("MixDownloadTask", getTask().getFullName(), "--不是VIP用户，下载VIP电影");
                            endWithError("0008", true);
                        } else {
                            DebugLog.log("MixDownloadTask", getTask().getFullName(), ">>VIP视频，禁止下载");
                            endWithError("3007", true);
                        }
                    } else {
                        DebugLog.log("MixDownloadTask", getTask().getFullName(), ">>普通视频，禁止下载");
                        endWithError("3004", true);
                    }
                } else {
                    //iface接口重试
                    if (infiniteRetry < 6) {
                        DebugLog.log("MixDownloadTask", getTask().getFullName(), ",parse error,retry time:", infiniteRetry);
                        infiniteRetry++;
                        Message msg = handler.obtainMessage(IfaceCallback.TYPE, this);
                        int delay = DownloadHelper.computeRetryDelay(new Random(), infiniteRetry);
                        handler.sendMessageDelayed(msg, delay);
                    } else {
                        DebugLog.log("MixDownloadTask", getTask().getFullName(), ",parse error,retry over");
                        endWithError("3002", true);
                        dispatchResult(msgWhat, info, this);
                    }
                }
            }
        }

        @Override
        public void onRequestUrl(String url, String name) {
            super.onRequestUrl(url, name);
            DownloadLogUtils.logWithTrace(DownloadLogUtils.LogLevel.Info, getTask().tvId, "req " + getRequestName(), "url:" + url);
        }

        @Override
        public void onRequestError(long errCode, String content) {
            super.onRequestError(errCode, content);
            DownloadLogUtils.logWithTrace(DownloadLogUtils.LogLevel.Error, getTask().tvId, "req " + getRequestName(), "httpStatus:" + errCode + "," + content);
        }

        /**
         * A network failure logs the exception once, reports 80110001 and goes through
         * scheduleRetry instead of the six-try limit.
         */
        @Override
        public void onNetworkError(HttpException e) {
            if (!httpErrorLogged) {
                httpErrorLogged = true;
                DownloadLogUtils.logWithTrace(DownloadLogUtils.LogLevel.Error, getTask().tvId, "req " + getRequestName(), "httpStatus:" + e);
            }
            onRequestError(80110001, String.valueOf(e));
            scheduleRetry();
        }


        // cube 运行中时无限重试，否则有限次重试
        private void scheduleRetry() {
            // Re-sends the same request type via msgWhat. While the cube runs there is no limit:
            // the delay comes from computeCyclicRetryDelay and finiteRetry resets. Otherwise
            // computeLimitedRetryDelay with limit 18 decides, and its -1 ends the task with 0001
            // and dispatches the result.
            Message message = handler.obtainMessage(msgWhat, this);
            Random random = new Random();
            if (CubeFlags.isRunning()) {
                int delay = DownloadHelper.computeCyclicRetryDelay(random, infiniteRetry);
                finiteRetry = 0;
                infiniteRetry = infiniteRetry + 1;
                handler.sendMessageDelayed(message, delay);
                DebugLog.log("MixDownloadTask", getTask().getFullName(), ">infinite time:", delay, ">infiniteRetry:", infiniteRetry);
            } else {
                int delay = DownloadHelper.computeLimitedRetryDelay(random, finiteRetry, 18);
                if (delay == -1) {
                    finiteRetry = 0;
                    endWithError("0001", true);
                    dispatchResult(msgWhat, info, this);
                    DebugLog.log("MixDownloadTask", getTask().getFullName(), ">finite infiniteRetry over");
                } else {
                    finiteRetry = finiteRetry + 1;
                    handler.sendMessageDelayed(message, delay);
                    DebugLog.log("MixDownloadTask", getTask().getFullName(), ">finite time:", delay, ">infiniteRetry:", finiteRetry);
                }
            }

        }

        /**
         * Only a null reply fails here; an empty string passes on to parsing. A null reply is
         * retried up to 6 times under msgWhat, then ends the task with 3001 and dispatches.
         */
        protected boolean checkResponse(String result) {
            if (result == null) {
                DebugLog.log("MixDownloadTask", getTask().getFullName(), ",确定下载方式时，返回数据位空！");
                if (infiniteRetry < 6) {
                    DebugLog.log("MixDownloadTask", getTask().getFullName(), ">infinite retry:", infiniteRetry);
                    infiniteRetry++;
                    Message msg = handler.obtainMessage(msgWhat, this);
                    int delay = DownloadHelper.computeRetryDelay(new Random(), infiniteRetry);
                    handler.sendMessageDelayed(msg, delay);
                } else {
                    DebugLog.log("MixDownloadTask", getTask().getFullName(), ">infinite retry over");
                    endWithError("3001", true);
                    dispatchResult(msgWhat, info, this);
                }
                return false;
            }
            return true;
        }


        /**
         * Name used in the trace log lines for this request.
         */
        public String getRequestName() {
            return "iface2";
        }

        public boolean isActive() {
            return active;
        }

        /**
         * Only clears the flag; in-flight replies and queued messages still arrive and are dropped
         * by the isActive checks.
         */
        public void cancel() {
            this.active = false;
        }

        public long getStartTime() {
            return startTime;
        }
    }

    /**
     * Handles the dash reply: a good reply with a vid updates the task, saves the raw reply and
     * starts the chosen downloader; statuses known to DashErrorCodes end the task; other failures
     * go to retryParse.
     */
    private class DashCallback extends IfaceCallback {
        public final static int TYPE = 3;
        /**
         * Last parsed reply; sendDashRequest passes it back with the next send when it is
         * retryable.
         */
        public DashCodeRateInfo dashInfo;

        /**
         * info is the iface result, which the dash reply completes and which drives the download
         * choice.
         */
        private DashCallback(int infiniteRetry, int msgWhat, CodeRateInfo info) {
            super(infiniteRetry, msgWhat);
            this.info = info;
        }

        @Override
        public void onPostExecuteCallBack(String result) {
            DebugLog.log("MixDownloadTask", getTask().getFullName(), ":onPostExecuteCallBack");
            if (!isActive()) {
                DebugLog.log("MixDownloadTask", getTask().getFullName(), ",确定下载方式时，任务被cancel");
            } else {
                if (checkResponse(result)) {
                    String albumId = getTask().albumId;
                    String tvId = getTask().tvId;
                    int resType = getTask().res_type == -1 ? -1 : getTask().res_type;
                    boolean isDolbyVision = getTask().isDolbyVision;
                    int drmType = getTask().drmType;
                    // Parsed afresh for each reply using the task's current lid, res type, Dolby,
                    // DRM, HDR and kvMap values.
                    this.dashInfo = new DashCodeRateInfo(albumId, tvId, getTask().lid, resType, isDolbyVision, drmType, getTask().isHDR, getTask().kvMap);
                    int dashCode = dashInfo.parse(result);
                    // A retryable parse skips the status checks and goes straight to retryParse;
                    // the kept dashInfo then travels with the next send.
                    if (dashInfo.isRetryable()) {
                        retryParse(dashCode);
                        return;
                    }
                    DebugLog.log("MixDownloadTask", "Dash state,", dashCode);
                    boolean vid = TextUtils.isEmpty(dashInfo.vid);
                    // Statuses recognised by DashErrorCodes end the task without retry; any other
                    // status goes on to the code and vid check.
                    if (!DashErrorCodes.isErrorCode(dashInfo.status)) {
                        // Success needs parse code 0 and a non-empty vid; the result is written
                        // both to info, which drives the download choice, and to the task.
                        if (dashCode == 0 && !vid) {
                            //把需要的字段注入到Callback中；
                            info.vid = dashInfo.vid;
                            info.length = dashInfo.totalSize;
                            info.setLogoType(dashInfo.watermark);
                            info.setLogoHidden(dashInfo.lgHint);
                            info.setLogoPosition(dashInfo.lgPos);
                            //保存dash关键数据用于设置下载任务
                            getTask().vid = dashInfo.vid;
                            getTask().audioVid = dashInfo.audioVid;
                            getTask().isDubi = dashInfo.dolby;
                            getTask().fileSize = dashInfo.totalSize;
                            getTask().logo = dashInfo.watermark;
                            getTask().logo_hidden = dashInfo.lgHint;
                            getTask().logo_position = dashInfo.lgPos;
                            getTask().dr = dashInfo.dynamicRange;
                            if (getTask().kvMap != null) {
                                getTask().kvMap.putAll(dashInfo.kvMap);
                            } else {
                                getTask().kvMap = dashInfo.kvMap;
                            }
                            getTask().res_type = dashInfo.resType;
                            // cpt_r is reset from the iface value: -1 by default, 1 when
                            // exclusive, 3 when produced; produced wins when both are 1.
                            getTask().cpt_r = -1;
                            if(dashInfo.exclusive == 1){
                                getTask().cpt_r = 1;
                            }
                            if(dashInfo.produced == 1){
                                getTask().cpt_r = 3;
                            }
                            // The download choice waits for the save step, and the runnable
                            // re-checks active because a pause can land during the 1000 ms delay.
                            saveDashData(dashInfo.rawResponse, new Runnable() {
                                @Override
                                public void run() {
                                    if (!isActive()) {
                                        DebugLog.log("MixDownloadTask", getTask().getFullName(), ",saveDashData后，任务被cancel");
                                        return;
                                    }
                                    startByDownloadMode(info, DashCallback.this, DashCallback.this.active);
                                }
                            });
                            return;
                        }
                        // The reply's retryTime becomes the start time sent with the next dash
                        // request.
                        startTime = dashInfo.retryTime;
                        reportError(result);
                        onRequestError(80110003, result);
                        retryParse(dashCode);
                    } else {
                        DebugLog.log("MixDownloadTask", "DashCodeSt,", dashInfo.status);
                        reportError(result);

                        onRequestError(80110002, dashInfo.status + "_" + albumId + "_" + tvId);
                        // The status is formatted into the task's error code; status 725 also
                        // calls requestDrmV5Cert on the download service.
                        endWithError(DashErrorCodes.formatErrorCode(dashInfo.status), true);
                        if (dashInfo.status == 725) {
                            DebugLog.log("MixDownloadTask", " st == 725. notify requestDrmV5Cert.");
                            DownloadModules.getDownloadServiceApi().requestDrmV5Cert();
                        }
                    }
                }
            }
        }

        /**
         * Parse code 1 or a count of 6 stops retrying: the task ends with 3002 only when info has
         * no vid, and dispatchResult then starts the download from info if it has one. Otherwise
         * the count rises and a DashCallback.TYPE message is posted with computeRetryDelay's
         * delay.
         */
        private void retryParse(int status) {
            if (status == 1 || infiniteRetry >= 6) {
                DebugLog.log("MixDownloadTask", getTask().getFullName(), ",parse error,retry over");
                if (StringUtils2.isEmpty(info.vid)) {
                    endWithError("3002", true);
                }
                dispatchResult(msgWhat, info, this);
            } else {
                DebugLog.log("MixDownloadTask", getTask().getFullName(), ",parse error,retry time:", infiniteRetry);
                infiniteRetry++;
                Message msg = handler.obtainMessage(DashCallback.TYPE, this);
                int delay = DownloadHelper.computeRetryDelay(new Random(), infiniteRetry);
                handler.sendMessageDelayed(msg, delay);
            }
        }

        /**
         * Logs the raw reply with the inherited request info at most once per callback.
         */
        private void reportError(String result) {
            if (!resultErrorLogged) {
                resultErrorLogged = true;
                DownloadLogUtils.logMessage("[" + result + "@" + requestInfo + "]\n");
            }
        }

        /**
         * Name used in trace logs for dash requests.
         */
        @Override
        public String getRequestName() {
            return "dash";
        }
    }
}
