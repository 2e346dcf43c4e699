package org.velreren.android.coreplayer.pridavia;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.coreplayer.pridavia.update.DLDownloadManager;
import org.velreren.android.coreplayer.pridavia.update.LibraryItem;
import org.velreren.android.coreplayer.pridavia.update.LibsVerManager;
import org.velreren.android.coreplayer.pridavia.update.PlayKernelLibrarysMapping;
import org.velreren.android.coreplayer.pridavia.update.PridaViaUpdater;
import org.velreren.android.coreplayer.pridavia.update.UpdateConfig;
import org.velreren.android.coreplayer.update.CodecRuntimeStatus;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import appconfig.AppConfigManager;
import codec.VCodecAbility;
import codec.VCodecInfo;
import iz.SpeedConfig;

/**
 * One place to ask about the player core ("PridaVia" big core, simplified core or the system
 * player): which one is in use, whether its libraries are loaded, what its decoders support, and to
 * load, update or download it. The state comes from DLController and the core's runtime status;
 * kernel ids are "1" big core, "5" simplified core and "4" system core.
 */
public class PridaViaManager {
    private static final String SP_LAST_HCDN_VERSION = "pridavia_last_hcdn_version";
    private static final String SP_LAST_HCDN_PATH = "pridavia_last_hcdn_path";
    private static final String SP_SPT_1080P = "spt_1080p";
    private static final String HCDN_LIB = "libHCDNClientNet.so";
    private static final String FFMPEG_LIB = "libmctoffmpeg.so";
    private static final String FASTDNS_LIB = "libfastdns.so";
    /** How long doPlayConditionWait waits for a library load to finish, in ms. */
    private static final long PLAY_CONDITION_WAIT_MS = 200L;

    private static final PridaViaManager INSTANCE = new PridaViaManager();

    private final State mState = new State();
    private final LoadStatus mLoadStatus = new LoadStatus();
    private final Config mConfig = new Config();
    private final CodecCapability mCodecCapability = new CodecCapability();
    private final CodecInfo mCodecInfo = new CodecInfo();
    private final CodecConfig mCodecConfig = new CodecConfig();
    private final CodecSupport mCodecSupport = new CodecSupport();
    private final ModuleLoader mModuleLoader = new ModuleLoader();
    private final VCodecInfo mStreamTypeInfo = new VCodecInfo();
    private final SpeedConfig mSpeedConfig = new SpeedConfig();
    private final Object mLoadMonitor = new Object();

    private volatile boolean mLoading;
    private volatile boolean mReloading;
    private volatile boolean mP2pInitialized;
    private volatile boolean mCupidInitFailed;
    private volatile Runnable mLoadCallback;
    private volatile PridaViaUpdater mUpdater;

    private PridaViaManager() {
    }

    public static PridaViaManager getInstance() {
        return INSTANCE;
    }

    public static PridaViaManager get() {
        return INSTANCE;
    }

    // ---- state objects ----

    /** Runtime state of the loaded core, written by the initializer and loader. */
    public static class State {
        /** The core's player module is initialized. */
        public volatile boolean initialized;
        /** The live network module is on. */
        public volatile boolean liveNetEnabled;
        /** A free-flow (carrier) parameter was handed to the core. */
        public volatile boolean flowStateOn;
        /** Load state code set by the library loader. */
        public volatile int state;
    }

    /** Why the last core start failed; 0 when it did not. */
    public static class LoadStatus {
        public volatile int errorReason;
    }

    /** Settings handed to the core at start. */
    public static class Config {
        public String sdkVersion = "";
        private final Map<String, String> soExcludes = new HashMap<>();

        /** Libraries that the core must not load; their names are the keys. */
        public void setSoExcludes(Map<String, String> excludes) {
            synchronized (soExcludes) {
                soExcludes.clear();
                if (excludes != null) {
                    soExcludes.putAll(excludes);
                }
            }
            UpdateConfig.setExcludedLibs(excludes);
        }

        public Map<String, String> getSoExcludes() {
            synchronized (soExcludes) {
                return new HashMap<>(soExcludes);
            }
        }
    }

