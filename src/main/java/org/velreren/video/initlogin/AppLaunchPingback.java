/*
 * Measures how long the app stays in the foreground in each session and reports it, along with
 * launch events, as pingback URLs. Activity resume and pause calls record timestamps, and each
 * foreground slice is added to a per-session total in the "SESSION_USE_TIME_SP" preferences, keyed
 * by the current sid. A background scheduler adds a slice every interval while the app is visible.
 * onLaunch, or a resume after a long enough pause, first queues one usage pingback per stored
 * session, which removes that session's entry once sent. It then sets the shared LaunchInfo and
 * queues a launch pingback. Both builders read state that is kept in the "app_use_time_sp"
 * preferences.
 */
package org.velreren.video.initlogin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import app.init.AnalyticsSdk;
import app.lookup.PackageUtils;
import app.pingback2.PingbackParamProvider;
import device.DeviceUtil2;
import fusion.config.FusionSwitchData;
import io.ScreenUtils2;
import mymain.cache.MyMainBridge;
import network2.NetworkTypeUtils;
import session.SessionParams;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.DeliverHelper;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.basecore.utils.ConfigurationHelper;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.speaker.util.TrafficModuleHelper;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

public class AppLaunchPingback {
    /**
     * Elapsed-realtime milliseconds of the first recorded start; 0 means not recorded yet, which
     * onActivityResume uses to tell the first resume apart from later ones.
     */
    private static long appStartTime;
    /**
     * Elapsed-realtime milliseconds at which the current foreground slice began; reset by each
     * resume and by each scheduler run so that no time is counted twice.
     */
    private static volatile long resumeTime;
    /**
     * Elapsed-realtime milliseconds of the last recorded slice end, set by pause and by the
     * scheduler; resume subtracts it to measure time spent in the background.
     */
    private static volatile long pauseTime;
    /**
     * Formatted launch wall-clock time, sent URL-encoded as initime; stays empty until
     * setLaunchTime runs.
     */
    private static String launchTimeText = "";
    /**
     * Single shared launch description; it is replaced on a hot launch and mutated in place by
     * onLaunch and by deliverLaunchPingback.
     */
    private static volatile LaunchInfo launchInfo;
    /**
     * Makes the initType 27 branch deliver only once per process, even though setLaunchInfo may be
     * called again.
     */
    private static boolean thirdPartyDelivered;
    /**
     * Guard so that startUsageScheduler creates its executor only once per process.
     */
    private static boolean usageScheduled;
    /**
     * Written on the main lifecycle calls and read by the scheduler thread, so it is volatile; the
     * periodic task does nothing while it is false.
     */
    private static volatile boolean inForeground;

    /**
     * Returns the session id of the most recently delivered usage pingback, or "" if none was
     * delivered yet; it is sent as lide.
     */
    private static String getLastSessionId() {
        String lastSessionId = SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_LAST_SESSION_ID", "", "app_use_time_sp");
        DebugLog.log("AppLaunchPingback", "getLastSessionId:" + lastSessionId);
        return lastSessionId;
    }

    /**
     * Returns the duration reported by the most recent usage pingback, or 0 if none was reported;
     * it is sent as lcitm.
     */
    private static long getLastUsageTime() {
        long lastUsageTime = SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_LAST_USAGE_TIME", 0L, "app_use_time_sp");
        DebugLog.log("AppLaunchPingback", "lastUsageTime:" + lastUsageTime);
        return lastUsageTime;
    }

    /**
     * Lazily creates a default LaunchInfo with startType 1 and initType 0, so it never returns
     * null. Because the method is synchronized, concurrent first callers share one instance.
     */
    public static synchronized LaunchInfo getLaunchInfo() {
        if (launchInfo == null) {
            launchInfo = new LaunchInfo();
            launchInfo.startType = 1;
            launchInfo.initType = 0;
        }
        return launchInfo;
    }

