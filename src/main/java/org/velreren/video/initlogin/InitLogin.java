/*
 * Sends the launch-time init request and the error-code config request, and applies the init
 * result to stored flags and to other modules. requestInitInfo reads its varargs (init type first)
 * and skips repeat typed calls within two minutes. It records launch info, then
 * requestInitInfoExtend fills the request and sends it either on a job thread or inline. The
 * response handler works on a serial job: it writes shared preferences, sends a one-shot success
 * or failure message, refreshes the error-code config when the stored timestamp differs from
 * vConfigTime, and delivers one QoS record per process.
 */
package org.velreren.video.initlogin;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import cupid.CupidMaterialManager;
import device.DeviceUtil2;
import fusion.config.FusionSwitchData;
import errorcode.ErrorCodeConfig;
import errorcode.ErrorCodeRegistry;
import task.BaseTask;
import task.TaskDispatcher;
import mymain.cache.CacheReadTask;
import mymain.cache.MyMainBridge;
import network2.NetworkTypeUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.corejar.deliver.uninstall.UninstallObserver;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.CommonInteractUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.CommonParamsBuilder;
import org.velreren.context.utils.DeviceIdUtils;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.util.SpeakerConfigUtils;
import org.velreren.video.module.deliver.exbean.DeliverQosStatistics;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import com.velreren.baselib.utils.StringUtils;
import passport.module.PassportModuleHelper;
import player.module.SpeakerLog;
import common.ModuleHub;

public class InitLogin {
    public static final String TAG = "InitLogin";

    //initapp成功与失败
    public static final int MESSAGE_INITAPP_SUCCESS = 200;
    public static final int MESSAGE_INITAPP_FAIL = 201;

    //应用启动时推送进来的pushId
    public static String mPushId = "";

    /**
     * Callbacks waiting for the pending error-code config fetch. The list is mutated under
     * synchronized(callbacks) and drained by ConfigResponseCallback. An empty list is what lets
     * updateErrorInfo send a new request; while it holds callbacks, later callers only join it.
     */
    static List<ErrorCodeRegistry.ConfigCallback<ErrorCodeConfig>> callbacks = new ArrayList<>();
    /**
     * Set to true on every completion path of the init request: HTTP error, null response, or
     * processed response.
     */
    public static boolean minitLoginOver = false;
    /**
     * Time of the last accepted typed requestInitInfo call, in milliseconds, used by the
     * two-minute repeat guard.
     */
    public static float initLoginTime = 0;
    /**
     * QoS status of the init request: "0" before any response, "1" once a response arrives, "2"
     * after a non-null response is processed, and "3" when the response is null.
     */
    private static String status =  "0";

    /**
     * Updated only when objects[3] passed to requestInitInfo is a Boolean; otherwise it keeps its
     * earlier value.
     */
    public static boolean mAdFlag = false;

    /**
     * startTime is set for each request and reset to 0 after the QoS record is delivered.
     * requestTime and totalTime are both measured from it.
     */
    private static long startTime = 0l;
    private static long requestTime = 0l;
    private static long totalTime = 0l;
    private static long parseTime = 0l;
    /**
     * Makes deliverQosSearchStatistics send only once per process.
     */
    private static boolean isDelivered = false;
    /**
     * One-shot receiver of the success or failure message; it is cleared right after the first
     * message is sent.
     */
    private static Handler mInitDataHandler;

    /**
     * Registers the provider that ErrorCodeRegistry calls when a caller needs the error-code
     * config. Each request first reads the local cache on a background task, and a cached
     * ErrorCodeConfig is returned at once. Anything else, whether no cache or another type, falls
     * back to a network fetch keyed by the current vConfigTime, so a successful fetch stores that
     * timestamp.
     */
    public static void initErrorCodeInterface(final Context context) {
        ErrorCodeRegistry.registerListener(new ErrorCodeRegistry.ConfigListener() {
            @Override
            public void onReady(final ErrorCodeRegistry.ConfigCallback<ErrorCodeConfig> callback) {
                // A null callback gets nothing, not even a cache read.
                if (callback != null) {
                    TaskDispatcher.dispatch(new CacheReadTask(new BaseTask.TaskCallback() {
                        @Override
                        public void onResult(int code, Object data) {
                            if (data instanceof ErrorCodeConfig) {
                                callback.onCallback((ErrorCodeConfig) data);
                            } else {
                                // The cache miss joins or starts the shared fetch, so several
                                // misses at once lead to one request.
                                updateErrorInfo(context, InitLoginHolder.instance.vConfigTime, callback);
                            }
                        }
                    }));
                }
            }
        });
    }

