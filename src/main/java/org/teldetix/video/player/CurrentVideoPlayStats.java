/*
 * Holds the play state of a video player as one object per integer key, kept in a static map:
 * getInstance creates the object the first time a key is seen and returns that same object
 * afterwards, so every caller using the key reads and writes one shared set of fields. Most
 * members are plain setters and getters over single fields; isLastLoginStatusDefault and
 * isLoginStateChanged are the ones that compare values. resetSome puts a chosen subset of fields
 * back to start values, while clear drops the object from the map so the key's next getInstance
 * builds a new one. Only getInstance is synchronized; every other method reads or writes without a
 * lock.
 */
package org.teldetix.video.player;

import android.annotation.SuppressLint;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.PlayerTopicInfo;

/**
 * No constructor is declared, so the implicit public one lets code create instances outside the
 * map; getInstance never returns such an object, and clear on it removes nothing.
 */
public class CurrentVideoPlayStats {
    /**
     * Static, so entries stay until clear is called on the stored instance. Keys are whatever ints
     * callers pass to getInstance, and two callers passing the same number share one instance. The
     * SuppressLint annotation silences the Android lint hint to use SparseArray for Integer keys.
     */
    @SuppressLint("UseSparseArrays")
    private final static HashMap<Integer, CurrentVideoPlayStats> CURRENT_VIDEO_PLAY_STATS_HASH_MAP = new HashMap<>();

    /**
     * Creates the entry on first use of a key and returns that same object on every later call
     * with the key, including key 0.
     * Only this method holds the class lock; clear() and the accessors take none.
     */
    public static synchronized CurrentVideoPlayStats getInstance(int hashCode) {
        // A null lookup means the key is absent, since only non-null new objects are ever put. The
        // return re-reads the map so the caller gets the stored object; for example getInstance(7)
        // twice yields one instance, and after that instance's clear() a third call yields a new
        // one.
        if (CURRENT_VIDEO_PLAY_STATS_HASH_MAP.get(hashCode) == null) {
            CURRENT_VIDEO_PLAY_STATS_HASH_MAP.put(hashCode, new CurrentVideoPlayStats());
        }
        return CURRENT_VIDEO_PLAY_STATS_HASH_MAP.get(hashCode);
    }

    private boolean mCurrentIsLanneDorMode;
    private boolean mOpenSpeedPlayer = false;
    /**
     * Starts at 100; resetSome leaves it as is, and setSpeedType stores any int without a range
     * check.
     */
    private int mSpeedType = 100;
    /**
     * Public field with no getter or setter; callers read and write it directly, and resetSome
     * sets it back to 0.
     */
    public int mCurrentPageIndex = 0;
    /**
     * Public yet also reached through ismIsRecordPaoPaoTabTime and setmIsRecordPaoPaoTabTime;
     * resetSome sets it false.
     */
    public boolean mIsRecordPaoPaoTabTime = false;
    private boolean mIsReplayFromZoomAI = false;

    private long endTime = 0;
    /**
     * Starts at 1 but resetSome sets it to 0, so a fresh instance and a reset one report different
     * values from getStartTime (1 versus 0).
     */
    private int startTime = 1;
    private boolean is3DSource;
    private boolean isVRSource;
    private boolean vrModeSelected;

    private boolean isConcurrent;
    private boolean isPlaying;
    private boolean isVidoInitSuccess = false;
    private boolean isPlayTV = false;
    private boolean isIgnorePridaViaOnConcurrent;


    private boolean mHasPlay = false;


    /**
     * Public and also set through setStartRelVRTime; resetSome does not touch it.
     */
    public long mStartRelVRTime;

    private String mCurrentPlayAddr = null;
    private long mDuritionTime = 0;
    /**
     * Starts at -1000 while resetSome writes 0, so a fresh instance reports -1000 from
     * getCurrentPlayPosition and a reset one reports 0.
     */
    private long mCurrentPlayPosition = -1000;

    /**
     * Both rate types start at -1 and keep their values through resetSome.
     */
    private int mCurRateType = -1;

    private int mCurDownRateType = -1;
    private String mCurrentPath;
    private long mCurrentVideoRealPlayTime;

    private int mPlayDataGetStatus = 0;
    private boolean mIgnoreBufferUpdateTip;
    private boolean isNeedIgnorNetStatus = false;
    /**
     * Holds the caller's list reference as given; getCurRates hands back that same list, so later
     * changes to it are seen here. Not cleared by resetSome.
     */
    private List<PlayerRate> mCurRates;

