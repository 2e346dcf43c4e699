/*
 * Decides whether the device can run AI super-resolution, either on one of three NPU platform
 * codes or as a GPU-only fallback, and keeps the answer in static fields for the rest of the
 * process. The public support checks all lead to checkSupportZoomAi, which probes lazily. A probe
 * that succeeds records mCurrentPlatform or sOnlyGpuType, then calls setZoomSDKSwitch before
 * loadPlatformLibs; each of those two finishes its work at most once. The enabled checks add
 * persisted user switches and remote config on top of support. loadZoomAiModel unzips a downloaded
 * model archive into the resolution storage folder and hands its path to the player, and QoS
 * pingbacks report too-old engines and user clicks.
 */
package com.iqiyi.video.qyplayersdk.player.data.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import devicepolicy.DeviceUtils;

import com.iqiyi.video.qyplayersdk.util.SharedPrefUtil;
import com.iqiyi.video.qyplayersdk.zoomai.ZoomImageEngine;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.norvabex.player.nativemediaplayer.CpuInfos;
import com.norvabex.player.nativemediaplayer.NativeMediaPlayer;
import com.velreren.baselib.utils.StringUtils2;

import device.DeviceUtil2;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import k20.AppDirectory;

import app.player.bridge.CommonParameterHelper;
import app.player.bridge.PlayerPolicyBridge;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.android.coreplayer.pridavia.update.LibraryPersistenceOperator;
import org.velreren.android.coreplayer.pridavia.update.PridaViaUpdater;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.playerlog.PlayerLogger;

import app.player2.PlayerError2;

import debug.DebugFlags;

import pingback.PingbackBuilder;

import org.velreren.context.cloudres.CloudResPatchManager;

import fileio.IoUtils;

/**
 * ZOOM AI工具类
 */
public class ZoomAIHelper {

    /**
     * Read once when the class is initialised; isZoomAiEnabled lets GPU-only devices report
     * enabled only when this remote value is 1.
     */
    public static final boolean openHonorProcess = PlayerPolicyBridge.getMQiyiAndroidTechIntValue("zoom_ai_open_honor_process")==1;
    /**
     * Set only after the engine libraries load without error, so loadPlatformLibs does its work at
     * most once. It stays false after a caught link failure or when no core library path exists,
     * which lets a later call retry.
     */
    private static boolean mLoadLibsSuccess = false;
    private static final String TAG = "ZoomAIHelper";
    /**
     * Platform codes. They form the switch keys and asset folder names, e.g.
     * support_super_resolution_100 and assets_100, and are passed to the engine's NPU checks.
     */
    public static final int ZOOM_AI_SUPPORT_PLATFORM_HUAWEI = 100;
    public static final int ZOOM_AI_SUPPORT_PLATFORM_MTK = 200;
    public static final int ZOOM_AI_SUPPORT_PLATFORM_VIVO = 300;
    private static final String ZOOM_AI_FUSION_SWITCH = "support_super_resolution_";

    /**
     * Reset to -1 when an NPU probe or library load throws, so supportOnlyGPUModeForNonNPUDevice
     * runs the check again on the next call; 1 also selects the GPU engine file in
     * getZoomImageEnginePath.
     */
    private static int sOnlyGpuType = -1;// -1 未知，0-否，1-是
    /**
     * Changed only through updateCurrentZoomAiStatus and by loadPlatformLibs, which sets 2 for an
     * empty engine path or a too-low version. 2 blocks every probe; 1 is passed over by the
     * ignoreTimeout variants.
     */
    private static int mCurrentZoomAiStatus = 0; //0:正常 1:超时关闭; 2: 已确认算法包版本过低,彻底关闭
    /**
     * -1 means no probe has recorded a platform, 0 means checkSupportZoomAi probed and found none,
     * and a positive value is a recorded platform code. It also names the model folder and
     * archive, e.g. 300 gives assets_300.
     */
    private static int mCurrentPlatform = -1;
    /**
     * Caches the stored switch read by currentPlatformOpenInFusionSwitch; once read it is never
     * reread, so a change to the stored value takes effect only in a new process.
     */
    private static int mCurrentPlatformFusionSwitchValue = -1;
    /**
     * Version folder name parsed from the engine path by isInvalidEngineVersion. loadPlatformLibs
     * reads its first character right after that call, so the two must stay in that order; a path
     * without a version segment leaves the previous value.
     */
    private static String versionField = "";
    /**
     * Remote config keys read by isSupportFeedPlayerZoomAi; the MTK key is used only when
     * isSupportMTKZoomAi is true.
     */
    public static String SUPPORT_MTK_FEED_PLAYER_ZOOM_AI = "support_mtk_feed_player_zoom_ai";
    public static String SUPPORT_FEED_PLAYER_ZOOM_AI = "support_feed_player_zoom_ai";
    private static final String HUAWEI_ZOOM_AI_FUSION_SWITCH = "support_super_resolution";
    private static final String MTK_ZOOM_AI_FUSION_SWITCH = "support_mtk_zoom_ai";
    public static final String ONLY_GPU_LAST_FOLDER = "mtkmodel";
    private static final String FUSION_ZOOM_AI = "player_zoom_ai";
    private static final String ZOOM_AI_SWITCH = "zoom_ai_switch";
    private static final String ZOOM_AI_ENABLED = "enabled_super_resolution";
    private static final String ZOOM_AI_IS_USER_CLICKED = "zoom_ai_is_user_clicked";
    private static final String FEED_PLAYER_ZOOM_AI_IS_USER_CLICKED = "feed_player_zoom_ai_is_user_clicked";
    private static final String FEED_PLAYER_ZOOM_AI_ENABLED = "feed_player_zoom_ai_enabled";

    private static final String SUPPORT_MTK_SR_DEFAULT_STATUS = "support_mtk_sr_default_status";
    private static final String SUPPORT_SUPER_RESOLUTION_DEFAULT_STATUS = "support_super_resolution_default_status";
    private static final String SUPER_RESOLUTION_SKIP_PROCESS_STATUS = "super_resolution_skip_process_status";
    private static final String MTK_ZOOM_AI_SKIP_SWITCH = "mtk_zoom_ai_skip_switch";
    private static final String ZOOM_AI_DISABLE_PLATFORMS = "zoom_ai_disable_platforms";
    private static final String ZOOM_AI_DEBUG_LOG = "zoom_ai_debug_log";
    private static final String ZOOM_AI_OPEN_TIMEOUT = "zoom_ai_open_timeout";
    private static final String ZOOM_AI_SUPPORT_720P = "zoom_ai_support_720p";
    public static final String ZOOM_AI_SUPPORT_DEGRADE_GPU = "zoom_ai_support_degrade_gpu";
    private static final String ZOOM_AI_SUPPORT_ONLY_GPU = "zoom_ai_support_only_gpu";
    private static final String ZOOM_AI_OPEN_VCAP_IN_OTHERPLT = "zoom_ai_open_vcap_in_otherplt";
    private static final String ZOOM_AI_MTK_NEW_SOLUTION = "zoom_ai_mtk_new_solution";
    private static final String ZOOM_AI_MTK_FREE = "zoom_ai_mtk_free";
    public static final String ZOOM_AI_LOG_FILE_NAME = "zoomai.log";
    public static final String SUB_FOLDER = "resolution";
    public static final String MTK_LAST_FOLDER = "mtkmodel";
    public static final String HUAWEI_LAST_FOLDER = "assets";

