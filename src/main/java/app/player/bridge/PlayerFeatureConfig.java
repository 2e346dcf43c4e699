/*
 * Holds default answers for player feature switches and tuning values; every method returns a
 * constant and none reads or keeps state. Any code that consults an instance of this class gets
 * these values unless the method is overridden, so changing a default here changes behavior for
 * every caller that does not override it. Most boolean switches default to false and several
 * default to true. Two string getters return null, one returns a fixed non-empty string, and the
 * rest return an empty string.
 */
package app.player.bridge;

/**
 * 策略开关控制，全部在该类默认实现<br>
 * 业务层可重写
 */
public class PlayerFeatureConfig {

    /**
     * 是否强制使用软解码
     *
     * @return true:强制软解 false:使用设备默认的
     */
    public boolean isForceUseSoftCodec() {
        return false;
    }

    public boolean isMobileFirstPolicy() {
        return false;
    }

    public int getVerticalPreloadMaxSize() {
        // The vertical and feed preload caps both default to 20; they are separate methods, so
        // either can be overridden alone.
        return 20;
    }

    /**
     * 给Feeds加preload使用
     */
    public int getFeedPreloadMaxSize() {
        return 20;
    }

    public boolean isSupport4kEdr60fps() {
        return false;
    }

    public boolean isSupportAsyncCreateCupid() {
        return false;
    }

    public boolean isOpenCloudCinemaNoTrail() {
        return false;
    }

    public boolean syncPreloadMapWithPuma() {
        return false;
    }

    /**
     * 仅VIP预加载开关
     */
    public boolean checkSwitchForOnlyVipPreload() {
        return false;
    }

    public boolean checkEntranceForOnlyVipPreload(String entrance, String bussiness) {
        // Both arguments are ignored by this default, so every entrance and business gets false
        // until the method is overridden.
        return false;
    }

    public String getBehaviorPbS2List() {
        return "";
    }

    public String getABSPreference() {
        return "";
    }

    public int getVrsNpParams() {
        // Defaults to 1 rather than 0, unlike most int getters here.
        return 1;
    }

    public boolean isPlayerCoreInitSpeedUp() {
        return false;
    }

    public boolean isSupportZoom() {
        return false;
    }

    public boolean ignoreTrafficSensitiveForDownloadCore() {
        return false;
    }

    public String getTKCloudAbTest() {
        // Returns a fixed non-empty string, the only string getter here whose default is neither
        // empty nor null.
        return "PHA-ADR_PHA-APL_1_ccply1385:trailer";
    }

    public boolean checkRenderStartCallback() {
        return false;
    }

    public int isUseNewZQYHRatePolicy() {
        return 0;
    }

    public boolean optDfp() {
        return false;
    }

    public boolean checkBitRateLevelZero() {
        return false;
    }

    public boolean isOpenRcHeartbeatMechanism() {
        // One of the switches that default to true; an override returning false turns it off
        // rather than on.
        return true;
    }

    public boolean isLazyLoadCupidOnColdStartPlay() {
        return false;
    }

    public boolean usePridaViaZoom() {
        return false;
    }

    /**
     * A public no-argument constructor with an empty body; the class has no fields to initialize.
     */
    public PlayerFeatureConfig() {
    }

    public int getCurrentMaxCoreLimit() {
        return 8;
    }

    public boolean useNewVVCollectPolicy() {
        return false;
    }

    public boolean ignoreDuplicateLogin() {
        return false;
    }

    public boolean isCtypeTvIdImpr() {
        return false;
    }

    public boolean checkHangupForEndEventStatistics() {
        return true;
    }

    public boolean addSurfaceOnDoPlay() {
        return false;
    }

    /**
     * 老年模式策略
     */
    public boolean isElderMode() {
        return false;
    }

    public int skipTitleTailPolicy() {
        return 0;
    }

    public boolean isForceTurnOnH265() {
        return false;
    }

    public String getIQIYIRegularTTFFileDownloadUrl() {
        // Null default, so callers must check for null before using the URL.
        return null;
    }

    public boolean isSubTitleTTFSwitchOpen() {
        return true;
    }

    /**
     * 是否强制关闭ZQYH
     */
    public boolean forceCloseZQYH() {
        return false;
    }

    public int getLiveVPlayPolicy() {
        return 0;
    }

    public int addLogToBufferMinutesAfterBoot() {
        return 1;
    }

