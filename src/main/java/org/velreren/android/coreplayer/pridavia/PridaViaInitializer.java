/*
 * Singleton that configures the native player core. Nearly every method builds a JSON object and
 * hands its string to PumaPlayer.SetMctoPlayerState, one call per message. State is shared through
 * the flags on PridaViaManager's state object (initialized, liveNetEnabled, flowStateOn) and
 * through this class's own hcdnInitialized and fontPathSet. Most of the state pushers return early
 * until the player state is marked initialized. HCDN P2P must be set up by initHcdnP2p before
 * putHcdnParams sends its per-key params. The reload methods combine library loading, teardown,
 * module paths and HCDN setup in different orders, depending on process and whether the player is
 * running.
 */
package org.velreren.android.coreplayer.pridavia;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.norvabex.player.livecontroller.LiveController;
import com.norvabex.player.livecontroller.MctoLiveControllerParams;
import com.norvabex.player.mctoplayer.MctoPlayerP2PParams;
import com.norvabex.player.mctoplayer.MctoPlayerParams;
import com.norvabex.player.mctoplayer.PumaPlayer;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.player.bridge.CommonParameterHelper;
import app.player.bridge.PlayerPolicyBridge;
import app.player.bridge.PlayerTrafficHelper;
import app.playerlog.PlayerLogger;
import app.crypto.Md5Util;
import com.iqiyi.video.qyplayersdk.util.SharedPrefUtil;
import device.DeviceUtil2;
import appconfig.AppConfigManager;
import network.NetworkUtils;
import codec.VCodecAbility;
import codec.VCodecInfo;
import android.os.Trace;
import network2.NetworkType;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.android.coreplayer.pridavia.update.UpdateConfig;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParamsBuilder;
import org.velreren.context.utils.PlatformUtils;

import com.velreren.baselib.utils.StringUtils2;

/**
 * Handles Puma player / Mcto player instance lifecycle and P2P/HCDN initialization.
 */
public class PridaViaInitializer {
    /**
     * True only after InitializeMctoP2PModule returned true for the HCDN type-0 module.
     * initHcdnIfReady reads it so that it stops retrying once an init succeeds.
     */
    private volatile boolean hcdnInitialized;
    /**
     * Set to true by the subtitle font task once the font path has been sent to the native player;
     * nothing in this class resets it.
     */
    public volatile boolean fontPathSet;
    /** Set when the core reports that it changed (to another core build) while playing. */
    private volatile boolean coreChanged;

    /**
     * Lazy singleton. The holder class is initialized on first access, and the JVM guarantees that
     * class initialization runs once, even under concurrent calls.
     */
    public static PridaViaInitializer getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Loaded only when getInstance first touches it, so the instance is not built at
     * PridaViaInitializer class load.
     */
    private static class InstanceHolder {
        private static final PridaViaInitializer instance = new PridaViaInitializer();
    }

    /**
     * Private so the holder's instance is the only one.
     */
    private PridaViaInitializer() {
        // no-op
    }

    /** Initializes HCDN P2P if it is not initialized yet. */
    public void initHcdnIfReady(Context ctx) {
        // This runs at most until an init succeeds. It needs the library loaded and P2P already
        // marked initialized by PridaViaManager.
        if (!hcdnInitialized && PridaViaManager.get().isLoaded() && PridaViaManager.get().isP2pInitialized()) {
            // putHcdnParams runs even when this init fails. In that case hcdnInitialized stays
            // false, so a later call to this method tries again.
            initHcdnP2p(ctx);
            putHcdnParams(ctx);
        }
    }

    /**
     * Teardown goes in this order: P2P module, player, then live controller. The flags are cleared
     * last, so that updateFlowState, initPlayerState and partialLoadPridaVia return early
     * afterwards.
     */
    public void unInitializePlayer() {
        PlayerLogger.d("PLAY_SDK_LOADLIB", " unInitializeIQiyiPlayer ");
        // The P2P module is torn down before the player and the live controller; the -1 argument
        // is passed through as is.
        PumaPlayer.UninitializeMctoP2PModule(-1);
        PumaPlayer.UnInitializeMctoPlayer();
        LiveController.UninitializeLiveController();
        // Clearing these flags makes later state pushers such as applyDebugConfig and
        // initPlayerState skip their native calls until init sets initialized again.
        PridaViaManager.get().getState().initialized = false;
        PridaViaManager.get().getState().liveNetEnabled = false;
    }

