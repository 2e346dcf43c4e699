/*
 * Finds, loads and initialises the native download libraries (curl, the qtp client, Cupid and the
 * Cube downloader), then creates an HCDNDownloaderCreator and keeps a GlobalCubeTask fed with
 * device state. init looks up library paths on a background runner and posts CubeInitTask to the
 * main thread. That task resolves fallback paths, loads curl, qtp and Cupid, initialises Cupid,
 * loads the Cube library from one of three sources, and finally configures and creates the
 * downloader. Each step leaves its results in fields that the next step reads, and records load
 * outcomes in CubeState and in the growing loadStepMsg. The DRM and Monalisa getters query the
 * created downloader, and destroy tears down the task, Cupid and the downloader.
 */
package app.res2;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.childmode.ChildModeController;
import app.download.config.DownloadConfigWriter;
import app.download.cube.CubeState;
import app.download.task2.GlobalCubeTask;
import app.download4.DownloadExternalHelper;
import app.download4.DownloadPlayerUtils;
import app.lookup.PackageUtils;
import app.util2.ThreadUtils2;
import cable.DownloadSettingsImpl;
import com.iqiyi.video.download.utils.CupidLogHelper;
import com.iqiyi.video.download.utils.DownloadException;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.video.download.utils.ExceptionPrinter;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.Client;
import com.norvabex.cupid.constant.CupidClientType;
import com.norvabex.cupid.model.CupidInitParam;
import com.velreren.baselib.utils.ErrorReporter;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import device.DeviceUtil2;
import download.monitor.DownloadLogUtils;
import download.stats.DownloadQosHelper;
import hcdn.DownloaderCreatedListener;
import io.ScreenUtils2;
import k20.AppDirectory;
import network2.NetworkType;
import network2.NetworkTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadExBean2;

import logging.Logger2;

public class CubeLoadManager {

    private static final String TAG = "{CubeLoadManager}";

    /**
     * Holds the application context taken in the constructor rather than the caller's context,
     * because the shared instance outlives any single component.
     */
    private Context context;

    /**
     * Created in initCubeCreator and set back to null when InitCubeCreator fails, when a link
     * error occurs, or in destroy; the DRM getters and updateHcdnClientPath return early while it
     * is null.
     */
    private com.velreren.hcdndownloader.HCDNDownloaderCreator downloader;
    /**
     * Filled by resolvePaths and forced to an empty string when the map has no entry;
     * updateHcdnClientPath may replace it later and hand the new value to the downloader.
     */
    private String hcdnClientPath;
    /**
     * Remote Cube library path from the map; loadRemoteCube uses it only after isRemotePathValid
     * has confirmed that it and curlPath exist as files.
     */
    private String cubePath;
    /**
     * Bundled libCube.so under nativeLibraryDir; it is used when the remote library is not valid,
     * or as the fallback after a failed remote load.
     */
    private String localCubePath;
    /**
     * curlPath and cupidPath are replaced together with the bundled libraries when either one is
     * missing, so they always come from the same source.
     */
    private String curlPath;
    private String cupidPath;
    /**
     * Always the bundled libqtpclient.so; set in loadNativeLibs and later passed to the cube as
     * qtp_path.
     */
    private String qtpPath;
    /**
     * Path handed to the cube as monalisa_path; resolvePaths and setMonalisaPathIfNeeded both fall
     * back to the bundled libmonalisa-v5.so when it is empty.
     */
    private String monalisaPath;

    /**
     * Set by loadLocalCube and loadRemoteCube; initCubeCreator creates the downloader only while
     * this is true.
     */
    private boolean cubeLoaded = false;
    /**
     * Chooses the failure state in initCubeCreator: -1 after a local load and -2 after a remote
     * one. loadLocalCube sets it, so a remote failure that falls back to the local library counts
     * as local.
     */
    private boolean usingLocalCube = false;
    /**
     * Written by loadNativeLibs; initCupid does nothing unless both this and cupidLoaded are true.
     */
    boolean curlLoaded = false;
    boolean cupidLoaded = false;

    /**
     * Set by prepareLibPaths, which must run before initCubeCreator passes this directory to
     * InitCubeCreator.
     */
    private String cubeDataDir;

    /**
     * Path map chosen by resolvePaths from the lookup, the settings config, saved preferences or
     * empty defaults; updateHcdnClientPath later writes the new hcdn path back into it.
     */
    private Map<String, String> pathMap;
    /**
     * Created once by startGlobalTask; download events and device-state reports are dropped while
     * it is null.
     */
    private GlobalCubeTask globalTask;
    private CubeStateReceiver stateReceiver;
    /**
     * -1 means the value is not known yet; updateTaskState reports nothing while any of the four
     * is -1. batteryLevel starts at 5 and nothing in this class changes it.
     */
    private int wifiState = -1;
    private int usbState = -1;
    private int batteryLevel = 5;
    private int lockScreenState = -1;

    /**
     * Trace of the load steps: each step appends the current CubeState state, and failures also
     * append the link error message. For example, a remote load that succeeds after states S and S
     * adds S, S and 2. The text is logged when the cube or the creator fails.
     */
    private String loadStepMsg = "cubeLoadStepMsg:";

    public CubeLoadManager(Context context){
        this.context = context.getApplicationContext();
    }

    /**
     * Starts the whole load. The listener receives the downloader only when InitCubeCreator
     * succeeds, and it is never called if the cube is already active or any step fails.
     */
    public void init(DownloaderCreatedListener listener) {
        startLoad(new CubeInitTask(listener));
    }

