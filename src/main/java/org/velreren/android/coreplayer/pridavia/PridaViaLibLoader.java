/*
 * Loads the native player and ad libraries and starts them up, with loadPridaViaSo as the entry
 * point. It builds a JSON map from library file names to paths in config.statusJson
 * (initPridaViaJson, plus outer entries from setOuterSo for kernel "5") and fills
 * MctoPlayerParams. It then loads and creates Cupid through loadAndInitCup and initializes the
 * player core, falling back to kernel type "4" when either step fails. Cupid creation may run on a
 * background thread held in a static field; waitCupidInit joins it and runs any failure callback
 * it left behind. tryReloadCupid repeats the Cupid step synchronously, and tryToPreLoadSo loads
 * core libraries early with System.load.
 */
package org.velreren.android.coreplayer.pridavia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.Client;
import com.norvabex.cupid.constant.CupidClientType;
import com.norvabex.cupid.model.CupidInitParam;
import com.norvabex.cupid.model.CupidMemberParam;
import com.norvabex.player.livecontroller.MctoLiveControllerParams;
import com.norvabex.player.mctoplayer.MctoPlayerParams;
import com.norvabex.player.mctoplayer.PumaPlayer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import adswitch.AdSwitchHelper;
import appconfig.AppConfigManager;
import app.player.bridge.CommonParameterHelper;
import app.player.bridge.DeviceInfoHelper;
import app.player.bridge.PlayerPolicyBridge;
import device.DeviceUtil2;
import io.ScreenUtils2;
import nativelib2.NativeSoProvider;
import nativelib2.NativeSoVersion;
import playercore.PlayerInitState;
import playercore.VideoCodecCtl;
import app.playerlog.PlayerLogger;
import stat.FailureReporter;
import k20.AppDirectory;
import vip.VipStatus;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.pridavia.update.PridaViaUpdater;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.QyContextUtils;
import com.velreren.baselib.utils.LogHelper;
import com.velreren.baselib.utils.StringUtils2;

public class PridaViaLibLoader {
    private final static String TAG = "PridaViaLibLoader";
    /**
     * Set only by the asynchronous branch of loadAndInitCup; waitCupidInit joins it and then
     * clears it, so it is non-null only between starting creation and the next wait.
     */
    private static Thread sCupidInitThread;
    /**
     * Left behind by the background creation thread when Cupid creation fails, so
     * onCupidInitFailed runs later on whichever thread calls waitCupidInit, not on the creation
     * thread.
     */
    private static Runnable sSetMemberStatusFailedRunnable;

    public static final String SPLDCD = "spldcd";
    /**
     * Public and mutable; loadPridaViaSo copies its current value into
     * MctoPlayerParams.business_user on each load.
     */
    public static String business_user = "mobile_android_player";
    /**
     * Key under which initPridaViaJson stores the zoom image engine path for kernel "1" when the
     * helper returns a non-empty path.
     */
    public static final String LIB_ZOOM_IMAGE_ENGINER_SO = "libzoom_image_engine.so";

    /**
     * Error code sent through deliverDownloadQosForErrorCode when kernel "5" gets no ffmpeg path
     * from the plugin center.
     */
    private static final String QOS_ERROR_CODE_PLY_FFMPEG = "ply_ffmpeg";