    /** Which core is in use and what it offers, read at the time of the call. */
    public static class CoreInfo {
        /** Kernel id: "1", "5" or "4". */
        public String currentCore;
        /** The kernel id as a number. */
        public int coreId;
        /** The kernel id as a number, as the QoS statistics send it. */
        public int playerType;
        /** Version of the ad (cupid) library; empty when it is not loaded. */
        public String cupidVersion;
        public boolean supportHwDecode;
        private int codecType;
        private String adVersion;

        public int getCodecType() {
            return codecType;
        }

        public String getAdVersion() {
            return adVersion;
        }
    }

    /** Switches of the core, read at the time of the call. */
    public static class CoreConfig {
        /** The user has a carrier free-flow plan that the core knows about. */
        public boolean isFlowUser;
        public boolean hardwareDecodeEnabled;
        private boolean cpuFiltered;
        private String cpuFilterErrorCode = "";

        /** The device's CPU is excluded from the big core. */
        public boolean isCpuFiltered() {
            return cpuFiltered;
        }

        public String getCpuFilterErrorCode() {
            return cpuFilterErrorCode;
        }
    }

    /** The kernel in use. */
    public static class Kernel {
        public String kernelType;
    }

    /** What the decoders can do; empty until the core's codec probe fills it. */
    public static class CodecCapability {
        /** Frame rates per resolution, or null when unknown. */
        public JSONArray frameRateCapabilities;
        public final List<PlayerRate> supportedRates = new ArrayList<>();
    }

    /** Decoder features reported by the core; zero and null mean "not supported". */
    public static class CodecInfo {
        public List<PlayerRate> supportRates;
        public int dolbySupport;
        public int dolbyVisionSupport;
        public JSONArray videoExtension;
        public int chinaDrmHdr10;
        public int chinaDrmDolbyVision;
        public int imaxDtsSupport;

        public boolean isSupportImaxDts() {
            return imaxDtsSupport != 0;
        }
    }

    /** The decoder description handed to the core for a play. */
    public static class CodecConfig {
        /** For the given colour-blindness type (0: none). */
        public String getDecoderType(int colorBlindnessType) {
            return DLController.getInstance().getCodecRuntimeStatus().getDecoderInfo(colorBlindnessType);
        }

        public String getDefaultDecoderType() {
            return DLController.getInstance().getCodecRuntimeStatus().getDecoderInfo();
        }
    }

    /** 1080p and H.265 support as probed on this device: 1 yes, 0 no, -1 not probed yet. */
    public static class CodecSupport {
        public int get1080pSupport(Context context) {
            return context == null ? -1 : SharedPreferencesFactory.get(context, SP_SPT_1080P, -1);
        }

        public int getH265Support(Context context) {
            return context == null ? -1 : DLController.getInstance().isSupportH265(context);
        }

        public int support1080p(Context context) {
            return get1080pSupport(context);
        }

        public int supportH265(Context context) {
            return getH265Support(context);
        }
    }

    /** Finds the library files of a module of the core. */
    public static class ModuleLoader {
        /** Full paths of the downloaded libraries of the kernel config; empty when there are none. */
        public List<String> getLibraryPaths(Context context, String moduleKey) {
            List<String> result = new ArrayList<>();
            String[] zipIds = PlayKernelLibrarysMapping.getZipIdArrayByKernelId(moduleKey);
            LibsVerManager manager = DLController.getInstance().getLibVerManager();
            if (context == null || zipIds == null || manager == null) {
                return result;
            }
            List<String> paths = manager.getPartialLibPath(context, zipIds);
            if (paths != null) {
                result.addAll(paths);
            }
            return result;
        }
    }

    public State getState() {
        return mState;
    }

    public LoadStatus getLoadStatus() {
        return mLoadStatus;
    }

    public Config getConfig() {
        return mConfig;
    }

    public CodecCapability getCodecCapability() {
        return mCodecCapability;
    }

    public CodecInfo getCodecInfo() {
        return mCodecInfo;
    }

    public CodecConfig getCodecConfig() {
        return mCodecConfig;
    }

    public CodecSupport getCodecSupport() {
        return mCodecSupport;
    }

