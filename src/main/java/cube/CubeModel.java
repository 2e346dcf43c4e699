/*
 * Loads the native download libraries and hands the resulting HCDNDownloaderCreator to a callback,
 * unless CubeModel2 already reports the Cube library loaded. init reads online config and, if Cube
 * download is allowed, a background task looks up the effective library paths and posts a
 * CubeLoadTask to the main thread. That task resolves the paths, falling back to saved preferences
 * or the APK's nativeLibraryDir, then loads the curl, qtp and cupid libraries, initialises Cupid,
 * and finally loads the remote or bundled Cube library and builds the creator. State is shared
 * through instance fields (paths, cubeLoaded, useLocalCube, downloader) and through static status
 * setters on CubeModel2. The task's fixed step order matters: prepareLibPaths must fill the path
 * fields before loadLibraries, initCupid and loadCube read them.
 */
package cube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.Client;
import com.norvabex.cupid.constant.CupidClientType;
import com.norvabex.cupid.model.CupidInitParam;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.childmode.ChildModeController;
import device.DeviceUtil2;
import hcdn.CubeManager;
import io.ScreenUtils2;
import app.logging2.FileDownloadAgent;
import app.lookup.PackageUtils;
import network2.NetworkTypeUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.video.module.download.exbean.DownloadExBean2;
import app.util2.ThreadUtils2;

/**
 * Process-wide singleton reached through getInstance; one instance holds all the load state for
 * the process.
 */
public class CubeModel {
    /**
     * Application context stored by init; every load step reads it, so init must run before any of
     * them.
     */
    private Context context;
    private static CubeModel instance;
    private HCDNDownloaderCreator downloader;
    /**
     * Preference file that holds the version marker and the saved library paths; initCubeInterface
     * writes the last loaded Cube path and version into the same file, naming it by its literal
     * string.
     */
    private static String SP_NAME = "song_download";

    /**
     * Bundled Cube path, written by prepareLibPaths and by the fallback in loadRemoteCube;
     * loadLocalCube builds its own local copy of the same path.
     */
    private String localCubePath;
    /**
     * Paths passed to native code by initCubeInterface; prepareLibPaths sets curl, cube, cupid and
     * hcdn client, loadLibraries sets qtp, and loadCube sets the hcdn downloader path.
     */
    private String curlPath;
    private String qtpPath;
    private String cubePath;
    private String cupidPath;
    private String hcdnDownloaderPath;
    private String hcdnClientPath;

    /**
     * Path map in use for the current load; updateHcdnClientPath writes a refreshed hcdn client
     * path back into it.
     */
    private Map<String, String> libPathMap;

    // 是否已经加载Cube库
    private boolean cubeLoaded = false;
    // 是否在使用本地Cube库
    private boolean useLocalCube = false;

    /**
     * Set by loadLibraries; initCupid does its work only when both flags are true.
     */
    boolean curlLoaded = false;
    boolean cupidLoaded = false;

    /**
     * Main-thread step of initialisation. setLibPaths must be called before run, because
     * prepareLibPaths reads the map; a null map falls back to empty defaults or to saved
     * preferences.
     */
    private class CubeLoadTask implements Runnable {
        private CubeCreatorCallback callback;
        private Map<String, String> libPaths;

        public CubeLoadTask(CubeCreatorCallback callback) {
            this.callback = callback;
        }

        public void setLibPaths(Map<String, String> libPaths) {
            this.libPaths = libPaths;
        }

        /**
         * Rechecks the loaded flag on the main thread, since the check in startCubeInit ran
         * earlier on a background thread.
         */
        @Override
        public void run() {
            //判断是否加载成功了
            if (CubeModel2.isCubeLoaded()) {
                DebugLog.d("CubeModel", "initCube already UiThread");
                return;
            }

            // Fills the path fields that every later step reads; a true result stops the load
            // before any library is touched.
            boolean isCurlPathEmpty = prepareLibPaths(libPaths);

            if (isCurlPathEmpty) {
                DebugLog.d("CubeModel", "initCube path empty");
                return;
            }

            //加载各种库
            loadLibraries();

            //初始化cupid
            initCupid();

            //判断是否加载远程so库
            loadCube(callback);
        }
    }