    /**
     * 同时设置 agent_type 以及 dfp
     */
    private static String buildExtendInfo(String engineAgentType, boolean initLive) {
        // Stays "" if any put or lookup below throws, so callers can receive an empty extend_info
        // instead of partial JSON.
        String extendInfo = "";
        try {
            JSONObject info = new JSONObject();
            info.put("longyuan_mod", LanguageMode.getLongyuanMod());
            // An agent type passed in by the caller wins; only when it is null or empty is
            // VipStatus asked for one.
            if (!TextUtils.isEmpty(engineAgentType)) {
                info.put("agent_type", engineAgentType);
            } else {
                PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " buildExtendInfo getAgentType start ");
                String agentType = VipStatus.getAgentType();
                PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " buildExtendInfo getAgentType end ");
                info.put("agent_type", agentType);
            }
            // The dfp is included unless the optDfp policy is on; the live path passes initLive =
            // true, so its extend info includes dfp whatever the policy says.
            if (!PlayerPolicyBridge.optDfp() || initLive) {
                PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " buildExtendInfo getDfp start ");
                String dfp = DeviceInfoHelper.getDeviceInfoAdapter().getDfp(PlayerGlobalStatus.playerGlobalContext);
                PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " buildExtendInfo getDfp end ");
                info.put("dfp", dfp);
            }
            info.put("platform_p1", QyContextUtils.getPlatformP1(PlayerGlobalStatus.playerGlobalContext));

            // The two startup flags nest: "spldcd" is only written when simple startup is on and
            // the manager reports a cold start play, so with simple startup off neither key is
            // written.
            if (AppConfigManager.getInstance().isSimpleStartup()) {
                info.put("simple_startup", 1);
                if (PridaViaManager.getInstance().isColdStartPlay()) {
                    info.put("spldcd", 1);
                    PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " coldStartPlay set SPLDCD 1 ");
                }
            }
            if (AppConfigManager.getInstance().isSkipSoPathCheck()) {
                info.put("disable_sopath_check", 1);
            }
            extendInfo = info.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extendInfo;
    }

    /**
     * Resolves an internal directory under "app/download/", one level deeper when path is
     * non-empty, and appends File.separator so callers can append a file name directly, e.g. path
     * "x" gives ".../app/download/x" plus the separator.
     */
    public static String getFilesDir(Context context, String path) {
        File file;
        if (!TextUtils.isEmpty(path)) {
            file = AppDirectory.getInternalDir(context, "app/download/" + path + "/");
        } else {
            file = AppDirectory.getInternalDir(context, "app/download/");
        }
        return file.getAbsolutePath() + File.separator;
    }

    private static String getPlayerExternalFilesDir(Context context) {
        // Replacing ':' and ';' turns a process name such as "pkg:player" into "pkg_player",
        // giving each process its own puma directory with a name free of those characters.
        String processName = QyContext.getCurrentProcessName(context);
        processName = processName.replaceAll(":", "_");
        processName = processName.replaceAll(";", "_");

        File file = AppDirectory.getStorageDir(context, processName + File.separator +
                "puma");
        // When no storage directory is available the same "<process>/puma" layout is used under
        // the internal download directory instead.
        if (file == null) {
            return getFilesDir(context, processName + File.separator + "puma");
        }
        return file.getAbsolutePath() + File.separator;
    }

    /**
     * get cache file path
     */
    public static String getCacheFilesDir(Context context, String path) {
        // Internal counterpart of getCacheExternalFilesDir, rooted at "app/download/puma/"; an
        // empty path resolves to that root.
        File file;
        if (!TextUtils.isEmpty(path)) {
            file = AppDirectory.getInternalDir(context, "app/download/puma/" + path + "/");
        } else {
            file = AppDirectory.getInternalDir(context, "app/download/puma/");
        }
        // maybe null
        return file.getAbsolutePath() + File.separator;
    }

    /**
     * Prefers the storage directory "app/player/puma/<path>/" and falls back to the internal
     * "app/download/puma/<path>/" when the storage lookup returns null; the result ends with
     * File.separator.
     */
    private static String getCacheExternalFilesDir(Context context, String path) {
        File file;
        if (!TextUtils.isEmpty(path)) {
            file = AppDirectory.getStorageDir(context, "app/player/puma/" + path + "/");
        } else {
            file = AppDirectory.getStorageDir(context, "app/player/puma/");
        }
        if (file == null) {
            return getCacheFilesDir(context, path);
        }
        return file.getAbsolutePath() + File.separator;
    }

    private static int getP1ID() {
        // Chosen only by the pad check; the same value goes into both the player params and the
        // live controller params.
        return QyContextUtils.isPad() ? 212 : 222;
    }

    private static int getP2ID() {


        return 3000;
    }

    /**
     * Priority order: a non-zero override from AppConfigManager wins outright; next, any client
     * info value listed in the switch returns its mapped Client value; only when neither applies
     * is the platform-code result used.
     */
    private static int getClient(Context context) {
        //外部设置的 client id
        int clientid = AppConfigManager.getInstance().getClientIdOverride();
        if (clientid != 0) {
            return clientid;
        }
        // Default before the platform code is checked; codes not listed below keep CLIENT_PPS.
        Client defaultClient = Client.CLIENT_PPS;
        int client = defaultClient.value();
        String platformCode = QyContextUtils.getPlatformCode(context, 1001);
        // Four exact platform codes select CLIENT_A71; two others explicitly select CLIENT_PPS,
        // which matches the default.
        if (platformCode.equals("02022001010000000000") || platformCode.equals("02022001010010000000")
                || platformCode.equals("03022001010000000000") || platformCode.equals("03022001010010000000")) {
            client = Client.CLIENT_A71.value();
        } else if (platformCode.equals("02022001020000000000")
                || platformCode.equals("02022001020010000000")) {
            client = Client.CLIENT_PPS.value();
        }

        // A matching case here discards the platform-code result computed above, so that result
        // only matters for client info values not listed.
        switch (AppConfigManager.getInstance().getClientInfo()) {
            case CLIENT_PPS:
                return Client.CLIENT_PPS.value();
            case CLIENT_TOUTIAO:
                return Client.CLIENT_A71_HEADLINES.value();
            case MOVIE_TICKET_APP:
                return Client.CLIENT_A71_MOVIE_TICKET.value();
            case ANIME:
                return Client.CLIENT_A71_COMIC.value();
            case PAOPAO:
                return Client.CLIENT_A71_PAOPAO.value();
            case CLIENT_DONGHUAWU:
                return Client.CLIENT_A71_CARTOON.value();
            case CLIENT_QYKNOWLEDGE:
                return Client.CLIENT_A71_KNOWLEDGE_PAY.value();
            case CLIENT_GPLAY:
                return Client.CLIENT_A71_INTERNATIONAL.value();
            case CLIENT_A71_LANDEREL:
                return Client.CLIENT_A71_LANDEREL.value();
        }

        return client;
    }

    private static int getClientType(Context context) {
        //clientType 的值必须大于0，否则用默认设置
        int clientType = AppConfigManager.getInstance().getClientTypeOverride();
        if (clientType > 0)
            return clientType;

        clientType = CupidClientType.CLIENT_TYPE_GPHONE.value();
        if (QyContextUtils.isPad()) {
            clientType = CupidClientType.CLIENT_TYPE_GPAD.value();
        }
        return clientType;
    }

    /**
     * Takes the first non-empty of phone id, Android id and MAC address; the MAC value is returned
     * as-is even when it is empty or null.
     */
    private static String getCupidUserId(Context context) {
        String cupid_userid;
        if (!TextUtils.isEmpty(DeviceUtil2.getPhoneId(context))) {
            cupid_userid = DeviceUtil2.getPhoneId(context);
        } else if (!TextUtils.isEmpty(QyContext.getAndroidId(context))) {
            cupid_userid = QyContext.getAndroidId(context);
        } else {
            cupid_userid = QyContext.getMacAddress(context);
        }
        return cupid_userid;
    }

    /**
     * Fills config.statusJson in place and returns it serialized, or null on a JSONException; the
     * same JSONObject is later read by loadAndInitCup and the NetDoctor job, so keys written here
     * decide which library files get loaded.
     */
    public static String initPridaViaJson(Context context, PlayerCoreRuntimeStatus config) {
        try {
            if ("1".equals(config.mCurrentKernelType)) {
                // Bare names map into the app's native library directory, e.g. "mctocurl" becomes
                // key "libmctocurl.so" with value "<nativeLibraryDir>/libmctocurl.so"; entries
                // containing ".so" are keyed by the text after the last '/', e.g.
                // ".../libcupid.so" becomes "libcupid.so".
                for (String file : config.mCurrentLoadLib) {
                    PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " initPridaViaJson:" + file);
                    if (!file.contains(".so")) {
                        // "mctoffmpeg" is left out of the map unless the manager enables full
                        // ffmpeg.
                        if (TextUtils.equals("mctoffmpeg", file) && !PridaViaManager.getInstance().isFullFfmpegEnabled()) {
                            continue;
                        }
                        String it = "lib" + file + ".so";
                        config.statusJson.put(it, context.getApplicationInfo().nativeLibraryDir + "/" + it);
                    } else {
                        String it = file.substring(file.lastIndexOf("/") + 1);
                        if ("libprotect.so".equals(it)) {
                            continue;
                        }
                        config.statusJson.put(it, file);
                    }
                }
                String zoomImageSoPath = CommonParameterHelper.getZoomImageEnginePath();
                if (!TextUtils.isEmpty(zoomImageSoPath)) {
                    config.statusJson.put(LIB_ZOOM_IMAGE_ENGINER_SO, zoomImageSoPath);
                }
            } else if ("5".equals(config.mCurrentKernelType)) {
                // Kernel "5" only maps bare names; entries already containing ".so" are ignored
                // here.
                for (String file : config.mCurrentLoadLib) {
                    PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " initPridaViaJson:" + file);
                    if (!file.contains(".so")) {
                        String it = "lib" + file + ".so";
                        config.statusJson.put(it, context.getApplicationInfo().nativeLibraryDir + "/" + it);
                    }
                }
                //put last hcdn so
                String lastHcnPath = PridaViaManager.getInstance().getLastHcdnPath(context);
                if (!TextUtils.isEmpty(lastHcnPath)) {
                    // The stored HCDN library is only used when its recorded version passes
                    // isLastHcdnAvailable; otherwise the key keeps whatever the load list put
                    // there, if anything.
                    if (isLastHcdnAvailable(context, lastHcnPath)) {
                        config.statusJson.put("libHCDNClientNet.so", lastHcnPath);
                        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " simple core use last hcdn version ");
                    }
                }

                String ffmpegPath = CommonParameterHelper.getFfmpegPathFromPluginCenter();
                if (TextUtils.isEmpty(ffmpegPath)) {
                    CommonParameterHelper.deliverDownloadQosForErrorCode(QOS_ERROR_CODE_PLY_FFMPEG);
                } else {
                    config.statusJson.put("libmctoffmpeg.so", ffmpegPath);
                    // config.checked is set only when the plugin center supplied the ffmpeg
                    // library.
                    config.checked = true;
                    PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " use plugin center ffmpeg lib , mIsUsingFullFfmpeg = ", true);
                }

                //put outer so
                Map<String, String> mOuterSoParams = config.getParams();
                // Only keys already present in statusJson are overwritten here; outer entries for
                // other keys are not added by this loop.
                if (mOuterSoParams != null && !mOuterSoParams.isEmpty()) {
                    Iterator params = config.statusJson.keys();
                    String key;
                    while (params.hasNext()) {
                        key = (String) params.next();
                        if (mOuterSoParams.containsKey(key)) {
                            config.statusJson.put(key, mOuterSoParams.get(key));
                        }
                    }
                }
            }
            // Written after both kernel branches, so any earlier "libc++_shared.so" entry is
            // replaced by the copy in the native library directory.
            config.statusJson.put("libc++_shared.so", context.getApplicationInfo().nativeLibraryDir + "/libc++_shared.so");
            final String fastDnsLibPath = PridaViaManager.getInstance().getFastDnsLibPath();
            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", "_fastDnsLibPath_", " getFastDnsLibPath  fastDnsLibPath = ", fastDnsLibPath);
            if (!StringUtils2.isEmpty(fastDnsLibPath)) {
                config.statusJson.put("libfastdns.so", fastDnsLibPath);
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        }
        return config.statusJson.toString();
    }

    @SuppressLint("SdCardPath")
    private static void initCupidClient(Context context) {
        // Cupid.initialise must precede createCupid at the end; the values gathered in between
        // only feed CupidInitParam.
        Cupid.initialise(context);
        int client = getClient(context);
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " initCupidClient() ### getClient ", client);
        int clientType = getClientType(context);
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " initCupidClient() ### getClientType ", clientType);

        String cupid_userid = getCupidUserId(context);
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " initCupidClient() ### getCupidUserId ", cupid_userid);

        String uaaUserId = QyContext.getQiyiId(context);
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " initCupidClient() ### QYVideoLib.getQiyiId ", uaaUserId);

        String dbPath = null;
        // The databases folder is derived as a sibling of the files directory; if that lookup
        // throws, the path is built from the package name of the global player context.
        try {
            dbPath = context.getFilesDir().getParent() + "/databases/";
        } catch (Exception e) {
            dbPath = "/data/data/" + PlayerGlobalStatus.playerGlobalContext.getPackageName() + "/databases/";
        }
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " dbPath: ", dbPath);

        String appVersion = QyContext.getClientVersion(context);
        int screenHeight = ScreenUtils2.getScreenHeight(context);
        int screeWidth = ScreenUtils2.getScreenWidth(context);
        int dpi = ScreenUtils2.getDpi(context);
        String osVersion = DeviceUtil2.getOsVersion();

        String mobileKey = QyContext.getAppChannelKey();
        String device_model = DeviceUtil2.getModelName();
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " AdsCupidClient{" +
                "appVersion='" + appVersion + '\'' +
                ", client=" + client +
                ", clientType=" + clientType +
                ", cupidUserId='" + cupid_userid + '\'' +
                ", dbPath='" + dbPath + '\'' +
                ", dpi=" + dpi +
                ", mobileKey='" + mobileKey + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", screenHeight=" + screenHeight +
                ", screenWidth=" + screeWidth +
                ", uaaUserId='" + uaaUserId + '\'' +
                ", userAgent='" + device_model + '\'' +
                '}');

        CupidInitParam param = new CupidInitParam(client, clientType, cupid_userid, uaaUserId, dbPath, appVersion, screeWidth, screenHeight, dpi, osVersion, mobileKey
                , device_model, null, null);
        //只有在打开冷启play时 才要设置该参数
        if (AppConfigManager.getInstance().isColdStartMode()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("coldStartMode", "1");
                PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " createCupid coldStartMode = 1 ");
                param.setCommonParam(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Cupid.createCupid(param);
    }

    /**
     * 初始化live模块
     */
    static void initLiveNet(Context context, PlayerCoreRuntimeStatus config) {
        MctoLiveControllerParams createParam = new MctoLiveControllerParams();
        if (context != null) {
            createParam.app_version = QyContext.getClientVersion(context);
            createParam.mctoid = QyContext.getQiyiId(context);
            createParam.platform_code = QyContextUtils.getPlatformCode(context, 1001);

        }
        if (config != null) {
            createParam.extend_info = buildExtendInfo(config.agentType, true);
        }

        createParam.p1_id = getP1ID();
        createParam.p2_id = getP2ID();
        // Same pad/phone platform values as the player params in loadPridaViaSo.
        createParam.platform = QyContextUtils.isPad() ? 7 : 6;
        createParam.os = "Android";

        PridaViaInitializer.getInstance().initLiveController(context, createParam);
    }

    /**
     * Runs only for kernel "1" with a non-empty library path; link and missing-member errors are
     * logged and swallowed so a missing or mismatched netdoc library does not reach the job that
     * calls this.
     */
    private static void initNetDoctor(Context context, String libpath, PlayerCoreRuntimeStatus config) {
        if ("1".equals(config.mCurrentKernelType)
                && !StringUtils2.isEmpty(libpath)) {
            try {
                NetDoctorManager.getInstance().initNetDoctor(libpath, context);
            } catch (UnsatisfiedLinkError e) {
                PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " initNetDoctor ", e.getMessage());
            } catch (NoSuchFieldError | NoSuchMethodError e) {
                PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " initNetDoctor ", e.getMessage());
            }

        }
    }

    /**
     * 判断 Hcdn 版本是否可用：上次的 Hcdn 版本号大于等于当前支持的版本号时认为可用
     */
    static boolean isLastHcdnAvailable(Context context, String hcdnSoPath) {
        // Returns false without comparing when either the stored version or the given path is
        // empty; otherwise the stored version is checked against the version NativeSoVersion
        // reports for the HCDN provider.
        String lastHcdnVersion = PridaViaManager.getInstance().getLastHcdnVersion(context);
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " lastHcdnVersion =", lastHcdnVersion, " lastHcdnPath = ", hcdnSoPath);
        if (!StringUtils2.isEmpty(lastHcdnVersion) && !StringUtils2.isEmpty(hcdnSoPath)) {
            String currHcdnVersion = NativeSoVersion.getVersion(NativeSoProvider.NativeSoProvider_HCDN);
            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " hcdnSupportVersion =", currHcdnVersion);
            if (PridaViaUpdater.compareVersion(lastHcdnVersion, currHcdnVersion) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 1. 获取加载 cupid 相关依赖库的路径，libcupid 依赖一些其他的库，比如c++ 库，网络库
     * 2. 调用native 方法，加载外置库和所有依赖
     * 3. 创建 cupid
     */
    public static boolean loadAndInitCup(Context context,
                                         JSONObject libPath,
                                         String file_fold,
                                         String libF,
                                         String libC,
                                         boolean asyncCreateCupid) {
        // FailureReporter codes in this class separate the failure points: 4 for Cupid libraries
        // that load without throwing but report failure, 2 for errors thrown here, 1 for errors
        // thrown in loadPridaViaSo, 3 for a failed player core init; all are sent only from the
        // main process.
        boolean isMainProcess = QyContext.isMainProcess(context);
        try {
            String libmctocurl = StringUtils2.getJsonString(libPath, "libmctocurl.so");
            String libqtpclient = StringUtils2.getJsonString(libPath, "libqtpclient.so");
            String libc__shared = StringUtils2.getJsonString(libPath, "libc++_shared.so");
            String libcupid = StringUtils2.getJsonString(libPath, "libcupid.so");
            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG,
                    " loadAndInitCup ", "libmctocurl.so" + " path:" + libmctocurl,
                    " qtpPath = ", libqtpclient,
                    " cppPath = ", libc__shared,
                    " cupidPath = ", libcupid,
                    " asyncCreateCupid = ", asyncCreateCupid
                    );
            // The three dependency libraries are loaded together first; libcupid is attempted only
            // if that succeeded, because the && short-circuits.
            HashMap<String, String> files = new HashMap<>();
            files.put("libmctocurl.so", libmctocurl);
            files.put("libqtpclient.so", libqtpclient);
            files.put("libc++_shared.so", libc__shared);
            boolean ret = Cupid.loadAllLibCupid(files);
            ret = ret && Cupid.loadLibCupid(libcupid);
            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " loadAndInitCup", "loadAllLibCupid:" + ret);


            if (ret) {
                CommonParameterHelper.notifyCupidHasInit();
            } else {
                if (isMainProcess) {
                    //统计上报加载异常
                    new FailureReporter("4", 4).report();
                }
            }

            if (ret) {
                // In async mode this method returns true as soon as the thread starts, before
                // Cupid exists; the creation result only surfaces when waitCupidInit runs the
                // failure runnable.
                if (asyncCreateCupid) {
                    sCupidInitThread = new Thread("async_load_cupid") {
                        @Override
                        public void run() {
                            boolean created;
                            try {
                                created = createCupidInner(context, file_fold, libF, libC);
                            } catch (Throwable e) {
                                PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " error loadAndInitCup:", e.getMessage());
                                created = false;
                            }
                            if (!created) {
                                //创建失败时的处理留到 waitCupidInit 中执行
                                sSetMemberStatusFailedRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PridaViaManager.getInstance().onCupidInitFailed();
                                    }
                                };
                            }
                        }
                    };
                    sCupidInitThread.start();
                } else {
                    // The synchronous path returns creation failure directly, so true from this
                    // method then means Cupid was both loaded and created.
                    ret = createCupidInner(context, file_fold, libF, libC);
                    if (!ret) {
                        return false;
                    }
                }
            } else {
                reportPridaViaFailure("PridaVia Failure: load cupid so: loadSuccess = " + ret);
                return false;
            }
        } catch (UnsatisfiedLinkError e) {
            if (isMainProcess) {
                //统计上报加载异常
                new FailureReporter("4", 2).report();
            }
            // The link error message is kept in a log supplier registered with LogHelper so it
            // stays available after this call returns.
            final String js = e.getMessage();
            LogHelper.registerLogSupplier(new DebugLog.LogSupplier() {
                @Override
                public String getLog() {
                    return js;
                }
            });
            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " error loadAndInitCup:", e.getMessage());
            return false;
        } catch (NoSuchFieldError e) {
            if (isMainProcess) {
                //统计上报加载异常
                new FailureReporter("4", 2).report();
            }
            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " error loadAndInitCup:", e.getMessage());
            return false;
        } catch (NoSuchMethodError e) {
            if (isMainProcess) {
                //统计上报加载异常
                new FailureReporter("4", 2).report();
            }
            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " error loadAndInitCup:", e.getMessage());
            return false;
        } catch (Throwable e) {
            if (isMainProcess) {
                //统计上报加载异常
                new FailureReporter("4", 2).report();
            }
            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " error loadAndInitCup:", e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Order matters: the client is created before member status is set, and the SDK status and
     * cache paths are only applied once member status succeeded; on failure the reason is recorded
     * and the later steps are skipped.
     */
    private static boolean createCupidInner(Context context, String file_fold, String libF, String libC) {
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG,
                " createCupidInner", " Start");

        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG,
                " initCupidClient", " Start");
        initCupidClient(context.getApplicationContext());
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG,
                " initCupidClient", " End");


        boolean isSetMemberStatus = setMemberStatus(context);
        if (!isSetMemberStatus) {
            reportPridaViaFailure("PridaVia Failure:Cupid:isSetMemberStatus= false");
            return false;
        }
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG,
                " setCupidSdkStatus", " start");

        // Tablets get status 2, all other devices 0.
        AdSwitchHelper.setCupidSdkStatus((ScreenUtils2.isTablet(context)) ? 2 : 0);
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG,
                " setCupidSdkStatus", " end");
        AdSwitchHelper.setCupidPaths(file_fold, libF, libC);
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG,
                " createCupidInner", " End");

        return true;
    }

    private static boolean setMemberStatus(Context context) {
        String passportId = VipStatus.getUserId();
        // Empty values become null, and the passport id is dropped whenever there is no auth
        // cookie, so an id is only sent together with a cookie.
        passportId = TextUtils.isEmpty(passportId) ? null : passportId;
        String authCookie = VipStatus.getAuthCookie();
        authCookie = TextUtils.isEmpty(authCookie) ? null : authCookie;
        if (authCookie == null) {
            passportId = null;
        }
        String vipTypes = VipStatus.getVipTypes();
        JSONObject jsonObject = new JSONObject();
        // If the put fails the member param still goes out with "{}" as its extra JSON.
        try {
            jsonObject.put("vipTypes", vipTypes);
        } catch (JSONException e) {
            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " setUserProperty error");
        }
        // Member level is 2 when any VIP types string is present and 0 otherwise, narrowed to
        // short for CupidMemberParam.
        int isVip = !StringUtils2.isEmpty(vipTypes) ? 2 : 0;
        // the cookie itself is never written to the log
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " setMemberStatus() ###  vip =", isVip + " passport id = ", passportId, " passport cookie =", authCookie == null ? null : "***");
        CupidMemberParam cupidMemberParam = new CupidMemberParam((short) isVip, passportId, authCookie, jsonObject.toString());
        return Cupid.setMemberStatus(cupidMemberParam);
    }

    private static void setOemQoeFeatureStatus() {
        int oemQoeEnableStatus = PlayerPolicyBridge.getOemQoeFeatureEnableStatus();
        // Only status 1 sends anything; the built parameter is "&oqfe=1", wrapped as
        // {"set_pingback_params":"&oqfe=1"} and passed to SetMctoPlayerState, so it must run after
        // the player core is initialized.
        if (oemQoeEnableStatus == 1) {

            StringBuilder param = new StringBuilder();
            try {
                param.append("&")
                        .append(URLEncoder.encode("oqfe", "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode("1", "UTF-8"));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("set_pingback_params", param.toString());
                PlayerLogger.traceArgs("PLAY_SDK_LOADLIB", "SetMctoPlayerState oem_qoe_feature_enable:", "1");
                PumaPlayer.SetMctoPlayerState(jsonObject.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the reason on the manager, where it can be read later, and also reports it through
     * PlayerExceptionTools.
     */
    private static void reportPridaViaFailure(String msg) {
        PridaViaManager.getInstance().recordFailureReason(msg);
        PlayerExceptionTools.report(0, "2", msg);
    }

    /**
     * Runs the whole load when the core is not yet initialized: library map, player params, Cupid,
     * core init, then post-init state; on failure it switches to kernel "4" and returns early,
     * while thrown errors are caught and reported.
     */
    public static void loadPridaViaSo(Context context, PlayerCoreRuntimeStatus config, LoadTaskBase loadTask) {
        boolean isMainProcess = QyContext.isMainProcess(context);
        boolean enabled = false;
        try {
            String path;

            MctoPlayerParams params;
            params = new MctoPlayerParams();

            if (!config.isInitializeIQiyiPlayer) {
                params.module_path_json = initPridaViaJson(context, config);
                PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " loadPridaViaSo "
                        + " sopath:" + params.module_path_json
                );
                if ("5".equals(config.mCurrentKernelType)) {
                    // setOuterSo writes the outer entries into config.libPaths itself, so the
                    // later loadAndInitCup call and the NetDoctor lookup see the outer paths too.
                    // module_path_json keeps the initPridaViaJson result when there is no outer
                    // map.
                    path = setOuterSo(config.statusJson);
                    if (!StringUtils2.isEmpty(path)) {
                        params.module_path_json = path;
                    }
                }

                params.platform = QyContextUtils.isPad() ? 7 : 6;
                params.business_user = business_user;
                params.platform_code = QyContextUtils.getPlatformCode(context, 1001);
                // The core count is stored on config, not in params.
                config.maxCores = LanguageMode.getMaxCores();
                params.print_in_console = true;
                params.mctoid = QyContext.getQiyiId(context);
                params.app_version = QyContext.getClientVersion(context);
                params.extend_info = buildExtendInfo(config.agentType, false);

                // The per-process puma directory serves as log location and as both config and
                // data root.
                String file_fold = getPlayerExternalFilesDir(context);

                params.log_path_file = file_fold + "puma.log";
                params.config_root_directory = file_fold;
                params.data_root_directory = file_fold;


                params.p1_id = getP1ID();
                params.p2_id = getP2ID();

                // libF is the Cupid cache and libC the cube cache plus "ad_cache/"; Cupid receives
                // them as (libF, libC) but setCachePaths later takes (libC, libF).
                String libF = getCacheExternalFilesDir(context, "cupid_cache");
                String libC = getCacheExternalFilesDir(context, "cube_cache") + "ad_cache/";

                // Each markTime label is called twice, bracketing one step; only the main process
                // records these timings.
                if (isMainProcess) PridaViaLoadLogUtil.markTime("diy_cupid");
                final boolean simpleStartup = AppConfigManager.getInstance().isSimpleStartup();
                // Cold start play under simple startup skips Cupid entirely and still counts as
                // enabled, so the core initializes without Cupid.
                if (simpleStartup && PridaViaManager.getInstance().isColdStartPlay()) {
                    PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " coldStartPlay lazy load cupid ");
                    enabled = true;
                } else {
                    // Cupid is created on a background thread only when simple startup is on and
                    // the policy supports it; otherwise loadAndInitCup creates it before
                    // returning.
                    final boolean asyncLoadCupid = simpleStartup && PlayerPolicyBridge.isSupportAsyncCreateCupid();
                    enabled = loadAndInitCup(context, config.statusJson, file_fold, libF, libC, asyncLoadCupid);
                }
                if (isMainProcess) PridaViaLoadLogUtil.markTime("diy_cupid");
                if (enabled) {
                    if (isMainProcess) {
                        PridaViaLoadLogUtil.markTime("diy_init_core");
                    }
                    config.isInitializeIQiyiPlayer = PridaViaInitializer.getInstance().initMctoPlayer(params, context);
                    PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " initializeIQiyiPlayer init result = ", config.isInitializeIQiyiPlayer);
                    if (!config.isInitializeIQiyiPlayer) {
                        if (isMainProcess)
                            //统计上报加载异常
                            new FailureReporter("4", 3).report();
                    } else {
                        // The load task is told to start only after a successful core init and
                        // before initPuma.
                        if (null != loadTask) {
                            loadTask.onStart();
                        }

                        PridaViaInitializer.getInstance().initPuma(context);

                        // Debug-only check that queries the core for Cupid validity in the cold
                        // start case; the result is only logged.
                        if (PlayerLogger.isDebugBuild() && isMainProcess && simpleStartup && PridaViaManager.getInstance().isColdStartPlay()) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("cmd", "GET_CUPID_VALID");
                            String result = PumaPlayer.GetMctoPlayerInfo(jsonObject.toString());
                            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " initializeIQiyiPlayer GET_CUPID_VALID = ", result);
                        }
                    }
                    if (isMainProcess) {
                        PridaViaLoadLogUtil.markTime("diy_init_core");
                    }
                }

                PridaViaManager stateManager = PridaViaManager.getInstance();
                // Fallback to kernel "4": flags are cleared, manager state is set to 5, and the
                // return skips both the final mLoadCupidLibSuccess write and the NetDoctor job
                // below.
                if (!enabled || !config.isInitializeIQiyiPlayer) {
                    config.isInitializeIQiyiPlayer = false;
                    config.mLoadCupidLibSuccess = false;
                    reportPridaViaFailure("PridaVia Failure: isInitializeIQiyiPlayer=" + config.isInitializeIQiyiPlayer);
                    config.mCurrentKernelType = "4";
                    PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " use system core by load big core fail ");
                    stateManager.getState().state = 5;
                    return;
                }

                if (isMainProcess) PridaViaLoadLogUtil.markTime("diy_set_state");
                // The stage is 1 while cache paths are being set and 2 once they are set, so its
                // value shows how far post-init setup got.
                PlayerInitState.stage = 1;
                PridaViaInitializer.getInstance().setCachePaths(libC, libF);
                PlayerInitState.stage = 2;

                // Codec preparation and control run on the job queue, so this call does not wait
                // for them.
                requestVideoCodecCtl();

                // A non-empty config.source is passed unchanged to the core as a state command.
                if (!TextUtils.isEmpty(config.source)) {
                    PumaPlayer.SetMctoPlayerState(config.source);
                }
                setOemQoeFeatureStatus();
                if (isMainProcess) PridaViaLoadLogUtil.markTime("diy_set_state");
            } else {
                enabled = false;
            }
            // Runs after either branch; print_in_console is true only on the branch that ran the
            // load, otherwise the params stay at their defaults.
            if (PlayerLogger.isDebugBuild()) {
                PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " MctoPlayerParams{" +
                        "platform=" + params.platform +
                        ", platform_code='" + params.platform_code + '\'' +
                        ", print_in_console=" + params.print_in_console +
                        ", log_path_file='" + params.log_path_file + '\'' +
                        ", config_root_directory='" + params.config_root_directory + '\'' +
                        ", data_root_directory='" + params.data_root_directory + '\'' +
                        ", module_path_json='" + params.module_path_json + '\'' +
                        ", global_domain='" + params.global_domain + '\'' +
                        ", max_memory_size=" + params.max_memory_size +
                        ", app_version='" + params.app_version + '\'' +
                        ", device_id='" + params.mctoid + '\'' +
                        ", p1_id=" + params.p1_id +
                        ", p2_id=" + params.p2_id +
                        ", extend_info='" + params.extend_info + '\'' +
                        '}');
            }
        } catch (UnsatisfiedLinkError e) {
            // Each catch reports code 1 from the main process, clears isInitializeIQiyiPlayer and
            // falls through to the success flag and NetDoctor job below; unlike the early return
            // above, it changes neither the kernel type nor the manager state.
            enabled = false;
            if (isMainProcess) {
                //统计上报加载异常
                new FailureReporter("4", 1).report();
            }
            config.isInitializeIQiyiPlayer = false;
            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " loadPridaViaSo error " + e.getMessage());
        } catch (NoSuchFieldError error) {
            enabled = false;
            if (isMainProcess) {
                //统计上报加载异常
                new FailureReporter("4", 1).report();
            }
            config.isInitializeIQiyiPlayer = false;
            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " loadPridaViaSo error " + error.getMessage());
        } catch (NoSuchMethodError error) {
            enabled = false;
            if (isMainProcess) {
                //统计上报加载异常
                new FailureReporter("4", 1).report();
            }

            config.isInitializeIQiyiPlayer = false;
            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " loadPridaViaSo error " + error.getMessage());
        } catch (Exception e) {
            enabled = false;
            if (isMainProcess) {
                //统计上报加载异常
                new FailureReporter("4", 1).report();
            }
            config.isInitializeIQiyiPlayer = false;
            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " loadPridaViaSo error " + e.getMessage());
        }
        // Reached on normal completion and after caught errors; the NetDoctor job reads the
        // "libnetdoc.so" path from statusJson when it runs, including any value setOuterSo wrote
        // for that key.
        config.mLoadCupidLibSuccess = enabled;
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                initNetDoctor(context, StringUtils2.getJsonString(config.statusJson, "libnetdoc.so"), config);
            }
        }, "initNetDoctor");
    }

    private static void requestVideoCodecCtl() {
        // On the job thread the order is prepareVideoCodec, then requestCtl, then applyCtl on the
        // same VideoCodecCtl instance.
        final VideoCodecCtl videoCodecCtl = new VideoCodecCtl();
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                PridaViaManager.getInstance().prepareVideoCodec();
                videoCodecCtl.requestCtl();
                videoCodecCtl.applyCtl();
            }
        }, "requestVideoCodecCtl");
    }

    /**
     * Adds every outer library entry to libUrls, overwriting keys with the same name, and returns
     * the whole JSON as a string; it returns null when there are no outer entries, when libUrls is
     * null, or when a put throws, in which case earlier entries may already be written.
     */
    private static String setOuterSo(JSONObject libUrls) {
        if (AppConfigManager.getInstance().outerSoMap != null
                && AppConfigManager.getInstance().outerSoMap.size() > 0) {
            if (libUrls == null) {
                return null;
            } else {
                Iterator ite = AppConfigManager.getInstance().outerSoMap.keySet().iterator();
                String key;
                while (ite.hasNext()) {
                    key = (String) ite.next();
                    try {
                        libUrls.put(key, AppConfigManager.getInstance().outerSoMap.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return libUrls.toString();
            }
        }
        return null;
    }

    static boolean tryReloadCupid(Context ctx, PlayerCoreRuntimeStatus config) {
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " tryReloadCupid ");
        String fold = getPlayerExternalFilesDir(ctx);
        String libF = getCacheExternalFilesDir(ctx, "cupid_cache");
        String libC = getCacheExternalFilesDir(ctx, "cube_cache") + "ad_cache/";
        // Uses the same directories as loadPridaViaSo, but creates Cupid synchronously, so the
        // result covers creation too.
        return loadAndInitCup(ctx, config.statusJson, fold, libF, libC, false);
    }

    /**
     * Loads core libraries by absolute path in list order, leaving out libcupid when Cupid is to
     * be created lazily; the first failure ends the loop, so later libraries are not tried, and
     * the error is logged and swallowed.
     */
    public static void tryToPreLoadSo(Context ctx, boolean createCupidLazy) {
        if (ctx == null || ctx.getApplicationInfo() == null) {
            return;
        }
        String libDir = ctx.getApplicationInfo().nativeLibraryDir + File.separator;
        if (TextUtils.isEmpty(libDir)) {
            return;
        }
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " tryToPreLoadSo begin");
        List<String> preList = new ArrayList<>();
        preList.add(libDir + "libc++_shared.so");
        preList.add(libDir + "libqtpclient.so");
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " tryToPreLoadSo lazyLoadCupidOnColdStartPlay = ", createCupidLazy);
        if (!createCupidLazy) {
            preList.add(libDir + "libcupid.so");
        }
        preList.add(libDir + "libmcto_media_player.so");
        try {
            for (String whiteFile : preList) {
                PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " tryToPreLoadSo load ", whiteFile, " start");
                System.load(whiteFile);
                PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " tryToPreLoadSo load ", whiteFile, " end");
            }

        } catch (Throwable e) {
            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " tryToPreLoadSo load exception!!!");
        }

        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " tryToPreLoadSo end");
    }

    /**
     * Does nothing when no async creation was started; otherwise waits up to 5000 ms, runs the
     * deferred failure callback on the calling thread if one was left, and clears the thread
     * reference whether the wait finished, timed out or was interrupted, so a second call returns
     * at once.
     */
    public static void waitCupidInit() {
        if (sCupidInitThread != null) {
            try {
                PlayerLogger.traceArgs("PLAY_SDK_LOADLIB", " waitCupidInit start sSetMemberStatusFailedRunnable = ", sSetMemberStatusFailedRunnable);
                sCupidInitThread.join(5000);
                PlayerLogger.traceArgs("PLAY_SDK_LOADLIB", " waitCupidInit end sSetMemberStatusFailedRunnable = ", sSetMemberStatusFailedRunnable);
                // An interrupted wait jumps to the catch and skips this block, so a failure
                // runnable left by the thread is not run by this call.
                if (sSetMemberStatusFailedRunnable != null) {
                    sSetMemberStatusFailedRunnable.run();
                    sSetMemberStatusFailedRunnable = null;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sCupidInitThread = null;
        }
    }
}