    /**
     * Returns "2" when the alternate language mode is active and "1" otherwise, sent as vmod. In
     * debug builds a failure in the check is rethrown; in release builds it is printed and "1" is
     * returned.
     */
    private static String getVideoMode(Context context) {
        try {
            if (LanguageMode.isAlternateMode(context)) {
                return "2";
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        return "1";
    }

    /**
     * Three-way state: "0" if not logged in, "2" if logged in with a valid VIP status, "1" if
     * logged in without one.
     */
    private static String getLoginState() {
        return !DeliverHelper.isLogin() ? "0" : DeliverHelper.isVipValid() ? "2" : "1";
    }

    /**
     * Login type as reported by the passport module; sent as utype in both URLs.
     */
    private static int getUserType() {
        return ModuleManager.getModule("passport", IPassportApiV2.class).getLoginType();
    }

    /**
     * Returns a fixed code whatever the context; sent as p1.
     */
    private static String getP1Code(Context context) {
        return "2_22_335";
    }

    /**
     * Accumulated audio background run time from preferences; a null context yields 0 without
     * touching storage.
     */
    private static long getAudioBgRunTime(Context context) {
        if (context == null) {
            return 0L;
        }
        long audioBgRunTime = SharedPreferencesFactory.get(context, "audio_bg_run_total_time", 0L, "app_use_time_sp");
        DebugLog.log("AppLaunchPingback", "get player duration:", Long.valueOf(audioBgRunTime));
        return audioBgRunTime;
    }

    public static String getPreUserId(Context context) {
        return CommonUtils.getPhoneId(context, "pre_u");
    }

    /**
     * Returns 0 when no pre-user id exists. Otherwise the "pre_us" value records id plus suffix.
     * For id "abc", the first call finds no matching entry, stores "abc_1" and returns 1. The next
     * call sees "abc_1", which starts with "abc" but is not "abc_2", so it stores "abc_2" and
     * returns 2. Every later call matches "abc_2" and returns 2. Because buildLaunchPingbackUrl
     * calls this, building a URL changes the stored state.
     */
    public static int getPreUserType(Context context) {
        String preUserId = getPreUserId(context);
        int type = 0;
        if (TextUtils.isEmpty(preUserId)) {
            return type;
        }
        String preUserTypeWithUid = CommonUtils.getPhoneId(context, "pre_us");
        if (TextUtils.isEmpty(preUserTypeWithUid) || !preUserTypeWithUid.startsWith(preUserId)) {
            CommonUtils.savePhoneId(context, "pre_us", preUserId + "_" + 1);
            return 1;
        } else if ((preUserId + "_" + 2).equals(preUserTypeWithUid)) {
            return 2;
        } else {
            CommonUtils.savePhoneId(context, "pre_us", preUserId + "_" + 2);
            return 2;
        }
    }

    /**
     * Returns "1" on a rooted device and "0" otherwise.
     */
    private static String isRoot() {
        return DeviceUtil2.isRooted() ? "1" : "0";
    }

    /**
     * Returns "2" for a wide screen and "1" otherwise; sent as scr.
     */
    private static String getScreenType(Context context) {
        return ScreenUtils2.isWideScreen(context) ? "2" : "1";
    }

    private static String getSkin() {
        return "";
    }

    /**
     * Sent as swistat; the value comes straight from the bridge call.
     */
    private static String getSwitchStat() {
        return MyMainBridge.queryMyMainString();
    }

    /**
     * Obtains the configuration helper for the session-time preference name; the returned helper
     * is not kept.
     */
    public static void initSessionConfig(Context context) {
        ConfigurationHelper.getInstance(context, "SESSION_USE_TIME_SP");
    }

    /**
     * Codec support flag from the player's codec support object, sent as spt1080p; getH265Support
     * below works the same way for spth265.
     */
    private static int get1080pSupport(Context context) {
        return PridaViaManager.getInstance().getCodecSupport().get1080pSupport(context);
    }

    private static int getH265Support(Context context) {
        return PridaViaManager.getInstance().getCodecSupport().getH265Support(context);
    }

    /**
     * Decides between an ordinary resume and a hot launch. The first resume only records the start
     * time and returns, so it never counts as a hot launch. Afterwards, if the gap since the last
     * pause is at least the configured interval, this is a hot launch. For example, with the debug
     * interval of 10000 ms, a pause at 50000 and a resume at 62000 give a gap of 12000, so a hot
     * launch is reported. A gap of 9000 would only start a new slice.
     */
    public synchronized static void onActivityResume(Context context, String activityName) {
        inForeground = true;
        resumeTime = SystemClock.elapsedRealtime();
        DebugLog.log("AppLaunchPingback", "onActivitResume:", activityName, "--", Long.valueOf(resumeTime));
        if (appStartTime == 0) {
            recordAppStart();
            return;
        }
        long hotLaunchInterval = FusionSwitchData.getHotLaunchInterval(context);
        if (DebugLog.isDebug()) {
            hotLaunchInterval = 10000;
        }
        long passedTime = resumeTime - pauseTime;
        if (passedTime >= hotLaunchInterval) {
            DebugLog.log("AppLaunchPingback", "onActivitResume passedTime:", Long.valueOf(passedTime / 1000), " s");
            // Stores the wall-clock time before the usage pingbacks are built, so they carry it as
            // litt.
            saveExitTimestamp(System.currentTimeMillis());
            LaunchInfo launchInfo = new LaunchInfo();
            launchInfo.startType = 2;
            launchInfo.duration = 0L;
            launchInfo.initType = 0;
            // setLaunchInfo replaces the shared instance and queues the startType 2 launch
            // pingback.
            setLaunchInfo(launchInfo);
            // With includeCurrentSession true, the current session's stored total is also sent and
            // cleared, along with any older ones.
            deliverAppUsagePingback(true, 0L);
        }
    }

    /**
     * Clears the foreground flag before recording, so a scheduler run that follows adds nothing
     * for the background period.
     */
    public synchronized static void onActivityPause(Context context, String activityName) {
        inForeground = false;
        recordUsedTime(activityName);
    }

    /**
     * Only the first call has an effect; later calls keep the original start time.
     */
    public static void recordAppStart() {
        if (appStartTime == 0) {
            appStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Closes the slice that began at resumeTime and adds its length to the current session's
     * stored total. Example: resume at 5000 and pause at 65000 add 60000 ms; if the session
     * already held 30000, the total becomes 90000. The logged value is that total, not the slice.
     */
    private synchronized static void recordUsedTime(String activityName) {
        pauseTime = SystemClock.elapsedRealtime();
        long usedTime = pauseTime - resumeTime;
        if (!TextUtils.isEmpty(activityName) && activityName.contains("MainActivity")) {
            usedTime = appendSessionDuration(usedTime, true);
        } else {
            usedTime = appendSessionDuration(usedTime, true);
        }
        DebugLog.log("AppLaunchPingback", "onActivityPause app used time:", Long.valueOf(usedTime / 1000), " s");
    }

    /**
     * Starts one single-thread executor that runs a fixed-delay task every 60 s (10 s in debug
     * builds), with the same initial delay. The executor is never shut down, and the flag keeps a
     * second call from creating another.
     */
    private static void startUsageScheduler() {
        if (usageScheduled) {
            return;
        }
        usageScheduled = true;
        final ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "applaunch_schedule");
            }
        });
        long delaySeconds = DebugLog.isDebug() ? 10L : 60L;
        // periodically flushes the foreground usage time while the app is visible
        Runnable usageTask = new Runnable() {
            @Override
            public void run() {
                if (inForeground) {
                    DebugLog.log("AppLaunchPingback", "scheduleWithFixedDelay:" + Thread.currentThread().getName());
                    // Records the slice since the last resume or last run, using a name that
                    // matches the MainActivity check in recordUsedTime.
                    recordUsedTime("MainActivity");
                    // Restarts the slice at the current time, so the next run or the next pause
                    // counts only the time after this flush instead of counting the same period
                    // again.
                    resumeTime = SystemClock.elapsedRealtime();
                    AnalyticsSdk.flushEvents(QyContext.getAppContext());
                }
            }
        };
        scheduledThreadPoolExecutor.scheduleWithFixedDelay(usageTask, delaySeconds, delaySeconds, TimeUnit.SECONDS);
    }