    private boolean isUserRequestPause;
    private PlayerTopicInfo currentTopicInfo;

    private boolean isNeedPauseBeforePrepared;
    private boolean mIsAutoRate;

    private boolean mIsConnectedHdmi;

    /**
     * cookie, w_id and w_t survive resetSome; the two ids start at -1 and their setters store any
     * value.
     */
    private String cookie = "";
    private long w_id = -1;
    private int w_t = -1;

    private boolean mHasPreAd = false;
    private boolean wallJoin = false;
    private boolean playFromNetLayer = false;
    private boolean netLayerPanelShowStatus = false;
    private boolean videoDownLoadPanelIsShowing = false;
    private boolean videoPausedOnActivityPause = false;
    private boolean mIsChangingHdr;
    private boolean isOpenDolby = false;
    private float mBatteryPercent;

    /**
     * Read by isLastLoginStatusDefault and isLoginStateChanged.
     */
    private LoginStatus lastStatus = LoginStatus.DEFAULT;

    private boolean isCutVideoSaved = false;
    private boolean isSetNextMovie = false;
    private boolean mHasJumpToUnlockH5 = false;

    private boolean isChangeVideoToAudio = false;
    private boolean isPlayAudioMode = false;
    private boolean isAudioFromButtonClick = false;
    private boolean isAudioModeUIShowing = false;

    private boolean isForceIgnoreFlow = false;
    private boolean isNoticeTheExternalAfterGetAlbum = false;
    private int playerPauseReason = 0;

    private boolean mIsNeedDelayShowSolveViaTip;
    private boolean mIsOpenedAutoRate = false;

    /**
     * Marked deprecated yet still the type of mCurrentPlayType and of its getter and setter.
     */
    @Deprecated
    public enum CurrentPlayType {
        UNKOWN,
        EPISODE,
        SECTION,
        ALBUMSERIES,
        ARROUNDVIDEO,
        GUESSYOULIKE,
        FOCUS,
        EDUCATION_PLAN,
        PAOPAO_VIDEO_LIST,
        BASE_SHARE_VIDEO_IN_FEED,
        RAP_CUSTOM,
        RAP_CUSTOM_2,
        RAP_CUSTOM_3,
        SUBJECT_ALBUM,
        SUBJECT_RECOMMEND,
        BIG_PLAY_HOT;
    }

    public enum LoginStatus {
        DEFAULT,
        LOGIN,
        UNLOGIN;
    }

    /**
     * Starts at UNKOWN and is not reset by resetSome.
     */
    private CurrentPlayType mCurrentPlayType = CurrentPlayType.UNKOWN;

    /**
     * Removes the entry that holds this instance. Holders of the removed object can still use it,
     * but the next getInstance with that key returns a fresh one with default values. The
     * emptiness check only skips remove on an empty map.
     */
    public void clear() {
        // values() is a live view, so removing from it deletes the whole entry. The class does not
        // override equals, so the match is by identity and only the entry holding this exact
        // object goes.
        if (!StringUtils.isEmptyMap(CURRENT_VIDEO_PLAY_STATS_HASH_MAP)) {
            CURRENT_VIDEO_PLAY_STATS_HASH_MAP.values().remove(this);
        }
    }

    public boolean currentIsAutoRate() {
        return mIsAutoRate;
    }

    public boolean currentIsLanneDorMode() {
        return mCurrentIsLanneDorMode;
    }

    public float getBatteryPercent() {
        return mBatteryPercent;
    }

    public boolean getChangeVideoToAudioState() {
        return isChangeVideoToAudio;
    }

    public String getCookie() {
        return cookie;
    }

    public int getCurRateType() {
        return mCurRateType;
    }

    public List<PlayerRate> getCurRates() {
        return mCurRates;
    }

    public int getCurrentDownloadRate() {
        return mCurDownRateType;
    }

    public String getCurrentPath() {
        return mCurrentPath;
    }

    public String getCurrentPlayAddr() {
        return mCurrentPlayAddr;
    }

    public long getCurrentPlayPosition() {
        return mCurrentPlayPosition;
    }

    public CurrentPlayType getCurrentPlayType() {
        return mCurrentPlayType;
    }

    public PlayerTopicInfo getCurrentTopicInfo() {
        return currentTopicInfo;
    }