    /**
     * Sends the traffic-plan status to the native player and records whether a telecom param is
     * active. Nothing is sent while the player state is uninitialized. For example,
     * tfFlowEnable=true gives flowState "-10", telecomState stays "-1", and flowStateOn ends
     * false.
     */
    public void updateFlowState(boolean tfFlowEnable) {
        if (!PridaViaManager.get().getState().initialized) {
            return;
        }
        JSONObject telecomParam = new JSONObject();
        // "-10" is the value reported to traffic statistics when flow is enabled, and "-1"
        // otherwise; it is replaced below in the disconnected-flow branch.
        String state = tfFlowEnable ? "-10" : "-1";
        JSONObject p2pInfo = new JSONObject();
        try {
            String params = PlayerTrafficHelper.getTfStatus();
            if (TextUtils.isEmpty(params)) {
                PlayerLogger.e("PLAY_SDK_LOADLIB", "PlayerTrafficHelper.getTfStatus is empty");
                // An empty tf status is replaced with "-1", so the p2p param's value is never an
                // empty string.
                params = "-1";
            }
            // p2pInfo captures the tf-status value now. The later reassignment of params does not
            // change what set_p2p_params carries.
            p2pInfo.put("key", "tf-status");
            p2pInfo.put("value", params);
            telecomParam.put("set_p2p_params", p2pInfo);
            if (PridaViaManager.get().getState().liveNetEnabled) {
                // The live-net section reuses the same p2pInfo object, so both sections carry the
                // same tf-status pair.
                telecomParam.put("set_livenet_params", p2pInfo);
            }
            // flowState is reported to traffic statistics, telecomState is sent to the player
            String flowState = state;
            String telecomState = "-1";
            // Only when flow is not enabled and some network is up is the traffic helper asked for
            // player params. Otherwise telecomState stays "-1".
            if (!tfFlowEnable && (NetworkUtils.isNetworkConnected(PlayerGlobalStatus.playerGlobalContext)
                || NetworkUtils.isMobileConnected(PlayerGlobalStatus.playerGlobalContext))) {
                // Plugin processes request the params with true and other processes with false.
                // The process is decided by comparing the current process name with the package
                // name.
                if (QyContext.isPluginProcess(QyContext.getCurrentProcessName(PlayerGlobalStatus.playerGlobalContext), PlayerGlobalStatus.playerGlobalContext.getPackageName())) {
                    params = PlayerTrafficHelper.getTrafficParamsForPlayer(true);
                } else {
                    params = PlayerTrafficHelper.getTrafficParamsForPlayer(false);
                }
                flowState = params;
                // Empty and the sentinel values "-1" through "-4" leave telecomState at "-1". Only
                // other values, such as a real param string, are forwarded. flowState still
                // reports the raw value, sentinel or not.
                if (!TextUtils.isEmpty(params)
                    && !TextUtils.equals(params, "-1")
                    && !TextUtils.equals(params, "-2")
                    && !TextUtils.equals(params, "-3")
                    && !TextUtils.equals(params, "-4")) {
                    telecomState = params;
                }
            }
            telecomParam.put("telecom_param", telecomState);
            String telecomParamStr = telecomParam.toString();
            PlayerTrafficeTool.deliverJniActionTrafficeStatistics("", "set_flow_state:" + flowState);
            PlayerLogger.dArgs("PLAY_SDK_LOADLIB", " telecom_param", telecomParamStr);
            PumaPlayer.SetMctoPlayerState(telecomParamStr);
            // flowStateOn is true exactly when a non-sentinel telecom param was sent in this call.
            PridaViaManager.get().getState().flowStateOn = !"-1".equals(telecomState);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Brings up HCDN P2P, the player state and the HCDN params in that order. In the main process
     * each phase is bracketed by two markTime calls with the same key.
     */
    public void initPuma(Context ctx) {
        boolean isMain = QyContext.isMainProcess(ctx);
        if (isMain) {
            PridaViaLoadLogUtil.markTime("diy_init_hcdn");
        }
        // The P2P flag is read once here. putHcdnParams below therefore runs only if P2P was not
        // initialized on entry, even though initHcdnP2p may have set it in the meantime.
        boolean isP2pInitialized = PridaViaManager.get().isP2pInitialized();
        if (!isP2pInitialized) {
            initHcdnP2p(ctx);
        }
        if (isMain) {
            PridaViaLoadLogUtil.markTime("diy_init_hcdn");
            PridaViaLoadLogUtil.markTime("diy_init_ply_str");
        }
        // Returns without effect unless the player state is already marked initialized, so
        // initMctoPlayer must have succeeded and the flag been set first.
        initPlayerState(ctx);
        if (isMain) {
            PridaViaLoadLogUtil.markTime("diy_init_ply_str");
            PridaViaLoadLogUtil.markTime("diy_init_hcdn_str");
        }

        if (!isP2pInitialized) {
            putHcdnParams(ctx);
        }
        if (isMain) {
            PridaViaLoadLogUtil.markTime("diy_init_hcdn_str");
        }
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.dArgs("PLAY_SDK_LOADLIB", " initPumaSuccess mctoPlayerVersion = ", PumaPlayer.GetMctoPlayerVersion());
        }
    }

    /**
     * Returns true only when the native initializer returns 0; any other code counts as failure,
     * and the code itself is only logged.
     */
    public boolean initMctoPlayer(MctoPlayerParams params, Context ctx) {
        PlayerLogger.dArgs("PLAY_SDK_LOADLIB", "{PridaViaModuleManager}", " call PumaPlayer.InitializeMctoPlayer");
        int initResult = PumaPlayer.InitializeMctoPlayer(params, ctx);
        PlayerLogger.dArgs("PLAY_SDK_LOADLIB", "{PridaViaModuleManager}", " InitializeMctoPlayer = " + initResult);
        return initResult == 0;
    }

    /**
     * The live controller is initialized before its type-3 P2P module. The P2P result is only
     * logged, so this method reports nothing back.
     */
    public void initLiveController(Context ctx, MctoLiveControllerParams param) {
        LiveController.InitializeLiveController(param);
        initLiveP2p(ctx);
    }

    /**
     * Pushes the full player state only after init. The codec ability is refreshed afterwards, and
     * putStreamTypeState has already refreshed it once during the push.
     */
    public void initPlayerState(Context ctx) {
        if (!PridaViaManager.get().getState().initialized) {
            return;
        }
        applyPlayerState(ctx, QyContext.isMainProcess(ctx));
        VCodecAbility.refresh();
    }

    /**
     * Sends the core's log switches again after the debug flag changed. Nothing is sent before
     * the player state is initialized; initPlayerState sends them then.
     */
    public void markCoreChanged(boolean changed) {
        // Only stores the flag for isCoreChanged; this method sends nothing to the native player.
        coreChanged = changed;
    }

    public boolean isCoreChanged() {
        return coreChanged;
    }

    /**
     * Re-sends only the boss params and the two log switches, which is a subset of
     * applyPlayerState's keys. It is skipped before init.
     */
    public void applyDebugConfig(Context ctx) {
        if (!PridaViaManager.get().getState().initialized) {
            return;
        }
        JSONObject json = new JSONObject();
        putBossAndPumaState(json);
        PumaPlayer.SetMctoPlayerState(json.toString());
    }

    /**
     * Collects every state key into one JSON object and sends it in a single native call. In
     * release builds each helper swallows its own JSONException, so one failing section leaves its
     * keys partly filled while the others still go out. In debug builds the helpers rethrow and
     * nothing is sent.
     */
    void applyPlayerState(Context ctx, boolean isMain) {
        JSONObject json = new JSONObject();
        putBossAndPumaState(json);
        putTrafficState(ctx, json);
        putAdCacheState(ctx, json);
        setPlayerFeatures(json);
        putGlobalPingbackInfo(json);
        putStreamTypeState(json);
        String state = json.toString();
        PlayerLogger.dArgs("PLAY_SDK_LOADLIB", " intPlayerState:finally-->", state);
        PumaPlayer.SetMctoPlayerState(state);
        // The subtitle font check runs only in the main process and only when the policy switch is
        // on; it runs as a posted job, not on this thread.
        if (isMain && PlayerPolicyBridge.isSubTitleTTFSwitchOpen()) {
            prepareSubtitleTtf(ctx);
        }
    }

    /**
     * The library is loaded before partialLoadPridaVia, which returns early unless the player state
     * is initialized. HCDN init and its params follow.
     */
    public void reloadPridaVia(Context ctx) {
        PridaViaManager.get().loadLibrary(ctx, true);
        partialLoadPridaVia(ctx);
        // Unlike initHcdnIfReady, this path does not check hcdnInitialized, so the P2P module init
        // is requested again on every reload.
        initHcdnP2p(ctx);
        putHcdnParams(ctx);
    }

    /**
     * Sends a module path message with only the zoom engine library. partialLoadPridaVia adds the
     * same key when CommonParameterHelper returns a non-empty path.
     */
    public void loadZoomImageEngine(String zoomImageEnginePath) {
        try {
            JSONObject json = new JSONObject();
            JSONObject modulePathJson = new JSONObject();
            modulePathJson.put("libzoom_image_engine.so", zoomImageEnginePath);
            json.put("module_path_json", modulePathJson);
            String soPathJsonString = json.toString();
            PlayerLogger.dArgs("PLAY_SDK_LOADLIB", " loadZoomImageEngineSo json = ", soPathJsonString);
            PumaPlayer.SetMctoPlayerState(soPathJsonString);
        } catch (JSONException exception) {
            ExceptionUtils.printStackTrace(exception);
        }
    }

    /**
     * Acts only outside the main process and only when the simplified core is current.
     * setReloading(true) is set before the simplified check and is not cleared here.
     */
    public void reloadSoForPlugin(Context ctx) {
        boolean mainProcess = QyContext.isMainProcess(ctx);
        Thread thread = Thread.currentThread();
        PlayerLogger.dArgs("PLAY_SDK_LOADLIB", " reLoadSoForPlugin mainProcess = ", mainProcess, " thread id = ", thread.getId(), " thread name = ", thread.getName());
        if (!mainProcess) {
            PridaViaManager.get().setReloading(true);
            if (PridaViaManager.get().isSimplifiedPridaVia()) {
                boolean isLoading = PridaViaManager.get().isPlayerRunning();
                PlayerLogger.dArgs("PLAY_SDK_LOADLIB", " playerRunning = ", isLoading);
                // With no playback running, the player is torn down before the reload, and the
                // manager is released afterwards. With playback running, the core is not torn
                // down; the library is reloaded and its module paths and HCDN setup are pushed
                // again.
                if (!isLoading) {
                    unInitializePlayer();
                    PridaViaManager.get().loadLibrary(ctx, true, false);
                    PridaViaManager.get().setLoadCallback(null);
                    PridaViaManager.get().release();
                } else {
                    PridaViaManager.get().loadLibrary(ctx, true, false);
                    partialLoadPridaVia(ctx);
                    initHcdnP2p(ctx);
                    putHcdnParams(ctx);
                }
            }
        }
    }

    /**
     * Does nothing for a null context or when neither branch matches. The first branch covers a
     * system core whose library load has not run yet. The second covers a finished download while
     * the simplified core is active.
     */
    public void reloadSo(Context ctx) {
        if (ctx == null) {
            return;
        }
        if (!PridaViaManager.get().hasLoadLibExecuted() && PridaViaManager.get().isSystemCore()) {
            PlayerLogger.dArgs("PLAY_SDK_LOADLIB", "{PridaViaModuleManager}", " reloadSo. hasloadLibExecuted false. current is systemcore.");
            // The simplified flag comes from app config here, while the other reload paths pass
            // true.
            PridaViaManager.get().loadLibrary(ctx, AppConfigManager.getInstance().isSimplifiedPridaViaEnabled(), false);
            PridaViaManager.get().setLoadCallback(null);
        } else if (PridaViaManager.get().isDownloadFinished() && PridaViaManager.get().isSimplifiedPridaVia()) {
            PlayerLogger.dArgs("PLAY_SDK_LOADLIB", "{PridaViaModuleManager}", " reloadSo. download finished. current is SimplifiedPridaVia.");
            boolean playerRunning = PridaViaManager.get().isPlayerRunning();
            if (!playerRunning) {
                unInitializePlayer();
                PridaViaManager.get().loadLibrary(ctx, true);
                PridaViaManager.get().setLoadCallback(null);
                PridaViaManager.get().release();
            } else {
                // With playback running, the player is not torn down; reloadPridaVia loads, pushes
                // module paths and reinitializes HCDN instead.
                reloadPridaVia(ctx);
            }
        }
    }

    /**
     * Returns when the simplified core is current. Because reloadSo's second branch requires that
     * same flag to be true, only its first branch can apply from here, unless the flag changes in
     * between.
     */
    public void reloadSoIfNeeded(Context ctx) {
        if (PridaViaManager.get().isSimplifiedPridaVia()) {
            return;
        }
        reloadSo(ctx);
    }

    /**
     * One JSON object can hold only one set_p2p_params key, so each P2P key/value pair goes out as
     * its own native call. The order is the id, then the business user, then the stored HCDN
     * version, the device type, the OS version and the phone type.
     */
    public void putHcdnParams(Context ctx) {
        JSONObject json = new JSONObject();
        JSONObject p2pInfo = new JSONObject();
        try {
            p2pInfo.put("key", "qyid");
            p2pInfo.put("value", QyContext.getQiyiId(ctx));
            json.put("set_p2p_params", p2pInfo);
            PlayerLogger.dArgs("PLAY_SDK_LOADLIB", " setHcdnParams", json.toString());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        // Sent even if building the message threw, in which case the message may lack the
        // set_p2p_params entry.
        PumaPlayer.SetMctoPlayerState(json.toString());
        // The business user comes from a static field on PridaViaLibLoader; when it is empty, no
        // message is sent for it.
        String cbp = PridaViaLibLoader.business_user;
        if (!TextUtils.isEmpty(cbp)) {
            json = new JSONObject();
            p2pInfo = new JSONObject();
            try {
                p2pInfo.put("key", "bussiness_user");
                p2pInfo.put("value", cbp);
                json.put("set_p2p_params", p2pInfo);
                PlayerLogger.dArgs("PLAY_SDK_LOADLIB", " setHcdnParams", json.toString());
            } catch (JSONException e2) {
                ExceptionUtils.printStackTrace(e2);
            }
            PumaPlayer.SetMctoPlayerState(json.toString());
        }
        saveHcdnVersion(ctx);
        putAppDevParams();
        putPhoneOsParams();
        putPhoneTypeParams();
    }

    /**
     * Both cache paths travel in one message, which is sent even if a put fails.
     */
    public void setCachePaths(String adCachePath, String cupidCachePath) {
        JSONObject json = new JSONObject();
        try {
            json.put("set_cube_cache_path", adCachePath);
            json.put("set_cupid_cache_path", cupidCachePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlayerLogger.dArgs("PLAY_SDK_LOADLIB", " setMctoAdAndCachePath ", adCachePath, ", ", cupidCachePath);
        PumaPlayer.SetMctoPlayerState(json.toString());
    }

    /**
     * Every feature flag here is the constant 1, except set_promote_user, which is 1 only under
     * the mobile-first policy.
     */
    private void setPlayerFeatures(JSONObject json) {
        try {
            json.put("set_dolby_end_time", 1);
            json.put("set_support_dolby", 1);
            json.put("set_support_tennis_vip", 1);
            json.put("set_support_sports_vip", 1);
            json.put("set_support_user_unlock", 1);
            json.put("hevc_flag_live", 1);
            json.put("support_mild_concurrency", 1);
            json.put("set_support_hard_watermark", 1);
            json.put("set_support_live_filler", 1);
            json.put("set_open_audio_pattern_trial_listen", 1);
            json.put("set_hires_audio_support", 1);
            json.put("set_mc_render_subtitle_mode", 1);
            json.put("set_support_primary_secondary_subtitle", 1);
            json.put("set_promote_user", PlayerPolicyBridge.isMobileFirstPolicy() ? 1 : 0);
            PlayerLogger.d("PLAY_SDK_LOADLIB", " intPlayerState:setPumaPlayerFeature success");
        } catch (JSONException e) {
            PlayerLogger.d("PLAY_SDK_LOADLIB", " intPlayerState:setPumaPlayerFeature failed");
            if (PlayerLogger.isDebugBuild()) {
                // Debug builds fail loudly on a JSON error. Release builds log it and keep
                // whatever keys were put before the failure.
                throw new RuntimeException(e);
            } else {
                ExceptionUtils.printStackTrace(e);
                return;
            }
        }
    }

    /**
     * Posts a named job that decides whether the existing subtitle font file can be used or must
     * be fetched again, and sends its path to the native player once it is usable.
     */
    private void prepareSubtitleTtf(Context ctx) {
        JobManagerUtils.postRunnable(
            new Runnable() {
                private void downloadFont(String downloadUrl, String ttfFileDir, String ttfFilePath, File ttfFile, String md5) {
                }

                // Sends the font path, marks fontPathSet and reports the event. Its JSONException
                // is caught by the caller.
                private void applyFontPath(String ttfFilePath) throws JSONException {
                    JSONObject json = new JSONObject();
                    json.put("set_font_path", ttfFilePath);
                    String ttfFilePathCmd = json.toString();
                    PumaPlayer.SetMctoPlayerState(ttfFilePathCmd);
                    fontPathSet = true;
                    SubtitlePingbackSender.send3("EVENT_SET_FONT_PATH");
                    PlayerLogger.dArgs("PLAY_SDK_SUBTITLE_TTF", " setTtfFIlePathForPuma ", ttfFilePathCmd);
                }

                @Override
                public void run() {
                    String ttfFileDir = getTtfFileDir(ctx);
                    PlayerLogger.dArgs("PLAY_SDK_SUBTITLE_TTF", " setSubTitleTtfPath ttfFileDir = ", ttfFileDir);
                    // The directory is empty only when the context is null, so this return covers
                    // that case.
                    if (TextUtils.isEmpty(ttfFileDir)) {
                        return;
                    }

                    String md5 = "";
                    String cloudControlDownloadUrl = "";
                    String downloadConfig = PlayerPolicyBridge.getIQIYIRegularTTFFileDownloadUrl();
                    if (!TextUtils.isEmpty(downloadConfig)) {
                        // config holds "url,md5"
                        String[] downloadUrls = downloadConfig.split(",");
                        cloudControlDownloadUrl = downloadUrls[0];
                        md5 = downloadUrls.length > 1 ? downloadUrls[1] : "";
                    }

                    String downloadUrl = cloudControlDownloadUrl;
                    // The built-in URL and MD5 apply separately. A configured URL with no MD5
                    // still gets the default MD5.
                    if (TextUtils.isEmpty(downloadUrl)) {
                        downloadUrl = "https://cdn.example/fonts/regular_font_20240813.zip";
                    }

                    if (TextUtils.isEmpty(md5)) {
                        md5 = "634678f52ab6535e121bb537677f9ac4";
                    }

                    String ttfFilePath = ttfFileDir + "/IQIYI_Regular.ttf";
                    PlayerLogger.dArgs("PLAY_SDK_SUBTITLE_TTF", " setSubTitleTtfPath ttfFilePath = ", ttfFilePath, " cloudControlDownloadUrl = ", cloudControlDownloadUrl);
                    File ttfFile = new File(ttfFilePath);
                    boolean ttfFileExists = ttfFile.exists();
                    if (!ttfFileExists) {
                        PlayerLogger.d("PLAY_SDK_SUBTITLE_TTF", " setSubTitleTtfPath file not exists go to download ");
                        downloadFont(downloadUrl, ttfFileDir, ttfFilePath, ttfFile, md5);
                    } else {
                        String lastSuccessUrl = SharedPrefUtil.getStringFromSp(ctx, "KEY_TTF_DOWNLOAD_SUCCESS_URL", "", "PLAYER_SUBTITLE_TTF_INFO");
                        PlayerLogger.dArgs("PLAY_SDK_SUBTITLE_TTF", " setSubTitleTtfPath file exists lastSuccessUrl = ", lastSuccessUrl, " downloadUrl = ", downloadUrl);
                        boolean shouldUpdate = false;
                        // A URL change counts only when both URLs are known. If no success URL was
                        // stored, only the MD5 check below can trigger an update.
                        if (!TextUtils.isEmpty(lastSuccessUrl) && !TextUtils.isEmpty(downloadUrl) && !TextUtils.equals(lastSuccessUrl, downloadUrl)) {
                            shouldUpdate = true;
                        }
                        String md5Value = Md5Util.md5File(ttfFile);
                        PlayerLogger.dArgs("PLAY_SDK_SUBTITLE_TTF", " setSubTitleTtfPath exists md5 = ", md5, " md5Value = ", md5Value);
                        // MD5校验，不符合规则则重新下载。
                        if (!TextUtils.equals(md5, md5Value)) {
                            SubtitlePingbackSender.send3("EVENT_TTF_FILE_MD5_FAILED");
                            shouldUpdate = true;
                        }

                        if (!shouldUpdate) {
                            PlayerLogger.d("PLAY_SDK_SUBTITLE_TTF", " setSubTitleTtfPath exists should not Update use now ");
                            try {
                                applyFontPath(ttfFilePath);
                            } catch (Throwable t) {
                                ExceptionUtils.printStackTrace(t);
                            }

                        } else {
                            PlayerLogger.d("PLAY_SDK_SUBTITLE_TTF", " setSubTitleTtfPath exists shouldUpdate download new ");
                            // The stale file is removed and the stored success URL cleared before
                            // fetching, so a failed fetch leaves no file that a later run could
                            // accept.
                            ttfFile.delete();
                            SharedPrefUtil.putStringToSp(ctx, "KEY_TTF_DOWNLOAD_SUCCESS_URL", "", "PLAYER_SUBTITLE_TTF_INFO");

                            downloadFont(downloadUrl, ttfFileDir, ttfFilePath, ttfFile, md5);
                        }
                    }
                }
            }, "setSubTitleTtfPath"
        );
    }

    /**
     * Sets two flags. The user bitstream flag is "1" when a rate type is stored for the current
     * network, and the oversea limit is "0" only in region mode 1. The mobile key is used when
     * connected without a traffic plan; otherwise the Wi-Fi key is used.
     */
    private void putTrafficState(Context ctx, JSONObject json) {
        try {
            boolean isTrafficShow = PlayerTrafficHelper.isFlowAvailable();
            boolean networkConnected = NetworkUtils.isNetworkConnected(ctx);
            String key = networkConnected && !isTrafficShow ? "USER_CURRENT_RATE_TYPE" : "USER_WIFI_CURRENT_RATE_TYPE";
            // -1 is both the read default and the "no selection" value, so any stored rate other
            // than -1 gives "1".
            json.put("set_user_select_bitstream_flag", SharedPreferencesFactory.get(ctx, key, -1) != -1 ? "1" : "0");
            boolean isForeign = CommonParamsBuilder.regionMode == 1;
            if (isForeign) {
                json.put("open_for_oversea_limit", "0");
            } else {
                json.put("open_for_oversea_limit", "1");
            }
            PlayerLogger.d("PLAY_SDK_LOADLIB", " intPlayerState:setTrafficState success");
        } catch (JSONException e) {
            PlayerLogger.d("PLAY_SDK_LOADLIB", " intPlayerState:setTrafficState failed");
            if (PlayerLogger.isDebugBuild()) {
                throw new RuntimeException(e);
            } else {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * The font directory is a fixed subpath under the app files directory. A hard-coded base is
     * used when getFilesDir returns null, and "" only when the context is null.
     */
    private String getTtfFileDir(Context context) {
        if (context == null) {
            return "";
        }
        File filesDir = context.getApplicationContext().getFilesDir();
        String userFileDir = "/data/data/" + context.getPackageName() + "/files";
        String cacheDir = userFileDir + "/app/player/IQIYI_Regular";
        return (filesDir != null ? filesDir.getAbsolutePath() : cacheDir) + File.separator + "app/player/" + "IQIYI_Regular";
    }

    /**
     * Initializes a type-3 P2P module with the same platform and id fields as the HCDN init but no
     * extend_info. The result is only logged, and a missing native library counts as failure.
     */
    private void initLiveP2p(Context ctx) {
        Trace.beginSection("NativePlayer.initializeLive");
        MctoPlayerP2PParams p2pParams = new MctoPlayerP2PParams();
        boolean isResult = false;
        p2pParams.max_cache_size = 0;
        p2pParams.type = 3;
        // Tablets send platform 7 and other devices 6. 1001 is passed to getPlatformCode as its
        // second argument.
        p2pParams.platform = PlatformUtils.isPad() ? 7 : 6;
        p2pParams.platform_code = PlatformUtils.getPlatformCode(ctx, 1001);
        p2pParams.mctoid = QyContext.getQiyiId(ctx);
        try {
            isResult = PumaPlayer.InitializeMctoP2PModule(p2pParams, ctx);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        if (!isResult) {
            PlayerLogger.d("PLAY_SDK_LOADLIB", " living InitilizeP2PModule Failed!");
        } else {
            PlayerLogger.d("PLAY_SDK_LOADLIB", " living InitilizeP2PModule success!");
        }
        Trace.endSection();
    }

    /**
     * Sends an ad cache size only when ad_cache_size is stored as positive. Low-end devices get
     * the low size instead, which falls back to 20 when unset or non-positive. For example, a size
     * of 50 with no low size sends 20 on a low-end device and 50 elsewhere.
     */
    private void putAdCacheState(Context ctx, JSONObject json) {
        try {
            int adCacheSizeDefault = -1;
            int adCacheSize = SharedPreferencesFactory.get(ctx, "ad_cache_size", adCacheSizeDefault);
            int defaultLowSize = SharedPreferencesFactory.get(ctx, "ad_cache_size_low", adCacheSizeDefault);
            if (defaultLowSize <= 0) {
                defaultLowSize = 20;
            }
            if (adCacheSize > 0) {
                json.put("set_puma_adcache_size", DeviceUtil2.isLowEndDevice(QyContext.getAppContext()) ? defaultLowSize : adCacheSize);
            }
            PlayerLogger.d("PLAY_SDK_LOADLIB", " intPlayerState:setAdPathState success");
        } catch (JSONException e) {
            PlayerLogger.d("PLAY_SDK_LOADLIB", " intPlayerState:setAdPathState failed");
            if (PlayerLogger.isDebugBuild()) {
                throw new RuntimeException(e);
            } else {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Both boss strings embed the same dfp value. The console log switch and the log output switch
     * follow the same condition, so they are both on or both off.
     */
    private void putBossAndPumaState(JSONObject json) {
        try {
            String dfp = CommonParameterHelper.getDfp();
            json.put("set_boss_request_param", "version=9.0&dfp="+ dfp + "&b_ft1=31");
            json.put("set_boss_live_param", "version=11.0&dfp=" + dfp);
            json.put("open_puma_log_out", PlayerLogger.isDebugBuild() || PlayerLogger.isLoggingEnabled() ? "1" : "0");
            json.put("open_puma_log_to_console", PlayerLogger.isDebugBuild() || PlayerLogger.isLoggingEnabled() ? "1" : "0");
            json.put("set_support_qsv_auth", 1);
            PlayerLogger.d("PLAY_SDK_LOADLIB", " intPlayerState:setBossAndPumaState success");
        } catch (JSONException e) {
            PlayerLogger.d("PLAY_SDK_LOADLIB", " intPlayerState:setBossAndPumaState failed");
            if (PlayerLogger.isDebugBuild()) {
                throw new RuntimeException(e);
            } else {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Skipped entirely when the helper returns null. Otherwise the map's entries become a nested
     * JSON object.
     */
    private void putGlobalPingbackInfo(JSONObject json) {
        Map<String, String> globalInfo = CommonParameterHelper.getCommonGlobalParamsInternal();
        if (globalInfo != null) {
            JSONObject globalPingbackJSON = new JSONObject(globalInfo);
            try {
                json.put("set_global_pingback_info", globalPingbackJSON);
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
            PlayerLogger.dArgs("PLAY_SDK_LOADLIB", " intPlayerState:setGlobalPingbackInfo-->", globalInfo.toString());
        }
    }

    /**
     * The phone check comes first, so a device for which both checks hold reports "gphone". Unlike
     * its sibling methods, this one sends inside the try block, so nothing is sent when building
     * fails.
     */
    private void putAppDevParams() {
        JSONObject json = new JSONObject();
        JSONObject p2pInfo = new JSONObject();
        try {
            p2pInfo.put("key", "appdev_type");
            String deviceType = "unknown";
            if (PlatformUtils.isPhone()) {
                deviceType = "gphone";
            } else if (PlatformUtils.isPad()) {
                deviceType = "gpad";
            }
            p2pInfo.put("value", deviceType);
            json.put("set_p2p_params", p2pInfo);
            PumaPlayer.SetMctoPlayerState(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void putPhoneOsParams() {
        JSONObject json = new JSONObject();
        try {
            JSONObject p2pInfo = new JSONObject();
            p2pInfo.put("key", "phone_os");
            // Build.VERSION.RELEASE is the user-visible Android version string.
            p2pInfo.put("value", Build.VERSION.RELEASE);
            // The nested object is put as a JSON string rather than as an object, unlike
            // putHcdnParams and putAppDevParams.
            json.put("set_p2p_params", p2pInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PumaPlayer.SetMctoPlayerState(json.toString());
    }

    private void putPhoneTypeParams() {
        JSONObject json = new JSONObject();
        try {
            JSONObject p2pInfo = new JSONObject();
            String manufacturer = Build.BRAND;
            String model = DeviceUtil2.getModelName();
            p2pInfo.put("key", "phone_type");
            // For example, brand "abc" and model "x1" give "phone_abc_x1".
            p2pInfo.put("value", "phone_" + manufacturer + "_" + model);
            json.put("set_p2p_params", p2pInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PumaPlayer.SetMctoPlayerState(json.toString());
    }

    /**
     * Skipped until the library load has run, so the native setter is not called before then. A
     * null networkType throws NullPointerException at the switch, and that exception is not caught
     * here.
     */
    public void setNetworkType(NetworkType networkType) {
        if (!PridaViaManager.get().hasLoadLibExecuted()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // Each case sets a coarse type ("1" Wi-Fi, "2" mobile, "-1" off) and a detailed NT_
            // name. Wi-Fi always reports NT_WIFI2_4G.
            switch (networkType) {
                case WIFI: {
                    json.put("set_network_type", "1");
                    json.put("set_mcto_network_type", "NT_WIFI2_4G");
                    break;
                }
                case MOBILE_5G:
                case MOBILE_4G:
                case MOBILE_3G:
                case MOBILE_2G: {
                    String status;
                    if (networkType == NetworkType.MOBILE_4G) {
                        status = "NT_4G";
                    } else if (networkType == NetworkType.MOBILE_3G) {
                        status = "NT_3G";
                    } else if (networkType == NetworkType.MOBILE_5G) {
                        status = "NT_5G";
                    } else if (networkType == NetworkType.MOBILE_2G) {
                        status = "NT_2G";
                    } else {
                        status = "";
                    }
                    json.put("set_mcto_network_type", status);
                    json.put("set_network_type", "2");
                    break;
                }
                case OFF: {
                    json.put("set_mcto_network_type", "NT_NONE");
                    json.put("set_network_type", "-1");
                    break;
                }
                default: {
                    // Unknown types are guessed from connectivity. A connected device is reported
                    // as mobile NT_4G, and a disconnected one as NT_UNKNOWN with coarse type "1".
                    if (NetworkUtils.isNetworkConnected(PlayerGlobalStatus.playerGlobalContext)) {
                        json.put("set_network_type", "2");
                        json.put("set_mcto_network_type", "NT_4G");
                    } else {
                        json.put("set_mcto_network_type", "NT_UNKNOWN");
                        json.put("set_network_type", "1");
                    }
                    break;
                }
            }
            String content = json.toString();
            PlayerLogger.dArgs("PLAY_SDK_LOADLIB", " set_network_type = ", content);
            PumaPlayer.SetMctoPlayerState(content);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            unsatisfiedLinkError.printStackTrace();
        }
    }

    /**
     * Sends the stream-type keys on their own, only when codec info is available;
     * putStreamTypeState re-reads and re-checks that info.
     */
    public void pushStreamTypeState() {
        VCodecInfo videoInfo = PridaViaManager.get().getStreamTypeInfo();
        JSONObject json = new JSONObject();
        if (videoInfo != null) {
            putStreamTypeState(json);
            String content = json.toString();
            PlayerLogger.dArgs("PLAY_SDK_LOADLIB", " setSupportStreamTypeState = ", content);
            PumaPlayer.SetMctoPlayerState(content);
        }
    }

    /**
     * Fills json with codec, DRM, audio, bitrate and subtitle capability keys. It leaves json
     * untouched when no codec info exists, although the codec ability is refreshed in either case.
     */
    public void putStreamTypeState(JSONObject json) {
        VCodecInfo videoInfo = PridaViaManager.get().getStreamTypeInfo();
        VCodecAbility.refresh();
        if (videoInfo == null) {
            return;
        }
        try {
            json.put("set_support_hdr_live", 1);
            // Only Widevine level 1 counts as supported. Every other level sends 0 here and zeros
            // the HDR10 and Dolby Vision values below.
            boolean isSupportL1Playback = videoInfo.widevineLevel == 1;
            json.put("set_support_widevine_drm", isSupportL1Playback ? 1 : 0);
            int isSupportAv1 = SharedPreferencesFactory.get(QyContext.getAppContext(), "support_av1", 0);
            json.put("set_support_av1", isSupportAv1);
            int supportEarphoneAudio = SharedPreferencesFactory.get(QyContext.getAppContext(), "set_support_earphone_audio", 0);
            json.put("set_support_earphone_audio", supportEarphoneAudio);
            int edrEnabled = SharedPreferencesFactory.get(QyContext.getAppContext(), "set_support_edr", 0);
            // The stored flag works inverted: a stored 0, which is also the default, sends 1 for
            // both EDR keys, and a stored 1 sends 0.
            json.put("set_support_edr", edrEnabled == 0 ? 1 : 0);
            json.put("set_support_live_edr", edrEnabled == 0 ? 1 : 0);
            json.put("set_open_ta_version_2", PlayerPolicyBridge.taVersion2() ? 1 : 0);
            json.put("set_skip_title_tail_scheme", PlayerPolicyBridge.skipTitleTailPolicy());
            boolean supportAndroidSpatial = PlayerPolicyBridge.isSupportAndroidSpatial();
            int useMultiSpeaker = SharedPreferencesFactory.get(QyContext.getAppContext(), "set_support_multi_speakers", 0);
            int supportSpatialAudio = SharedPreferencesFactory.get(QyContext.getAppContext(), "support_spatial_audio", 0);
            boolean supportDts5Point1 = PlatformUtils.isPad() && VCodecAbility.getDtsSupport() == 1;
            // Multi-speaker support is reported if any one of the four sources says so. The DTS
            // 5.1 source counts only on tablets whose DTS support value is 1.
            if (supportAndroidSpatial || supportSpatialAudio == 1 || useMultiSpeaker == 1 || supportDts5Point1) {
                json.put("set_support_multi_speakers", 1);
            } else {
                json.put("set_support_multi_speakers", 0);
            }

            int useMultiSpeaker5Point1 = SharedPreferencesFactory.get(QyContext.getAppContext(), "set_support_yueyin_5_1", 0);
            // 5.1 support follows the spatial policy or its own stored flag, but not the DTS or
            // multi-speaker flags.
            if (supportAndroidSpatial || useMultiSpeaker5Point1 == 1) {
                json.put("set_support_yueyin_5_1", 1);
            } else {
                json.put("set_support_yueyin_5_1", 0);
            }

            boolean supportAudioVivid = PlayerPolicyBridge.isSupportAudioVivid();
            json.put("set_support_audio_vivid", supportAudioVivid ? 1 : 0);
            json.put("set_support_audiomode_ad", PlayerPolicyBridge.isSupportAudioModeAd() ? 1 : 0);

            // Widevine HDR10 and Dolby Vision are only reported with level 1 support
            int isSupport4kSdrPlayback = isSupportL1Playback ? videoInfo.widevineHdr10 : 0;
            json.put("set_support_widevine_drm_hdr10", isSupport4kSdrPlayback);
            json.put("set_support_widevine_drm_dolby_vision", isSupportL1Playback ? videoInfo.widevineDolbyVision : 0);


            int supportMultiRateValue = PlayerPolicyBridge.getSupportMultiRateValue();
            json.put("set_support_inter_and_high_bitrate", supportMultiRateValue);
            json.put("set_support_multi_bitrate",  supportMultiRateValue);
            json.put("set_support_zhenqi_abs", 1);
            json.put("set_support_high_fr", 1);
            int supportHdrAbsValue = PlayerPolicyBridge.getSupportHdrAbsValue();
            json.put("set_support_whole_cuva_hdr_abs", supportHdrAbsValue);
            boolean isSupport4kEdr60Fps = PlayerPolicyBridge.isSupport4kEdr60fps();
            // When the 60fps policy is off, these three keys are omitted rather than sent as 0.
            if (isSupport4kEdr60Fps) {
                json.put("set_support_4k_edr_60fps", 1);
                json.put("set_support_4k_hdr_60fps", 1);
                json.put("set_support_50fps", 1);
            }
            boolean isSupportOpenLocalZqyh = PlayerPolicyBridge.isSupportOpenLocalZqyh();
            if (isSupportOpenLocalZqyh) {
                json.put("set_open_local_zqyh", 1);
            }
            int supportMultiViewInt = CommonParameterHelper.getSupportMultiView(QyContext.getAppContext());
            json.put("set_support_multi_view", supportMultiViewInt);
            int supportMultiScreenInt = CommonParameterHelper.getSupportMultiScreen(QyContext.getAppContext());
            json.put("set_support_multi_picture", supportMultiScreenInt);
            int supportBulletTime = CommonParameterHelper.getSupportBulletTime(QyContext.getAppContext());
            json.put("set_support_bullet_time", supportBulletTime);
            json.put("set_support_ivg_with_h265", 1);
            json.put("set_support_unlock_vertical_video", 1);
            int supportLiveMultiViewInt = CommonParameterHelper.getSupportMultiViewLive(QyContext.getAppContext());
            json.put("set_support_multi_view_live", supportLiveMultiViewInt);

            // The DTS value is passed through as is and only on tablets.
            if (PlatformUtils.isPad()) {
                json.put("set_support_dts_audio", VCodecAbility.getDtsSupport());
            }
            boolean isNeedAv1Sdr = PlayerPolicyBridge.isSupportAv1CuvaSdr();
            boolean edrCapEnable = PlayerPolicyBridge.isSupportEdr10Bit();
            // Two policies drive the requested bitstreams. The AV1 policy gates the AV1 SDR and
            // 60fps entries, the EDR policy gates both EDR 10-bit entries, and the rest are fixed
            // at 1.
            int av1EnableByPolicy = isNeedAv1Sdr ? 1 : 0;
            int edrEnableByPolicy = edrCapEnable ? 1 : 0;
            JSONObject appNeedBitStream = new JSONObject();
            appNeedBitStream.put("hdr10", 1);
            appNeedBitStream.put("cuva_hdr", 1);
            appNeedBitStream.put("cuva_sdr", 1);
            appNeedBitStream.put("sdr_10bit", 1);
            appNeedBitStream.put("edr_10bit", edrEnableByPolicy);
            appNeedBitStream.put("av1_edr_10bit", edrEnableByPolicy);
            appNeedBitStream.put("dolbyvision", 1);
            appNeedBitStream.put("av1_cuva_sdr", av1EnableByPolicy);
            appNeedBitStream.put("1080p_av1_60fps", av1EnableByPolicy);
            appNeedBitStream.put("4k_av1_60fps", av1EnableByPolicy);
            appNeedBitStream.put("portrait_1080p_60fps", av1EnableByPolicy);
            appNeedBitStream.put("av1_sdr_10bit", av1EnableByPolicy);

            // The bitstream map is embedded as a JSON string, not as a nested object.
            json.put("set_app_need_bitstream", appNeedBitStream.toString());
            String absPreference = PlayerPolicyBridge.getABSPreference();
            if (!TextUtils.isEmpty(absPreference)) {
                json.put("set_abs_preference", absPreference);
            }
            json.put("set_subtitle_rate", CommonParameterHelper.getSubTitleRate());
            long color = 0;
            if (CommonParameterHelper.getSubTitleBackground()) {
                // When the subtitle background is enabled, this fixed non-zero color is sent;
                // otherwise color 0 is sent.
                color = 0xB3000000L;
            }
            JSONObject colorJSON = new JSONObject();
            colorJSON.put("color", color);
            json.put("set_font_background_params", colorJSON);
            PlayerLogger.d("PLAY_SDK_LOADLIB", " intPlayerState:setSupportStreamTypeState success");
        } catch (JSONException e) {
            PlayerLogger.d("PLAY_SDK_LOADLIB", " intPlayerState:setSupportStreamTypeState1 failed");
            if (PlayerLogger.isDebugBuild()) {
                throw new RuntimeException(e);
            } else {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Initializes the type-0 HCDN P2P module with a disk cache size and a startup flag passed in
     * extend_info. On success it sets hcdnInitialized and notifies the manager.
     */
    private void initHcdnP2p(Context ctx) {
        MctoPlayerP2PParams p2pParams = new MctoPlayerP2PParams();
        p2pParams.max_cache_size = 0;
        p2pParams.type = 0;
        p2pParams.platform = PlatformUtils.isPad() ? 7 : 6;
        p2pParams.platform_code = PlatformUtils.getPlatformCode(ctx, 1001);
        p2pParams.mctoid = QyContext.getQiyiId(ctx);
        try {
            // The size is read as a string with default "101". With defaults and simplified
            // startup off, extend_info becomes
            // {"hcdn_key_value_params":[{"max_disk_use_space":"101"},{"simplify_startup":"0"}]}.
            String hcdnCacheSize = SharedPreferencesFactory.get(QyContext.getAppContext(), "hcdn_cache_size", "101");
            JSONObject json = new JSONObject();
            JSONArray hcdnParamsArray = new JSONArray();
            JSONObject diskSize = new JSONObject();
            diskSize.put("max_disk_use_space", hcdnCacheSize);
            hcdnParamsArray.put(diskSize);
            JSONObject simplifyPush = new JSONObject();
            simplifyPush.put("simplify_startup", AppConfigManager.getInstance().isSimplifiedStartup() ? "1" : "0");
            hcdnParamsArray.put(simplifyPush);
            json.put("hcdn_key_value_params", hcdnParamsArray);
            // If building the JSON throws, extend_info is left as the params object had it, and
            // the init still proceeds.
            p2pParams.extend_info = json.toString();
            PlayerLogger.dArgs("PLAY_SDK_GLOBAL_SETTING", "MctoPlayerP2PParams.extend_info:", json.toString());
        } catch (JSONException e) {
            if (PlayerLogger.isDebugBuild()) {
                e.printStackTrace();
            }

        }
        try {
            // On UnsatisfiedLinkError the assignment does not happen, so hcdnInitialized keeps its
            // previous value.
            hcdnInitialized = PumaPlayer.InitializeMctoP2PModule(p2pParams, ctx);
        } catch (UnsatisfiedLinkError statisfiedLinkError) {
            ExceptionUtils.printStackTrace(statisfiedLinkError);
        }
        if (!hcdnInitialized) {
            PlayerLogger.d("PLAY_SDK_LOADLIB", " hcdn InitilizeP2PModule Failed!");
        } else {
            PridaViaManager.get().onHcdnP2pInitialized();
            PlayerLogger.d("PLAY_SDK_LOADLIB", " hcdn InitilizeP2PModule success!");
        }
    }

    /**
     * Tells the native player the on-disk paths of the module's libraries, keyed by file name. The
     * excluded libraries are left out, and the zoom engine and one China DRM library can be added.
     * It does nothing before init or when no paths remain.
     */
    private void partialLoadPridaVia(Context ctx) {
        PlayerLogger.d("PLAY_SDK_LOADLIB", " partialoadPridaVia start ");
        if (!PridaViaManager.get().getState().initialized) {
            PlayerLogger.d("PLAY_SDK_LOADLIB", " partialoadPridaVia !isInitializeIQiyiPlayer ");
            return;
        }

        String soModule = UpdateConfig.getModuleKey("200");
        List<String> pathArray = PridaViaManager.get().getModuleLoader().getLibraryPaths(ctx, soModule);
        // Drop the excluded libraries and libCube.so
        if (pathArray != null && !pathArray.isEmpty()) {
            // Each path is matched by substring against every comma-separated entry. The
            // iterator's remove is used so that the list can be changed while it is being walked.
            String[] excluded = UpdateConfig.excludedLibs.split(",");
            Iterator<String> iterator = pathArray.iterator();
            while (iterator.hasNext()) {
                String path = iterator.next();
                for (String ex : excluded) {
                    if (path.contains(ex) || path.contains("libCube.so")) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        if (pathArray == null || pathArray.size() == 0) {
            PlayerLogger.d("PLAY_SDK_LOADLIB", " partialoadPridaVia pathArray is empty ");
            return;
        }

        try {
            JSONObject json = new JSONObject();
            JSONObject modulePathJson = new JSONObject();

            for (int i = 0; i < pathArray.size(); i++) {
                String libPath = pathArray.get(i);
                if (!TextUtils.isEmpty(libPath)) {
                    // The key is the text after the last slash, so "/a/b/libfoo.so" maps to
                    // "libfoo.so". A path without a slash is used whole, because lastIndexOf
                    // returns -1.
                    int libNameBegin = libPath.lastIndexOf("/") + 1;
                    String key = libPath.substring(libNameBegin);
                    modulePathJson.put(key, libPath);
                }
                json.put("module_path_json", modulePathJson);
            }
            String zoomImgEngPath = CommonParameterHelper.getZoomImageEnginePath();
            if (!TextUtils.isEmpty(zoomImgEngPath)) {
                modulePathJson.put("libzoom_image_engine.so", zoomImgEngPath);
                json.put("module_path_json", modulePathJson);
            }
            boolean excludeChinaDrm = PridaViaManager.get().isChinaDrmExcluded();
            PlayerLogger.dArgs("PLAY_SDK_LOADLIB", " excludeChinaDrm = ", excludeChinaDrm);
            if (excludeChinaDrm) {
                // The same module key is queried again, and this list is not filtered. The first
                // libmonalisa.so or libmonalisa-v5.so found is therefore added back even if the
                // exclusion list dropped it above.
                String simplifiedCoreModuleID = UpdateConfig.getModuleKey("200");
                List<String> simpleCorePathArray = PridaViaManager.get().getModuleLoader().getLibraryPaths(ctx, simplifiedCoreModuleID);
                PlayerLogger.dArgs("PLAY_SDK_LOADLIB", " simpleCorePathArray = ", simpleCorePathArray);
                if (!StringUtils2.isEmptyList(simpleCorePathArray)) {
                    for (int i = 0; i < simpleCorePathArray.size(); i++) {
                        String libPath = simpleCorePathArray.get(i);
                        if (!TextUtils.isEmpty(libPath)) {
                            int libNameStart = libPath.lastIndexOf("/") + 1;
                            String key = libPath.substring(libNameStart);
                            if (TextUtils.equals(key, "libmonalisa.so")) {
                                modulePathJson.put("libmonalisa.so", libPath);
                                json.put("module_path_json", modulePathJson);
                                break;
                            } else if (TextUtils.equals(key, "libmonalisa-v5.so")) {
                                modulePathJson.put("libmonalisa-v5.so", libPath);
                                json.put("module_path_json", modulePathJson);
                                break;
                            }
                        }
                    }
                }
            }
            String content = json.toString();
            PlayerLogger.dArgs("PLAY_SDK_LOADLIB", " partialoadPridaVia:", content);
            PumaPlayer.SetMctoPlayerState(content);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Runs only when the library is loaded. It reads the core version JSON and stores its
     * hcdn_version field; an empty version string, unparsable JSON or a missing field stores
     * nothing.
     */
    private void saveHcdnVersion(Context context) {
        if (PridaViaManager.get().isLoaded()) {
            String versionInfo = PumaPlayer.GetMctoPlayerVersion();
            if (TextUtils.isEmpty(versionInfo))
                return;
            JSONObject json = null;
            try {
                json = new JSONObject(versionInfo);
            } catch (JSONException jsonException) {
                ExceptionUtils.printStackTrace(jsonException);
            }
            if (json != null) {
                // optString returns "" for a missing key, so the emptiness check below also covers
                // that case.
                String hcdnVersion = json.optString("hcdn_version");
                if (!TextUtils.isEmpty(hcdnVersion)) {
                    PlayerLogger.dArgs("PLAY_SDK_LOADLIB", " saveHcdnVersion = ", hcdnVersion);
                    PridaViaManager.get().saveHcdnVersionToStore(context, hcdnVersion);
                }
            }
        }
    }
}