    /**
     * Deletes the session's accumulated total, so the same session is not reported again by a
     * later usage pass.
     */
    private static void removeSessionId(String sessionId) {
        DebugLog.log("AppLaunchPingback", "removeSessionId\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
        SharedPreferencesFactory.remove(QyContext.getAppContext(), sessionId, "SESSION_USE_TIME_SP", true);
    }

    /**
     * Called from onLaunch with the launch wall-clock time. If formatting throws, the exception is
     * printed and the scheduler is not started.
     */
    public static void setLaunchTime(long timeMillis) {
        try {
            launchTimeText = formatDateTime(timeMillis);
            startUsageScheduler();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Saved with the immediate-save flag; getExitTimestamp reads it back, returning 0 before any
     * save.
     */
    public static void saveExitTimestamp(long timeMillis) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "LAUNCH_TIMESTAMP_FOR_EXIT_PINGBACK", timeMillis, "app_use_time_sp", true);
    }

    private static void saveLastSessionId(String sessionId) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_LAST_SESSION_ID", sessionId, "app_use_time_sp");
        DebugLog.log("AppLaunchPingback", "saveLastSessionId:" + sessionId);
    }

    private static void saveLastUsageTime(long usageTime) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_LAST_USAGE_TIME", usageTime, "app_use_time_sp");
        DebugLog.log("AppLaunchPingback", "saveLastUsageTime:" + usageTime);
    }

    /**
     * Read-add-write of the stored total for the sid that SidProvider reports. The class lock
     * keeps the main thread and the scheduler thread from losing each other's additions. The total
     * is returned, and saveImmediately is passed through to the preference write.
     */
    private synchronized static long appendSessionDuration(long duration, boolean saveImmediately) {
        String sid = SidProvider.getInstance().getSid();
        long total = SharedPreferencesFactory.get(QyContext.getAppContext(), sid, 0L, "SESSION_USE_TIME_SP") + duration;
        SharedPreferencesFactory.set(QyContext.getAppContext(), sid, total, "SESSION_USE_TIME_SP", saveImmediately);
        DebugLog.log("AppLaunchPingback", "\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01appendSessionDuration:" + duration + ",saveImmediatly:" + saveImmediately);
        return total;
    }

    /**
     * Builds the usage URL for one stored session. de is the stored session id being reported,
     * while sid is the current sid formatted by SessionParams, so the two can differ for older
     * sessions. tm is usedTime. litt, lide and lcitm come from preferences as they stand when the
     * URL is built. Only the model name is URL-encoded; the other values are appended as returned.
     * Any exception yields "".
     */
    private static String buildExitPingbackUrl(Context context, String sessionId, long usedTime) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            String sid = QyContext.getSid(context);
            StringBuilder sb = new StringBuilder("http://pingback.example/b");
            String query = "?";
            sb.append(query);
            String keyU = "u";
            sb.append(keyU);
            String eq = "=";
            sb.append(eq);
            sb.append(QyContext.getQiyiId(context));
            String amp = "&";
            sb.append(amp);
            String keyPu = "pu";
            sb.append(keyPu);
            sb.append(eq);
            sb.append(PingbackParamProvider.getUuidOrZero());
            sb.append(amp);
            String keyRn = "rn";
            sb.append(keyRn);
            sb.append(eq);
            sb.append(System.currentTimeMillis());
            sb.append(amp);
            String keyP1 = "p1";
            sb.append(keyP1);
            sb.append(eq);
            sb.append(getP1Code(context));
            sb.append(amp);
            String keyV = "v";
            sb.append(keyV);
            sb.append(eq);
            sb.append(QyContext.getClientVersion(context));
            sb.append(amp);
            String keyDfp = "dfp";
            sb.append(keyDfp);
            sb.append(eq);
            sb.append(DeliverHelper.getDfp(context));
            sb.append(amp);
            String keyDe = "de";
            sb.append(keyDe);
            sb.append(eq);
            sb.append(sessionId);
            sb.append(amp);
            String keyOs = "os";
            sb.append(keyOs);
            sb.append(eq);
            sb.append("android");
            sb.append(amp);
            String keyT = "t";
            sb.append(keyT);
            sb.append(eq);
            sb.append(String.valueOf(14));
            sb.append(amp);
            String keyTm = "tm";
            sb.append(keyTm);
            sb.append(eq);
            sb.append(usedTime);
            sb.append(amp);
            String keyMod = "mod";
            sb.append(keyMod);
            sb.append(eq);
            sb.append(DeliverHelper.getAreaMode(context));
            sb.append(amp);
            String keyUtype = "utype";
            sb.append(keyUtype);
            sb.append(eq);
            sb.append(getUserType());
            sb.append(amp);
            String keyIsdcdu = "isdcdu";
            sb.append(keyIsdcdu);
            sb.append(eq);
            sb.append(DeliverHelper.getPingbackOrderStatus());
            sb.append(amp);
            String keyOsv = "osv";
            sb.append(keyOsv);
            sb.append(eq);
            sb.append(DeviceUtil2.getOsVersion());
            sb.append(amp);
            String keyGrayv = "grayv";
            sb.append(keyGrayv);
            sb.append(eq);
            sb.append(QyContext.getHuiduVersion());
            sb.append(amp);
            String keyFkey = "fkey";
            sb.append(keyFkey);
            sb.append(eq);
            sb.append("");
            sb.append(amp);
            String keyModel = "model";
            sb.append(keyModel);
            sb.append(eq);
            sb.append(urlEncode(DeviceUtil2.getModelName()));
            sb.append(amp);
            String keyMkey = "mkey";
            sb.append(keyMkey);
            sb.append(eq);
            sb.append(QyContext.getAppChannelKey());
            sb.append(amp);
            String keySid = "sid";
            sb.append(keySid);
            sb.append(eq);
            sb.append(SessionParams.formatSid(sid));
            sb.append(amp);
            String keyHu = "hu";
            sb.append(keyHu);
            sb.append(eq);
            sb.append(PingbackParamProvider.getVipTypes());
            sb.append(amp);
            String keyNtwk = "ntwk";
            sb.append(keyNtwk);
            sb.append(eq);
            sb.append(NetworkTypeUtils.getNetworkTypeCode(context));
            sb.append(amp);
            String keyIslogin = "islogin";
            sb.append(keyIslogin);
            sb.append(eq);
            sb.append(getLoginState());
            sb.append(amp);
            String keyIsroot = "isroot";
            sb.append(keyIsroot);
            sb.append(eq);
            sb.append(isRoot());
            sb.append(amp);
            String keyLitt = "litt";
            sb.append(keyLitt);
            sb.append(eq);
            // The exit timestamp saved by an earlier launch or hot launch, or 0 if none was saved.
            sb.append(readExitTimestamp());
            sb.append(amp);
            String keyLide = "lide";
            sb.append(keyLide);
            sb.append(eq);
            // The caller saves the new last id and time only after building this URL, so lide and
            // lcitm here describe the session reported before this one.
            sb.append(getLastSessionId());
            sb.append(amp);
            String keyLcitm = "lcitm";
            sb.append(keyLcitm);
            sb.append(eq);
            sb.append(getLastUsageTime());
            sb.append(amp);
            String keyStime = "stime";
            sb.append(keyStime);
            sb.append(eq);
            sb.append(PingbackParamProvider.getCurrentTimeMillis());
            sb.append(amp);
            String keyIqid = "iqid";
            sb.append(keyIqid);
            sb.append(eq);
            sb.append(QyContext.getIQID(context));
            sb.append(amp);
            String keyBiqid = "biqid";
            sb.append(keyBiqid);
            sb.append(eq);
            sb.append(QyContext.getBaseIQID(context));
            sb.append(amp);
            String keyOaid = "oaid";
            sb.append(keyOaid);
            sb.append(eq);
            sb.append(QyContext.getOAID(context));
            String url = sb.toString();
            DebugLog.log("AppLaunchPingback", "app exit pingback:", url);
            return url;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return "";
        }
    }

    /**
     * Builds the launch URL from the given LaunchInfo plus device, account and install data; t is
     * fixed at 3 here versus 14 in the usage URL. referrer, linkId, the model name and initime are
     * URL-encoded, so null or empty values become "". subInitType is appended raw, so a null
     * initSubType appears as the text "null". Any exception yields "".
     */
    private static String buildLaunchPingbackUrl(Context context, LaunchInfo launchInfo) {
        try {
            long timeMillis = System.currentTimeMillis();
            int startType = launchInfo.startType;
            int initType = launchInfo.initType;
            String subInitType = launchInfo.initSubType;
            int startPage = launchInfo.startPage;
            String referrer = launchInfo.referrer;
            String linkId = launchInfo.linkId;
            long duration = launchInfo.duration;
            long firstInstallTime = PackageUtils.getFirstInstallTime(context);
            long lastUpdateTime = PackageUtils.getLastUpdateTime(context);
            String sid = QyContext.getSid(context);
            StringBuilder sb = new StringBuilder("http://pingback.example/b");
            String query = "?";
            sb.append(query);
            String keyU = "u";
            sb.append(keyU);
            String eq = "=";
            sb.append(eq);
            sb.append(QyContext.getQiyiId(context));
            String amp = "&";
            sb.append(amp);
            String keyPreU = "pre_u";
            sb.append(keyPreU);
            sb.append(eq);
            sb.append(getPreUserId(context));
            sb.append(amp);
            String keyPreUs = "pre_us";
            sb.append(keyPreUs);
            sb.append(eq);
            // Has a side effect: the first build for a given pre-user id stores the "_1" marker,
            // and the next build stores "_2".
            sb.append(getPreUserType(context));
            sb.append(amp);
            String keyPu = "pu";
            sb.append(keyPu);
            sb.append(eq);
            sb.append(PingbackParamProvider.getUuidOrZero());
            sb.append(amp);
            String keyRn = "rn";
            sb.append(keyRn);
            sb.append(eq);
            sb.append(System.currentTimeMillis());
            sb.append(amp);
            String keyP1 = "p1";
            sb.append(keyP1);
            sb.append(eq);
            sb.append(getP1Code(context));
            sb.append(amp);
            String keyV = "v";
            sb.append(keyV);
            sb.append(eq);
            sb.append(PackageUtils.getSelfVersionName(context));
            sb.append(amp);
            String keyDfp = "dfp";
            sb.append(keyDfp);
            sb.append(eq);
            sb.append(DeliverHelper.getDfp(context));
            sb.append(amp);
            String keyDe = "de";
            sb.append(keyDe);
            sb.append(eq);
            sb.append(sid);
            sb.append(amp);
            String keySid = "sid";
            sb.append(keySid);
            sb.append(eq);
            sb.append(SessionParams.formatSid(sid));
            sb.append(amp);
            String keyOs = "os";
            sb.append(keyOs);
            sb.append(eq);
            sb.append("android");
            sb.append(amp);
            String keyT = "t";
            sb.append(keyT);
            sb.append(eq);
            sb.append(String.valueOf(3));
            sb.append(amp);
            String keyRe = "re";
            sb.append(keyRe);
            sb.append(eq);
            sb.append(ScreenUtils2.getResolution(context, "x"));
            sb.append(amp);
            String keyTm = "tm";
            sb.append(keyTm);
            sb.append(eq);
            sb.append(duration);
            sb.append(amp);
            String keyMod = "mod";
            sb.append(keyMod);
            sb.append(eq);
            sb.append(DeliverHelper.getAreaMode(context));
            sb.append(amp);
            String keyOsv = "osv";
            sb.append(keyOsv);
            sb.append(eq);
            sb.append(DeviceUtil2.getOsVersion());
            sb.append(amp);
            String keyModel = "model";
            sb.append(keyModel);
            sb.append(eq);
            sb.append(urlEncode(DeviceUtil2.getModelName()));
            sb.append(amp);
            String keyScr = "scr";
            sb.append(keyScr);
            sb.append(eq);
            sb.append(getScreenType(context));
            sb.append(amp);
            String keyVmod = "vmod";
            sb.append(keyVmod);
            sb.append(eq);
            sb.append(getVideoMode(context));
            sb.append(amp);
            String keyMkey = "mkey";
            sb.append(keyMkey);
            sb.append(eq);
            sb.append(QyContext.getAppChannelKey());
            sb.append(amp);
            String keyNtwk = "ntwk";
            sb.append(keyNtwk);
            sb.append(eq);
            sb.append(NetworkTypeUtils.getNetworkTypeCode(context));
            sb.append(amp);
            String keyErrmsg = "errmsg";
            sb.append(keyErrmsg);
            sb.append(eq);
            sb.append("");
            sb.append(amp);
            String keyPhnum = "phnum";
            sb.append(keyPhnum);
            sb.append(eq);
            sb.append("");
            sb.append(amp);
            String keyInittype = "inittype";
            sb.append(keyInittype);
            sb.append(eq);
            sb.append(initType);
            sb.append(amp);
            String keyIslogin = "islogin";
            sb.append(keyIslogin);
            sb.append(eq);
            sb.append(getLoginState());
            sb.append(amp);
            String keyBaiduid = "baiduid";
            sb.append(keyBaiduid);
            sb.append(eq);
            sb.append("");
            sb.append(amp);
            String keyIssign = "issign";
            sb.append(keyIssign);
            sb.append(eq);
            sb.append("00");
            sb.append(amp);
            String keyPa = "pa";
            sb.append(keyPa);
            sb.append(eq);
            sb.append("");
            sb.append(amp);
            String keyIsnew = "isnew";
            sb.append(keyIsnew);
            sb.append(eq);
            sb.append(org.velreren.speaker.statistic.NewUserHelper.isNew(context));
            sb.append(amp);
            String keyIsroot = "isroot";
            sb.append(keyIsroot);
            sb.append(eq);
            sb.append(isRoot());
            sb.append(amp);
            String keyNs = "ns";
            sb.append(keyNs);
            sb.append(eq);
            sb.append(CommonMethodNew.getPublicKey(context));
            sb.append(amp);
            String keyGrayv = "grayv";
            sb.append(keyGrayv);
            sb.append(eq);
            sb.append(QyContext.getHuiduVersion());
            sb.append(amp);
            String keyQyidv2 = "qyidv2";
            sb.append(keyQyidv2);
            sb.append(eq);
            sb.append(QyContext.getQiyiIdV2(context));
            sb.append(amp);
            String keySpt1080p = "spt1080p";
            sb.append(keySpt1080p);
            sb.append(eq);
            sb.append(get1080pSupport(context));
            sb.append(amp);
            String keySpth265 = "spth265";
            sb.append(keySpth265);
            sb.append(eq);
            sb.append(getH265Support(context));
            sb.append(amp);
            String keyFisttm = "fisttm";
            sb.append(keyFisttm);
            sb.append(eq);
            sb.append(firstInstallTime);
            sb.append(amp);
            String keyRisttm = "risttm";
            sb.append(keyRisttm);
            sb.append(eq);
            sb.append(lastUpdateTime);
            sb.append(amp);
            String keyIsmsgon = "ismsgon";
            sb.append(keyIsmsgon);
            sb.append(eq);
            sb.append(1);
            sb.append(amp);
            String keyFkey = "fkey";
            sb.append(keyFkey);
            sb.append(eq);
            sb.append("");
            sb.append(amp);
            String keyInistype = "inistype";
            sb.append(keyInistype);
            sb.append(eq);
            sb.append(subInitType);
            sb.append(amp);
            String keyHu = "hu";
            sb.append(keyHu);
            sb.append(eq);
            sb.append(PingbackParamProvider.getVipTypes());
            sb.append(amp);
            String keyStpg = "stpg";
            sb.append(keyStpg);
            sb.append(eq);
            sb.append(startPage);
            sb.append(amp);
            String keyPushsdk = "pushsdk";
            sb.append(keyPushsdk);
            sb.append(eq);
            sb.append("1");
            sb.append(amp);
            String keyIsdcdu = "isdcdu";
            sb.append(keyIsdcdu);
            sb.append(eq);
            sb.append(DeliverHelper.getPingbackOrderStatus());
            sb.append(amp);
            String keyIsskin = "isskin";
            sb.append(keyIsskin);
            sb.append(eq);
            sb.append(getSkin());
            sb.append(amp);
            String keySttype = "sttype";
            sb.append(keySttype);
            sb.append(eq);
            sb.append(startType);
            sb.append(amp);
            String keyUnico = "unico";
            sb.append(keyUnico);
            sb.append(eq);
            sb.append(QyContext.getQiyiId());
            sb.append(amp);
            String keyIrv = "irv";
            sb.append(keyIrv);
            sb.append(eq);
            sb.append("2.3.3");
            sb.append(amp);
            String keyDuration = "duration";
            sb.append(keyDuration);
            sb.append(eq);
            sb.append("");
            sb.append(amp);
            String keyUtype = "utype";
            sb.append(keyUtype);
            sb.append(eq);
            sb.append(getUserType());
            sb.append(amp);
            String keyInitime = "initime";
            sb.append(keyInitime);
            sb.append(eq);
            // Empty until setLaunchTime has run; when set, the space and colons of the formatted
            // time are percent-encoded.
            sb.append(urlEncode(getLaunchTimeText()));
            sb.append(amp);
            String keyHouyiAb = "houyi_ab";
            sb.append(keyHouyiAb);
            sb.append(eq);
            sb.append("");
            sb.append(amp);
            String keyStime = "stime";
            sb.append(keyStime);
            sb.append(eq);
            sb.append(PingbackParamProvider.getCurrentTimeMillis());
            sb.append(amp);
            String keyReferer = "referer";
            sb.append(keyReferer);
            sb.append(eq);
            sb.append(urlEncode(referrer));
            sb.append(amp);
            String keyLinkId = "link_id";
            sb.append(keyLinkId);
            sb.append(eq);
            sb.append(urlEncode(linkId));
            sb.append(amp);
            String keySwistat = "swistat";
            sb.append(keySwistat);
            sb.append(eq);
            sb.append(getSwitchStat());
            sb.append(amp);
            String keyIqid = "iqid";
            sb.append(keyIqid);
            sb.append(eq);
            sb.append(QyContext.getIQID(context));
            sb.append(amp);
            String keyBiqid = "biqid";
            sb.append(keyBiqid);
            sb.append(eq);
            sb.append(QyContext.getBaseIQID(context));
            sb.append(amp);
            String keyOaid = "oaid";
            sb.append(keyOaid);
            sb.append(eq);
            sb.append(QyContext.getOAID(context));
            sb.append(amp);
            String keyRid = "rid";
            sb.append(keyRid);
            sb.append(eq);
            sb.append(QyContext.getRID(context));
            sb.append(amp);
            String keyCitime = "citime";
            sb.append(keyCitime);
            sb.append(eq);
            sb.append(SessionParams.getCitime());
            sb.append(amp);
            String keyRSwitch = "r_switch";
            sb.append(keyRSwitch);
            sb.append(eq);
            // Sends "1" when the recommend switch is on and "0" otherwise.
            sb.append(!QyContext.getRecommendSwitch() ? "0" : "1");
            sb.append(amp);
            String keyFakenum = "fakenum";
            sb.append(keyFakenum);
            sb.append(eq);
            sb.append(TrafficModuleHelper.getTrafficFakeId());
            sb.append(amp);
            String keyPnoper = "pnoper";
            sb.append(keyPnoper);
            sb.append(eq);
            sb.append(TrafficModuleHelper.getTrafficOperator());
            String url = sb.toString();
            DebugLog.log("AppLaunchPingback", "initType:", Integer.valueOf(initType));
            DebugLog.log("AppLaunchPingback", "initSubType:", subInitType);
            DebugLog.log("AppLaunchPingback", "startType:", Integer.valueOf(startType));
            DebugLog.log("AppLaunchPingback", "refer:", referrer);
            DebugLog.log("AppLaunchPingback", "startPage:", Integer.valueOf(startPage));
            DebugLog.log("AppLaunchPingback", "app launch pingback:", url);
            // Logs the milliseconds spent building the URL, measured from timeMillis.
            DebugLog.log("AppLaunchPingback", "build url params cost:" + (System.currentTimeMillis() - timeMillis));
            return url;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return "";
        }
    }

    /**
     * Zeroes the audio background time in both the "app_use_time_sp" file and the default store,
     * so the next delivered session does not report it again. A null context leaves both
     * untouched.
     */
    private static void resetAudioBgRunTime(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferencesFactory.set(context, "audio_bg_run_total_time", 0L, "app_use_time_sp", true);
        SharedPreferencesFactory.set(context, "audio_bg_run_total_time", 0L, true);
    }

    /**
     * Runs on the job queue: it writes startType and duration into the shared LaunchInfo, then
     * builds and delivers the URL from that same instance. Any field set elsewhere, such as
     * initType or referrer, is sent as it stands when the job runs.
     */
    public static void deliverLaunchPingback(final int startType, final long duration) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                LaunchInfo launchInfo = getLaunchInfo();
                if (launchInfo == null) {
                    return;
                }
                launchInfo.startType = startType;
                launchInfo.duration = duration;
                DebugLog.log("AppLaunchPingback", "deliver launchInfo:", launchInfo);
                String launchPingback = AppLaunchPingback.buildLaunchPingbackUrl(QyContext.getAppContext(), getLaunchInfo());
                MessageDelivery.getInstance().deliver(launchPingback);
            }
        }, "AppLaunchPingback");
    }

    /**
     * Queues one usage pingback per stored session total. With includeCurrentSession false, as at
     * launch, the entry for the current sid is skipped because it is still accumulating, and the
     * given exit timestamp is saved at the end. Delivered entries are removed, so each total is
     * reported once. When no totals exist, only the timestamp save, if any, takes place.
     */
    public static void deliverAppUsagePingback(final boolean includeCurrentSession, final long exitTimestamp) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                DebugLog.log("AppLaunchPingback", "------deliverAppUsagePingback------");
                ConcurrentHashMap<String, String> allSessionDurations = AppLaunchPingback.getAllSessionDurations();
                if (allSessionDurations == null || allSessionDurations.size() <= 0) {
                    DebugLog.log("AppLaunchPingback", "app exit pingback hashmap isnull ");
                    if (!includeCurrentSession) {
                        saveExitTimestamp(exitTimestamp);
                    }
                    return;
                }
                for (Map.Entry entry : allSessionDurations.entrySet()) {
                    // Keys are compared against the sid at the moment the job runs, not when it
                    // was queued.
                    if (((String) entry.getKey()).equals(SidProvider.getInstance().getSid()) && !includeCurrentSession) {
                        DebugLog.log("AppLaunchPingback", "current sessionId:", entry.getKey(), " do nothing");
                    } else {
                        DebugLog.log("AppLaunchPingback", "sessionId:", entry.getKey(), " duration:", entry.getValue(), "ms");
                        long usedTime = 0L;
                        try {
                            // The stored long comes back as a decimal string from
                            // getAllSessionDurations. A value that fails to parse leaves usedTime
                            // at 0, and the entry is still sent and removed.
                            usedTime = Long.parseLong((String) entry.getValue());
                            // The audio background time is reset after each delivered entry, so
                            // only the first entry in the map's iteration order gets a non-zero
                            // addition.
                            usedTime = usedTime + getAudioBgRunTime(QyContext.getAppContext());
                            DebugLog.log("AppLaunchPingback", "app exit pingback duration:", Long.valueOf(usedTime));
                        } catch (NumberFormatException e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                        // The URL is built before the last-usage values are overwritten, so it
                        // carries the previous session's values.
                        final String exitPingbackUrl = AppLaunchPingback.buildExitPingbackUrl(QyContext.getAppContext(), (String) entry.getKey(), usedTime);
                        MessageDelivery.getInstance().deliver(exitPingbackUrl);
                        saveLastUsageTime(usedTime);
                        saveLastSessionId((String) entry.getKey());
                        removeSessionId((String) entry.getKey());
                        resetAudioBgRunTime(QyContext.getAppContext());
                    }
                }
                if (!includeCurrentSession) {
                    saveExitTimestamp(exitTimestamp);
                }
            }
        }, "AppLaunchPingback");
    }

    /**
     * Cold-launch entry point. It first queues the usage pingbacks for earlier sessions, passing
     * the launch time as the exit timestamp, then records the launch time and starts the
     * scheduler. Finally it marks the shared LaunchInfo as startType 1 with the measured duration
     * and hands it to setLaunchInfo, which decides whether to send. initType and other fields set
     * earlier on the shared instance are kept.
     */
    public static void onLaunch(long duration) {
        long currentTimeMillis = System.currentTimeMillis();
        deliverAppUsagePingback(false, currentTimeMillis);
        setLaunchTime(currentTimeMillis);
        LaunchInfo launchInfo = getLaunchInfo();
        launchInfo.startType = 1;
        launchInfo.duration = duration;
        setLaunchInfo(launchInfo);
    }

    /**
     * Synchronized on the class, like the lifecycle methods, so replacing the shared instance and
     * choosing what to send happen together.
     */
    public synchronized static void setLaunchInfo(LaunchInfo launchInfo) {
        AppLaunchPingback.launchInfo = launchInfo;
        deliverLaunchPingbackByType(launchInfo);
    }

    /**
     * Chooses whether and how to queue a launch pingback. For startType 1: initType 27 sends once
     * per process with duration 0; initType 0 sends the stored duration only when it is 0 or more,
     * so a negative duration suppresses the send; initType 4 and any other initType send with
     * duration 0. startType 2 sends the stored duration. Any other startType, or a null argument,
     * sends nothing.
     */
    private static void deliverLaunchPingbackByType(LaunchInfo launchInfo) {
        if (launchInfo != null) {
            int startType = launchInfo.startType;
            if (startType == 1) {
                int initType = launchInfo.initType;
                if (initType == 27) {
                    if (!thirdPartyDelivered) {
                        DebugLog.log("AppLaunchPingback", "third party launch,deliver launch pingback");
                        thirdPartyDelivered = true;
                        deliverLaunchPingback(launchInfo.startType, 0);
                        return;
                    }
                    DebugLog.log("AppLaunchPingback", "third party launch,already delivered");
                } else if (initType == 0) {
                    long duration = launchInfo.duration;
                    if (duration >= 0) {
                        DebugLog.log("AppLaunchPingback", "normal launch,deliver launch pingback,duration:", Long.valueOf(duration));
                        deliverLaunchPingback(launchInfo.startType, launchInfo.duration);
                    } else {
                        DebugLog.log("AppLaunchPingback", "normal launch,duration is empty,do not deliver launch pingback");
                    }
                } else if (initType == 4) {
                    deliverLaunchPingback(startType, 0);
                } else {
                    DebugLog.log("AppLaunchPingback", "cool launch from home for couple days");
                    deliverLaunchPingback(launchInfo.startType, 0);
                }
            } else if (startType == 2) {
                DebugLog.log("AppLaunchPingback", "******hot launch,deliver launch pingback******");
                deliverLaunchPingback(launchInfo.startType, launchInfo.duration);
            }
        }
    }

    /**
     * Null or empty values become "". Otherwise the one-argument URLEncoder form applies, which
     * uses the platform default charset and turns spaces into "+", so "Model X 2" becomes
     * "Model+X+2".
     */
    private static String urlEncode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return URLEncoder.encode(value);
    }

    /**
     * Uses a new formatter on each call with the default locale and time zone, giving text such as
     * "yyyy-MM-dd HH:mm:ss" filled with the local time.
     */
    private static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /**
     * Reads every entry of the session-time preferences through the platform API and converts each
     * value to a string. The result is never null; when there are no entries the map is empty,
     * which the caller treats as nothing to report.
     */
    private static ConcurrentHashMap<String, String> getAllSessionDurations() {
        ConcurrentHashMap<String, String> concurrentHashMap = new ConcurrentHashMap<String, String>();
        Context appContext = QyContext.getAppContext();
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("SESSION_USE_TIME_SP", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            DebugLog.log("AppLaunchPingback", "app exit pingback getAllSessionDuration SharedPreferences contain ");
            Map<String, ?> all = sharedPreferences.getAll();
            if (all != null) {
                DebugLog.log("AppLaunchPingback", "app exit pingback getAllSessionDuration map contain \uff1a" + all.size());
                for (Map.Entry entry : all.entrySet()) {
                    String key = (String) entry.getKey();
                    DebugLog.log("AppLaunchPingback", "app exit pingback getAllSessionDuration:" + key + ",value=" + all.get(key));
                    if (!concurrentHashMap.contains(entry.getKey())) {
                        concurrentHashMap.put((String) entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                return concurrentHashMap;
            }
            DebugLog.log("AppLaunchPingback", "app exit pingback getAllSessionDuration SharedPreferences getAll is null ");
            return concurrentHashMap;
        }
        DebugLog.log("AppLaunchPingback", "app exit pingback getAllSessionDuration SharedPreferences is null ");
        return concurrentHashMap;
    }

    private static String getLaunchTimeText() {
        return launchTimeText;
    }

    /**
     * Same value as getExitTimestamp; used by the usage URL builder for litt.
     */
    private static long readExitTimestamp() {
        return getExitTimestamp();
    }

    public static long getExitTimestamp() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "LAUNCH_TIMESTAMP_FOR_EXIT_PINGBACK", 0L, "app_use_time_sp");
    }

    /**
     * Mutable launch description shared through the static launchInfo field. startType and
     * initType drive deliverLaunchPingbackByType, duration becomes tm, and referrer, linkId and
     * startPage go into the launch URL; toString is used only for logging.
     */
    public static class LaunchInfo {
        public int initType;
        public String initSubType;
        public int startType;
        public long duration;
        public String referrer;
        public String linkId;
        public int startPage;

        @Override
        public String toString() {
            return "LaunchInfo{initType=" + initType + ", initSubType='" + initSubType + '\'' + ", startPage=" + startPage + ", referrer='" + referrer + '\'' + ", link_id=" + linkId + ", startType=" + startType + ", duration=" + duration + '}';
        }
    }
}