    public ModuleLoader getModuleLoader() {
        return mModuleLoader;
    }

    public VCodecInfo getStreamTypeInfo() {
        return mStreamTypeInfo;
    }

    public SpeedConfig getSpeedConfig() {
        return mSpeedConfig;
    }

    public CodecRuntimeStatus getCodecRuntimeStatus() {
        return DLController.getInstance().getCodecRuntimeStatus();
    }

    private static PlayerCoreRuntimeStatus status() {
        return DLController.getInstance().getPlayCoreStatus();
    }

    public CoreInfo getCoreInfo() {
        PlayerCoreRuntimeStatus status = status();
        CoreInfo info = new CoreInfo();
        info.currentCore = status.getCurrentKernelType();
        info.coreId = parseKernel(info.currentCore);
        info.playerType = info.coreId;
        info.supportHwDecode = DLController.getInstance().isSupportHardwareCodec();
        info.codecType = status.getCodecType();
        info.adVersion = status.getAdVersion();
        info.cupidVersion = status.isLoadCupidLibSuccess() && isLoaded() ? status.getAdVersion() : "";
        return info;
    }

    public CoreConfig getCoreConfig() {
        CoreConfig config = new CoreConfig();
        config.isFlowUser = mState.flowStateOn;
        config.hardwareDecodeEnabled = DLController.getInstance().isSupportHardwareCodec();
        return config;
    }

    public Kernel getCurrentKernel() {
        Kernel kernel = new Kernel();
        kernel.kernelType = status().getCurrentKernelType();
        return kernel;
    }

    /** The kernel id in use: "1", "5" or "4". */
    public String getCoreMode() {
        return status().getCurrentKernelType();
    }

    private static int parseKernel(String kernel) {
        try {
            return Integer.parseInt(kernel);
        } catch (Exception e) {
            return -1;
        }
    }

    // ---- which core ----

    public boolean isPridaVia() {
        return DLController.getInstance().checkIsPridaVia();
    }

    public boolean hasPridaVia() {
        return isPridaVia();
    }

    public boolean isSimplifiedPridaVia() {
        return DLController.getInstance().checkIsSimplifiedPridaVia();
    }

    public boolean isSimplifiedCore() {
        return isSimplifiedPridaVia();
    }

    public boolean hasSimplifiedPridaVia() {
        return isSimplifiedPridaVia();
    }

    public boolean useSimplifiedPridaVia() {
        return isSimplifiedPridaVia();
    }

    public boolean isSystemCore() {
        return DLController.getInstance().checkIsSystemCore();
    }

    public boolean isUsingSystemCore() {
        return isSystemCore();
    }

    public boolean useSystemCore() {
        return isSystemCore();
    }

    /** A core of its own (not the system player) is configured. */
    public boolean isPridaViaEnabled() {
        return !isSystemCore();
    }

    public boolean isEnabled() {
        return isPridaViaEnabled();
    }

    public boolean isSimplifiedCoreEnabled() {
        return AppConfigManager.getInstance().isSimplifiedPridaViaEnabled();
    }

    // ---- loading ----

    public boolean hasLoadLibExecuted() {
        return DLController.getInstance().hasloadLibExecuted();
    }