    /**
     * Compares the running version name with the one saved in SP_NAME and saves the current one
     * when they differ. It therefore returns true only on the first call after a version change,
     * including a first install where the saved value defaults to empty; later calls return false.
     */
    private boolean isAppUpgraded() {
        String marketVer = PackageUtils.getSelfVersionName(context);
        String localVer = SharedPreferencesFactory.get(context, "download.sp.key.app.version_name", "", SP_NAME);
        if (!TextUtils.equals(marketVer, localVer)) {
            DebugLog.i("CubeModel", "Current version: ", marketVer, ", previous version: ", localVer);
            SharedPreferencesFactory.set(context, "download.sp.key.app.version_name", marketVer, SP_NAME);
            return true;
        }
        return false;
    }

    /**
     * True only when cubePath and curlPath are both non-empty and both files exist on disk. For
     * example, a remote cube path whose file is gone gives false, and loadCube then uses the
     * bundled library; by this point curlPath may already be the nativeLibraryDir fallback.
     */
    private boolean isRemotePathValid() {
        boolean pathValid = !TextUtils.isEmpty(cubePath) && !TextUtils.isEmpty(curlPath);
        DebugLog.log("CubeModel", "isRemotePathValid:", pathValid);
        boolean remoteFileExist = false;
        if (pathValid) {
            DebugLog.log("CubeModel", "远程库路径存在，check远程库本地文件是否存在");
            DebugLog.log("CubeModel", "libCubePath:", cubePath);
            DebugLog.log("CubeModel", "libCurlPath:", curlPath);
            File cubeFile = new File(cubePath);
            File curlFile = new File(curlPath);
            if (cubeFile.exists() && curlFile.exists()) {
                remoteFileExist = true;
                DebugLog.log("CubeModel", "远程库本地文件存在");
            } else {
                DebugLog.log("CubeModel", "远程库本地文件不存在");
            }
        } else {
            DebugLog.log("CubeModel", "cube或curl远程路径为空");
        }
        return remoteFileExist;
    }