    /**
     * Null until isZoomAiModelExist() runs, then holds its first answer, true or false, for the
     * life of the process.
     */
    private static Boolean mIsModelFileExist;
    public static final String ZOOM_LAST_FOLDER_PREFIX = "assets_";
    /**
     * Set from outside this class; while true, canForcePlay480PForZoomAi always returns false.
     */
    public static boolean sClickedFeedPlayerOtherStream = false;
    /**
     * Makes setZoomSDKSwitch run once. It is set only after the parameters reach the engine, so an
     * exception before that lets the next call rebuild them.
     */
    private static boolean setZoomSdkSwitchDone = false;

    /**
     * 是否只支持GPU，非NPU设备；实际上可能支持也可能不支持转码
     */
    public static boolean supportOnlyGPUModeForNonNPUDevice() {
        // Settled answers 0 and 1 return without probing, so only -1 reaches the check below. That
        // check sets the field, and a native failure leaves it at -1 so the next call probes
        // again.
        if (sOnlyGpuType == 1) {
            return true;
        } else if (sOnlyGpuType == 0) {
            return false;
        }
        if (sOnlyGpuType == -1) {
            internalCheckSupportOnlyGPU();
        }
        return sOnlyGpuType == 1;
    }

    private static boolean internalCheckSupportHuaweiZoomAi() {
        // Status 2 means the engine package was judged too old, so no probing or loading is
        // attempted.
        if (ZoomAIHelper.mCurrentZoomAiStatus == 2) {
            return false;
        }

        // Probing needs the native player core; it is enough for the core to be either already
        // loaded or enabled.
        if (!PridaViaManager.getInstance().isPridaViaLoaded() && !PridaViaManager.getInstance().isPridaViaEnabled()) {
            return false;
        }
        // A stored switch of 0, which is also the default when the key is absent, turns this
        // platform off before any native call.
        boolean openZoomAi = SharedPreferencesFactory.get(QyContext.getAppContext(), HUAWEI_ZOOM_AI_FUSION_SWITCH, 0) != 0;
        if (!openZoomAi) {
            return false;
        }
        try {
            boolean hasHuaweiNPU = ZoomImageEngine.isHuaweiNPUValid();
            if (hasHuaweiNPU) {
                // Recorded before configuring and loading. If either throws a link or security
                // error, the catch resets it to -1, so the final comparison returns false and the
                // next call probes again.
                mCurrentPlatform = ZOOM_AI_SUPPORT_PLATFORM_HUAWEI;
                setZoomSDKSwitch();
                loadPlatformLibs();
            }
        } catch (UnsatisfiedLinkError | SecurityException ule) {
            DebugLog.d(TAG,"load library is false and isHuaweiDeviceSupportZoomAi = ", mCurrentPlatform == ZOOM_AI_SUPPORT_PLATFORM_HUAWEI);
            mCurrentPlatform = -1;
            return false;
        }

        DebugLog.d(TAG,"isHuaweiDeviceSupportZoomAi = ", mCurrentPlatform == ZOOM_AI_SUPPORT_PLATFORM_HUAWEI);
        return mCurrentPlatform == ZOOM_AI_SUPPORT_PLATFORM_HUAWEI;
    }

    private static boolean internalCheckSupportMTKZoomAi() {
        if (ZoomAIHelper.mCurrentZoomAiStatus == 2) {
            return false;
        }
        // This path requires Android 11 (API 30) or newer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }
        if (!PridaViaManager.getInstance().isPridaViaLoaded() && !PridaViaManager.getInstance().isPridaViaEnabled()) {
            return false;
        }
        boolean openZoomAi = SharedPreferencesFactory.get(QyContext.getAppContext(), MTK_ZOOM_AI_FUSION_SWITCH, 0) != 0;
        if (!openZoomAi) {
            return false;
        }
        try {
            boolean hasMTKNPU = ZoomImageEngine.isMTKNPUValid();
            if (hasMTKNPU) {
                // Unlike internalCheckSupportHuaweiZoomAi, the parameters are sent before the
                // platform is recorded. setZoomSDKSwitch itself asks isMTKNPUValid which stored
                // skip switch to send.
                setZoomSDKSwitch();
                mCurrentPlatform = ZOOM_AI_SUPPORT_PLATFORM_MTK;
                loadPlatformLibs();
            }
        } catch (UnsatisfiedLinkError | SecurityException ule) {
            DebugLog.d(TAG,"load library is false and isSupportMtkZoomAi = ", mCurrentPlatform == ZOOM_AI_SUPPORT_PLATFORM_MTK);
            mCurrentPlatform = -1;
            return false;
        }

        DebugLog.d(TAG,"isSupportMtkZoomAi = ", mCurrentPlatform == ZOOM_AI_SUPPORT_PLATFORM_MTK);
        return mCurrentPlatform == ZOOM_AI_SUPPORT_PLATFORM_MTK;
    }

    private static boolean internalCheckSupportOnlyGPU() {
        if (ZoomAIHelper.mCurrentZoomAiStatus == 2) {
            return false;
        }

        // The GPU-only path needs Android 7.0 (API 24). Older devices, and builds without the
        // native core, are marked 0, so they are never probed again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            sOnlyGpuType = 0;
            return false;
        }
        if (!PridaViaManager.getInstance().isPridaViaLoaded() && !PridaViaManager.getInstance().isPridaViaEnabled()) {
            sOnlyGpuType = 0;
            return false;
        }

        // Only a remote value of 1 enables the GPU fallback; any other value records 0 at the end.
        int supportOnlyGPU = PlayerPolicyBridge.getMQiyiAndroidTechIntValue(ZOOM_AI_SUPPORT_ONLY_GPU);
        if (supportOnlyGPU == 1) {
            try {
            // A device with any switched-on NPU probe that succeeds is not GPU-only. The first
            // match records 0 and returns, so NPU support always wins over the fallback.
            if (SharedPreferencesFactory.get(QyContext.getAppContext(), HUAWEI_ZOOM_AI_FUSION_SWITCH, 0) == 1) {
                if (ZoomImageEngine.isHuaweiNPUValid()) {
                    sOnlyGpuType = 0;
                    return false;
                }
            }
            if (SharedPreferencesFactory.get(QyContext.getAppContext(), MTK_ZOOM_AI_FUSION_SWITCH, 0) == 1) {
                if (ZoomImageEngine.isMTKNPUValid()) {
                    sOnlyGpuType = 0;
                    return false;
                }
            }

            // The third platform has no named switch key; its key is the prefix plus the code,
            // giving support_super_resolution_300.
            String key = ZOOM_AI_FUSION_SWITCH + ZOOM_AI_SUPPORT_PLATFORM_VIVO;
            if (SharedPreferencesFactory.get(QyContext.getAppContext(), key, 0) == 1) {
                if (ZoomImageEngine.isNPUValidInPlatform(ZOOM_AI_SUPPORT_PLATFORM_VIVO)) {
                    sOnlyGpuType = 0;
                    return false;
                }
            }
            } catch (UnsatisfiedLinkError | SecurityException ule) {
                DebugLog.d(TAG,"internalCheckSupportOnlyGPU. npu check failed");
                // A failed probe leaves the state unknown rather than 0, so the check is repeated
                // on a later call.
                sOnlyGpuType = -1;
                return false;
            }

            // Set before setZoomSDKSwitch because that call embeds sOnlyGpuType in the engine
            // parameters. It is also set before loadPlatformLibs because 1 makes that method load
            // only the GPU engine library.
            sOnlyGpuType = 1;
            try {
                setZoomSDKSwitch();
                loadPlatformLibs();
            } catch (UnsatisfiedLinkError | SecurityException ule) {
                DebugLog.d(TAG,"internalCheckSupportOnlyGPU. load library failed");
                sOnlyGpuType = -1;
                return false;
            }

            return sOnlyGpuType == 1;
        }

