/*
 * Answers player feature and tuning queries from a single PlayerFeatureConfig kept in a static
 * field, so code anywhere can read a switch without holding a config reference. setPolicy installs
 * that config, and each query method forwards to it when one is present. Before setPolicy runs, or
 * after it is given null, each method returns its own hard-coded fallback instead. These fallbacks
 * are not uniform: most flags fall back to false, 0 or an empty string, but several fall back to
 * true, some numbers to 1, 8 or 20, and a few strings to null or a fixed literal.
 */
package app.player.bridge;

public class PlayerPolicyBridge {

    /**
     * Read by every query below. It is null when no config has been installed yet, or after
     * setPolicy(null) has cleared it.
     */
    private static PlayerFeatureConfig policy;

    /**
     * Returns the config's int value as it is, not a boolean, and falls back to 0 when no config
     * is set.
     */
    public static int getZqyhRatePolicy() {
        if (policy != null) {
            return policy.isUseNewZQYHRatePolicy();
        }
        return 0;
    }

    /**
     * Looks up one string value by key in the config. With no config, the result is the empty
     * string rather than null.
     */
    public static String getMQiyiAndroidTechValue(String key) {
        if (policy != null) {
            return policy.getValueForMQiyiAndroidTech(key);
        }
        return "";
    }

    /**
     * Integer counterpart of the keyed string lookup above. Key handling and conversion are left
     * entirely to the config, and the fallback is 0.
     */
    public static int getMQiyiAndroidTechIntValue(String key) {
        if (policy != null) {
            return policy.getValueForMQiyiAndroidTechAsInt(key);
        }
        return 0;
    }

    /**
     * Falls back to 1 rather than 0, so callers get a non-zero value even before a config is
     * installed.
     */
    public static int getVrsNpParams() {
        if (policy != null) {
            return policy.getVrsNpParams();
        }
        return 1;
    }

    /**
     * Falls back to false, so without a config a duplicate login is not ignored.
     */
    public static boolean shouldIgnoreDuplicateLogin() {
        if (policy != null) {
            return policy.ignoreDuplicateLogin();
        }
        return false;
    }

    public static boolean shouldIgnoreTrafficSensitiveForDownloadCore() {
        if (policy != null) {
            return policy.ignoreTrafficSensitiveForDownloadCore();
        }
        return false;
    }

    public static boolean isCtypeTvIdImpr() {
        if (policy != null) {
            return policy.isCtypeTvIdImpr();
        }
        return false;
    }

    public static boolean isElderMode() {
        if (policy != null) {
            return policy.isElderMode();
        }
        return false;
    }

    /**
     * Short-circuit form with the same result as the if/return pattern used elsewhere: a null
     * config yields false without calling into it.
     */
    public static boolean isForceTurnOnH265() {
        return policy != null && policy.isForceTurnOnH265();
    }

    public static boolean isForceUseSoftCodec() {
        if (policy != null) {
            return policy.isForceUseSoftCodec();
        }
        return false;
    }

    /**
     * One of the switches that defaults to true. Without a config this check counts as open, so
     * turning it off needs an installed config that returns false.
     */
    public static boolean isKernelModifiedVerifyOpen() {
        if (policy != null) {
            return policy.isKernelModifiedVerifyOpen();
        }
        return true;
    }

    public static boolean isLazyLoadCupidOnColdStartPlay() {
        if (policy != null) {
            return policy.isLazyLoadCupidOnColdStartPlay();
        }
        return false;
    }

    public static boolean isMobileFirstPolicy() {
        if (policy != null) {
            return policy.isMobileFirstPolicy();
        }
        return false;
    }

    public static boolean isOpenCloudCinemaNoTrail() {
        if (policy != null) {
            return policy.isOpenCloudCinemaNoTrail();
        }
        return false;
    }

    /**
     * Also defaults to true when no config is installed.
     */
    public static boolean isOpenRcHeartbeatMechanism() {
        if (policy != null) {
            return policy.isOpenRcHeartbeatMechanism();
        }
        return true;
    }

    public static boolean isPlayerCoreInitSpeedUp() {
        if (policy != null) {
            return policy.isPlayerCoreInitSpeedUp();
        }
        return false;
    }

    public static boolean isStopLoadOnPause4SDK() {
        if (policy != null) {
            return policy.isStopLoadOnPause4SDK();
        }
        return false;
    }

    public static boolean isStopLoadOnPauseFunction() {
        if (policy != null) {
            return policy.isStopLoadOnPauseFunction();
        }
        return false;
    }

    /**
     * Defaults to true without a config, like the kernel and heartbeat switches above.
     */
    public static boolean isSubTitleTTFSwitchOpen() {
        if (policy != null) {
            return policy.isSubTitleTTFSwitchOpen();
        }
        return true;
    }

    public static boolean isSupSurfaceOpt() {
        if (policy != null) {
            return policy.isSupSurfaceOpt();
        }
        return false;
    }

    public static boolean isSupport4kEdr60fps() {
        if (policy != null) {
            return policy.isSupport4kEdr60fps();
        }
        return false;
    }