    /**
     * Creates the single instance lazily, taking the lock only while the instance is still null.
     */
    public static CubeModel getInstance() {
        if (instance == null) {
            synchronized (CubeModel.class) {
                if (instance == null) {
                    instance = new CubeModel();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化Cube下载器.
     */
    public void init(Context context, CubeCreatorCallback mCallback) {
        // Stores the application context rather than the caller's, so the singleton keeps no
        // reference to a short-lived context.
        this.context = context.getApplicationContext();
        // Online config has to be read before the enable check on the next line.
        CubeModel2.initOnlineConfig();
        if (CubeModel2.isCubeDownloadEnabled()){
            startCubeInit(new CubeLoadTask(mCallback));
            DebugLog.log("CubeModel", "online config enable cube download");
        } else {
            DebugLog.log("CubeModel", "online config not allow cube download");
        }
    }

    /**
     * Looks up library paths off the main thread, then posts the loading task to the main thread,
     * where all native loading happens.
     */
    private void startCubeInit(CubeLoadTask loadTask) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //判断是否加载成功了
                if (CubeModel2.isCubeLoaded()) {
                    DebugLog.d("CubeModel", "initCube already");
                    try {
                        updateHcdnClientPath();
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return;
                }

                long time = System.currentTimeMillis();

                // 准备获取各种so路径
                List<String> keys =new ArrayList<>();
                keys.add("PATH_LIBCURL");
                keys.add("PATH_CUPID");
                keys.add("PATH_LIBHCDNCLIENTNET");
                keys.add("PATH_LIBHCDNDOWNLOADER");
                // A null or empty result is handled later by prepareLibPaths.
                Map<String, String> effectiveLibPath = CubeModel2.getEffectivePlayerLibPaths(keys);
                DebugLog.d("CubeModel", "effectiveLibPath:" + effectiveLibPath);

                loadTask.setLibPaths(effectiveLibPath);
                DebugLog.d("CubeModel", (System.currentTimeMillis() - time) + " @getEffectiveLibPath");

                ThreadUtils2.runOnMainThread(loadTask);
            }
        });
    }

    /**
     * Map of empty paths used right after an app upgrade, so the saved paths are ignored;
     * prepareLibPaths then switches to the bundled curl, cupid and Cube libraries.
     */
    private static Map<String, String> defaultLibPathMap() {
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("PATH_LIBCURL", "");
        stringStringMap.put("PATH_CUPID", "");
        stringStringMap.put("PATH_LIBHCDNCLIENTNET", "");
        stringStringMap.put("PATH_LIBHCDNDOWNLOADER", "");
        return stringStringMap;
    }

    /**
     * Reads the four saved paths from SP_NAME, each defaulting to empty; prepareLibPaths uses it
     * when the effective lookup is empty and the app was not just upgraded.
     */
    public static Map<String, String> loadLibPathsFromPrefs() {
        Map<String, String> libPathMap = new HashMap<>();
        libPathMap.put("PATH_LIBCURL", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBCURL", "", SP_NAME));
        libPathMap.put("PATH_CUPID", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_CUPID", "", SP_NAME));
        libPathMap.put("PATH_LIBHCDNCLIENTNET", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBHCDNCLIENTNET", "", SP_NAME));
        libPathMap.put("PATH_LIBHCDNDOWNLOADER", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBHCDNDOWNLOADER", "", SP_NAME));
        return libPathMap;
    }

    /**
     * 初始化cube creator 传参
     */
    private void initCubeInterface(CubeCreatorCallback callback, boolean forceLoad) {
        // Builds the creator once. It is skipped when a creator already exists, or when the Cube
        // library failed to load and forceLoad is false. On an init failure or an
        // UnsatisfiedLinkError, the creator is also cleared in CubeManager and the load status
        // becomes -1 for the bundled library or -2 for the remote one.
        DebugLog.log("CubeModel", "initCubeInterface force:", forceLoad);
        // forceLoad lets the bundled-library failure path still try to build a creator while
        // cubeLoaded is false.
        if (downloader == null && (forceLoad || cubeLoaded)) {
            Throwable th;
            downloader =  new HCDNDownloaderCreator();
            try {
                String platform = QyContextUtils.getPlatform(context);
                String connType = NetworkTypeUtils.getNetworkTypeName(context);
                String locale = CubeModel2.getLocale(context);
                String adDir = CubeModel2.getDirPath(context, "puma/cube_cache");
                String adDbDir = CubeModel2.getAdDbDir(context);
                String cupidLibPath = cupidPath;
                HCDNDownloaderCreator.SetCubeParam("platform", platform);
                HCDNDownloaderCreator.SetCubeParam("International", String.valueOf(QyContextUtils.isInternational()));
                HCDNDownloaderCreator.SetCubeParam("ad_dir", adDir);
                HCDNDownloaderCreator.SetCubeParam("cube_ad_db_dir", adDbDir);
                HCDNDownloaderCreator.SetCubeParam("cupid_path", cupidLibPath);
                HCDNDownloaderCreator.SetCubeParam("qtp_path", qtpPath);
                HCDNDownloaderCreator.SetCubeParam("rs", "1");
                HCDNDownloaderCreator.SetCubeParam("net_status", NetworkTypeUtils.getNetworkTypeCode(context));
                HCDNDownloaderCreator.SetCubeParam("locale", locale);
                HCDNDownloaderCreator.SetCubeParam("cube_uuid", CubeModel2.getCubeUuid(context));
                HCDNDownloaderCreator.SetCubeParam("qyid", QyContext.getQiyiId(context));
                HCDNDownloaderCreator.SetCubeParam("conntype", connType);
                // A platform key such as "3_31_313" yields 3, 31 and 313; a key with fewer than
                // three parts, such as "3_31", uses 2, 22 and 222 instead, and the same numbers
                // are the fallback values passed to toInt for each part.
                String[] platformParts = QyContextUtils.getPlatformKey(context).split("_");
                int first;
                int second;
                int third;
                if (platformParts.length >= 3) {
                    first = StringUtils2.toInt(platformParts[0], 2);
                    second = StringUtils2.toInt(platformParts[1], 22);
                    third = StringUtils2.toInt(platformParts[2], 222);
                } else {
                    first = 2;
                    third = 222;
                    second = 22;
                }
                // hcdnDownloaderPath was set by loadCube before this runs; the curl and hcdn
                // client paths come from prepareLibPaths.
                boolean initSuccess = downloader.InitCubeCreator(first, second, third, null, null, null, hcdnClientPath, hcdnDownloaderPath, curlPath);
                DebugLog.log("CubeModel", "InitCubeCreator:", initSuccess);
                String cubeVersion = HCDNDownloaderCreator.GetVersion();
                // The version is stored even when init fails, and the failure branch below then
                // replaces it with a failure marker.
                CubeModel2.setCubeVersion(cubeVersion);
                DebugLog.log("CubeModel", "cube version:", CubeModel2.getCubeVersion());
                if (!initSuccess) {
                    CubeModel2.setCubeVersion("initCubeCreator fail");
                    if (!useLocalCube) {
                        CubeModel2.setCubeLoadStatus(-2);
                    } else {
                        CubeModel2.setCubeLoadStatus(-1);
                    }
                    // CubeManager's copy is cleared as well, so a failed creator is not left in
                    // use.
                    downloader = null;
                    CubeManager.getInstance(context).setDownloaderCreator(downloader);
                } else {
                    HCDNDownloaderCreator.SetCubeParam("appdev_type", CubeModel2.getAppDevType());
                    if (callback != null) {
                        callback.onCreatorReady(downloader);
                    }
                    // The working path and version are saved together, and only when both are
                    // non-empty, so a partial record is never written.
                    String loadedCubePath = CubeModel2.getLoadedCubePath();
                    if (!TextUtils.isEmpty(loadedCubePath) && !TextUtils.isEmpty(cubeVersion)) {
                        SharedPreferencesFactory.set(context, "last_loaded_cube_path", loadedCubePath, "song_download");
                        SharedPreferencesFactory.set(context, "last_loaded_cube_version", cubeVersion, "song_download");
                    }
                }
                // Under forceLoad, a creator that CubeModel2 reports as unusable is dropped, even
                // though onCreatorReady may already have received it.
                if (forceLoad && !CubeModel2.isCubeUsable()) {
                    DebugLog.log("CubeModel", "force reload cube,reset hcdndownloader");
                    downloader = null;
                    CubeManager.getInstance(context).setDownloaderCreator(downloader);
                    return;
                }
                return;
            } catch (UnsatisfiedLinkError e) {
                th = e;
                downloader = null;
                CubeManager.getInstance(context).setDownloaderCreator(downloader);
                CubeModel2.setCubeVersion("cube initialize failed:" + th.getMessage());
                DebugLog.log("CubeModel", "cube initialize failed:", th.getMessage());
                FileDownloadAgent.deliverException(context, "7002", th.getMessage());
                if (!useLocalCube) {
                    CubeModel2.setCubeLoadStatus(-2);
                } else {
                    CubeModel2.setCubeLoadStatus(-1);
                }
            }
        } else {
            // Reached when a creator already exists, or when Cube failed to load without
            // forceLoad; in both cases the stored version text becomes a failure marker.
            CubeModel2.setCubeVersion("cube load fail");
            DebugLog.log("CubeModel", "mHCDNDownloader is null or mInitLib is false");
        }
    }

    /**
     * Chooses which Cube library to load: a non-empty DownloadExBean2.localCubeFlag forces the
     * bundled one; otherwise the remote one is used when isRemotePathValid passes, and the bundled
     * one when it does not.
     */
    private void loadCube(CubeCreatorCallback callback) {
        String downloaderPath = CubeModel2.getHcdnDownloaderPath(context);
        // Must be set before either load path runs, because initCubeInterface passes it to
        // InitCubeCreator.
        hcdnDownloaderPath = downloaderPath;
        boolean isExist = isRemotePathValid();
        DebugLog.log("CubeModel", "isRemoteFileValid:", isExist);
        if (!TextUtils.isEmpty(DownloadExBean2.localCubeFlag)) {
            loadLocalCube(callback);
        } else if (isExist) {
            loadRemoteCube(callback);
        } else {
            loadLocalCube(callback);
        }
        DebugLog.log("CubeModel", "hcdn path:", hcdnClientPath);
        DebugLog.log("CubeModel", "curl path:", curlPath);
        DebugLog.log("CubeModel", "cube path:", cubePath);
        DebugLog.log("CubeModel", "mInitLib:", cubeLoaded);
    }

    /**
     * Does its work only when loadLibraries loaded both curl and cupid; otherwise the Cupid flag
     * in CubeModel2 is left as it was. The client type is phone unless QyContextUtils reports a
     * pad, and the client code switches to CLIENT_A71 when the package check passes. Any error,
     * including a link error, marks Cupid as not initialised.
     */
    private void initCupid() {
        try {
            if (this.curlLoaded && cupidLoaded) {
                Cupid.initialise(context);
                int value = CupidClientType.CLIENT_TYPE_GPHONE.value();
                String cupidUuid = CubeModel2.getCupidUuid(context);
                String qiyiId = QyContext.getQiyiId(context);
                int client = Client.CLIENT_PPS.value();
                if (ApkInfoUtil.isQiyiPackage(context)) {
                    client = Client.CLIENT_A71.value();
                }
                if (QyContextUtils.isPad()) {
                    value = CupidClientType.CLIENT_TYPE_GPAD.value();
                }
                String selfVersionName = PackageUtils.getSelfVersionName(context);
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int widthPixels = displayMetrics.widthPixels;
                int heightPixels = displayMetrics.heightPixels;
                int screenDpi = ScreenUtils2.getScreenDpi(context);
                String product = DeviceUtil2.getProduct();
                String appChannelKey = QyContext.getAppChannelKey();
                String modelName = StringUtils2.normalize(DeviceUtil2.getModelName());
                File filesDir = context.getFilesDir();
                // The database directory sits next to filesDir, so /data/user/0/pkg/files gives
                // /data/user/0/pkg/databases/; it is empty when filesDir is null.
                String parent = filesDir != null ? filesDir.getParent() + "/databases/" : "";
                CupidInitParam cupidInitParam = new CupidInitParam(client, value, cupidUuid, qiyiId, parent, selfVersionName, widthPixels, heightPixels, screenDpi, product, appChannelKey, modelName, "", null);
                String sdkStatus = CubeModel2.getSdkStatus();
                // The SDK status must be set before createCupid, and SdkStatusHelper may rewrite
                // it for child mode first.
                SdkStatusHelper.setSdkStatus(sdkStatus);
                Cupid.createCupid(cupidInitParam);
                CubeModel2.setCupidInitialized(true);
            }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            CubeModel2.setCupidInitialized(false);
        } catch (Throwable e) {
            e.printStackTrace();
            CubeModel2.setCupidInitialized(false);
        }
        DebugLog.log("CubeModel", "cupid initialize:", CubeModel2.isCupidInitialized());
    }

    /**
     * Fills the path fields from the given map, or else from preferences or empty defaults. Curl
     * and cupid share one fallback: if either is empty, both point at the bundled libmctocurl.so
     * and libcupid.so. A missing hcdn client path becomes empty. An empty cube path leaves
     * cubePath empty, so isRemotePathValid fails and the bundled Cube is chosen.
     */
    private boolean prepareLibPaths(Map<String, String> libPaths) {
        boolean isCurlPathEmpty = false;
        libPathMap = libPaths;
        // Called before the empty check, so the saved version is refreshed on every run and not
        // only when paths are missing.
        boolean isAppUpgraded = isAppUpgraded();
        if (libPathMap == null || libPathMap.isEmpty()) {
            // Right after an upgrade the saved paths are ignored and empty defaults are used,
            // which leads to the bundled libraries being loaded.
            if (isAppUpgraded){
                libPathMap = defaultLibPathMap();
                DebugLog.w("CubeModel", "getEffectiveLibPath err, ignore local sp when app is upgrading.");
            } else {
                DebugLog.w("CubeModel", "getEffectiveLibPath err");

                if (libPathMap == null || libPathMap.isEmpty()) {
                    libPathMap = loadLibPathsFromPrefs();
                    DebugLog.w("CubeModel", "getRemoteSoPathMap mainProcess err");
                }
            }
        }
        cupidPath = libPathMap.get("PATH_CUPID");
        curlPath = libPathMap.get("PATH_LIBCURL");
        if (TextUtils.isEmpty(cupidPath) || TextUtils.isEmpty(curlPath)) {
            curlPath = context.getApplicationInfo().nativeLibraryDir + "/libmctocurl.so";
            cupidPath = context.getApplicationInfo().nativeLibraryDir + "/libcupid.so";
        }
        hcdnClientPath = libPathMap.get("PATH_LIBHCDNCLIENTNET");
        if (hcdnClientPath == null) {
            hcdnClientPath = "";
        }

        cubePath = libPathMap.get("PATH_LIBHCDNDOWNLOADER");
        if (TextUtils.isEmpty(cubePath)) {
            localCubePath = context.getApplicationInfo().nativeLibraryDir + "/libCube.so";
            if (localCubePath == null) {
                localCubePath = "";
                isCurlPathEmpty = true;
            }
        }
        DebugLog.d("CubeModel", new Object[]{"initRemoteSoPathMap:", String.valueOf(libPathMap)});
        return isCurlPathEmpty;
    }

    /**
     * Loads curl, qtp and cupid in that order and catches link failures for each, so the later
     * steps still run. qtp always comes from nativeLibraryDir, and loading it sets lib load flag
     * 2; the curl and cupid results decide whether initCupid does anything.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadLibraries() {
        try {
            System.load(curlPath);
            curlLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            curlLoaded = false;
        } catch (SecurityException e) {
            curlLoaded = false;
        }
        qtpPath = context.getApplicationInfo().nativeLibraryDir + "/libqtpclient.so";
        try {
            System.load(qtpPath);
            CubeModel2.setLibLoadFlag(2);
            DebugLog.log("CubeModel", "qtp加载成功");
        } catch (UnsatisfiedLinkError e) {
            DebugLog.log("CubeModel", "qtp加载失败 = " + CubeModel2.getLibLoadFlag(), e.getMessage());
        }
        try {
            System.load(cupidPath);
            cupidLoaded = true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            cupidLoaded = false;
        }
        DebugLog.log("CubeModel", "libCurlPath:", curlPath, " status:", curlLoaded);
        DebugLog.log("CubeModel", "libCupidPath:", cupidPath, " status:", cupidLoaded);
    }

    /**
     * Loads the bundled libCube.so and sets useLocalCube first, so any failure status set in
     * initCubeInterface is -1. On success the status is 1; on failure the status is -1, code 7001
     * is reported, and initCubeInterface still runs with forceLoad true.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadLocalCube(CubeCreatorCallback callback) {
        String localCubePath = context.getApplicationInfo().nativeLibraryDir + "/libCube.so";
        DebugLog.log("CubeModel", "loadLocalCube path:", localCubePath);
        DebugLog.log("CubeModel", "加载包自带的精简cube库");
        useLocalCube = true;
        try {
            HCDNDownloaderCreator.SystemLoadCube(localCubePath);
            CubeModel2.setLocalLibLoadFlag(3);
            cubeLoaded = true;
            CubeModel2.setCubeLoadStatus(1);
            initCubeInterface(callback, false);
            DebugLog.log("CubeModel", "本地库加载成功");
        } catch (UnsatisfiedLinkError e) {
            DebugLog.log("CubeModel", "本地库加载失败:", e.getMessage());
            cubeLoaded = false;
            CubeModel2.setCubeLoadStatus(-1);
            FileDownloadAgent.deliverException(context, "7001", e.getMessage());
            initCubeInterface(callback, true);
        }
    }

    /**
     * Loads the downloaded Cube at cubePath, setting status 2 and recording that path. If loading
     * fails, it records status -2 and code 7001 and then tries the bundled library, which sets
     * useLocalCube back to true.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadRemoteCube(CubeCreatorCallback callback) {
        useLocalCube = false;
        try {
            HCDNDownloaderCreator.SystemLoadCube(cubePath);
            CubeModel2.setLibLoadFlag(3);
            cubeLoaded = true;
            CubeModel2.setCubeLoadStatus(2);
            CubeModel2.setRemoteCubePath(cubePath);
            initCubeInterface(callback, false);
            DebugLog.log("CubeModel", "远程库加载成功");
        } catch (UnsatisfiedLinkError e) {
            DebugLog.log("CubeModel", "远程库加载失败 = ", e.getMessage());
            FileDownloadAgent.deliverException(context, "7001", e.getMessage());
            cubeLoaded = false;
            CubeModel2.setCubeLoadStatus(-2);
            // The field is set for the fallback, although loadLocalCube computes the same path
            // itself.
            this.localCubePath = context.getApplicationInfo().nativeLibraryDir + "/libCube.so";
            loadLocalCube(callback);
        }
    }

    /**
     * 动态更新libhcdnclient.so的路径.
     */
    private void updateHcdnClientPath() {
        // Acts only when a creator exists and no hcdn client path was set at load time. It then
        // asks for the current effective path and, if one is now available, passes it to the
        // native creator as hcdn_path and records it in both the field and libPathMap.
        if (downloader == null) {
            DebugLog.d("CubeModel", "updateLibHcdnClientPath: mHcdnDownloader is null, do nothing.");
            return;
        }

        if (!TextUtils.isEmpty(hcdnClientPath)) {
            DebugLog.d("CubeModel", "updateLibHcdnClientPath: libHcdnClientPath is loaded, do nothing.");
            return;
        }

        String curLibHcdnClientPath = hcdnClientPath;
        DebugLog.d("CubeModel", "checking hcdn update");
        List<String> keys = new ArrayList<>();
        keys.add("PATH_LIBHCDNCLIENTNET");
        Map<String, String> libPathMap = CubeModel2.getEffectivePlayerLibPaths(keys);
        String newLibHcdnClientPath = libPathMap.get("PATH_LIBHCDNCLIENTNET");
        if (!TextUtils.isEmpty(newLibHcdnClientPath)) {
            if (TextUtils.equals(curLibHcdnClientPath, newLibHcdnClientPath)) {
                return;
            }
            DebugLog.d("CubeModel", new Object[]{"current libHcdnClientPath: ", curLibHcdnClientPath});
            DebugLog.d("CubeModel", new Object[]{"SetParam: hcdn_path=", newLibHcdnClientPath});
            downloader.SetParam("hcdn_path", newLibHcdnClientPath);
            this.hcdnClientPath = newLibHcdnClientPath;
            this.libPathMap.put("PATH_LIBHCDNCLIENTNET", newLibHcdnClientPath);
        }
    }

    /**
     * Before the SDK status JSON is passed to Cupid, rewrites new_user_type from "0" to "6" while
     * child mode is on. The match is on exact text: {"new_user_type":"0"} becomes
     * {"new_user_type":"6"}, but a form with a space after the colon passes through unchanged.
     */
    public static class SdkStatusHelper {
        public static void setSdkStatus(String sdkStatus) {
            if (sdkStatus.contains("new_user_type") && ChildModeController.isChildModeEnabled()) {
                sdkStatus = sdkStatus.replace("\"new_user_type\":\"0\"", "\"new_user_type\":\"6\"");
            }
            Cupid.setSdkStatus(sdkStatus);
        }
    }
}