    /**
     * Queues the caller on the pending config fetch or starts one. Example: cb1 arrives with an
     * empty list, is queued, and a request is sent; cb2 arrives before the reply, finds the list
     * non-empty, and is only queued; the reply then reaches both. A null callback, as passed from
     * the init response path, queues nothing: it sends a request when the list is empty and does
     * nothing when a fetch is already pending.
     */
    private static void updateErrorInfo(final Context context, long timestamp, final ErrorCodeRegistry.ConfigCallback<ErrorCodeConfig> callback) {
        if (callbacks.size() == 0) {
            if (callback != null) {
                synchronized (callbacks) {
                    callbacks.add(callback);
                }
            }

            // The platform id defaults to "10" and becomes "5" only when an app context exists and
            // ApkInfoUtil.isPpsPackage reports true.
            String platform = "10";
            if (QyContext.getAppContext() != null) {
                platform = ApkInfoUtil.isPpsPackage(QyContext.getAppContext()) ? "5" : "10";
            }

            String url = "http://iface2.videoapp.example/video/3.0/v_config?app_k=" + QyContext.getAppChannelKey() +
                    "&app_v=" + QyContext.getClientVersion(context) + "&platform_id=" + platform + "&content=doc";
            // Common parameters are appended by CommonParamsBuilder before the request is built.
            // ConfigParser is the parser for the ErrorCodeConfig result, and
            // ConfigResponseCallback carries the timestamp to save after caching.
            url = CommonParamsBuilder.appendCommonParams(context, url, 0);
            new Request.Builder().url(url).parser(new ConfigParser()).disableAutoAddParams().build(ErrorCodeConfig.class)
                    .sendRequest(new ConfigResponseCallback(context, timestamp));
        } else if (callback != null) {
            synchronized (callbacks) {
                callbacks.add(callback);
            }
        }
    }

    /**
     * 如果版本号不一样，即为升级了
     */
    public static boolean isVersionChanged() {
        // When KEY_VERSION_UPGRADE was never stored, the default "3.0" is compared, so any other
        // current version counts as changed, and so does a null current version.
        String version = QyContext.getClientVersion(QyContext.getAppContext());
        String oldVersion = SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_VERSION_UPGRADE", "3.0");
        if (!oldVersion.equals(version)) {
            return true;
        }
        return false;
    }

    /**
     * 初始化信息
     */

    public static void requestInitInfo(Object... objects) {
        // Untyped entry point, the same as passing a null InitParams.
        requestInitInfo(null, objects);
    }

    /**
     * Marker type with no members; requestInitInfo hands it to the InitRequestInfo constructor.
     */
    public interface InitParams {

    }

    /**
     * Values for one init request, collected by requestInitInfo. uploadArid and sid start empty
     * and are filled just before InitLoginUrlBuilder builds the URL.
     */
    static class InitRequestInfo {
        String pushId;
        String crashFlag;
        int initType;
        String extraInfo;
        String extraTag;
        String baiduPushUserId;
        String xiaomiPushUserId;
        String initSubType;
        int startPage;
        String referrer;
        String uploadArid = "";
        String sid = "";

        InitRequestInfo(String pushId, String crashFlag, int initType, String extraInfo, String extraTag,
                        String baiduPushUserId, String xiaomiPushUserId, String initSubType,
                        int startPage, String referrer, InitParams initParams) {
            this.pushId = pushId;
            this.crashFlag = crashFlag;
            this.initType = initType;
            this.extraInfo = extraInfo;
            this.extraTag = extraTag;

            this.baiduPushUserId = baiduPushUserId;
            this.xiaomiPushUserId = xiaomiPushUserId;
            this.initSubType = initSubType;
            this.startPage = startPage;
            this.referrer = referrer;
        }

    }