    public boolean addPlayerLogToBuffer() {
        // Defaults to true, as do the stop-load-on-pause function, DVA and player-pool switches
        // that follow.
        return true;
    }

    public boolean preferStorageThenSend() {
        return false;
    }

    public boolean isStopLoadOnPause4SDK() {
        // The SDK variant defaults to false while isStopLoadOnPauseFunction below defaults to
        // true, so the two are not interchangeable.
        return false;
    }

    public boolean isStopLoadOnPauseFunction() {
        return true;
    }

    public boolean isSupportAudioModeAd() {
        return false;
    }

    public boolean uploadLocalVideoStatus() {
        return false;
    }

    /**
     * 是否开启 dva
     */
    public boolean isSupportDVA() {
        return true;
    }

    public int getSupportHighFramePolicy() {
        return 0;
    }

    public boolean optVerticalWaterMark() {
        return false;
    }

    /**
     * 预加载下载器不进行删除策略
     */
    public String getPreloadNotDelCouldControl() {
        return "";
    }

    public boolean isSupportMobileAutoMode(int mode) {
        // The mode argument is ignored; every mode gets false.
        return false;
    }

    public boolean usePumaPlayerPool() {
        return true;
    }

    public int getSetPlayerSleepDelayTime() {
        return 0;
    }

    public int getPlyStpLogSwitcher() {
        return 0;
    }

    public String getPlayerRateDescription() {
        // Null default, like the TTF download URL getter, so callers need a null check.
        return null;
    }

    public boolean checkIfVVSent() {
        return false;
    }

    public int getOemQoeFeatureEnableStatus() {
        return 0;
    }

    public boolean isSupportAudioVivid() {
        return false;
    }

    public boolean isSupportPreDecode() {
        return false;
    }

    public boolean isSupSurfaceOpt() {
        return false;
    }

    public boolean isSupportSaverRate() {
        return false;
    }

    public boolean deletePreloadWhenChangeRate() {
        return false;
    }

    public String getPlayerPingbackWriteLogType() {
        return "";
    }

    /**
     * 检查是否需要打开zqyh
     */
    public boolean isSupportOpenLocalZqyh() {
        return false;
    }

    public boolean excludeHcdnOnColdStartPlay() {
        return false;
    }

    public boolean firstUseMovieStartConfig() {
        return false;
    }

    public boolean isKernelModifiedVerifyOpen() {
        return true;
    }

    public boolean taVersion2(){
        return false;
    }

    public String getValueForMQiyiAndroidTech(String key){
        // The key is ignored: every key maps to an empty string here, and the int variant below
        // maps every key to 0.
        return "";
    }

    public int getValueForMQiyiAndroidTechAsInt(String key){
        return 0;
    }

    public int getSportLiveFbActionIntervalMinutes() {
        return 0;
    }

    public int getSportLiveFbStarIntervalMinutes() {
        return 0;
    }

    public int getSupportMultiRateValue() {
        // Int-valued support levels such as this one and getSupportCuvaEdr default to 0.
        return 0;
    }

    public int getSupportCuvaEdr() {
        return 0;
    }

    public int getPlayTimeForSaveRC() {
        return 0;
    }

    public boolean needJudgeRateSensitive() {
        // Another true default; with isKernelModifiedVerifyOpen, isSupportUploadCountdownVV and
        // sipInitLiveController, it belongs to the small group that must be overridden to be
        // disabled.
        return true;
    }

    public int reportPlayCoreCount() {
        return 0;
    }

    public boolean isSupportSubTitleBottomOffset(){
        return false;
    }

    public boolean isSupportPridaViaCodec(){
        return false;
    }

    public boolean isSupportEdr10Bit() {
        return false;
    }

    public boolean isSupportAv1CuvaSdr() {
        return false;
    }

    public boolean isSupportCorrectVV() {
        return false;
    }

    public boolean isSupportHighFpsPlay() {
        return false;
    }

    public boolean isSupportUploadCountdownVV() {
        return true;
    }


    public boolean sipInitLiveController() {
        return true;
    }

    public int getSupportHdrAbsValue() {
        return 0;
    }


    public boolean skipAbsParamWhenPreload(){
        return false;
    }

    public boolean isSupportNewPlaybackPolicy() {
        return false;
    }

    public boolean isSupportAndroidSpatial() {
        return false;
    }
}