    public static boolean isSupportAndroidSpatial() {
        if (policy != null) {
            return policy.isSupportAndroidSpatial();
        }
        return false;
    }

    public static boolean isSupportAsyncCreateCupid() {
        if (policy != null) {
            return policy.isSupportAsyncCreateCupid();
        }
        return false;
    }

    public static boolean isSupportAudioModeAd() {
        if (policy != null) {
            return policy.isSupportAudioModeAd();
        }
        return false;
    }

    public static boolean isSupportAudioVivid() {
        if (policy != null) {
            return policy.isSupportAudioVivid();
        }
        return false;
    }

    public static boolean isSupportAv1CuvaSdr() {
        if (policy != null) {
            return policy.isSupportAv1CuvaSdr();
        }
        return false;
    }

    /**
     * Defaults to true when no config is installed.
     */
    public static boolean shouldAddPlayerLogToBuffer() {
        if (policy != null) {
            return policy.addPlayerLogToBuffer();
        }
        return true;
    }

    public static boolean isSupportPridaViaCodec() {
        if (policy != null) {
            return policy.isSupportPridaViaCodec();
        }
        return false;
    }

    public static boolean shouldAddSurfaceOnDoPlay() {
        if (policy != null) {
            return policy.addSurfaceOnDoPlay();
        }
        return false;
    }

    public static boolean isSupportCorrectVV() {
        if (policy != null) {
            return policy.isSupportCorrectVV();
        }
        return false;
    }

    public static boolean checkBitRateLevelZero() {
        if (policy != null) {
            return policy.checkBitRateLevelZero();
        }
        return false;
    }

    /**
     * Defaults to true without a config, while the neighbouring isSupport checks default to false.
     */
    public static boolean isSupportDVA() {
        if (policy != null) {
            return policy.isSupportDVA();
        }
        return true;
    }

    /**
     * Both strings are passed through unchanged for the config to judge. Without a config, every
     * entrance combination gets false.
     */
    public static boolean checkEntranceForOnlyVipPreload(String str, String str2) {
        if (policy != null) {
            return policy.checkEntranceForOnlyVipPreload(str, str2);
        }
        return false;
    }

    public static boolean isSupportEdr10Bit() {
        if (policy != null) {
            return policy.isSupportEdr10Bit();
        }
        return false;
    }

    /**
     * Defaults to true when no config is installed.
     */
    public static boolean checkHangupForEndEventStatistics() {
        if (policy != null) {
            return policy.checkHangupForEndEventStatistics();
        }
        return true;
    }

    public static boolean isSupportHighFpsPlay() {
        if (policy != null) {
            return policy.isSupportHighFpsPlay();
        }
        return false;
    }

    public static boolean checkIfVVSent() {
        if (policy != null) {
            return policy.checkIfVVSent();
        }
        return false;
    }

    /**
     * The int argument is forwarded untouched. With no config, every value of it yields false.
     */
    public static boolean isSupportMobileAutoMode(int i) {
        if (policy != null) {
            return policy.isSupportMobileAutoMode(i);
        }
        return false;
    }

    public static boolean checkRenderStartCallback() {
        if (policy != null) {
            return policy.checkRenderStartCallback();
        }
        return false;
    }

    public static boolean isSupportOpenLocalZqyh() {
        if (policy != null) {
            return policy.isSupportOpenLocalZqyh();
        }
        return false;
    }

    public static boolean checkSwitchForOnlyVipPreload() {
        if (policy != null) {
            return policy.checkSwitchForOnlyVipPreload();
        }
        return false;
    }

    public static boolean isSupportPreDecode() {
        if (policy != null) {
            return policy.isSupportPreDecode();
        }
        return false;
    }

    public static boolean excludeHcdnOnColdStartPlay() {
        if (policy != null) {
            return policy.excludeHcdnOnColdStartPlay();
        }
        return false;
    }

    public static boolean isSupportSaverRate() {
        if (policy != null) {
            return policy.isSupportSaverRate();
        }
        return false;
    }

    public static boolean firstUseMovieStartConfig() {
        if (policy != null) {
            return policy.firstUseMovieStartConfig();
        }
        return false;
    }

    /**
     * Defaults to true without a config, unlike the other VV-related checks here, which default to
     * false.
     */
    public static boolean isSupportUploadCountdownVV() {
        if (policy != null) {
            return policy.isSupportUploadCountdownVV();
        }
        return true;
    }

    /**
     * Falls back to an empty string, not null.
     */
    public static String getABSPreference() {
        if (policy != null) {
            return policy.getABSPreference();
        }
        return "";
    }

    public static boolean isSupportZoom() {
        if (policy != null) {
            return policy.isSupportZoom();
        }
        return false;
    }

    /**
     * Falls back to 1 when no config is installed.
     */
    public static int addLogToBufferMinutesAfterBoot() {
        if (policy != null) {
            return policy.addLogToBufferMinutesAfterBoot();
        }
        return 1;
    }