    /**
     * Reads the varargs as follows: objects[0] is the init type (Integer); objects[1] is extra
     * info, or the sub type for type 27; objects[2] is the start page for type 27; objects[3] is
     * the referrer for type 27 and, when it is a Boolean, the ad flag. The method is synchronized
     * on the class, so two callers of it never run the repeat check or update the timing fields at
     * the same time.
     */
    public static synchronized void requestInitInfo(InitParams initParams, Object... objects) {
        DebugLog.log(TAG, "requestInitInfo");
        // Both push user ids default to empty strings when nothing is stored.
        String bDUserID = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "baiduPushUserID", "");
        String xMUserID = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "xiaoMiPushUserID", "");
        String pushId = "";
        String pushPresent = "";
        String extraInfo = "";
        int initType = 0;

        String initSubType = "";
        int startPage = 0;
        String referrer = "";

        // The two-minute guard applies only when the first argument is an Integer. A call with no
        // arguments or a non-Integer first element keeps initType 0 and is never throttled.
        // Example: an accepted call at 1,000,000 ms blocks one at 1,060,000 (gap 60,000 < 120,000)
        // but not one at 1,130,000.
        if (!StringUtils.isEmptyArray(objects) && objects[0] instanceof Integer) {
            // 避免多次启动
            if (System.currentTimeMillis() - initLoginTime < 2 * 60 * 1000) {
                return;
            }
            initLoginTime = System.currentTimeMillis();

            initType = (Integer) objects[0];
            // For types 4 and 0 the launch push id is sent. For types 4, 0 and 6 the stored crash
            // flag is read into pushPresent, sent as crashFlag, and reset to "0", so each stored
            // flag is reported by one request only.
            if(initType == 4|| initType == 0){
                pushId = mPushId;
                pushPresent = SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_INITAPP_ISCRASH", "");
                SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_INITAPP_ISCRASH", "0");
            }else if(initType == 6){
                pushPresent = SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_INITAPP_ISCRASH", "");
                SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_INITAPP_ISCRASH", "0");
            }

        }

        // This branch needs an Integer first element, because initType stays 0 otherwise. For type
        // 27, a Boolean in objects[3] also reaches referrer through toString, as "true" or
        // "false", and it sets mAdFlag below as well.
        if (initType == 27) {
            if (!StringUtils.isShortArray(objects, 2) && !StringUtils.isEmpty(objects[1].toString())) {
                initSubType = objects[1].toString();
            }
            if (!StringUtils.isArrayTooShort(objects, 3) && objects[2] instanceof Integer) {
                startPage = (Integer) objects[2];

            }
            if (!StringUtils.isArrayTooShort(objects, 4) && !StringUtils.isEmpty(objects[3].toString())) {
                referrer = objects[3].toString();
            }
        } else {
            // Extra info is taken only from a non-null, non-empty objects[1].
            if (!StringUtils.isShortArray(objects, 2) && objects[1] != null && !StringUtils.isEmpty(objects[1].toString())) {
                extraInfo = objects[1].toString();
            }
            // Any type other than 0 and 27 starts the splash ad request and download.
            if (initType != 0) {
                ModuleHub.getSplashScreenApi().requestAdAndDownload();
            }
        }
        if (!StringUtils.isShortArray(objects, 4)) {
            if (objects[3] instanceof Boolean) {
                mAdFlag = (Boolean) objects[3];
            }
        }

        // extraTag is always empty for requests built here.
        InitRequestInfo request = new InitRequestInfo(pushId, pushPresent, initType, extraInfo, "",
                bDUserID, xMUserID, initSubType, startPage, referrer, initParams);
        // startTime must be set before the request goes out, because requestTime and totalTime are
        // measured from it in the response handler.
        startTime = System.currentTimeMillis();
        deliverAppLaunch(initType, initSubType, startPage, referrer);
        requestInitInfoExtend(request, true, initType);
    }

    /**
     * Stores launch info in AppLaunchPingback before the request is sent; every launch recorded
     * here gets duration -1 and startType 1.
     */
    private static void deliverAppLaunch(int initType, String initSubType, int startPage, String referrer) {
        DebugLog.log(TAG, "initType:", initType, " initSubType:", initSubType, " startPage:", startPage,
                " referrer:", referrer);
        AppLaunchPingback.LaunchInfo launchInfo = new AppLaunchPingback.LaunchInfo();
        launchInfo.initType = initType;
        launchInfo.initSubType = initSubType;
        launchInfo.startPage = startPage;
        launchInfo.referrer = referrer;
        launchInfo.duration = -1;
        launchInfo.startType = 1;
        AppLaunchPingback.setLaunchInfo(launchInfo);
    }

    /**
     * Completes the request fields and sends the request. isHttps is passed through unchanged, and
     * requestInitInfo always passes true. Once KEY_FOR_UPLOAD_ARID is stored as true, later calls
     * skip the uploadArid block. FusionSwitchData.isInitLoginThread decides whether the network
     * call is posted as a JobManagerUtils job or made on the calling thread.
     */
    private static void requestInitInfoExtend(final InitRequestInfo request, boolean isHttps, int initType) {
        DebugLog.log(TAG, "requestInitInfoExtend isHttps:", isHttps, " fromType:", initType);
        if (!SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_FOR_UPLOAD_ARID", false)) {
            //每安装一次客户端允许发送一次
            try {
                request.uploadArid = "";
            } catch (Throwable e) {
                e.printStackTrace();
            }
            //mark initLogin is installed once user
            SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_FOR_UPLOAD_ARID", true);
        }
        // The splash screen module is told the init type before the request is built.
        ModuleHub.getSplashScreenApi().notifyBootScreenSendInitLogin(initType, "");
        request.sid = QyContext.getSid(QyContext.getAppContext());
        // The shared InitLoginHolder.instance is the parser for this request and also the object
        // whose fields the response handler reads, so every request uses the same instance.
        final InitLoginResponse initInfo = InitLoginHolder.instance;
        initInfo.setContext(QyContext.getAppContext());
        boolean isRequestInWorkThread = FusionSwitchData.isInitLoginThread(QyContext.getAppContext());
        DebugLog.log(TAG, "isRequestInWorkThread:", isRequestInWorkThread);
        // turn2Https copies isHttps into a final local so the anonymous Runnable can capture it.
        if (isRequestInWorkThread) {
            final boolean turn2Https = isHttps;
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    requestInitLoginForHttps(request, turn2Https, initInfo);
                }
            }, "initLogin_https");
        } else {
            requestInitLoginForHttps(request, isHttps, initInfo);
        }
    }

    /**
     * Same preparation as requestInitInfoExtend, but it sends no splash screen notice. In the
     * worker-thread case it starts a plain Thread instead of a JobManagerUtils job, and then calls
     * requestInitLoginForHttp.
     */
    private static void requestInitInfoNewHttp(final InitRequestInfo request, boolean isHttps) {
        DebugLog.log(TAG, "requestInitInfoExtend isHttps:", isHttps);
        if (!SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_FOR_UPLOAD_ARID", false)) {
            //每安装一次客户端允许发送一次
            try {
                request.uploadArid = "";
            } catch (Throwable e) {
                e.printStackTrace();
            }
            //mark initLogin is installed once user
            SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_FOR_UPLOAD_ARID", true);
        }
        final InitLoginResponse initInfo = InitLoginHolder.instance;
        initInfo.setContext(QyContext.getAppContext());
        request.sid = QyContext.getSid(QyContext.getAppContext());
        boolean isRequestInWorkThread = FusionSwitchData.isInitLoginThread(QyContext.getAppContext());
        DebugLog.log(TAG, "isRequestInWorkThread:", isRequestInWorkThread);
        if (isRequestInWorkThread) {
            final boolean turn2Https = isHttps;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    requestInitLoginForHttp(request, turn2Https, initInfo);
                }
            }, "initLogin_http");
            thread.start();
        } else {
            requestInitLoginForHttp(request, isHttps, initInfo);
        }
    }


    /**
     * Sends the init request with one retry, using the FusionSwitchData timeout for all three
     * timeout slots and InitLoginHolder.instance as the parser. The error callback marks the init
     * as over with resultCode -100 and a failure message, but it skips the error-code refresh and
     * the QoS record. The response callback moves all its work to a serial job.
     */
    private static void requestInitLoginForHttps(final InitRequestInfo request, boolean isHttps, final InitLoginResponse initInfo) {
        String initLoginUrlBuilder = InitLoginUrlBuilder.buildInitLoginUrl(QyContext.getAppContext(), request, isHttps);
        DebugLog.log(TAG, "initLoginUrl:", initLoginUrlBuilder);
        int initLoginTimeout = FusionSwitchData.getInitLoginTimeout(QyContext.getAppContext());
        new Request.Builder().maxRetry(1)
                .timeOut(initLoginTimeout, initLoginTimeout, initLoginTimeout)
                .disableAutoAddParams()
                .url(initLoginUrlBuilder).parser(initInfo).build(InitLoginResponse.class)
                .sendRequest(new IHttpCallback<InitLoginResponse>() {
                    @Override
                    public void onErrorResponse(HttpException e) {
                        request.getClass();
                        minitLoginOver = true;
                        InitLoginHolder.instance.resultCode = -100;
                        sendInitDataMessage(MESSAGE_INITAPP_FAIL);
                    }

                    @Override
                    public void onResponse(final InitLoginResponse response) {
                        // Timing is taken in the callback itself, before the work is queued, so
                        // requestTime does not include the wait for the serial job.
                        status = "1";
                        requestTime = System.currentTimeMillis() - startTime;
                        // Posted with postSerial under the "InitLogin" tag, so the processing runs
                        // as a job instead of inside the network callback.
                        JobManagerUtils.postSerial(new Runnable() {
                            @Override
                            public void run() {
                                if (response != null) {
                                    // Only this variant updates the speaker channel name;
                                    // requestInitLoginForHttp skips it.
                                    SpeakerConfigUtils.setAppChannelName(response.channelName);
                                    SharedPreferencesFactory.set(QyContext.getAppContext(), "key_background_duration", "");
                                    parseTime = System.currentTimeMillis();
                                    parseTime = System.currentTimeMillis() - parseTime;
                                    status = "2";

                                    //记录新老用户标志
                                    long date = SharedPreferencesFactory.get(QyContext.getAppContext(), "NEW_USER_TIME", 0L);
                                    // NEW_USER_TIME is written once, only while it is still 0 and
                                    // only with a non-zero server timestamp, so later launches
                                    // keep the first value.
                                    if (date == 0 && InitLoginHolder.instance.timestamp != 0) {
                                        SharedPreferencesFactory.set(QyContext.getAppContext(), "NEW_USER_TIME", InitLoginHolder.instance.timestamp);
                                    }
                                    // Stores the server timestamp minus the current time, divided
                                    // by 1000 with truncation toward zero. For example, a
                                    // timestamp 5,000 ahead of now gives 5, and one 1,500 behind
                                    // gives -1.
                                    SharedPreferencesFactory.set(QyContext.getAppContext(), "BOOT_IMAGE_SOURCE_UPDATE_TIME",
                                            (InitLoginHolder.instance.timestamp - (System.currentTimeMillis())) / 1000);

                                    SharedPreferencesFactory.set(QyContext.getAppContext(), "windowuserperday", InitLoginHolder.instance.popLimit, "KEY_AD_TIMES");
                                    //查询是否有小红点提示
                                    long lastTimeMillis = SharedPreferencesFactory.get(QyContext.getAppContext(), "DISCOVERY_MENU_UP_TIME", 0L);
                                    // A stored DISCOVERY_MENU_UP_TIME of 1 is a special case: the
                                    // toggle is skipped and the value is replaced by findMenu
                                    // below. Otherwise a newer findMenu or a version change
                                    // inverts UPDATE_DISCOVERY_TIME. Example: stored 100, findMenu
                                    // 150 and flag false give flag true; a second such update
                                    // turns it back to false.
                                    if (lastTimeMillis != 1 && (InitLoginHolder.instance.findMenu > lastTimeMillis || isVersionChanged())) {
                                        // 小红点有更新，设置为立即刷新页面
                                        boolean updateDiscovery = SharedPreferencesFactory.get(QyContext.getAppContext(), "UPDATE_DISCOVERY_TIME", false);
                                        boolean changeDiscovery = !updateDiscovery;
                                        SharedPreferencesFactory.set(QyContext.getAppContext(), "UPDATE_DISCOVERY_TIME", changeDiscovery);
                                    }
                                    if (lastTimeMillis == 1) {
                                        SharedPreferencesFactory.set(QyContext.getAppContext(), "DISCOVERY_MENU_UP_TIME", InitLoginHolder.instance.findMenu);
                                    }
                                    long myMainLastTimeMillis = SharedPreferencesFactory.get(QyContext.getAppContext(), "MYMAIN_MENU_UP_TIME", 0L);
                                    // Any difference from MYMAIN_MENU_UP_TIME, higher or lower,
                                    // marks the my-main page for update; the stored value is not
                                    // changed here.
                                    if (InitLoginHolder.instance.myMenu != myMainLastTimeMillis) {
                                        MyMainBridge.setUpdateMyMain(true);
                                    } else {
                                        MyMainBridge.setUpdateMyMain(false);
                                    }
                                    MyMainBridge.setForceItemDisplay(true);
                                    // Today's date goes to InitDailyGate before the my-main page
                                    // is refreshed.
                                    Date today = new Date();
                                    InitDailyGate.recordInitDate(today);
                                    MyMainBridge.refreshMyMain(QyContext.getAppContext());
                                    //广告下载
                                    if (!StringUtils.isEmpty(InitLoginHolder.instance.cupidConfig)) {
                                        startADDownLoad(QyContext.getAppContext());
                                    }
                                    request.getClass();
                                    minitLoginOver = true;
                                    // The handler is released after this message, so any later
                                    // success or failure message in the process is dropped until a
                                    // new handler is set.
                                    sendInitDataMessage(MESSAGE_INITAPP_SUCCESS);
                                    int uninstallStatistic = InitLoginHolder.instance.uninstallFeedback;
                                    //handle read record
                                    setReadRecordTipsEnable(QyContext.getAppContext(),
                                            InitLoginHolder.instance.readRecord == 1);
                                    long timeStamp = SharedPreferencesFactory.get(QyContext.getAppContext(), "key_https_domains_replace_time_stamp", 0L);
                                    long https_domains_configuration_uptime = InitLoginHolder.instance.httpsConfigUptime;
                                    // The material refresh and the splash screen's cupid material
                                    // come last in the success path, after the success message has
                                    // been sent.
                                    CupidMaterialManager.getInstance().update();
                                    ModuleHub.getSplashScreenApi().setCupidMaterial(response.cupidMaterial);
                                } else {
                                    // A null response counts as a failure: it gets the same -100
                                    // result code and failure message as the HTTP error path, plus
                                    // QoS status "3".
                                    request.getClass();
                                    minitLoginOver = true;
                                    if (InitLoginHolder.instance != null) {
                                        InitLoginHolder.instance.resultCode = -100;
                                    }
                                    sendInitDataMessage(MESSAGE_INITAPP_FAIL);
                                    status = "3";
                                }
                                // Runs for both null and non-null responses.
                                // ERROR_CODES_LAST_TIMESTAMP defaults to -1 and is written by
                                // ConfigTimestampSaver after a cached config write, so with
                                // nothing stored any vConfigTime other than -1 triggers a fetch.
                                // Example: stored 1200 and vConfigTime 1300 fetch with 1300; once
                                // the cache write succeeds, 1300 is stored and the next launch
                                // with 1300 skips the fetch.
                                long errorcode_timeStamp = SharedPreferencesFactory.get(QyContext.getAppContext(), "ERROR_CODES_LAST_TIMESTAMP", -1L);
                                long timestamp = InitLoginHolder.instance.vConfigTime;
                                if (errorcode_timeStamp != timestamp) {
                                    // A null callback is passed, so this only refreshes the cached
                                    // config and does nothing if a fetch is already pending.
                                    updateErrorInfo(QyContext.getAppContext(), timestamp, null);
                                }
                                if (InitLoginHolder.instance.reqTime != null) {
                                    // defaultExpTime is multiplied by 1000 before it is set, so 15
                                    // becomes 15000.
                                    HttpManager.getInstance().setGlobalTimeOut(InitLoginHolder.instance.reqTime.defaultExpTime * 1000);
                                }
                                // totalTime spans from the request start to the end of processing.
                                // The QoS record goes out only for the first processed response of
                                // the process.
                                totalTime = System.currentTimeMillis() - startTime;
                                deliverQosSearchStatistics(requestTime, parseTime, totalTime, status);
                            }
                        }, "InitLogin");
                    }
                });
    }

    /**
     * Variant of requestInitLoginForHttps with the same request settings. Its error path sends the
     * failure message before setting minitLoginOver. Its success path leaves the speaker channel
     * name alone but can start uninstall statistics.
     */
    private static void requestInitLoginForHttp(final InitRequestInfo request, boolean isHttps, final InitLoginResponse initInfo) {
        String initLoginUrlBuilder = InitLoginUrlBuilder.buildInitLoginUrl(QyContext.getAppContext(), request, isHttps);
        int initLoginTimeout = FusionSwitchData.getInitLoginTimeout(QyContext.getAppContext());
        new Request.Builder().maxRetry(1).timeOut(initLoginTimeout, initLoginTimeout, initLoginTimeout)
                .disableAutoAddParams().url(initLoginUrlBuilder).parser(initInfo).build(InitLoginResponse.class)
                .sendRequest(new IHttpCallback<InitLoginResponse>() {
                    @Override
                    public void onErrorResponse(HttpException e) {
                        request.getClass();
                        InitLoginHolder.instance.resultCode = -100;
                        sendInitDataMessage(MESSAGE_INITAPP_FAIL);
                        minitLoginOver = true;
                    }

                    @Override
                    public void onResponse(final InitLoginResponse response) {
                        status = "1";
                        // As in the other variant, requestTime is measured before the work is
                        // posted.
                        requestTime = System.currentTimeMillis() - startTime;

                        JobManagerUtils.postSerial(new Runnable() {
                            @Override
                            public void run() {
                                // Processing matches the other variant line for line apart from
                                // the channel name and the uninstall statistics check.
                                if (response != null) {
                                    SharedPreferencesFactory.set(QyContext.getAppContext(), "key_background_duration", "");
                                    parseTime = System.currentTimeMillis();
                                    parseTime = System.currentTimeMillis() - parseTime;
                                    status = "2";

                                    //记录新老用户标志
                                    long date = SharedPreferencesFactory.get(QyContext.getAppContext(), "NEW_USER_TIME", 0L);
                                    if (date == 0 && InitLoginHolder.instance.timestamp != 0) {
                                        SharedPreferencesFactory.set(QyContext.getAppContext(), "NEW_USER_TIME", InitLoginHolder.instance.timestamp);
                                    }
                                    SharedPreferencesFactory.set(QyContext.getAppContext(), "BOOT_IMAGE_SOURCE_UPDATE_TIME",
                                            (InitLoginHolder.instance.timestamp - (System.currentTimeMillis())) / 1000);
                                    SharedPreferencesFactory.set(QyContext.getAppContext(), "windowuserperday", InitLoginHolder.instance.popLimit, "KEY_AD_TIMES");// 记录用户一天内观影浮层出现的值
                                    //查询是否有小红点提示
                                    long lastTimeMillis = SharedPreferencesFactory.get(QyContext.getAppContext(), "DISCOVERY_MENU_UP_TIME", 0L);
                                    if (lastTimeMillis != 1 && (InitLoginHolder.instance.findMenu > lastTimeMillis || isVersionChanged())) {
                                        // 小红点有更新，设置为立即刷新页面
                                        boolean updateDiscovery = SharedPreferencesFactory.get(QyContext.getAppContext(), "UPDATE_DISCOVERY_TIME", false);
                                        boolean changeDiscovery = !updateDiscovery;
                                        SharedPreferencesFactory.set(QyContext.getAppContext(), "UPDATE_DISCOVERY_TIME", changeDiscovery);
                                    }
                                    if (lastTimeMillis == 1) {
                                        SharedPreferencesFactory.set(QyContext.getAppContext(), "DISCOVERY_MENU_UP_TIME", InitLoginHolder.instance.findMenu);
                                    }
                                    long myMainLastTimeMillis = SharedPreferencesFactory.get(QyContext.getAppContext(), "MYMAIN_MENU_UP_TIME", 0L);
                                    if (InitLoginHolder.instance.myMenu != myMainLastTimeMillis) {
                                        MyMainBridge.setUpdateMyMain(true);
                                    } else {
                                        MyMainBridge.setUpdateMyMain(false);
                                    }
                                    MyMainBridge.setForceItemDisplay(true);
                                    Date today = new Date();
                                    InitDailyGate.recordInitDate(today);
                                    MyMainBridge.refreshMyMain(QyContext.getAppContext());
                                    if (!StringUtils.isEmpty(InitLoginHolder.instance.cupidConfig)){
                                        startADDownLoad(QyContext.getAppContext());
                                    }
                                    request.getClass();
                                    minitLoginOver = true;
                                    sendInitDataMessage(MESSAGE_INITAPP_SUCCESS);
                                    // Uninstall statistics are set up only when uninstallFeedback
                                    // is 1 and the device runs Android 6.0 (API 23) or lower.
                                    if (InitLoginHolder.instance.uninstallFeedback == 1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                        initUnistallStatistics();
                                    }
                                    setReadRecordTipsEnable(QyContext.getAppContext(),
                                            InitLoginHolder.instance.readRecord == 1);
                                    long timeStamp = SharedPreferencesFactory.get(QyContext.getAppContext(), "key_https_domains_replace_time_stamp", 0L);
                                    long https_domains_configuration_uptime = InitLoginHolder.instance.httpsConfigUptime;
                                    CupidMaterialManager.getInstance().update();
                                    ModuleHub.getSplashScreenApi().setCupidMaterial(response.cupidMaterial);
                                } else {
                                    request.getClass();
                                    minitLoginOver = true;
                                    if (InitLoginHolder.instance != null) {
                                        InitLoginHolder.instance.resultCode = -100;
                                    }
                                    sendInitDataMessage(MESSAGE_INITAPP_FAIL);
                                    status = "3";
                                }
                                // The error-code refresh, global timeout and QoS record below run
                                // whether the response was null or not.
                                long errorcode_timeStamp = SharedPreferencesFactory.get(QyContext.getAppContext(), "ERROR_CODES_LAST_TIMESTAMP", -1L);
                                long timestamp = InitLoginHolder.instance.vConfigTime;
                                if (errorcode_timeStamp != timestamp) {
                                    updateErrorInfo(QyContext.getAppContext(), timestamp, null);
                                }
                                if (InitLoginHolder.instance.reqTime != null) {
                                    HttpManager.getInstance().setGlobalTimeOut(InitLoginHolder.instance.reqTime.defaultExpTime * 1000);
                                }
                                totalTime = System.currentTimeMillis() - startTime;
                                deliverQosSearchStatistics(requestTime, parseTime, totalTime, status);
                            }
                        }, "InitLogin");
                    }
                });
    }

    /**
     * Sends type as the message's what to the registered handler and then releases the handler, so
     * only the first result after a handler is set gets delivered; with no handler the call does
     * nothing. Any exception is reported through CommonInteractUtils instead of reaching the
     * calling job.
     */
    private static void sendInitDataMessage(int type) {
        try {
            if (getInitDataHandler() != null) {
                Message msg = new Message();
                msg.what = type;
                getInitDataHandler().sendMessage(msg);
                releaseInitDataHandler();
            }
        } catch (Exception e) {
            CommonInteractUtils.reportBizError(e, TAG, TAG, "1", null);
        }
    }

    /**
     * Only the first call in a process delivers, and that call also resets startTime to 0; later
     * calls return without doing anything.
     */
    private static void deliverQosSearchStatistics(long requestTime, long parseTime, long totalTime, String status) {
        if (!isDelivered) {
            DeliverQosStatistics deliverQosStatistics = new DeliverQosStatistics("4", "8", requestTime, parseTime, totalTime, status);
            MessageDelivery.getInstance().deliver(QyContext.getAppContext(), deliverQosStatistics);
            startTime = 0l;
            isDelivered = true;
        }
    }

    /**
     * setPackage limits the broadcast to receivers inside this app's own package.
     */
    private static void startADDownLoad(Context mContext) {
        Intent intent = new Intent();
        intent.setAction("org.velreren.android.video.pushmessage.ACTION_AD_DOWNLOAD");
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /**
     * Builds the common QoS query values. The version is
     * AppConstants.KEY_QIYI_CLIENT_VERSION_FOR_HUIDU when it is non-empty and the client version
     * otherwise. Only the user agent is passed through StringUtils.encoding; the other values are
     * stored as returned.
     */
    private static HashMap<String, String> getQosPublicParams(Context context) {
        HashMap<String, String> maps = new HashMap<>();
        DebugLog.log(TAG, "addQosPublicParams");
        maps.put("qyid", QyContext.getQiyiId(context));
        maps.put("p", "GPhone");
        maps.put("k", AppConstants.param_mkey_phone);
        if (TextUtils.isEmpty(AppConstants.KEY_QIYI_CLIENT_VERSION_FOR_HUIDU)) {
            maps.put("v", QyContext.getClientVersion(context));
        } else {
            maps.put("v", AppConstants.KEY_QIYI_CLIENT_VERSION_FOR_HUIDU);
        }
        maps.put("ov", DeviceUtil2.getOsVersion());
        maps.put("ua", StringUtils.encoding(DeviceUtil2.getUserAgent()));
        maps.put("ppid", PassportModuleHelper.getUserId());
        maps.put("net", NetworkTypeUtils.getNetworkTypeCode(context));
        maps.put("aqyid", DeviceIdUtils.getAqyid(context));
        maps.put("qyidv2", DeviceIdUtils.getQyidV2(context));
        return maps;
    }

    /**
     * Appends the map as a query: '&' if url already contains '?', otherwise '?', then key=value&
     * for each entry, and finally the last character is deleted. Example: ("base", {t=3}) gives
     * "base?t=3", and an empty map gives back url because the deleted character is the separator
     * just added. Null or empty values become empty strings; entries follow HashMap order and are
     * inserted as they are.
     */
    private static String hashmapToUrl(String url, HashMap<String, String> maps) {
        String finalUrl = url;
        if (maps != null) {
            StringBuilder str = new StringBuilder(url);
            if (url.contains("?")) {
                str.append('&');
            } else {
                str.append('?');
            }
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                String key = entry.getKey().toString();
                String value = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue().toString();
                str.append(key);
                str.append('=');
                str.append(value);
                str.append('&');
            }
            str.deleteCharAt(str.length() - 1);
            finalUrl = str.toString();

        }
        return finalUrl;
    }

    /**
     * Posts one serial job. The job builds a feedback page URL, whose base is chosen by
     * ApkInfoUtil.isQiyiPackage, with the device id, version, channel key and encoded user agent,
     * plus a statistics URL made from the QoS params with t=3, and registers both with
     * UninstallObserver. Errors while posting and inside the job are both reported through
     * CommonInteractUtils.
     */
    private static void initUnistallStatistics() {
        try {
            JobManagerUtils.postSerial(new Runnable() {
                @Override
                public void run() {
                    String mainUrl = ApkInfoUtil.isQiyiPackage(QyContext.getAppContext())
                            ? "http://partner.vip.videoapp.example/mobact/feedback/feedback/feedback.html?"
                            : "http://ota.videoapp.example/dongmanAct/download/lovemodal.html?";
                    StringBuffer sb = new StringBuffer(mainUrl);
                    sb.append("deviceId=").append(QyContext.getQiyiId(QyContext.getAppContext()))
                            .append("&version=").append(QyContext.getClientVersion(QyContext.getAppContext()))
                            .append("&key=").append(QyContext.getAppChannelKey())
                            .append("&ua=").append(StringUtils.encoding(DeviceUtil2.getUserAgent()));


                    HashMap<String, String> paramsMap = getQosPublicParams(QyContext.getAppContext());
                    paramsMap.put("t", "3");
                    String statisticsUrl = hashmapToUrl("http://mbdlog.videoapp.example/g", paramsMap);
                    try {
                        UninstallObserver.initObserver(QyContext.getAppContext(), sb.toString(), statisticsUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonInteractUtils.reportBizError(e, TAG, TAG, "1", null);
                    }
                }
            }, TAG);
        } catch (Exception e) {
            e.printStackTrace();
            CommonInteractUtils.reportBizError(e, TAG, TAG, "1", null);
        }
    }

    /**
     * 获取用户是否阅读记录回传的开关，true 打开，false 关闭
     * 默认true
     */
    private static final String READ_RECORD_TIPS_ENABLE = "READ_RECORD_TIPS_ENABLE";

    /**
     * Reads the value the init response handler writes from readRecord.
     */
    public static boolean isReadRecordTipsEnable(Context mContext) {
        return SharedPreferencesFactory.get(mContext, READ_RECORD_TIPS_ENABLE, true);
    }

    private static void setReadRecordTipsEnable(Context mContext, boolean flag) {
        SharedPreferencesFactory.set(mContext, READ_RECORD_TIPS_ENABLE, flag);
    }

    private static Handler getInitDataHandler() {
        return mInitDataHandler;
    }

    private static void releaseInitDataHandler() {
        mInitDataHandler = null;
    }

    /**
     * Only when reservedStringX equals "A00000" does it ask the passport module to renew, sending
     * a 209 bean whose authcookie field holds PassportModuleHelper.getUserId(). On failure, a Pair
     * of two Strings is forwarded to the passport module as a 226 bean, with code from first and
     * msg from second; any other failure value is only logged.
     */
    private static void renewAuthCookie() {
        SpeakerLog.info("InitLogin", "renewAuthCookie");
        String code = InitLoginHolder.instance.reservedStringX;
        ICommunication pModule = ModuleManager.getInstance().getPassportModule();
        if ("A00000".equals(code)) {
            PassportExBean passportBean = PassportExBean.obtain(209);
            passportBean.authcookie = PassportModuleHelper.getUserId();
            pModule.sendDataToModule(passportBean, new Callback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    SpeakerLog.info("InitLogin", "renewAuthCookie onSuccess");
                }

                @Override
                public void onFail(Object o) {
                    SpeakerLog.info("InitLogin", "renewAuthCookie onFail");
                    if (o instanceof Pair) {
                        Pair dataPair = (Pair) o;

                        if (dataPair.first instanceof String && dataPair.second instanceof String) {
                            DebugLog.log(TAG, "passport renew:", dataPair.first, ":", dataPair.second);
                            ICommunication communication = ModuleManager.getInstance().getPassportModule();
                            PassportExBean exBean = PassportExBean.obtain(226);
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", (String) dataPair.second);
                            bundle.putString("code", (String) dataPair.first);
                            exBean.bundle = bundle;
                            communication.sendDataToModule(exBean);
                        }
                    }
                }
            });
        }
    }
}