    /** The libraries of a core of its own were loaded. */
    public boolean isLoaded() {
        return hasLoadLibExecuted() && !isSystemCore();
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean isPridaViaLoaded() {
        return hasLoadLibExecuted() && isPridaVia();
    }

    public boolean isFullCoreLoaded() {
        return isPridaViaLoaded();
    }

    public boolean isCoreLoaded() {
        return isPridaViaLoaded();
    }

    public boolean isPridaViaReady() {
        return isPridaViaLoaded();
    }

    public boolean isCoreReady() {
        return isPridaViaLoaded();
    }

    public boolean isSimplifiedPridaViaLoaded() {
        return hasLoadLibExecuted() && isSimplifiedPridaVia();
    }

    public boolean isSimplifiedCoreLoaded() {
        return isSimplifiedPridaViaLoaded();
    }

    public boolean isSimpleCoreReady() {
        return isSimplifiedPridaViaLoaded();
    }

    public boolean isSystemCoreLoaded() {
        return hasLoadLibExecuted() && isSystemCore();
    }

    /** A core of its own is loaded or downloaded and ready to load. */
    public boolean isPridaViaAvailable() {
        return isLoaded() || DLController.getInstance().hasDownloadFinish();
    }

    public boolean isCoreAvailable() {
        return isPridaViaAvailable();
    }

    public boolean isDownloadFinished() {
        return DLController.getInstance().hasDownloadFinish();
    }

    public boolean isPlayerRunning() {
        return DLController.getInstance().isPlayerRunning();
    }

    public boolean isColdStartPlay() {
        return AppConfigManager.getInstance().isColdStartPlay();
    }

    /** The core type is confirmed only once a core of its own is loaded. */
    public boolean isLazyConfirmPlayType() {
        return !isLoaded();
    }

    /** Under simple startup a cold-start play starts the core without the ad library. */
    public boolean isLazyLoadCupidOnColdStartPlay() {
        return AppConfigManager.getInstance().isSimpleStartup() && isColdStartPlay();
    }

    public boolean isLazyLoadCupidSuccess() {
        return status().isLoadCupidLibSuccess() && !mCupidInitFailed;
    }

    public void onCupidInitFailed() {
        mCupidInitFailed = true;
    }

    public boolean tryLockLoadLib(long timeout, TimeUnit unit) throws InterruptedException {
        return DLController.getInstance().tryLockInit(timeout, unit);
    }

    public void unlockLoadLib() {
        DLController.getInstance().unLockInit();
    }

    /** Waits a little for a library load to finish (it wakes up early when one does). */
    public void doPlayConditionWait() {
        synchronized (mLoadMonitor) {
            if (hasLoadLibExecuted()) {
                return;
            }
            try {
                mLoadMonitor.wait(PLAY_CONDITION_WAIT_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Sets up the core's configuration and loads its libraries (the system player when none is usable). */
    public void loadLibrary(Context context, boolean simplifiedEnabled) {
        loadLibrary(context, simplifiedEnabled, false);
    }

    public void loadLibrary(Context context, boolean simplifiedEnabled, boolean force) {
        if (context == null) {
            return;
        }
        mLoading = true;
        try {
            DLController controller = DLController.getInstance();
            controller.setOnlyUseSimpleCore(false);
            controller.init(context, force || mReloading);
            controller.loadLib();
        } finally {
            mLoading = false;
            synchronized (mLoadMonitor) {
                mLoadMonitor.notifyAll();
            }
        }
        Runnable callback = mLoadCallback;
        if (callback != null) {
            callback.run();
        }
    }

    /** Run after each loadLibrary; null removes it. */
    public void setLoadCallback(Runnable callback) {
        mLoadCallback = callback;
    }

    public void setReloading(boolean reloading) {
        mReloading = reloading;
    }

    /** Ends a reload: the load callback and the reload mark are dropped. */
    public void release() {
        mLoadCallback = null;
        mReloading = false;
    }

    public void recordFailureReason(String reason) {
        DLController.getInstance().setReason(reason);
    }

    // ---- initialization ----

    public boolean isInitialized() {
        return mState.initialized;
    }

    public void initialize() {
        initialize(PlayerGlobalStatus.playerGlobalContext);
    }

    /**
     * Starts the loaded core's player module. Returns 0 on success and -1 when there is no core of
     * its own to start (the system player needs none).
     */
    public int initialize(Context context) {
        if (mState.initialized) {
            return 0;
        }
        if (context == null || !isLoaded()) {
            return -1;
        }
        mState.initialized = true;
        PridaViaInitializer.getInstance().initPuma(context);
        return 0;
    }

    public boolean isP2pInitialized() {
        return mP2pInitialized;
    }

    public void onHcdnP2pInitialized() {
        mP2pInitialized = true;
    }

    /** A core instance was created. */
    public void onInitFinished() {
        DLController.getInstance().onEnterPlayer();
    }

    /** A core instance was released. */
    public void onReleaseFinished() {
        DLController.getInstance().onQuitPlayer();
    }

    /** Before a live play: the live network is on when the core's live part is loaded. */
    public void prepareForLive() {
        mState.liveNetEnabled = DLController.getInstance().isLivepartLoadSoSuccess();
    }

    public void prepareVideoCodec() {
        VCodecAbility.refresh();
    }

    /** With the system player the start is reported on movie start; a core of its own reports it itself. */
    public boolean startsOnMovieStart() {
        return !isLoaded();
    }

    // ---- features ----

    public boolean isAdEnabled() {
        return isLoaded() && status().isLoadCupidLibSuccess();
    }

    public boolean isTabAdEnabled() {
        return isAdEnabled() && AppConfigManager.getInstance().isCupidEnabled();
    }

    public boolean isDecodeSwitchSupported() {
        return DLController.getInstance().isSupportHardwareCodec();
    }

    public boolean isDecodeTypeSwitchable() {
        return isDecodeSwitchSupported();
    }

    public boolean isHardwareDecodeSupported() {
        return DLController.getInstance().isSupportHardwareCodec();
    }

    public boolean isHardwareDecodeEnabled() {
        return DLController.getInstance().isHardwareCodec();
    }

    public boolean isHardwareUnavailable() {
        return !isHardwareDecodeSupported();
    }

    public boolean isFullFfmpegExist() {
        return !TextUtils.isEmpty(DLController.getInstance().getLibPathBySoName(FFMPEG_LIB));
    }

    public boolean isFullFfmpegEnabled() {
        return isFullFfmpegExist();
    }

    /** A loaded core whose live part failed to load cannot play live. */
    public boolean isLivePlayDisabled() {
        return isLoaded() && !DLController.getInstance().isLivepartLoadSoSuccess();
    }

    /** A pool of core players exists only with a core of its own. */
    public boolean isSynchronizedPoolEnabled() {
        return isLoaded();
    }

    /** The China DRM library is left out of the big core (it then comes from the simplified core). */
    public boolean isChinaDrmExcluded() {
        for (String name : mConfig.getSoExcludes().keySet()) {
            if (name != null && name.contains("monalisa")) {
                return true;
            }
        }
        return false;
    }

    /** Rates that may be downloaded, as the request parameter dl_res sends them. */
    public String getDlRes() {
        String rates = DLController.getInstance().getSupportedRates();
        return rates == null ? "" : rates;
    }

    public boolean isDlResDisabled() {
        return TextUtils.isEmpty(getDlRes());
    }

    // ---- libraries and logs ----

    /** For each library name, its loaded path; names that are not loaded are left out. */
    public HashMap<String, String> getEffectiveLibPath(List<String> signs) {
        HashMap<String, String> result = new HashMap<>();
        if (signs == null) {
            return result;
        }
        for (String sign : signs) {
            String path = DLController.getInstance().getLibPathBySoName(sign);
            if (!TextUtils.isEmpty(sign) && !TextUtils.isEmpty(path)) {
                result.put(sign, path);
            }
        }
        return result;
    }

    public String getFastDnsLibPath() {
        String path = DLController.getInstance().getLibPathBySoName(FASTDNS_LIB);
        return path == null ? "" : path;
    }

    public String getLastHcdnVersion(Context context) {
        return context == null ? "" : SharedPreferencesFactory.get(context, SP_LAST_HCDN_VERSION, "");
    }

    public String getLastHcdnPath(Context context) {
        return context == null ? "" : SharedPreferencesFactory.get(context, SP_LAST_HCDN_PATH, "");
    }

    /** Remembers the HCDN version and the path it was loaded from. */
    public void saveHcdnVersionToStore(Context context, String version) {
        if (context == null) {
            return;
        }
        SharedPreferencesFactory.set(context, SP_LAST_HCDN_VERSION, version);
        String path = DLController.getInstance().getLibPathBySoName(HCDN_LIB);
        if (!TextUtils.isEmpty(path)) {
            SharedPreferencesFactory.set(context, SP_LAST_HCDN_PATH, path);
        }
    }

    public String getLog() {
        return DLController.getInstance().getLog();
    }

    /** Core id, failure reason and the core's own log, for a feedback report. */
    public String getFeedbackLog() {
        StringBuilder sb = new StringBuilder();
        sb.append("core:").append(getCoreMode());
        sb.append(", loaded:").append(isLoaded());
        sb.append(", loadError:").append(mLoadStatus.errorReason);
        String log = getLog();
        if (!TextUtils.isEmpty(log)) {
            sb.append('\n').append(log);
        }
        return sb.toString();
    }

    // ---- update and download ----

    public void setUpdater(PridaViaUpdater updater) {
        mUpdater = updater;
    }

    public PridaViaUpdater getUpdater() {
        return mUpdater;
    }

    /** Takes a kernel config from the init answer ("kernel"); others are ignored. */
    public void parseLibConfig(JSONObject json, boolean limitFlowCore, PridaViaUpdater.UpdateParam param, Object appConfig) {
        updateKernel(json, limitFlowCore, param == null || param.onlyWifi);
    }

    /** Takes a kernel config that comes with a vplay answer ("kernel"); others are ignored. */
    public void parsePridaViaInfo(JSONObject json, boolean limitFlowCore, String localCoreInfo, Object coreParams) {
        updateKernel(json, limitFlowCore, true);
    }

    private void updateKernel(JSONObject json, boolean limitFlowCore, boolean onlyWifi) {
        if (json == null || !json.has("kernel")) {
            return;
        }
        DLController.getInstance().updateKernelInfoFromServer(json, limitFlowCore, onlyWifi);
    }

    /** Starts downloading the libraries of the configured core. */
    public void startDownload(PridaViaUpdater.UpdateParam param) {
        DLController.getInstance().tryToDownloadDLUpdate(param != null && !param.onlyWifi);
    }

    /** Checks the core config with the server and downloads what is missing; fails at once before the core manager is set up. */
    public void downloadPridaVia(IPlayerRequestCallBack callback) {
        DLController controller = DLController.getInstance();
        if (controller.getLibVerManager() == null) {
            if (callback != null) {
                callback.onFail(-1, "player core manager not initialized");
            }
            return;
        }
        boolean onlyWifi = PridaViaUpdater.createDownloadParam(PlayerGlobalStatus.playerGlobalContext).onlyWifi;
        controller.checkAndUpdateLibs(callback, null, onlyWifi);
    }

    /**
     * Like {@link #downloadPridaVia(IPlayerRequestCallBack)}, and tells {@code listener} the
     * progress and end of the download. {@code onlyWifi} false lets it download on a mobile
     * network too.
     */
    public void downloadPridaVia(IPlayerRequestCallBack callback, final DLDownloadManager.DownloadCallback listener,
                                 boolean onlyWifi) {
        DLController controller = DLController.getInstance();
        if (controller.getLibVerManager() == null) {
            if (callback != null) {
                callback.onFail(-1, "player core manager not initialized");
            }
            return;
        }
        DLDownloadManager.IPlayCoreDownloadCallback downloadCallback = null;
        if (listener instanceof DLDownloadManager.IPlayCoreDownloadCallback) {
            downloadCallback = (DLDownloadManager.IPlayCoreDownloadCallback) listener;
        } else if (listener != null) {
            downloadCallback = new DLDownloadManager.IPlayCoreDownloadCallback() {
                @Override
                public void downloadCoreFailure() {
                    listener.onFailed();
                }

                @Override
                public void downloadCoreSuccess() {
                    listener.onSuccess();
                }

                @Override
                public void onDownloadProgressChange(float progress) {
                    listener.onProgress(progress);
                }

                @Override
                public void onPartCoreDownloadSuccess(LibraryItem item) {
                    listener.onPartDone(item);
                }
            };
        }
        controller.checkAndUpdateLibs(callback, downloadCallback, onlyWifi);
    }

    public void removeDownloadCallback(DLDownloadManager.DownloadCallback callback) {
        if (callback != null) {
            DLDownloadManager.getInstance().removePlayerCoreDownloadCallback(callback);
        }
    }

    public boolean isDownloading() {
        return DLDownloadManager.getInstance().isDownloading();
    }

    public float getDownloadProgress() {
        return DLDownloadManager.getInstance().getDownloadProgress();
    }
}