    public long getCurrentVideoRealPlayTime() {
        return mCurrentVideoRealPlayTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean getHasOpenAutoRateState() {
        return mIsOpenedAutoRate;
    }

    public boolean getPlayAudioMode() {
        return isPlayAudioMode;
    }

    public int getPlayerPauseReason() {
        return playerPauseReason;
    }

    public int getSpeedType() {
        return mSpeedType;
    }

    public long getStartRelVRTime() {
        return mStartRelVRTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public long getW_id() {
        return w_id;
    }

    public int getW_t() {
        return w_t;
    }

    public long getmDuritionTime() {
        return mDuritionTime;
    }

    public int getmPlayDataGetStatus() {
        return mPlayDataGetStatus;
    }

    public boolean hasPlay() {
        return mHasPlay;
    }

    public boolean hasPreAd() {
        return mHasPreAd;
    }

    public boolean is3DSource() {
        return is3DSource;
    }

    public boolean isAudioFromButtonClick() {
        return isAudioFromButtonClick;
    }

    public boolean isAudioModeUIShowing() {
        return isAudioModeUIShowing;
    }

    public boolean isChangingHdr() {
        return mIsChangingHdr;
    }

    public boolean isConcurrent() {
        return isConcurrent;
    }

    public boolean isConnectedHdmi() {
        return mIsConnectedHdmi;
    }

    public boolean isCutVideoSaved() {
        return isCutVideoSaved;
    }

    public boolean isForceIgnoreFlow() {
        return isForceIgnoreFlow;
    }

    public boolean isHasJumpToUnlockH5() {
        return mHasJumpToUnlockH5;
    }

    public boolean isIgnorePridaViaOnConcurrent() {
        return isIgnorePridaViaOnConcurrent;
    }

    public boolean isIgnoreBufferUpdateTip() {
        return mIgnoreBufferUpdateTip;
    }

    /**
     * True for a fresh or reset instance until setLastLoginStatus stores another value.
     */
    public boolean isLastLoginStatusDefault() {
        return lastStatus == LoginStatus.DEFAULT;
    }

    /**
     * True only when a non-default status was stored and the argument differs from it. Traces:
     * last LOGIN with UNLOGIN gives true; last LOGIN with LOGIN gives false; last DEFAULT gives
     * false whatever is passed, so the first recorded status never counts as a change.
     */
    public boolean isLoginStateChanged(LoginStatus currentStatus) {
        return lastStatus != LoginStatus.DEFAULT
                && lastStatus != currentStatus;
    }

    public boolean isNeedDelayShowSolveViaTip() {
        return mIsNeedDelayShowSolveViaTip;
    }

    public boolean isNeedIgnorNetStatus() {
        return isNeedIgnorNetStatus;
    }

    public boolean isNeedPauseBeforePrepared() {
        return isNeedPauseBeforePrepared;
    }

    public boolean isNoticeTheExternalAfterGetAlbum() {
        return isNoticeTheExternalAfterGetAlbum;
    }

    public boolean isOpenDolby() {
        return isOpenDolby;
    }

    public boolean isOpenSpeedPlayer() {
        return mOpenSpeedPlayer;
    }

    public boolean isPlayFromNetLayer() {
        return playFromNetLayer;
    }

    public boolean isPlayTV() {
        return isPlayTV;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isReplayFromZoomAI() {
        return mIsReplayFromZoomAI;
    }

    public boolean isSetNextMovie() {
        return isSetNextMovie;
    }

    public boolean isUserRequestPause() {
        return isUserRequestPause;
    }

    public boolean isVRModeSelected() {
        return vrModeSelected;
    }

    public boolean isVRSource() {
        return isVRSource;
    }

    public boolean isVideoPausedOnActivityPause() {
        return videoPausedOnActivityPause;
    }

    public boolean isVidoInitSuccess() {
        return isVidoInitSuccess;
    }

    public boolean isWallJoin() {
        return wallJoin;
    }

    public boolean ismIsRecordPaoPaoTabTime() {
        return mIsRecordPaoPaoTabTime;
    }

    public boolean netLayerPanelIsShowing() {
        return netLayerPanelShowStatus;
    }

    /**
     * Clears progress, timing and a set of flags while leaving other fields as they are, for
     * example the rate types and list, speed, cookie, w_id and w_t, the VR and 3D flags, play
     * type, audio mode and Dolby. startTime and mCurrentPlayPosition end up different from their
     * start values, as traced at their declarations. The instance stays in the map; only clear
     * removes it.
     */
    public void resetSome() {
        endTime = 0;
        startTime = 0;

        mPlayDataGetStatus = 0;
        playerPauseReason = 0;
        mCurrentPageIndex = 0;

        mCurrentPlayPosition = 0;
        mCurrentVideoRealPlayTime = 0;
        mDuritionTime = 0;
        // Null, like a fresh instance; getCurrentPlayAddr returns null until a new address is set.
        mCurrentPlayAddr = null;

        isPlayTV = false;
        mHasPlay = false;
        isPlaying = false;
        isVidoInitSuccess = false;
        isNoticeTheExternalAfterGetAlbum = false;
        mIsRecordPaoPaoTabTime = false;
        isForceIgnoreFlow = false;
        isNeedPauseBeforePrepared = false;
        videoDownLoadPanelIsShowing = false;
        // Back to DEFAULT, so the next isLoginStateChanged call returns false whatever status is
        // passed.
        lastStatus = LoginStatus.DEFAULT;
        isCutVideoSaved = false;
        mHasPreAd = false;
        isAudioModeUIShowing = false;
        isAudioFromButtonClick = false;
        mIsChangingHdr = false;
        videoPausedOnActivityPause = false;
        mIsNeedDelayShowSolveViaTip = false;
    }

    public void setAudioFromButtonClick(boolean audioFromButtonClick) {
        isAudioFromButtonClick = audioFromButtonClick;
    }

    public void setAudioModeUIShowing(boolean audioModeUIShowing) {
        isAudioModeUIShowing = audioModeUIShowing;
    }

    /**
     * Stored as given with no range check and not reset by resetSome.
     */
    public void setBatteryPercent(float batteryPercent) {
        mBatteryPercent = batteryPercent;
    }

    public void setChangeVideoToAudio(boolean changeVideoToAudio) {
        isChangeVideoToAudio = changeVideoToAudio;
    }

    public void setConnectedHdmi(boolean mIsConnectedHdmi) {
        this.mIsConnectedHdmi = mIsConnectedHdmi;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setCurRateType(int mCurRateType) {
        this.mCurRateType = mCurRateType;
    }

    public void setCurRates(List<PlayerRate> mCurRates) {
        this.mCurRates = mCurRates;
    }

    public void setCurrentAudioMode(boolean audioMode) {
        this.isPlayAudioMode = audioMode;
    }

    public void setCurrentAutoRateState(boolean state) {
        this.mIsAutoRate = state;
    }

    public void setCurrentDownloadRate(int mCurDownRateType) {
        this.mCurDownRateType = mCurDownRateType;
    }

    public void setCurrentLanneDorMode(boolean mCurrentIsLanneDorMode) {
        this.mCurrentIsLanneDorMode = mCurrentIsLanneDorMode;
    }

    public void setCurrentPath(String mCurrentPath) {
        this.mCurrentPath = mCurrentPath;
    }

    public void setCurrentPlayAddr(String mCurrentPlayAddr) {
        this.mCurrentPlayAddr = mCurrentPlayAddr;
    }

    public void setCurrentPlayPosition(long mCurrentPlayPosition) {
        this.mCurrentPlayPosition = mCurrentPlayPosition;
    }

    public void setCurrentPlayType(CurrentPlayType mCurrentPlayType) {
        this.mCurrentPlayType = mCurrentPlayType;
    }

    public void setCurrentTopicInfo(PlayerTopicInfo currentTopicInfo) {
        this.currentTopicInfo = currentTopicInfo;
    }

    public void setCutVideoSaveSate(boolean cutVideoSaved) {
        isCutVideoSaved = cutVideoSaved;
    }

    /**
     * Stores a long, while the matching start time is an int; neither setter compares the two.
     */
    public void setEndTime(long slitTime) {
        endTime = slitTime;
    }

    public void setForceIgnoreFlow(boolean ignoreFlow) {
        isForceIgnoreFlow = ignoreFlow;
    }

    public void setHasJumpToUnlockH5(boolean mHasJumpToUnlockH5) {
        this.mHasJumpToUnlockH5 = mHasJumpToUnlockH5;
    }

    public void setHasPlay(boolean hasPlay) {
        this.mHasPlay = hasPlay;
    }

    public void setHasPreAd(boolean hasPreAd) {
        this.mHasPreAd = hasPreAd;
    }

    public void setIgnoreBufferUpdateTip(boolean mIgnoreBufferUpdateTip) {
        this.mIgnoreBufferUpdateTip = mIgnoreBufferUpdateTip;
    }

    public void setIs3DSource(boolean is3DSource) {
        this.is3DSource = is3DSource;
    }

    public void setIsChangingHdr(boolean mIsChangingHdr) {
        this.mIsChangingHdr = mIsChangingHdr;
    }

    public void setIsConcurrent(boolean isConcurrent) {
        this.isConcurrent = isConcurrent;
    }

    public void setIsIgnorePridaViaOnConcurrent(boolean isIgnorePridaViaOnConcurrent) {
        this.isIgnorePridaViaOnConcurrent = isIgnorePridaViaOnConcurrent;
    }

    public void setIsVRSource(boolean isVRSource) {
        this.isVRSource = isVRSource;
    }

    public void setIsVidoInitSuccess(boolean isInitSuccess) {
        this.isVidoInitSuccess = isInitSuccess;
    }

    /**
     * Accepts any value; a null makes isLastLoginStatusDefault false and isLoginStateChanged true
     * for any non-null argument.
     */
    public void setLastLoginStatus(LoginStatus lastStatus) {
        this.lastStatus = lastStatus;
    }

    /**
     * Unlike the other setters it returns this, so calls can be chained off the result.
     */
    public CurrentVideoPlayStats setNeedDelayShowSolveViaTip(boolean needDelayShowSolveViaTip) {
        mIsNeedDelayShowSolveViaTip = needDelayShowSolveViaTip;
        return this;
    }

    public void setNeedIgnorNetStatus(boolean needIgnorNetStatus) {
        isNeedIgnorNetStatus = needIgnorNetStatus;
    }

    public void setNeedPauseBeforePrepared(boolean isNeedPauseBeforePrepared) {
        this.isNeedPauseBeforePrepared = isNeedPauseBeforePrepared;
    }

    public void setNetLayerPanelShowing(boolean showStatus) {
        netLayerPanelShowStatus = showStatus;
    }

    public void setNoticeTheExternalAfterGetAlbum(boolean getAlbum) {
        isNoticeTheExternalAfterGetAlbum = getAlbum;
    }

    public void setOpenAutoRate(boolean state) {
        this.mIsOpenedAutoRate = state;
    }

    public void setOpenDolby(boolean isOpenDolby) {
        this.isOpenDolby = isOpenDolby;
    }

    public void setOpenSpeedPlayer(boolean open) {
        this.mOpenSpeedPlayer = open;
    }

    /**
     * resetSome clears this flag, while isUserRequestPause keeps its value.
     */
    public void setPauseVideoOnActivityPause(boolean pausedOnActivityPause) {
        videoPausedOnActivityPause = pausedOnActivityPause;
    }

    public void setPlayFromNetLayer(boolean fromNetLayer) {
        playFromNetLayer = fromNetLayer;
    }

    public void setPlayTV(boolean isPlayTV) {
        this.isPlayTV = isPlayTV;
    }

    /**
     * Stores any int; resetSome returns it to 0, the start value.
     */
    public void setPlayerPauseReason(int reason) {
        playerPauseReason = reason;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public void setReplayFromZoomAI(boolean mIsReplayFromZoomAI) {
        this.mIsReplayFromZoomAI = mIsReplayFromZoomAI;
    }

    public void setSetNextMovie(boolean setNextMovie) {
        isSetNextMovie = setNextMovie;
    }

    public void setSpeedType(int speedType) {
        this.mSpeedType = speedType;
    }

    public void setStartRelVRTime(long mStartRelVRTime) {
        this.mStartRelVRTime = mStartRelVRTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setUserRequestPause(boolean isUserRequestPause) {
        this.isUserRequestPause = isUserRequestPause;
    }

    public void setVRModeSelected(boolean seleted) {
        vrModeSelected = seleted;
    }

    /**
     * resetSome clears the download panel flag, unlike netLayerPanelShowStatus, which keeps its
     * value.
     */
    public void setVideoDownLoadPanelIsShowing(boolean showing) {
        videoDownLoadPanelIsShowing = showing;
    }

    public void setW_id(long w_id) {
        this.w_id = w_id;
    }

    public void setW_t(int w_t) {
        this.w_t = w_t;
    }

    public void setWallJoin(boolean wallJoin) {
        this.wallJoin = wallJoin;
    }

    public void setmDuritionTime(long mDuritionTime) {
        this.mDuritionTime = mDuritionTime;
    }

    public void setmIsRecordPaoPaoTabTime(boolean mIsRecordPaoPaoTabTime) {
        this.mIsRecordPaoPaoTabTime = mIsRecordPaoPaoTabTime;
    }

    public void setmPlayDataGetStatus(int mPlayDataGetStatus) {
        this.mPlayDataGetStatus = mPlayDataGetStatus;
    }

    public boolean videoDownLoadPanelIsShowing() {
        return videoDownLoadPanelIsShowing;
    }
}