        sOnlyGpuType = 0;
        return false;
    }

    private static boolean internalCheckSupportZoomAiInPlatform(int platform) {
        // This generic probe requires Android 10 (API 29).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        if (!PridaViaManager.getInstance().isPridaViaLoaded() && !PridaViaManager.getInstance().isPridaViaEnabled()) {
            return false;
        }
        boolean isSupport = false;
        // Only the unprobed state -1 runs the native probe. A 0, recorded after checkSupportZoomAi
        // found nothing, returns false without probing.
        if (mCurrentPlatform == -1) {
            try {
                boolean hasNPU = ZoomImageEngine.isNPUValidInPlatform(platform);
                if (hasNPU) {
                    // Recorded before the switch is read, because
                    // currentPlatformOpenInFusionSwitch builds its key from mCurrentPlatform and
                    // returns false while it is not positive. The platform stays recorded even
                    // when the switch turns out to be off.
                    mCurrentPlatform = platform;
                    isSupport = ZoomAIHelper.currentPlatformOpenInFusionSwitch(); //保底开关
                    if (isSupport) {
                        setZoomSDKSwitch();
                        loadPlatformLibs();
                    }
                }
            } catch (UnsatisfiedLinkError | SecurityException ule) {
                isSupport = false;
                // A native failure resets the platform so the next call probes again.
                mCurrentPlatform = -1;
                DebugLog.d(TAG,"load library is false and isSupportZoomAi = ", isSupport);
            }
        } else if (mCurrentPlatform > 0) {
            // 分发保底开关
            isSupport = currentPlatformOpenInFusionSwitch();
            if (isSupport) {
                setZoomSDKSwitch();
                loadPlatformLibs();
            }
        }
        DebugLog.d(TAG, platform, " isSupportZoomAi = ", isSupport);
        return isSupport;
    }

    private static boolean currentPlatformOpenInFusionSwitch() {
        if (mCurrentPlatform <= 0) {
            return false;
        }
        // Example: mCurrentPlatform 300 reads key support_super_resolution_300. Only a stored 1
        // enables the platform, and the value is read at most once per process.
        if (mCurrentPlatformFusionSwitchValue == -1) {
            String key = ZOOM_AI_FUSION_SWITCH + mCurrentPlatform;
            int value = SharedPreferencesFactory.get(QyContext.getAppContext(), key, 0);
            mCurrentPlatformFusionSwitchValue = value;//兜底
        }
        return mCurrentPlatformFusionSwitchValue == 1;//初始是-1；0不开启；值为1，则ok
    }

    /**
     * No range check. 1 and 2 are the values the checks react to, and nothing else in this class
     * sets the status back to 0.
     */
    public static void updateCurrentZoomAiStatus(int status){
        mCurrentZoomAiStatus = status;
    }

    private static boolean checkSupportZoomAi(boolean ignoreTimeout){
        // Guards run in order: limited device, status 2, then the timeout-closed status 1 unless
        // ignoreTimeout, then the cached GPU-only or platform result. The native probing below
        // runs only while neither result is settled.
        if (DeviceUtils.isLimitedDevice()) {
            return false;
        }
        if(mCurrentZoomAiStatus == 2) {
            return false;
        }

        if(!ignoreTimeout && mCurrentZoomAiStatus == 1) {
            return false;
        }

        if(sOnlyGpuType == 1) {
            return true;
        }
        if (mCurrentPlatform > 0) {
            return true;
        }
        if (mCurrentPlatform < 0) {
            // The three probes run in this order. If the GPU-only state is still unknown, the
            // first public probe settles it through supportOnlyGPUModeForNonNPUDevice; when it
            // becomes 1, each probe returns false and mCurrentPlatform becomes 0, so later calls
            // skip this block.
            boolean isSupportHuaweiZoomAi = isSupportHuaweiZoomAi();
            boolean isSupportVivoZoomAi = isSupportZoomAiInPlatform(ZOOM_AI_SUPPORT_PLATFORM_VIVO);
            boolean isSupportMtkZoomAi = isSupportMTKZoomAi();
            if(!isSupportHuaweiZoomAi && !isSupportVivoZoomAi && !isSupportMtkZoomAi){
                mCurrentPlatform = 0;
            }
        }
        // Retried here only while the state is still unknown, for example after a native error in
        // the earlier GPU-only check.
        if (mCurrentPlatform == 0 && sOnlyGpuType == -1){
            internalCheckSupportOnlyGPU();
            if (sOnlyGpuType == 1){
                return true;
            }
        }

        return mCurrentPlatform > 0;
    }

    public static int getCurrentPlatform() {
        return mCurrentPlatform;
    }

    public static int getCurrentZoomAiStatus() {
        return mCurrentZoomAiStatus;
    }

    public static boolean isSupportHuaweiZoomAi() {
        // A GPU-only device never reports an NPU platform. A recorded platform answers by
        // comparison, while -1 or 0 leads to a fresh native probe.
        if (supportOnlyGPUModeForNonNPUDevice()) {
            return false;
        }

        if (mCurrentPlatform > 0) {
            return mCurrentPlatform == ZOOM_AI_SUPPORT_PLATFORM_HUAWEI;
        }
        return internalCheckSupportHuaweiZoomAi();
    }

    public static boolean isSupportMTKZoomAi() {
        if (supportOnlyGPUModeForNonNPUDevice()) {
            return false;
        }

        if (mCurrentPlatform > 0) {
            return mCurrentPlatform == ZOOM_AI_SUPPORT_PLATFORM_MTK;
        }
        return internalCheckSupportMTKZoomAi();
    }


    public static boolean isSupportZoomAiInPlatform(int platform) {
        if (supportOnlyGPUModeForNonNPUDevice()) {
            return false;
        }
        if (mCurrentPlatform > 0) {
            return mCurrentPlatform == platform;
        }
        // With mCurrentPlatform at 0, the internal check returns false without a native probe,
        // because it probes only from -1.
        return internalCheckSupportZoomAiInPlatform(platform);
    }

    public static boolean isSupportZoomAi() {
        return checkSupportZoomAi(false);
    }

    public static boolean isSupportZoomAiIgnoreTimeout() {
        return checkSupportZoomAi(true);
    }

    public static boolean isSupportFeedPlayerZoomAi() {
        int support;
        if(!isSupportMTKZoomAi()) {//是否是Mtk平台， 如果是，用MTK的透传参数
            support = PlayerPolicyBridge.getMQiyiAndroidTechIntValue(SUPPORT_FEED_PLAYER_ZOOM_AI);
        }else {
            support = PlayerPolicyBridge.getMQiyiAndroidTechIntValue(SUPPORT_MTK_FEED_PLAYER_ZOOM_AI);
        }
        // Values 1, 2 and 3 all count as support. ZOOM_AI_SUPPORT_DEGRADE_GPU set to 1 lets feed
        // playback keep super-resolution after a timeout close (status 1).
        if (support == 1 || support == 2 || support == 3) {
            int degradeConfig = PlayerPolicyBridge.getMQiyiAndroidTechIntValue(ZOOM_AI_SUPPORT_DEGRADE_GPU);
            if(degradeConfig==1){
                return checkSupportZoomAi(true);
            }
            return checkSupportZoomAi(false);
        }
        return false;
    }

    public static boolean isUserClickedFeedPlayerSwitch() {
        return SharedPrefUtil.getBoolean(QyContext.getAppContext(), FEED_PLAYER_ZOOM_AI_IS_USER_CLICKED, false, "qy_media_player_sp");
    }

    public static boolean isCurrentZoomAIOpen(Context context) {
        // All three must hold: the stored ZOOM_AI_SWITCH flag, the stored fusion flag and device
        // support. Both flags default to false in the qy_media_player_sp preferences.
        return SharedPrefUtil.getBoolean(context, ZOOM_AI_SWITCH, false, "qy_media_player_sp")
                && isFusionSwichZoomAIOpen(context) && isSupportZoomAi();
    }

    public static boolean isFusionSwichZoomAIOpen(Context context) {
        return SharedPrefUtil.getBoolean(context, FUSION_ZOOM_AI, false, "qy_media_player_sp");
    }

    public static boolean isZoomAiEnabled() {
        // GPU-only devices count as enabled only when openHonorProcess is on. Status 1 is tested
        // here directly, while status 2 is tested inside isSupportZoomAi.
        if(sOnlyGpuType == 1 && !openHonorProcess) {
            return false;
        }

        if(mCurrentZoomAiStatus == 1) {
            return false;
        }
        // Without extracted model files nothing is enabled, whatever the stored flags say.
        if (!isZoomAiModelExist()) {
            return false;
        }
        if (isSupportZoomAi()) {
            boolean enabled = SharedPrefUtil.getBoolean(QyContext.getAppContext(), ZOOM_AI_ENABLED, false, "qy_media_player_sp");
            boolean userClicked = SharedPrefUtil.getBoolean(QyContext.getAppContext(), ZOOM_AI_IS_USER_CLICKED, false, "qy_media_player_sp");
            // 默认开关设置为true，只在未设置且用户未点击过时开启
            if (!enabled && !userClicked) {
                // Trace: on a first call with both flags false, true is stored and returned. After
                // setZoomAiState(false, true), enabled is false and userClicked is true, so the
                // stored false is returned.
                enabled = true;
                SharedPrefUtil.putBoolean(QyContext.getAppContext(), ZOOM_AI_ENABLED, enabled, "qy_media_player_sp");
            }
            if (!enabled && !userClicked) {
                int defaultStatus = SharedPreferencesFactory.get(QyContext.getAppContext(),
                        ZoomAIHelper.SUPPORT_SUPER_RESOLUTION_DEFAULT_STATUS, 0);
                if(ZoomImageEngine.isMTKNPUValid()) {
                    defaultStatus = PlayerPolicyBridge.getMQiyiAndroidTechIntValue(
                            ZoomAIHelper.SUPPORT_MTK_SR_DEFAULT_STATUS);
                }
                if (defaultStatus == 1) {
                    return true;
                }
                return false;
            }
            return enabled;
        }
        return false;
    }

    public static boolean isFeedPlayerZoomAiEnabled() {
        if(!isZoomAiModelExist()) { //不存在模型，直接返回不开启
            return false;
        }
        if (isSupportFeedPlayerZoomAi()) {
            // Uses the same default-on rule as isZoomAiEnabled, but with the feed-player keys, so
            // the feed switch is stored and clicked on its own.
            boolean enabled = SharedPrefUtil.getBoolean(QyContext.getAppContext(), FEED_PLAYER_ZOOM_AI_ENABLED, false, "qy_media_player_sp");
            boolean userClicked = SharedPrefUtil.getBoolean(QyContext.getAppContext(), FEED_PLAYER_ZOOM_AI_IS_USER_CLICKED, false, "qy_media_player_sp");
            // 默认设置为true
            if (!enabled && !userClicked) {
                enabled = true;
                SharedPrefUtil.putBoolean(QyContext.getAppContext(), FEED_PLAYER_ZOOM_AI_ENABLED, enabled, "qy_media_player_sp");
            }
            if (!enabled && !userClicked) {
                int support = PlayerPolicyBridge.getMQiyiAndroidTechIntValue(SUPPORT_FEED_PLAYER_ZOOM_AI);
                if (support == 1) {
                    return SharedPrefUtil.getBoolean(QyContext.getAppContext(), ZOOM_AI_ENABLED, false, "qy_media_player_sp");
                } else if (support == 2 || support == 3) {
                    return true;
                } else
                    return false;
            }
            return enabled;
        }
        return false;
    }

    public static void setZoomAiState(boolean changeState, boolean userClick) {
        // Writes nothing on unsupported devices. The clicked flag is only ever set to true in this
        // class, so after one toggle the stored value replaces the default-on rule in
        // isZoomAiEnabled.
        if (isSupportZoomAi()) {
            SharedPrefUtil.putBoolean(QyContext.getAppContext(), ZOOM_AI_ENABLED, changeState, "qy_media_player_sp");
            if (userClick) {
                SharedPrefUtil.putBoolean(QyContext.getAppContext(), ZOOM_AI_IS_USER_CLICKED, true, "qy_media_player_sp");
                sendUserClickZoomAiQosPingback(false);
            }
        }
    }

    public static void setFeedPlayerZoomAiState(boolean changeState, boolean userClick) {
        // Feed counterpart of setZoomAiState; its click pingback carries error type 0 instead of
        // 1.
        if (isSupportFeedPlayerZoomAi()) {
            SharedPrefUtil.putBoolean(QyContext.getAppContext(), FEED_PLAYER_ZOOM_AI_ENABLED, changeState, "qy_media_player_sp");
            if (userClick) {
                SharedPrefUtil.putBoolean(QyContext.getAppContext(), FEED_PLAYER_ZOOM_AI_IS_USER_CLICKED, true, "qy_media_player_sp");
                sendUserClickZoomAiQosPingback(true);
            }
        }
    }



    /**
     * @param rate current rate
     * @param ignoreTimeout whether to ignore the timeout-closed state
     * @return boolean
     */
    public static boolean isRateSupportSR(PlayerRate rate,boolean ignoreTimeout) {
        return checkRateSupportSR(rate,ignoreTimeout);
    }

    public static boolean isRateSupportSR(PlayerRate rate){
        return isRateSupportSR(rate,false);
    }

    public static boolean canForcePlay480PForZoomAi() {
        // Once the user picks another feed stream, forcing 480P is off for the rest of the
        // process.
        if (sClickedFeedPlayerOtherStream) return false;
        if (!ZoomAIHelper.isSupportFeedPlayerZoomAi() || !ZoomAIHelper.isZoomAiModelExist()) return false;
        // A user who has touched the feed switch must have left it on.
        if(isUserClickedFeedPlayerSwitch()){
            if(!ZoomAIHelper.isFeedPlayerZoomAiEnabled())
                return false;
        }
        // Only remote values 2 and 1 can force 480P. 2 forces it outright, 1 forces it only when
        // the full-player switch is also enabled, and 3 never does even though
        // isSupportFeedPlayerZoomAi accepts it. Example: value 1 with isZoomAiEnabled false
        // returns false.
        int support = PlayerPolicyBridge.getMQiyiAndroidTechIntValue(SUPPORT_FEED_PLAYER_ZOOM_AI);
        boolean canForcePlay480P = false;
        if (support == 2) {
            canForcePlay480P = true;
        } else if (support == 1 && ZoomAIHelper.isZoomAiEnabled()) {
            canForcePlay480P = true;
        }
        return canForcePlay480P;
    }

    private static boolean checkRateSupportSR(PlayerRate rate,boolean ignoreTimeout) {
        // A null rate, or no device support (honouring ignoreTimeout), gives false.
        if (rate == null) {
            return false;
        }
        if (!checkSupportZoomAi(ignoreTimeout)) {
            return false;
        }
        // GPU-only devices accept one fixed rate value without asking the engine. NPU devices let
        // the engine decide for the recorded platform and that rate.
        if (supportOnlyGPUModeForNonNPUDevice()) {
            return rate.getRate() == 8;
        }
        return ZoomImageEngine.isNPUValid(mCurrentPlatform, rate.getRate());
    }


    @Deprecated
    public static void sendQosPingback(int errorCode, String subCode, int errorType) {
        // Device fields are always filled here. subCode goes to key2 and errorType to key7,
        // whereas the overload below puts errorType in key2.
        HashMap<String, String> map = new HashMap<>();
        map.put("biztype", "120");
        map.put("key1", "" + errorCode);
        map.put("key2", subCode);
        map.put("key3", DeviceUtil2.getManufacturerAndModel());
        map.put("key4", getCpuPlatform());
        map.put("key5", "" + Build.VERSION.SDK_INT);
        map.put("key6", Build.DEVICE);
        map.put("key7", "" + errorType);
        PingbackBuilder.create("plycomm", map, 0L).setGuaranteed(true).send();
        DebugLog.i(TAG, "sendQosPingback. map:", map.toString());
    }

    public static void sendQosPingback(int errorCode, int errorType, Map<String, String> paramsMap) {
        HashMap<String, String> map = new HashMap<>();
        map.put("biztype", "120");
        map.put("key1", "" + errorCode);
        map.put("key2","" + errorType);
        // Device fields are added only when a caller map is given and lacks that key. With a null
        // map, as from the click pingback, only biztype, key1 and key2 are sent.
        if (null != paramsMap) {

            if(!paramsMap.containsKey("key3")){
                map.put("key3", DeviceUtil2.getManufacturerAndModel());
            }
            if(!paramsMap.containsKey("key4")){
                map.put("key4", getCpuPlatform());
            }
            if(!paramsMap.containsKey("key5")) {
                map.put("key5", "" + Build.VERSION.SDK_INT);
            }
            if(!paramsMap.containsKey("key6")) {
                map.put("key6", Build.DEVICE);
            }
            // key7 gets 2 only on GPU-only devices; otherwise it is left out unless the caller
            // sets it.
            if(!paramsMap.containsKey("key7")
                    && (sOnlyGpuType == 1)){
                map.put("key7", "" + 2);
            }

            // Caller entries are copied last, so they override anything set above, including
            // biztype, key1 and key2.
            for (Map.Entry<String, String> me : paramsMap.entrySet()) {
                map.put(me.getKey(), me.getValue());
            }
        }
        PingbackBuilder.create("plycomm", map, 3000L).setGuaranteed(true).send();
        DebugLog.i(TAG, "sendQosPingback. map:", map.toString());
    }

    private static String getCpuPlatform() {
        // The native CPU query runs only when the core is available; a link error yields an empty
        // string.
        if (PridaViaManager.getInstance().isPridaViaEnabled() || PridaViaManager.getInstance().isPridaViaLoaded()) {//巨核版本
            try {
                return CpuInfos.GetPlatform();
            } catch (UnsatisfiedLinkError ignore) {
                ExceptionUtils.getStackTraceString(ignore);
            }
        }
        return "";
    }

    public static String getZoomSwitchInfo() {
        // Building this report is not read-only: the calls below can run native probes, load
        // libraries and store the default enabled flags.
        boolean isZoomEnabled = isZoomAiEnabled();
        boolean isFeedPlayerZoomEnabled = isFeedPlayerZoomAiEnabled();
        boolean isSupportHuaweiZoomAi = isSupportHuaweiZoomAi();
        boolean isSupportMtkZoomAi = isSupportMTKZoomAi();
        boolean isSupportVivoZoomAi = isSupportZoomAiInPlatform(ZOOM_AI_SUPPORT_PLATFORM_VIVO);
        boolean isUserClickedSwitch = SharedPrefUtil.getBoolean(QyContext.getAppContext(), ZOOM_AI_IS_USER_CLICKED, false,
                "qy_media_player_sp");
        int defaultStatus = SharedPreferencesFactory.get(QyContext.getAppContext(),
                ZoomAIHelper.SUPPORT_SUPER_RESOLUTION_DEFAULT_STATUS, 0);
        int mtkDefaultStatus = PlayerPolicyBridge.getMQiyiAndroidTechIntValue(ZoomAIHelper.SUPPORT_MTK_SR_DEFAULT_STATUS);
        int debugLog = PlayerPolicyBridge.getMQiyiAndroidTechIntValue(ZOOM_AI_DEBUG_LOG);
        int timeoutCloseEnabled = PlayerPolicyBridge.getMQiyiAndroidTechIntValue(ZOOM_AI_OPEN_TIMEOUT);
        int supportFeedPlayerZoomEnabled = PlayerPolicyBridge.getMQiyiAndroidTechIntValue(ZoomAIHelper.SUPPORT_FEED_PLAYER_ZOOM_AI);
        String switchInfo = "ZoomAiSwitch:" + "isZoomAiEnabled=" + isZoomEnabled + "&isFeedPlayerZoomAiEnabled=" +
                isFeedPlayerZoomEnabled + "&supportHuawei=" + isSupportHuaweiZoomAi + "&supportMTK=" + isSupportMtkZoomAi +
                "&supportVivo=" + isSupportVivoZoomAi + "&isUserClicked=" + isUserClickedSwitch + "&defaultStatus=" + defaultStatus +
                "&mtkDefaultStatus=" + mtkDefaultStatus + "&debugLog=" + debugLog + "&supportFeedPlayerZoomAi=" + supportFeedPlayerZoomEnabled
                + "&timeoutCloseEnabled="+timeoutCloseEnabled + "\n";
        return switchInfo;
    }

    public static boolean isZoomAiProcessError(PlayerError2 error) {
        boolean isProcessError = false;
        // A null error is not a process error; otherwise the error's code string must equal one
        // fixed code.
        if (error != null && StringUtils2.equals(error.toCodeString(), "9-0-31")) {
            isProcessError = true;
        }
        return isProcessError;
    }

    public static String getAssetFolder() {
        // Example: platform 100 gives assets_100. With no recorded platform it gives assets_-1,
        // and after checkSupportZoomAi found nothing it gives assets_0.
        return ZOOM_LAST_FOLDER_PREFIX + mCurrentPlatform;
    }

    public static String getZoomAiLogPath() {
        // The log sits in the same resolution storage folder that setZoomSDKSwitch names for
        // config and that loadZoomAiModel deletes when extraction fails.
        return AppDirectory.getStorageDir(QyContext.getAppContext(), SUB_FOLDER).getPath() + "/" + ZOOM_AI_LOG_FILE_NAME;
    }

    private static void setZoomSDKSwitch() {
        if(setZoomSdkSwitchDone) {
            return ;
        }
        // Builds an ampersand-separated key=value string, e.g. configPath=<resolution
        // dir>/config&skip_switch=close&zoom_ai_mtk_new_solution=0&..., ending with
        // zoom_ai_support_only_gpu=<sOnlyGpuType>.
        StringBuilder builder = new StringBuilder();
        File folder = AppDirectory.getStorageDir(QyContext.getAppContext(), SUB_FOLDER);
        builder.append("configPath=");
        builder.append(folder.getPath() + "/config");
        builder.append("&");
        String disablePlatforms = SharedPreferencesFactory.get(QyContext.getAppContext(), ZOOM_AI_DISABLE_PLATFORMS, "");
        // The disable list is added only when it is stored and non-empty.
        if (!StringUtils2.isEmpty(disablePlatforms)) {
            builder.append("disable_platform");
            builder.append("=");
            builder.append(disablePlatforms);
            builder.append("&");
        }
        // When isMTKNPUValid is true the skip switch comes from a different stored key; 0 sends
        // close, and any other value sends open.
        int skip_switch =  ZoomImageEngine.isMTKNPUValid() ?
                SharedPreferencesFactory.get(QyContext.getAppContext(), MTK_ZOOM_AI_SKIP_SWITCH, 0) :
                SharedPreferencesFactory.get(QyContext.getAppContext(), SUPER_RESOLUTION_SKIP_PROCESS_STATUS, 0) ;
        String skipProcessSwitchValue = skip_switch == 0 ? "close" : "open";
        builder.append("skip_switch");
        builder.append("=");
        builder.append(skipProcessSwitchValue);
        builder.append("&");

        int newSolution = PlayerPolicyBridge.getMQiyiAndroidTechIntValue(ZOOM_AI_MTK_NEW_SOLUTION);
        builder.append(ZOOM_AI_MTK_NEW_SOLUTION);
        builder.append("=");
        builder.append(newSolution);
        builder.append("&");
        int timeoutOpenConfig = PlayerPolicyBridge.getMQiyiAndroidTechIntValue(ZOOM_AI_OPEN_TIMEOUT);
        builder.append(ZOOM_AI_OPEN_TIMEOUT);
        builder.append("=");
        builder.append(timeoutOpenConfig);
        builder.append("&");
        int debugLog = PlayerPolicyBridge.getMQiyiAndroidTechIntValue(ZOOM_AI_DEBUG_LOG);
        builder.append("debug_log=");
        builder.append(debugLog);
        builder.append("&");
        int writeLog = PlayerPolicyBridge.getMQiyiAndroidTechIntValue("zoom_ai_write_log_file");
        builder.append("write_log_file=");
        builder.append(writeLog);
        builder.append("&");
        int openConfig = PlayerPolicyBridge.getMQiyiAndroidTechIntValue(ZOOM_AI_OPEN_VCAP_IN_OTHERPLT);
        builder.append(ZOOM_AI_OPEN_VCAP_IN_OTHERPLT);
        builder.append("=");
        builder.append(openConfig);
        builder.append("&");
        int support720pConfig = PlayerPolicyBridge.getMQiyiAndroidTechIntValue(ZOOM_AI_SUPPORT_720P);
        builder.append(ZOOM_AI_SUPPORT_720P);
        builder.append("=");
        builder.append(support720pConfig);

        // From here on, each entry adds its own leading separator. Thresholds that are zero or
        // negative are therefore left out without leaving a doubled '&'.
        int gpuAccelerateTimeoutThreshold = PlayerPolicyBridge.getMQiyiAndroidTechIntValue("zoom_ai_timeout_threshold");
        if(gpuAccelerateTimeoutThreshold > 0) {
            builder.append("&");
            builder.append("zoom_ai_timeout_threshold");
            builder.append("=");
            builder.append(gpuAccelerateTimeoutThreshold);
        }
        int continueCheckSize = PlayerPolicyBridge.getMQiyiAndroidTechIntValue("zoom_ai_continue_check_size");
        if(continueCheckSize > 0) {
            builder.append("&");
            builder.append("zoom_ai_continue_check_size");
            builder.append("=");
            builder.append(continueCheckSize);
        }
        int totalCountThreshold = PlayerPolicyBridge.getMQiyiAndroidTechIntValue("zoom_ai_total_count_threshold");
        if(totalCountThreshold > 0) {
            builder.append("&");
            builder.append("zoom_ai_total_count_threshold");
            builder.append("=");
            builder.append(totalCountThreshold);
        }

        int glFinishOption = PlayerPolicyBridge.getMQiyiAndroidTechIntValue("zoom_ai_glfinish_option");
        builder.append("&");
        builder.append("zoom_ai_glfinish_option");
        builder.append("=");
        builder.append(glFinishOption);


        int support_vertical_size_video = PlayerPolicyBridge.getMQiyiAndroidTechIntValue("support_vertical_size_video");
        builder.append("&");
        builder.append("support_vertical_size_video");
        builder.append("=");
        builder.append(support_vertical_size_video);

        builder.append("&");
        builder.append(ZOOM_AI_SUPPORT_ONLY_GPU);
        builder.append("=");
        // Sends the GPU-only state as it is at this moment (-1, 0 or 1). Since the parameters are
        // sent once, the value depends on which probe ran first.
        builder.append(sOnlyGpuType);
        DebugLog.i(TAG, "setZoomSDKParams:", builder.toString());
        ZoomImageEngine.setZoomSDKParams(builder.toString(), QyContext.getAppContext());
        setZoomSdkSwitchDone = true;
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private static void loadPlatformLibs() {
        if (mLoadLibsSuccess) {
            return;
        }
        // The engine path is stored in the shared parameter helper and read back, and the version
        // check below runs on the stored value.
        CommonParameterHelper.setZoomImageEnginePath(getZoomImageEnginePath());
        String libPath = CommonParameterHelper.getZoomImageEnginePath();
        // An empty path or an engine version below 2.0.6 sets status 2, which stops later support
        // checks. It also posts a pingback on a worker job with error code 4 and the path as key8;
        // this call still goes on to load libraries.
        if (isInvalidEngineVersion(libPath)) {
            DebugLog.i(TAG, "isInvalidEngineVersion close zoomai. libPath:", libPath);
            ZoomAIHelper.mCurrentZoomAiStatus = 2;
            Map paramMaps = new HashMap<>();
            paramMaps.put("key8", libPath); //透传出来,与策略对比
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ZoomAIHelper.sendQosPingback(4, 0, paramMaps);
                }
            }, "SendZoomTooLowQos");
        }
        // 仅GPU方案只需加载引擎库
        if (sOnlyGpuType == 1) {
            // GPU-only mode hands just the engine path to the native player in a one-element JSON
            // array. Errors here are not caught, so they reach the caller's catch block.
            NativeMediaPlayer.MctoMediaPlayer3rdDllLoad("[{\"zoomai_path\":\"" + getZoomImageEnginePath() + "\", \"type\":2}]");
            mLoadLibsSuccess = true;
            return;
        }
        // If no core library path is found, nothing is loaded and the success flag stays false, so
        // the next call tries again.
        String vcapCoreLib = CommonParameterHelper.getLibPathFromLibManager(QyContext.getAppContext(), "com.velreren.zoomai", "libvcap_core.so");
        String vcapNpuLib = CommonParameterHelper.getLibPathFromLibManager(QyContext.getAppContext(), "com.velreren.zoomai", "libvcap_npu.so");
        String[] list = {"libhiai_ir.so", "libhiai_ir_infershape.so",
                "libhiai_hcl_model_runtime.so", "libhiai.so",
                "libhcl.so", "libhiai_v1cl.so",
                "libai_fmk_dnnacl.so", "libhiai_enhance.so"};
        if (!TextUtils.isEmpty(vcapCoreLib)) {
            try {
                // The core and NPU libraries are loaded directly only when the engine version's
                // first character is below '2', e.g. 1.9.9; 2.x versions skip them here.
                if (!TextUtils.isEmpty(versionField) && versionField.charAt(0) < '2') {
                    System.load(vcapCoreLib);
                    System.load(vcapNpuLib);
                }

                // Each runtime library in the list is resolved and loaded in the given order. One
                // failure stops the rest and is caught below.
                for (String lib : list) {
                    vcapCoreLib = CommonParameterHelper.getLibPathFromLibManager(QyContext.getAppContext(), "com.velreren.zoomai", lib);
                    System.load(vcapCoreLib);
                }

                NativeMediaPlayer.MctoMediaPlayer3rdDllLoad("[{\"zoomai_path\":\"" + getZoomImageEnginePath() + "\", \"type\":2}]");
                mLoadLibsSuccess = true;
            } catch (UnsatisfiedLinkError | SecurityException e) {
                ExceptionUtils.printStackTrace(e);
                mLoadLibsSuccess = false;
            }
        }
    }

    /**
     * Takes the path segment right after the last "com.velreren.zoomai.engine" folder as the version.
     * For example, ".../com.velreren.zoomai.engine/2.0.5/libzoom_image_engine.so" gives "2.0.5", which
     * is too low. An empty path counts as invalid.
     */
    private static boolean isInvalidEngineVersion(String libPath) {
        if (TextUtils.isEmpty(libPath)) {
            return true;
        }
        // When the folder name occurs more than once, the last match wins. A path that ends at
        // that folder leaves versionField unchanged.
        String[] strings = libPath.split("/");
        int versionIndex = -1;
        if (strings != null && strings.length > 0) {
            for (int i = 0; i < strings.length; i++) {
                String folder = strings[i];
                if (TextUtils.equals(folder, "com.velreren.zoomai.engine")) {
                    versionIndex = i;
                }
            }
        }
        if (versionIndex != -1 && strings.length > versionIndex + 1) {
            versionField = strings[versionIndex + 1];
        }
        // Numeric comparison per dot-separated part: "1.9.9" and "2.0.5" are too low, while "2.0.6",
        // "2.0.10" and "2.1.0" pass. A version starting with '0' or a non-digit is never treated as too low.
        boolean isVersionTooLow = !TextUtils.isEmpty(versionField) && versionField.charAt(0) > '0' && versionField.charAt(0) <= '9'
                && PridaViaUpdater.compareVersion(versionField, "2.0.6") < 0;
        return isVersionTooLow;
    }

    private static String getZoomImageEnginePath() {
        // Debug builds with the local-library flag use a copied file instead of the managed
        // library.
        if (PlayerLogger.isDebugBuild() && DebugFlags.isLocalZoomAiLibEnabled()) {
            return getLocalPathOnDebugDoctorMode();
        }
        // sOnlyGpuType must be settled before this runs: 1 selects the GPU engine file, and any
        // other value, including the unknown -1, selects the NPU one.
        String libName = sOnlyGpuType == 1 ? "libzoom_image_engine_gpu.so" : "libzoom_image_engine.so";
        String libPath = CommonParameterHelper.getLibPathFromLibManager(QyContext.getAppContext(), "com.velreren.zoomai.engine", libName);

        if (!TextUtils.isEmpty(libPath)) {
            return libPath;
        }
        return "";
    }

    private static boolean copyFile(String sourcePath, String destinationPath) {
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            // The destination is opened first, so a missing source still leaves an empty
            // destination file. true is returned only after every 1 KB chunk is written, and both
            // streams are closed either way.
            fos = new FileOutputStream(destinationPath);
            fis = new FileInputStream(new File(sourcePath));
            byte[] buffer = new byte[1024];
            int read;
            while ((read = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
        return false;
    }

    private static String getLocalPathOnDebugDoctorMode() {
        String libName = "";
        String destinationPath = "";
        if (PlayerLogger.isDebugBuild() && DebugFlags.isLocalZoomAiLibEnabled()) {
            // Copies the first file, in listing order, whose name contains libzoom_image_engine
            // into the library base folder. It returns the new path even when the copy failed,
            // because the outcome is only logged; no match or an unreadable folder gives an empty
            // string.
            destinationPath = LibraryPersistenceOperator.getLibsBaseDir(QyContext.getAppContext());
            File baseFolder = new File("/storage/emulated/0/Android/data/com.velreren.video/files/zoomai");
            File[] files = baseFolder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().contains("libzoom_image_engine")) {
                        libName = file.getName();
                        String path = file.getAbsolutePath();
                        destinationPath += libName;
                        boolean result = copyFile(path, destinationPath);
                        PlayerLogger.traceArgs(TAG, "copy soFile " + libName + " result:", result, "; destinationPath:", destinationPath);
                        return destinationPath;
                    }
                }
            }
        }
        return "";
    }

    public static boolean isZoomAiModelExist(String path) {
        // Needs more than one entry, whereas the no-argument overload accepts a single entry; a
        // missing or unreadable folder counts as absent.
        if (StringUtils2.isEmpty(path)) {
            return false;
        }
        File folder = new File(path);
        if (folder.exists() && folder.list() != null && folder.list().length > 1) {
            return true;
        }
        return false;
    }

    public static boolean isZoomAiModelExist() {
        // The cached answer, including false, is reused, so this overload does not see a model
        // extracted later in the same process.
        if(mIsModelFileExist != null) {
            return mIsModelFileExist;
        }
        // Checks assets, then mtkmodel, then the platform folder from getAssetFolder, all under
        // the resolution storage folder; any non-empty one counts.
        File baseFolder = AppDirectory.getStorageDir(QyContext.getAppContext(), SUB_FOLDER);
        String path = baseFolder.getPath() + "/" + HUAWEI_LAST_FOLDER;
        File folder = new File(path);
        if (folder.exists() && folder.list() != null && folder.list().length > 0) {
            mIsModelFileExist = true;
            return mIsModelFileExist;
        }
        path = baseFolder.getPath() + "/" + MTK_LAST_FOLDER;
        folder = new File(path);
        if (folder.exists() && folder.list() != null && folder.list().length > 0) {
            mIsModelFileExist = true;
            return mIsModelFileExist;
        }
        String onlyGPUModelPath = baseFolder.getPath() + "/" + getAssetFolder();
        folder = new File(onlyGPUModelPath);
        if (folder.exists() && folder.list() != null && folder.list().length > 0) {
            mIsModelFileExist = true;
            return mIsModelFileExist;
        }
        mIsModelFileExist = false;
        return mIsModelFileExist;
    }

    public static String getLibPath() {
        String libPath = CommonParameterHelper.getLibPathFromLibManager(QyContext.getAppContext(), "com.velreren.zoomai", "libvcap_core.so");
        if (!TextUtils.isEmpty(libPath)) {
            // Strips the file name to give its folder, e.g. /x/libs/libvcap_core.so becomes
            // /x/libs/. No core library gives an empty string.
            return libPath.replace("libvcap_core.so", "");
        } else return "";
    }

    public static void loadZoomAiModel() {
        // Uses the recorded platform, so a call made before any platform is recorded looks for
        // assets_-1.zip.
        loadZoomAiModel(ZOOM_LAST_FOLDER_PREFIX + mCurrentPlatform);
    }
    public static void loadZoomAiModel(String zipFileAndlastFolderName){
        DebugLog.d(TAG,"loadZoomAiModel. zipFileAndLastFolderName:", zipFileAndlastFolderName);
        // The resource manager is asked for <name>.zip, and extraction runs only when the returned
        // path contains .zip.
        String path = CloudResPatchManager.getInstance().getResFilePath(zipFileAndlastFolderName + ".zip");
        DebugLog.d(TAG,"loadZoomAiModel. cloudResPath:", path);
        if (path.lastIndexOf(".zip") >= 0) {
            File baseFolder = AppDirectory.getStorageDir(QyContext.getAppContext(), SUB_FOLDER);
            FileInputStream fis = null;
            ZipInputStream zis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(path);
                zis = new ZipInputStream(fis);
                ZipEntry zipEntry;
                while ((zipEntry = zis.getNextEntry()) != null) {
                    String filename = zipEntry.getName();
                    if (zipEntry.isDirectory()) {
                        // 如果zipEntry是一个目录、执行创建目录操作（解压的过程中，肯定要先有文件夹(目录），然后才有文件）
                        filename = filename.substring(0, filename.length() - 1);
                        File file = new File(baseFolder.getPath() + File.separator + filename);
                        // Entries whose canonical path leaves the base folder, such as ../other,
                        // are skipped.
                        if (!isInsideFolder(baseFolder, file)) {
                            continue;
                        }
                        // 创建目录
                        file.mkdirs();
                    } else {
                        // 如果是文件，就先取出父路径然后创建目录。因为文件都有父路径，所以按照父路径创建所有目录（无论有多少级目录，都按照路径的方式创建）
                        if (!isInsideFolder(baseFolder, new File(baseFolder + File.separator + filename))) {
                            continue;
                        }
                        int lastIndex = filename.lastIndexOf('/');
                        if (lastIndex > 0) {
                            File parDir = new File(baseFolder + File.separator + filename.substring(0, lastIndex));
                            // 创建目录
                            parDir.mkdirs();
                        }
                        File file = new File(baseFolder + File.separator + filename);
                        // Existing files are replaced. If a fresh file cannot be created, the
                        // entry is skipped.
                        if (file.exists()) {
                            IoUtils.delete(file);
                        }
                        if (!file.createNewFile()) {
                            continue;
                        }
                        // 创建一个文件输出流，将内容写入其中
                        fos = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int len;
                        // Copies this entry in 1 KB chunks; read returns -1 at the end of the
                        // current entry, not of the whole archive.
                        while ((len = zis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            fos.flush();
                        }
                        // Closed after each entry; the finally block closes it again, which the
                        // null-safe close helper allows.
                        close(fos);
                        String absolutePath = file.getAbsolutePath();
                        DebugLog.d(TAG,"loadZoomAiModel. put file:", absolutePath);
                    }
                } /* end of while */

                JSONObject json = new JSONObject();
                try {
                    // The player gets the extracted folder and the library folder joined by '|',
                    // e.g. <resolution dir>/assets_100/|<lib dir>/, as the zoomai_asset_folder
                    // JSON field.
                    String path1 = baseFolder.getPath() + "/" + zipFileAndlastFolderName + "/";
                    path1 += "|" + getLibPath();
                    json.put("zoomai_asset_folder", path1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PumaPlayer.SetMctoPlayerState(json.toString());
                PlayerLogger.debugArgs(TAG, " SetMctoPlayerState ", "zoomai_asset_folder=", baseFolder.getPath() + "/" + zipFileAndlastFolderName + "/");
            } catch (Exception e) {
                // 删除掉已经解压的、不完整的文件夹
                IoUtils.delete(baseFolder);
                // The deletion above removes the whole resolution storage folder, not just this
                // archive's folder, on any failure. That includes a path check that cannot resolve
                // canonical paths.
                DebugLog.e(TAG,"unzip file failed: ", e.getMessage());
            } finally {
                close(fos);
                close(zis);
                close(fis);
            }
        }
    }

    /**
     * Compares canonical paths, so '..' segments and symlinks are resolved first, and the
     * separator suffix stops a sibling such as resolution2 from passing as inside resolution. It
     * throws IOException when a path cannot be resolved, and loadZoomAiModel treats that as a
     * failed extraction.
     */
    private static boolean isInsideFolder(File baseFolder, File file) throws IOException {
        String basePath = baseFolder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    }

    /**
     * Null-safe close that logs instead of throwing, so the finally block can close all three
     * streams even if one fails.
     */
    private static void close(Closeable closable) {
        if (null != closable) {
            try {
                closable.close();
            } catch (IOException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Posts the pingback on a worker job with error code 5, and error type 1 for the full player
     * or 0 for the feed player, with no extra fields.
     */
    private static void sendUserClickZoomAiQosPingback(final boolean isFeedPlayer) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                sendQosPingback(5, !isFeedPlayer ? 1 : 0, null);
            }
        }, "sendUserClickZoomAiQosPingback");
    }

    public static void onPlayerActivityRelease() {
    }
}