    /**
     * The path lookup runs through DownloadConfigWriter.runAsync, so it stays off the calling
     * thread. The library loading and creator setup in CubeInitTask are then posted to the main
     * thread with the lookup result.
     */
    private void startLoad(final CubeInitTask task) {
        DownloadConfigWriter.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                // When the cube is already active, no library is reloaded; the only work is a
                // possible late update of the hcdn client path.
                if (CubeState.isActive()) {
                    DebugLog.d(TAG, "initCube already");
                    updateHcdnClientPath();
                    return;
                }

                long start = System.currentTimeMillis();
                // These five keys are the same ones that readSavedPaths and defaultPathMap fill,
                // so every source that resolvePaths may use offers the same entries.
                List<String> effectLibPathNameList = new ArrayList<>();
                effectLibPathNameList.add("PATH_LIBCURL");
                effectLibPathNameList.add("PATH_CUPID");
                effectLibPathNameList.add("PATH_LIBHCDNCLIENTNET");
                effectLibPathNameList.add("PATH_LIBHCDNDOWNLOADER");
                effectLibPathNameList.add("PATH_MONALISA_V5");
                Map<String, String> effectLibPath = DownloadPlayerUtils.getEffectiveLibPath2(effectLibPathNameList);
                DebugLog.d(TAG, "effectiveLibPath:" + effectLibPath);
                // The map must be stored before the task is posted, because CubeInitTask.run reads
                // it exactly once.
                task.setPathMap(effectLibPath);
                DebugLog.d(TAG, System.currentTimeMillis() - start + " @getEffectiveLibPath");
                ThreadUtils2.runOnMainThread(task);
            }
        });
    }

    /**
     * Last fallback used by resolvePaths: each of the five paths is read from the spName
     * preferences, and any missing key becomes an empty string.
     */
    public static Map<String, String> readSavedPaths() {
        Map<String, String> pathMap = new HashMap<String, String>();

        String libCurlPath_readSave = SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBCURL", "", spName);
        pathMap.put("PATH_LIBCURL", libCurlPath_readSave);

        String path_CUPID_readSave = SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_CUPID", "", spName);
        pathMap.put("PATH_CUPID", path_CUPID_readSave);

        String path_LIBHCDNCLIENTNET_readSave = SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBHCDNCLIENTNET", "", spName);
        pathMap.put("PATH_LIBHCDNCLIENTNET", path_LIBHCDNCLIENTNET_readSave);

        String path_LIBHCDNDOWNLOADER_readSave = SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBHCDNDOWNLOADER", "", spName);
        pathMap.put("PATH_LIBHCDNDOWNLOADER", path_LIBHCDNDOWNLOADER_readSave);

        String path_MONALISA_V5_readSave = SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_MONALISA_V5", "", spName);
        pathMap.put("PATH_MONALISA_V5", path_MONALISA_V5_readSave);
        return pathMap;
    }

    /**
     * Used after an app upgrade. All paths are empty, so resolvePaths switches curl, Cupid and
     * Monalisa to the bundled libraries and the Cube library loads from localCubePath, while the
     * hcdn path stays empty.
     */
    private static Map<String, String> defaultPathMap() {
        Map<String, String> pathMap = new HashMap<>();
        pathMap.put("PATH_LIBCURL", "");
        pathMap.put("PATH_CUPID", "");
        pathMap.put("PATH_LIBHCDNCLIENTNET", "");
        pathMap.put("PATH_LIBHCDNDOWNLOADER", "");
        pathMap.put("PATH_MONALISA_V5", "");
        return pathMap;
    }

    /**
     * Name of the preference file used for saved paths, the app version and the loadQiyicomFlag
     * flag; initCubeCreator writes the same name as a literal.
     */
    private static String spName = "song_download";
    private static CubeLoadManager instance;

    /**
     * Synchronized lazy creation of one shared instance. Only the context from the first call is
     * kept; contexts from later calls are ignored.
     */
    public synchronized static CubeLoadManager getInstance(Context context){
        if (instance == null){
            instance = new CubeLoadManager(context);
        }
        return instance;
    }

    /**
     * Forwards the event code from iValue to the global task. Events that arrive before the task
     * exists, or when creation failed, are dropped.
     */
    public void onDownloadEvent(DownloadExBean exBean) {
        int event = exBean.iValue;
        if (globalTask != null) {
        	globalTask.postMessage(event);
        }
    }

    /**
     * Stops the task and receivers first, then destroys Cupid. A link error from destroyCupid,
     * such as when the library never loaded, is logged so teardown can continue.
     */
    public void destroy() {
        stopGlobalTask();
        try {
            Cupid.destroyCupid();
        } catch (UnsatisfiedLinkError e) {
            ExceptionPrinter.printError(e);
        }
        // The downloader is destroyed on a posted job and only then set to null, so the DRM
        // getters can still see it until that job runs.
        JobManagerUtils.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DebugLog.log(TAG, "destroy hcdndownloader");
                    if (downloader != null) {
                        downloader.DestroyHCDNDownloaderCreator();
                        downloader = null;
                    }
                } catch (UnsatisfiedLinkError e) {
                    ExceptionPrinter.printError(e);
                }
            }
        }

        ,"DestroyHCDNDownloaderCreator");

    }


    /**
     * cube initialize task
     *
     */
    private class CubeInitTask implements Runnable {

        private DownloaderCreatedListener listener;
        /**
         * Set from the background lookup before the task is posted; it may be null or empty, and
         * resolvePaths handles both.
         */
        private Map<String, String> pathMap;

        public CubeInitTask(DownloaderCreatedListener listener) {
            this.listener = listener;
        }

        public void setPathMap(Map<String, String> pathMap) {
            this.pathMap = pathMap;
        }

        /**
         * The order of steps matters: the lookup paths feed the library loads, the curl and Cupid
         * flags gate Cupid setup, and the Cube load sets cubeLoaded and cubeDataDir, which
         * initCubeCreator needs.
         */
        @Override
        public void run() {
            // Checked again on the main thread because time passes between the background lookup
            // and this run.
            if (CubeState.isActive()) {
                DebugLog.d(TAG, "initCube already UiThread");
                return;
            }

            // resolvePaths returns true only when no Cube path is available; in that case nothing
            // is loaded and the listener is never called.
            if(resolvePaths(pathMap)) {
                DebugLog.d(TAG, "initCube path empty");
                return;
            }

            loadNativeLibs();
            initCupid();
            prepareLibPaths();
            initCubeCreator(listener);
            loadQiyicomFlag();
        }
    }


    /**
     * Creates and configures the downloader only if none exists and a Cube library is loaded.
     * Static cube parameters are set first, then InitCubeCreator is called. On success the version
     * is saved, the listener is told and the global task starts. On failure or a link error, the
     * downloader is reset to null and the state is set to -1 for a local load or -2 for a remote
     * one.
     */
    private void initCubeCreator(DownloaderCreatedListener listener) {
        if (downloader == null && cubeLoaded) {
            downloader = new com.velreren.hcdndownloader.HCDNDownloaderCreator();
            try {
                String platform = QyContextUtils.getPlatformCode(context);
                String rs = "1";
                String networkType = NetworkTypeUtils.getNetworkTypeCode(context);
                String locale = DownloadExternalHelper.getContextMode(context);
                String ad_dir = DownloadHelper.getPlayerDirPath(context, "puma/cube_cache");
                String cube_ad_db_dir = DownloadHelper.getCubeAdDbDir(context);
                String cupid_path = cupidPath;

                // Parameters are set through the static SetCubeParam before InitCubeCreator, so
                // the native side has them when it starts.
                HCDNDownloaderCreator.SetCubeParam("platform", platform);
                HCDNDownloaderCreator.SetCubeParam("International", String.valueOf(QyContextUtils.isInternational()));
                HCDNDownloaderCreator.SetCubeParam("ad_dir", ad_dir);
                HCDNDownloaderCreator.SetCubeParam("cube_ad_db_dir", cube_ad_db_dir);
                HCDNDownloaderCreator.SetCubeParam("cupid_path", cupid_path);
                HCDNDownloaderCreator.SetCubeParam("qtp_path", qtpPath);

                HCDNDownloaderCreator.SetCubeParam("rs", rs);
                HCDNDownloaderCreator.SetCubeParam("net_status", networkType);
                HCDNDownloaderCreator.SetCubeParam("locale", locale);

                HCDNDownloaderCreator.SetCubeParam("cube_uuid", DownloadHelper.getQiyiIdOrDefault(context));
                HCDNDownloaderCreator.SetCubeParam("qyid", QyContext.getQiyiId(context));
                HCDNDownloaderCreator.SetCubeParam("conntype", NetworkTypeUtils.getNetworkTypeName(context));
                HCDNDownloaderCreator.SetCubeParam("app_v",QyContext.getClientVersion(context));

                // The p2p preference defaults to true when unset and is passed as the text "true"
                // or "false".
                HCDNDownloaderCreator.SetCubeParam("videoP2PSpeedup", "" + SharedPreferencesFactory.get(QyContext.getAppContext(), "download_p2p_enable", true));

                DebugLog.log(TAG, "platform:", platform);
                DebugLog.log(TAG, "rs:", rs);
                DebugLog.log(TAG, "ad_dir:", ad_dir);
                DebugLog.log(TAG, "cube_ad_db_dir:", cube_ad_db_dir);
                DebugLog.log(TAG, "cupid_path:", cupid_path);
                DebugLog.log(TAG, "networkType:", networkType);
                DebugLog.log(TAG, "locale:", locale);
                setFeedbackPaths(downloader);

                // The client platform string is split on underscores. For "1_23_456" this gives 1,
                // 23 and 456. With fewer than three parts the defaults 2, 22 and 222 stay, and a
                // part that is not a number falls back to the same default.
                int isMonaLisa = 2;
                int monalisaGroup = 22;
                int cubeGroup = 222;
                String[] strings = QyContextUtils.getClientPlatform(context).split("_");
                if (strings.length >= 3) {
                    isMonaLisa = StringUtils2.toInt(strings[0], 2);
                    monalisaGroup = StringUtils2.toInt(strings[1], 22);
                    cubeGroup = StringUtils2.toInt(strings[2], 222);
                }

                String monalisaCertPath = DownloadHelper.getMonalisaCertPath(context);
                Logger2.log("ADD_DOWNLOAD", TAG, " SetCubeParam monalisa_cert_path:", monalisaCertPath);
                HCDNDownloaderCreator.SetCubeParam("monalisa_cert_path", monalisaCertPath);

                Logger2.log("ADD_DOWNLOAD", TAG, " try to SetCubeParam monalisa_path:", monalisaPath);
                // Setting the Monalisa path here marks it as locked, so setMonalisaPathIfNeeded
                // will not set it again later.
                if (StringUtils2.isNotEmpty(monalisaPath)) {
                    HCDNDownloaderCreator.SetCubeParam("monalisa_path", monalisaPath);
                    CubeState.setLocked(true);
                }


                // hcdnClientPath may be an empty string here, and cubeDataDir comes from
                // prepareLibPaths.
                boolean initSuccess = downloader.InitCubeCreator(isMonaLisa, monalisaGroup, cubeGroup, null, null, null, hcdnClientPath, cubeDataDir, curlPath);
                Logger2.log("ADD_DOWNLOAD", TAG, "InitCubeCreator:", initSuccess);

                //HCDN&Curl Error" 就是两个库都 loadfailed 了
                checkCurlHcdnError(downloader);

                // The version text is kept in the error-message slot. It is overwritten with
                // "initCubeCreator fail" if the init failed; otherwise it is saved by
                // saveCubeVersion.
                String version = HCDNDownloaderCreator.GetVersion();
                CubeState.setErrorMessage(version);
                Logger2.log("ADD_DOWNLOAD", TAG, "cube version:", CubeState.getErrorMessage());
                if (!initSuccess) {
                    CubeState.setErrorMessage("initCubeCreator fail");
                    if (!usingLocalCube) {
                        CubeState.setState(-2);
                    } else {
                        CubeState.setState(-1);
                    }
                    DownloadQosHelper.deliverErrorCodeQos(context, "5015");
                    // Clearing the downloader here keeps the getters on their null path and lets a
                    // later init create a new one.
                    downloader = null;
                    return;
                }
                // The device type is sent only after a successful init.
                HCDNDownloaderCreator.SetCubeParam("appdev_type", getAppDevType3());

                // The listener gets the downloader before the global task starts for it.
                if (listener != null) {
                    listener.onCreated(downloader);
                }
                startGlobalTask(downloader);
                // Only loadRemoteCube sets a file path, so the last loaded path and version are
                // stored only after a remote library was loaded and the version is not empty.
                String filePath = CubeState.getFilePath();
                if(!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(version)) {
                    SharedPreferencesFactory.set(context, "last_loaded_cube_path", filePath, "song_download");
                    SharedPreferencesFactory.set(context, "last_loaded_cube_version", version, "song_download");
                }
                DownloadHelper.saveCubeVersion(context, CubeState.getErrorMessage());
            } catch (UnsatisfiedLinkError e) {
                // A link error anywhere in the setup lands here; setup stops without calling the
                // listener.
                downloader = null;
                CubeState.setErrorMessage("cube init creator fail unsatisfiedlinkerror");
                Logger2.log("ADD_DOWNLOAD", TAG, "cube initialize failed:", e.getMessage());
                if (!usingLocalCube) {
                    CubeState.setState(-2);
                } else {
                    CubeState.setState(-1);
                }
                DownloadQosHelper.deliverErrorCodeQos(context, "5020");
                loadStepMsg = loadStepMsg + CubeState.getState();
                DownloadLogUtils.logMessage(loadStepMsg);
            }
        } else {
            // Reached when the Cube library was not loaded or a downloader already exists; the
            // error text is set in both cases.
            CubeState.setErrorMessage("cube load fail");
            Logger2.logMessage("ADD_DOWNLOAD", TAG, "mHCDNDownloader is null or mInitLib is false");
            loadStepMsg = loadStepMsg + CubeState.getState();
            DownloadLogUtils.logMessage(loadStepMsg);
        }
    }

    /**
     * Marks the state as connected only when the cube reports exactly "HCDN&Curl Error"; any other
     * or empty value leaves the state as it is.
     */
    private void checkCurlHcdnError(com.velreren.hcdndownloader.HCDNDownloaderCreator downloader) {
        if (downloader != null) {
            String curlHcdnError = downloader.GetParam("cube_errorinfo");
            if (!TextUtils.isEmpty(curlHcdnError) && curlHcdnError.equals("HCDN&Curl Error")) {
                CubeState.setConnected(true);
                DebugLog.log(TAG, "curl&hcdn both load failed");
            }

        }
    }

    /**
     * Phone is checked before pad, so a device for which both checks are true is reported as
     * "gphone"; if neither is true it is "unknown".
     */
    private String getAppDevType3() {
        String appDevType = "unknown";
        if (QyContextUtils.isPhone()) {
            appDevType = "gphone";
        } else if (QyContextUtils.isPad()) {
            appDevType = "gpad";
        }
        DebugLog.log(TAG, "getAppDevType(): type = ", appDevType);
        return appDevType;
    }

    /**
     * Runs only when both curl and Cupid loaded. It builds the init parameters from the package,
     * device, screen and ids, applies the SDK status and creates Cupid. The vip flag becomes true
     * on success and false on a link or security error; if the libraries are not loaded, the flag
     * is left unchanged.
     */
    private void initCupid() {
        try {
            if ((curlLoaded) && cupidLoaded) {
                Cupid.initialise(context);
                int client;
                int clientType = CupidClientType.CLIENT_TYPE_GPHONE.value();
                String cupidUserId = DownloadHelper.getDeviceId(context);
                String uaaUserId = QyContext.getQiyiId(context);
                // The client value is chosen by package check, in this order, with CLIENT_PPS as
                // the default.
                if (ApkInfoUtil.isQiyiPackage(context)) {
                    client = Client.CLIENT_A71.value();
                } else if (ApkInfoUtil.isComicPackage(context)) {
                    client = Client.CLIENT_A71_CARTOON.value();
                } else {
                    client = Client.CLIENT_PPS.value();
                }

                if (QyContextUtils.isPad()) {
                    clientType = CupidClientType.CLIENT_TYPE_GPAD.value();
                }

                String appVersion = PackageUtils.getSelfVersionName(context);

                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int screenWidth = displayMetrics.widthPixels;
                int screenHeight = displayMetrics.heightPixels;
                int dpi = ScreenUtils2.getDensityDpi(context);
                String osVersion = DeviceUtil2.getOsVersion();
                String mobileKey = QyContext.getAppChannelKey();
                String userAgent = StringUtils2.encode(DeviceUtil2.getModelName());
                String tvDomainSuffix = "";

                // The database directory is a sibling of the files directory: for files at
                // /x/files it becomes /x/databases/. When getFilesDir returns null, the path stays
                // empty and the directory step is skipped.
                File filesDir = context.getFilesDir();
                String cupiddb = "";
                if (filesDir!= null) {
                    cupiddb = filesDir.getParent() + "/databases/";
                }
                if (!TextUtils.isEmpty(cupiddb)) {
                    DebugLog.log(TAG, "cupiddb:", cupiddb);
                    File muduleFile = new File(cupiddb);
                    if (!muduleFile.exists()) {
                        try {
                            // A SecurityException from either call is only logged, and Cupid is
                            // still created with this path.
                            AppDirectory.getStorageDir(context, null);
                            muduleFile.mkdirs();
                        } catch (SecurityException e) {
                            ExceptionPrinter.printException(e);
                        }
                    }
                }

                DebugLog.log(TAG, "client:", client, "\nclientType:", clientType, "\ncupidUserId:", cupidUserId,
                        "\nuaaUserId:", uaaUserId, "\ndbPath:", cupiddb, "\nappVersion:", appVersion, "\nscreenWidth:",
                        screenWidth, "\nscreenHeight:", screenHeight, "\ndpi:", dpi, "\nosVersion:", osVersion,
                        "\nmobileKey:", mobileKey, "\nuserAgent:", userAgent, "\ntvDomainSuffix:", tvDomainSuffix);

                final CupidInitParam initParam = new CupidInitParam(client, clientType,
                        cupidUserId, uaaUserId, cupiddb, appVersion, screenWidth, screenHeight, dpi, osVersion,
                        mobileKey, userAgent, tvDomainSuffix, null);

                // The SDK status is applied before createCupid, so the child-mode rewrite is in
                // place when Cupid starts.
                SdkStatusHelper.applySdkStatus(CupidLogHelper.getCupidLogJson());
                Cupid.createCupid(initParam);

                CubeState.setVip(true);
            }
        } catch (UnsatisfiedLinkError e) {
            // A missing native symbol or a denied permission leaves Cupid marked as not
            // initialised instead of stopping the rest of the load.
            ExceptionPrinter.printError(e);
            CubeState.setVip(false);
        } catch (SecurityException e2) {
            ExceptionPrinter.printException(e2);
            CubeState.setVip(false);
        }
        DebugLog.log(TAG, "cupid initialize:", Boolean.valueOf(CubeState.isVip()));
    }

    /**
     * Sets the data directory and then loads one Cube library. A configured library name under
     * nativeLibraryDir wins. Otherwise the remote path is used if both its file and curl's file
     * exist. Otherwise the bundled libCube.so is used.
     */
    private void prepareLibPaths() {
        loadStepMsg = loadStepMsg + CubeState.getState();
        cubeDataDir = DownloadHelper.getCubeDbPath(context);
        boolean isRemoteSoValid = isRemotePathValid();
        DebugLog.log(TAG, "isRemoteFileValid:", Boolean.valueOf(isRemoteSoValid));
        if(!TextUtils.isEmpty(DownloadExBean2.cubeLibName)){
            loadLocalCube(context.getApplicationInfo().nativeLibraryDir + "/" + DownloadExBean2.cubeLibName);
        } else if (isRemoteSoValid) {
            loadRemoteCube();
        } else {
            loadLocalCube(localCubePath);
        }
        DebugLog.log(TAG, "hcdn path:", hcdnClientPath);
        DebugLog.log(TAG, "curl path:", curlPath);
        DebugLog.log(TAG, "cube path:", cubePath);
        DebugLog.log(TAG, "mInitLib:", Boolean.valueOf(this.cubeLoaded));
        DebugLog.log(TAG, " monalisav5path:", monalisaPath);
    }

    /**
     * Copies the boolean preference into CubeState, with false when it is unset.
     */
    private void loadQiyicomFlag() {
        CubeState.setStarted(SharedPreferencesFactory.get(context, "QIYICOM", false, spName));
        DebugLog.log(TAG, "QIYICOM:", Boolean.valueOf(CubeState.isStarted()));
    }

    /**
     * Stores the chosen map in pathMap and turns it into the path fields. An empty lookup is
     * replaced by defaults right after an upgrade; otherwise it is replaced by the settings
     * config, then by saved preferences, and each of these fallbacks is reported as an error.
     */
    private boolean resolvePaths(Map<String, String> localPaths) {
        pathMap = localPaths;

        // Called on every run, even when the map is not empty, because it also records the current
        // version; only the first run after an upgrade gets true.
        boolean isAppUpgraded = isAppUpgraded();
        if (pathMap == null || pathMap.isEmpty()) {
            if (isAppUpgraded) {
                pathMap = defaultPathMap();
                DebugLog.w(TAG, "getEffectiveLibPath err, ignore local sp when app is upgrading.");
            } else {
                pathMap = DownloadSettingsImpl.getInstance().getConfigMap();
                DebugLog.w(TAG, "getEffectiveLibPath err");
                ErrorReporter.report(new DownloadException("getEffectiveLibPath err"), "getEffectiveLibPath err");
                if(pathMap == null || pathMap.isEmpty()) {
                    pathMap = readSavedPaths();
                    DebugLog.w(TAG, "getRemoteSoPathMap mainProcess err");
                    ErrorReporter.report(new DownloadException("getRemoteSoPathMap mainProcess err"), "getRemoteSoPathMap mainProcess err");
                }
            }
        }
        cupidPath = pathMap.get("PATH_CUPID");
        curlPath = pathMap.get("PATH_LIBCURL");
        // Both paths switch to the bundled libraries if either is missing, so a remote curl is
        // never paired with a bundled Cupid or the reverse.
        if (TextUtils.isEmpty(cupidPath) || TextUtils.isEmpty(curlPath)) {
            DebugLog.log(TAG, " libCupidPath or libCurlPath get path empty. use local path");
            curlPath = context.getApplicationInfo().nativeLibraryDir + "/libmctocurl.so";
            cupidPath = context.getApplicationInfo().nativeLibraryDir + "/libcupid.so";
        }
        hcdnClientPath = pathMap.get("PATH_LIBHCDNCLIENTNET");
        if (hcdnClientPath == null) {
            hcdnClientPath = "";
        }
        monalisaPath = pathMap.get("PATH_MONALISA_V5");
        if (StringUtils2.isEmpty(monalisaPath)) {
            DebugLog.log(TAG, " libMonalisaV5Path get path empty. use local path");
            monalisaPath = context.getApplicationInfo().nativeLibraryDir + "/libmonalisa-v5.so";
        }

        // The return value is true only when the map has no Cube path and there is no local path
        // either.
        cubePath = pathMap.get("PATH_LIBHCDNDOWNLOADER");
        localCubePath = context.getApplicationInfo().nativeLibraryDir + "/libCube.so";
        boolean mCubeFetchErr = TextUtils.isEmpty(cubePath) && localCubePath == null;
        if (mCubeFetchErr) {
            localCubePath = "";
        }

        DebugLog.d(TAG, new Object[]{"initRemoteSoPathMap:", String.valueOf(pathMap)});

        return mCubeFetchErr;
    }

    /**
     * Screen off sets 1 and anything else sets 0, including a missing PowerManager. A runtime
     * error leaves the old value, so it can stay -1 and hold back state reports.
     */
    private void updatePowerState() {
        // initialize lock screen state
        if (context != null) {
            try {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (null != pm && !pm.isScreenOn()) {
                    lockScreenState = 1;
                } else {
                    lockScreenState = 0;
                }
            } catch (RuntimeException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * The three loads are independent and each catches its own errors. Curl and Cupid set their
     * flags for initCupid. A qtp failure is only logged and reported, with no flag set.
     * System.load needs the absolute paths that resolvePaths and this method build.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadNativeLibs() {
        try {
            System.load(curlPath);
            curlLoaded = true;
        } catch (UnsatisfiedLinkError e3) {
            ExceptionPrinter.printError(e3);
            curlLoaded = false;
            DownloadQosHelper.deliverErrorCodeQos(context, "5001--1");
        } catch (SecurityException e5) {
            ExceptionPrinter.printException(e5);
            curlLoaded = false;
        }
        // The qtp path is set before the load is tried, so it is passed to the cube even when the
        // load fails.
        qtpPath = context.getApplicationInfo().nativeLibraryDir + "/libqtpclient.so";
        try {
            System.load(qtpPath);
            CubeState.setSpeed(2);

            DebugLog.log(TAG, "qtp加载成功");
        } catch (UnsatisfiedLinkError e6) {
            DebugLog.log(TAG, "qtp加载失败 = " + CubeState.getSpeed(), e6.getMessage());
            DownloadQosHelper.deliverErrorCodeQos(context, "5001--2");
        }
        try {
            System.load(cupidPath);
            cupidLoaded = true;
        } catch (UnsatisfiedLinkError e7) {
            ExceptionPrinter.printError(e7);
            cupidLoaded = false;
            DownloadQosHelper.deliverErrorCodeQos(context, "5001--3");
        } catch (SecurityException e5) {
            ExceptionPrinter.printException(e5);
            cupidLoaded = false;
        }
        DebugLog.log(TAG, "libCurlPath:", curlPath, " status:", curlLoaded);
        DebugLog.log(TAG, "libCupidPath:", cupidPath, " status:", Boolean.valueOf(this.cupidLoaded));
    }

    /**
     * An empty path returns at once and leaves cubeLoaded and usingLocalCube unchanged. Otherwise
     * the load is marked as local, and the outcome sets state 1 or -1 and the progress that is
     * reported with the "5000&" cost code.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadLocalCube(String localCubePath) {
        loadStepMsg = loadStepMsg + CubeState.getState();
        DebugLog.log(TAG, "loadLocalCube path:", localCubePath);
        if (TextUtils.isEmpty(localCubePath)) {
            return;
        }
        DebugLog.log(TAG, "加载包自带的精简cube库");
        usingLocalCube = true;
            try {
                HCDNDownloaderCreator.SystemLoadCube(localCubePath);
                CubeState.setProgress(3);
                cubeLoaded = true;
                CubeState.setState(1);
                DebugLog.log(TAG, "本地库加载成功");
                loadStepMsg = loadStepMsg + CubeState.getState();
            } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                DebugLog.log(TAG, "本地库加载失败:" + CubeState.getProgress(), unsatisfiedLinkError.getMessage());
                cubeLoaded = false;
                DownloadQosHelper.deliverErrorCodeQos(context, "5000");
                CubeState.setState(-1);
                loadStepMsg = loadStepMsg + CubeState.getState() + unsatisfiedLinkError.getMessage();
            }
        String cost = "5000&" + CubeState.getProgress();
        DownloadQosHelper.deliverErrorCodeQos(context, cost);
    }

    /**
     * Marks the load as remote. A success sets state 2 and records the file path. A failure sets
     * state -2 and, when isCubeLoadEnabled allows it, retries with the bundled library, which may
     * then set state 1 or -1. The "5001&" cost code is reported after either path.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadRemoteCube() {
        loadStepMsg = loadStepMsg + CubeState.getState();
        usingLocalCube = false;
            try {
                HCDNDownloaderCreator.SystemLoadCube(cubePath);
                CubeState.setSpeed(3);
                cubeLoaded = true;
                CubeState.setState(2);
                CubeState.setFilePath(cubePath);
                loadStepMsg = loadStepMsg + CubeState.getState();
                DebugLog.log(TAG, "远程库加载成功");
            } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                DebugLog.log(TAG, "远程库加载失败 = " + CubeState.getSpeed(), unsatisfiedLinkError.getMessage());
                cubeLoaded = false;
                CubeState.setState(-2);
                DownloadQosHelper.deliverErrorCodeQos(context, "5001");
                loadStepMsg = loadStepMsg + CubeState.getState() + unsatisfiedLinkError.getMessage();
                if (isCubeLoadEnabled()) {
                    DebugLog.log(TAG, "远程库加载失败，切换成本地cube库");
                    loadLocalCube(localCubePath);
                }
            }
        String cost = "5001&" + CubeState.getSpeed();
        DownloadQosHelper.deliverErrorCodeQos(context, cost);
    }

    /**
     * The stored mode defaults to 0. Modes 0 and 2 allow the fallback to the local library; 1 or
     * any other value disables it. For example, mode 1 leaves cubeLoaded false after a remote
     * failure.
     */
    private boolean isCubeLoadEnabled() {
        int cubeLoadMode = SharedPreferencesFactory.get(context, "dl_load_cube", 0);
        if (cubeLoadMode == 0 || cubeLoadMode == 2) {
            return true;
        }
        return false;
    }

    /**
     * Registered only from startGlobalTask, so broadcasts are received only once a global task
     * exists. The filter covers connectivity, USB, power and screen actions.
     */
    private void registerReceivers() {
        stateReceiver = new CubeStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.hardware.usb.action.USB_STATE");
        filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("android.intent.action.USER_PRESENT");
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13+ requires an explicit export flag
                context.registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(stateReceiver, filter);
            }
        }
    }

    /**
     * Updates the cached device state from each broadcast and then tries to report all four values
     * to the global task.
     */
    private class CubeStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // The connection type sent to the cube is refreshed on every connectivity change.
                // Only Wi-Fi counts as 1; no network and mobile networks both count as 0.
                HCDNDownloaderCreator.SetCubeParam("conntype", NetworkTypeUtils.getNetworkTypeName(context));
                NetworkType netWorkType = NetworkTypeUtils.getNetworkType(ctx);
                if (NetworkType.WIFI == netWorkType) {
                    wifiState = 1;
                } else if (NetworkType.OFF == netWorkType) {
                    wifiState = 0;
                } else {
                    wifiState = 0;
                }
            } else if ("android.hardware.usb.action.USB_STATE".equals(action)) {
                // The USB state is set only by this broadcast, so reports stay held back until one
                // arrives.
                if (intent.getExtras().getBoolean("connected")) {
                    usbState = 1;
                    DebugLog.log(TAG, "usb connect");
                } else {
                    usbState = 0;
                    DebugLog.log(TAG, "usb disconnect");
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                lockScreenState = 0;
                DebugLog.log(TAG, "screen on");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                lockScreenState = 1;
                DebugLog.log(TAG, "screen off");
            }
            // Called for every action, including power connect and disconnect, which change no
            // field here.
            updateTaskState(wifiState, usbState, batteryLevel, lockScreenState);
        }
    }

    /**
     * Sets the cube base and feedback paths when the p2p directory is known. The file name is
     * appended directly: "/d/" gives "/d/cube_feedback.txt", so the base must already end with a
     * separator. The parameters are set statically; the instance is only checked for null.
     */
    private void setFeedbackPaths(HCDNDownloaderCreator instance) {
        if (instance == null) {
            return;
        }
        String hcdnBasePath = DownloadHelper.getP2pDirPath(context);
        if (!TextUtils.isEmpty(hcdnBasePath)) {
            String feedbackPath = hcdnBasePath + "cube_feedback.txt";
            HCDNDownloaderCreator.SetCubeParam("HCDN_Basepath", hcdnBasePath);
            HCDNDownloaderCreator.SetCubeParam("cube_feedback_dir", feedbackPath);
            DebugLog.log(TAG, "cube feedbackPath:", feedbackPath);
            DebugLog.log(TAG, "cube hcdnBasePath:", hcdnBasePath);
            return;
        }
        DebugLog.log(TAG, "hcdnBasePath is null");
    }

    /**
     * Only logs the values and returns while any of them is -1, so the task gets a report only
     * after every state is known.
     */
    private void updateTaskState(int wifiState, int usbState, int batteryLevel, int lockScreenState) {
        if (globalTask != null) {
            DebugLog.log(TAG, "wifi = ", Integer.valueOf(wifiState));
            DebugLog.log(TAG, "power = ", Integer.valueOf(usbState));
            DebugLog.log(TAG, "battery = ", Integer.valueOf(batteryLevel));
            DebugLog.log(TAG, "lockScreen = ", Integer.valueOf(lockScreenState));
            if (wifiState == -1 || usbState == -1 || batteryLevel == -1 || lockScreenState == -1) {
                return;
            }
            globalTask.reportState(wifiState, usbState, batteryLevel, lockScreenState);
        }
    }

    /**
     * Sets the field back to null so a second call does not unregister the same receiver twice.
     */
    private void unregisterReceivers() {
        if (stateReceiver != null && context != null) {
            context.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    /**
     * Runs once per manager. The power state is read before the receiver is registered, so the
     * screen value is known before the first broadcast arrives. A SecurityException is logged and
     * leaves no task.
     */
    private void startGlobalTask(HCDNDownloaderCreator instance) {
        if (instance != null && globalTask == null) {
            try {
                DebugLog.log(TAG, "createGlobalCubeTask");
                updatePowerState();
                registerReceivers();
                globalTask = new GlobalCubeTask(instance);
                globalTask.start();
                return;
            } catch (SecurityException e) {
                ExceptionPrinter.printException(e);
                return;
            }
        }
        DebugLog.log(TAG, "global cube task already created");
    }

    /**
     * Unregisters the receivers first so no broadcast reports after the final all-zero report,
     * then cancels the task.
     */
    private void stopGlobalTask() {
        if ( globalTask != null) {
            unregisterReceivers();
            globalTask.reportState(0, 0, 0, 0);
            globalTask.cancel3();
            DebugLog.log(TAG, "globalTask.cancel");
        }
    }

    /**
     * Sets the Cupid SDK status JSON and changes its user type while child mode is on.
     */
    public static class SdkStatusHelper {

        /**
         * The match is on exact text: "new_user_type":"0" becomes "new_user_type":"6" only in that
         * form, without spaces, and any other value is passed on unchanged.
         */
        public static void applySdkStatus(String statusJson) {
            if (statusJson.contains("new_user_type")) {
                if (ChildModeController.isChildModeEnabled()) {
                    statusJson = statusJson.replace("\"new_user_type\":\"0\"", "\"new_user_type\":\"6\"");
                }
            }
            Cupid.setSdkStatus(statusJson);
        }
    }

    /**
     * Returns "" while there is no downloader. If the cube has no certificate yet, it sets
     * request_cert and still returns the empty value from this call.
     */
    public String getDrmV5Cert() {
        if (downloader == null) {
            DebugLog.log(TAG, " getDrmV5CertConent. mHCDNDownloader is null");
            return "";
        }
        setMonalisaPathIfNeeded();
        String contentsString = downloader.GetParam("drm_v5_cert");
        if (StringUtils2.isEmpty(contentsString)) {
            HCDNDownloaderCreator.SetCubeParam("request_cert", "request_cert");
        }
        DebugLog.log(TAG, " getDrmV5CertConent. empty?:", StringUtils2.isEmpty(contentsString));
        return contentsString;
    }

    /**
     * Works like getDrmV5Cert but reads the certificate's MD5; an empty result also sets
     * request_cert.
     */
    public String getDrmV5CertMd5() {
        if (downloader == null) {
            DebugLog.log(TAG, " getDrmV5CertMd5. mHCDNDownloader is null");
            return "";
        }
        setMonalisaPathIfNeeded();
        String md5 = downloader.GetParam("drm_v5_cert_md5");
        if (StringUtils2.isEmpty(md5)) {
            HCDNDownloaderCreator.SetCubeParam("request_cert", "request_cert");
        }
        return md5;
    }

    /**
     * Returns 0 when there is no downloader or the value is not numeric.
     */
    public int getMonalisaDevStatus() {
        if (downloader == null) {
            DebugLog.log(TAG, " getMonalisaDevStatus. mHCDNDownloader is null");
            return 0;
        }
        setMonalisaPathIfNeeded();
        String dev_status = downloader.GetParam("monalisa_dev_status");
        return NumberUtils.toInt(dev_status, 0);
    }

    /**
     * Returns 0 when there is no downloader or the version is not numeric.
     */
    public int getMonalisaVersion() {
        if (downloader == null) {
            DebugLog.log(TAG, " getMonalisaVersion. mHCDNDownloader is null");
            return 0;
        }
        setMonalisaPathIfNeeded();
        return NumberUtils.toInt(downloader.GetParam("monalisa_version"), 0);
    }

    /**
     * Does nothing once CubeState is locked. Otherwise it finds a path by a fresh lookup or falls
     * back to the bundled library, so the path is never empty at the final check. It then sets it
     * on the cube and locks, which means this happens at most once.
     */
    private void setMonalisaPathIfNeeded() {
        if (!CubeState.isLocked()) {
            Logger2.logMessage("ADD_DOWNLOAD", TAG, " setMonalisaV5PathIfNeed. path not set before. try to set again.");
            if(StringUtils2.isEmpty(monalisaPath)) {
                List<String> list = new ArrayList<>();
                list.add("PATH_MONALISA_V5");
                monalisaPath = DownloadPlayerUtils.getEffectiveLibPath2(list).get("PATH_MONALISA_V5");
                if (StringUtils2.isEmpty(monalisaPath)) {
                    Logger2.logMessage("ADD_DOWNLOAD", TAG, " libMonalisaV5Path get path empty. use local path");
                    monalisaPath = context.getApplicationInfo().nativeLibraryDir + "/libmonalisa-v5.so";
                }
            }
            if (StringUtils2.isNotEmpty(monalisaPath)) {
                Logger2.log("ADD_DOWNLOAD", TAG, " setMonalisaV5PathIfNeed. set path:", monalisaPath);
                HCDNDownloaderCreator.SetCubeParam("monalisa_path", monalisaPath);
                CubeState.setLocked(true);
            }
        }
    }

    /**
     * Compares the installed version name with the one saved in preferences and saves the current
     * one when they differ. A first install, where the saved value is "", also counts as an
     * upgrade.
     */
    private boolean isAppUpgraded() {

        String versionName = PackageUtils.getSelfVersionName(context);
        String oldVersionName = SharedPreferencesFactory.get(context, "download.sp.key.app.version_name", "", spName);
        //The version is not equal means the app is upgraded when the app is upgraded or the new app is installed.
        if (!TextUtils.equals(versionName, oldVersionName)) {
            DebugLog.i(TAG, "Current version: ", versionName, ", previous version: ", oldVersionName);
            SharedPreferencesFactory.set(context, "download.sp.key.app.version_name", versionName, spName);
            return true;
        }
        return false;
    }

    /**
     * True only when both the Cube and curl paths are non-empty and both files exist. A missing
     * curl file also sends prepareLibPaths to the bundled Cube library.
     */
    private boolean isRemotePathValid() {
        boolean isPathValid = true;
        if (TextUtils.isEmpty(cubePath) || TextUtils.isEmpty(curlPath)) {
            isPathValid = false;
        }
        DebugLog.log(TAG, "isRemotePathValid:", Boolean.valueOf(isPathValid));
        if (isPathValid) {
            //判断远程库是否存在
            DebugLog.log(TAG, "远程库路径存在，check远程库本地文件是否存在");
            DebugLog.log(TAG, "libCubePath:", cubePath);
            DebugLog.log(TAG, "libCurlPath:", curlPath);
            File cubeFile = new File(cubePath);
            File curlFile = new File(curlPath);
            //判断是否都存在
            if (cubeFile.exists() && curlFile.exists()) {
                DebugLog.log(TAG, "远程库本地文件存在");
                return true;
            }
            DebugLog.log(TAG, "远程库本地文件不存在");
            return false;
        }
        DebugLog.log(TAG, "cube或curl远程路径为空");
        return false;
    }

    /**
     * Applies only when a downloader exists and was created without an hcdn path. A later lookup
     * that finds one passes it to the downloader and stores it in the field and in pathMap, so the
     * next call does nothing.
     */
    private void updateHcdnClientPath() {
        if (downloader == null) {
            DebugLog.d(TAG, "updateLibHcdnClientPath: mHcdnDownloader is null, do nothing.");
            return;
        }

        if (!TextUtils.isEmpty(hcdnClientPath)) {
            DebugLog.d(TAG, "updateLibHcdnClientPath: libHcdnClientPath is loaded, do nothing.");
            return;
        }
        String oldHcdnPath = hcdnClientPath;
        DebugLog.d(TAG, "checking hcdn update");
        List<String> list = new ArrayList<>();
        list.add("PATH_LIBHCDNCLIENTNET");
        String newHcdnPath = DownloadPlayerUtils.getEffectiveLibPath2(list).get("PATH_LIBHCDNCLIENTNET");
        if(!TextUtils.isEmpty(newHcdnPath) &&!android.text.TextUtils.equals(oldHcdnPath, newHcdnPath)) {
            DebugLog.d(TAG, new Object[]{"current libHcdnClientPath: ", oldHcdnPath});
            DebugLog.d(TAG, new Object[]{"SetParam: hcdn_path=", newHcdnPath});
            downloader.SetParam("hcdn_path", newHcdnPath);
            hcdnClientPath = newHcdnPath;
            pathMap.put("PATH_LIBHCDNCLIENTNET", newHcdnPath);
        }
    }

}