    /**
     * Short-circuit form: false whenever no config is installed.
     */
    public static boolean needJudgeRateSensitive() {
        return policy != null && policy.needJudgeRateSensitive();
    }

    /**
     * Falls back to 8 when no config is installed; no other method here uses 8 as its fallback.
     */
    public static int getCurrentMaxCoreLimit() {
        if (policy != null) {
            return policy.getCurrentMaxCoreLimit();
        }
        return 8;
    }

    public static boolean optDfp() {
        if (policy != null) {
            return policy.optDfp();
        }
        return false;
    }

    /**
     * Falls back to 20 without a config.
     */
    public static int getFeedPreloadMaxSize() {
        if (policy != null) {
            return policy.getFeedPreloadMaxSize();
        }
        return 20;
    }

    public static boolean preferStorageThenSend() {
        if (policy != null) {
            return policy.preferStorageThenSend();
        }
        return false;
    }

    /**
     * Unlike most string queries here, this one falls back to null rather than an empty string, so
     * callers must handle null.
     */
    public static String getIQIYIRegularTTFFileDownloadUrl() {
        if (policy != null) {
            return policy.getIQIYIRegularTTFFileDownloadUrl();
        }
        return null;
    }

    public static int reportPlayCoreCount() {
        if (policy != null) {
            return policy.reportPlayCoreCount();
        }
        return 0;
    }

    public static int getLiveVPlayPolicy() {
        if (policy != null) {
            return policy.getLiveVPlayPolicy();
        }
        return 0;
    }

    /**
     * Replaces the shared config unconditionally, including with null, which sends every query
     * back to its fallback. Queries made before this call also see only the fallbacks.
     */
    public static void setPolicy(PlayerFeatureConfig adListenerBridge) {
        policy = adListenerBridge;
    }

    public static int getOemQoeFeatureEnableStatus() {
        if (policy != null) {
            return policy.getOemQoeFeatureEnableStatus();
        }
        return 0;
    }

    /**
     * Defaults to true when no config is installed.
     */
    public static boolean sipInitLiveController() {
        if (policy != null) {
            return policy.sipInitLiveController();
        }
        return true;
    }

    public static int getPlayTimeForSaveRC() {
        if (policy != null) {
            return policy.getPlayTimeForSaveRC();
        }
        return 0;
    }

    public static boolean skipAbsParamWhenPreload() {
        if (policy != null) {
            return policy.skipAbsParamWhenPreload();
        }
        return false;
    }

    /**
     * Falls back to an empty string when no config is installed.
     */
    public static String getPlayerPingbackWriteLogType() {
        if (policy != null) {
            return policy.getPlayerPingbackWriteLogType();
        }
        return "";
    }

    public static int skipTitleTailPolicy() {
        if (policy != null) {
            return policy.skipTitleTailPolicy();
        }
        return 0;
    }

    /**
     * Also falls back to null rather than an empty string.
     */
    public static String getPlayerRateDescription() {
        if (policy != null) {
            return policy.getPlayerRateDescription();
        }
        return null;
    }

    public static boolean syncPreloadMapWithPuma() {
        if (policy != null) {
            return policy.syncPreloadMapWithPuma();
        }
        return false;
    }

    /**
     * Falls back to an empty string, not null.
     */
    public static String getPreloadNotDelCouldControl() {
        if (policy != null) {
            return policy.getPreloadNotDelCouldControl();
        }
        return "";
    }

    /**
     * Short-circuit form: false whenever no config is installed.
     */
    public static boolean taVersion2() {
        return policy != null && policy.taVersion2();
    }

    public static int getSetPlayerSleepDelayTime() {
        if (policy != null) {
            return policy.getSetPlayerSleepDelayTime();
        }
        return 0;
    }

    public static boolean uploadLocalVideoStatus() {
        if (policy != null) {
            return policy.uploadLocalVideoStatus();
        }
        return false;
    }

    public static int getSupportHdrAbsValue() {
        if (policy != null) {
            return policy.getSupportHdrAbsValue();
        }
        return 0;
    }

    public static boolean usePridaViaZoom() {
        if (policy != null) {
            return policy.usePridaViaZoom();
        }
        return false;
    }

    public static int getSupportHighFramePolicy() {
        if (policy != null) {
            return policy.getSupportHighFramePolicy();
        }
        return 0;
    }

    public static boolean useNewVVCollectPolicy() {
        if (policy != null) {
            return policy.useNewVVCollectPolicy();
        }
        return false;
    }

    public static int getSupportMultiRateValue() {
        if (policy != null) {
            return policy.getSupportMultiRateValue();
        }
        return 0;
    }

    /**
     * Defaults to true without a config.
     */
    public static boolean usePumaPlayerPool() {
        if (policy != null) {
            return policy.usePumaPlayerPool();
        }
        return true;
    }

    /**
     * The only query whose string fallback is non-empty. Without a config it returns the literal
     * below exactly as written.
     */
    public static String getTKCloudAbTest() {
        if (policy != null) {
            return policy.getTKCloudAbTest();
        }
        return "PHA-ADR_PHA-APL_1_ccply1385:trailer";
    }
}
