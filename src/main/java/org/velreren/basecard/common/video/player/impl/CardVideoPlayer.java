/*
 * Wraps an ICardVideoPlayerCore in a small state machine (idle, playing, paused, end) that card
 * UIs drive for playback. Play requests enter through play, which holds them back while the player
 * is hidden. playInternal then picks the preload path, when the data object is the one registered
 * by onNextBelreNo, or the normal path; both attach the video view through initPlayStatus. Each
 * pause carries a numeric level kept in mPauseLevel, and start resumes only when its level is at
 * least that stored level, so a lower-level resume cannot undo a higher-level pause. Activity
 * lifecycle callbacks, visibility changes and player sharing all feed the same pause, resume and
 * recovery paths, and changes are reported to an IVideoEvent as numeric event codes.
 */
package org.velreren.basecard.common.video.player.impl;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.UiThread;
import android.view.KeyEvent;
import android.view.View;

import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.ui.ScreenTool;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.video.ICardVideoViewCreator;
import org.velreren.basecard.common.video.constants.CardVideoDanmakuSetting;
import org.velreren.basecard.common.video.constants.CardVideoInterruptAction;
import org.velreren.basecard.common.video.constants.CardVideoSize;
import org.velreren.basecard.common.video.constants.CardVideoWatermarkInfo;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.IActivityStateGetter;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayerCore;
import org.velreren.basecard.common.video.player.abs.ICardVideoRecordSynchronizer;
import org.velreren.basecard.common.video.player.abs.IVideoEvent;
import org.velreren.basecard.common.video.share.BasePlayerShareRecord;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;

public class CardVideoPlayer implements ICardVideoPlayer {
    public static final int SHARE_STATE_END = 2;
    public static final int SHARE_STATE_IDLE = 0;
    public static final int SHARE_STATE_PLAYING = 1;
    /**
     * Internal playback states held in mCurrentState. isStoped treats IDLE and END alike, so only
     * PLAYING and PAUSED count as active playback.
     */
    private static final int STATE_END = 3;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_PLAYING = 1;
    private static final String TAG = "CARD_PLAYER";
    protected Activity mActivity;
    /**
     * Set once stopLoad has called stopPreload. startLoad restarts preloading only while this is
     * true, and sharePlayer will not share while it is true.
     */
    private boolean hasStopLoaded;
    private IVideoEvent mEventDispatcher;
    private ICardVideoView mCurrentVideoView;
    private int mCurrentState = 0;
    /**
     * Registered by onNextBelreNo and compared by reference in playInternal and onLoopPlaying.
     * Both play paths clear it afterwards and reset its hasPreLoad flag.
     */
    private CardVideoData mPreloadData;
    /**
     * Returned by the core's sharePlayer. tryRecoverPlayerOnResume uses it once and then drops it,
     * and initState also discards it.
     */
    private BasePlayerShareRecord mShareRecord;
    /**
     * Level of the pause in force, or -1 when there is none. Example: after pause(7003) this holds
     * 7003, so resume(7000) is ignored by start because 7000 < 7003, while resume(7003) goes
     * through.
     */
    private int mPauseLevel = -1;
    private int mPlayMode = 2;
    protected CardVideoData mVideoData;
    private boolean mIsLoopPlay = false;
    /**
     * Volatile because the deferred play runnable reads it when it runs. setUserVisibleHint acts
     * only when the value actually changes.
     */
    protected volatile boolean isVisibleToUser = true;
    private boolean mIgnorekeepScreenOn;
    /**
     * One-shot: onPause drops it after it has intercepted a single pause.
     */
    private CardVideoPauseIntercepter mCardVideoPauseIntercepter;
    private boolean isPlayingAd;
    private ICardVideoPlayer.State mState = ICardVideoPlayer.State.AVAILABLE;
    private ICardVideoRecordSynchronizer mVideoRecordMgr;
    private ICardVideoViewCreator mVideoViewCreator;
    private ICardVideoPlayerCore mVideoPlayer;
    private ICardVideoManager mICardVideoManager;
    private KeepScreenRunnable keepScreenRunnable;
    /**
     * Bound to the main looper, so screen-on changes and deferred plays run on the UI thread
     * whatever thread asked for them.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a single shared instance so doMediaStopPlayback can either run it inline or post it
     * to the work handler. It stops the core and logs how long the stop took.
     */
    private Runnable mStopRunnable = new Runnable() {

        @Override
        public void run() {
            CardVideoTrace.tracesStopTimeStart();
            if (mVideoPlayer != null) {
                mVideoPlayer.stopPlayback();
            }
            CardLog.ed("CardVideoPlayer-CardVideoTrace", "stopPlayback: ",CardVideoTrace.traceStopTimeEnd() );
        }
    };
    private int mType;
    /**
     * Taken from the manager at construction. It is used only by the posted variant of
     * doMediaStopPlayback.
     */
    private IHandler mWorkHandler;
    /**
     * Play request held back by play() while hidden. Visibility changes post it, and initState and
     * onDestroy clear it.
     */
    private Runnable mPendingPlayRunnable;

    /**
     * Copies the builder's collaborators, then applies type, visibility and state through their
     * setters so that their side effects run. Because mType starts at 0, a builder type of 0 never
     * creates a card view. A builder visibility of false runs updatePlayStateByVisibility once;
     * with no data yet, that becomes a level-7000 pause that finds nothing playing.
     */
    private CardVideoPlayer(Builder builder) {
        mActivity = builder.context;
        mICardVideoManager = builder.cardVideoManager;
        mEventDispatcher = builder.eventListener;
        mVideoPlayer = builder.videoPlayer;
        mVideoViewCreator = builder.videoViewCreator;
        mVideoRecordMgr = builder.videoRecordMgr;
        // Gives the record synchronizer a back-reference before any record calls can happen.
        if (mVideoRecordMgr != null) {
            mVideoRecordMgr.setVideoPlayer(this);
        }
        setType(builder.type);
        mIgnorekeepScreenOn = builder.ignorekeepScreenOn;
        setUserVisibleHint(builder.isVisibleToUser);
        setState(builder.state);
        if (mICardVideoManager != null) {
            mWorkHandler = mICardVideoManager.getWorkHandler();
        }
        // The core is initialised here and again on every attachVideoView.
        if (mVideoPlayer != null) {
            mVideoPlayer.init();
        }
    }

    /**
     * Re-initialises the core and hands the core's rendering view to the card view. It returns
     * early until both a core and a card view exist, which lets initPlayStatus and recoverPlayer
     * call it unconditionally.
     */
    private void attachVideoView() {
        if (mVideoPlayer == null || mCurrentVideoView == null) {
            return;
        }
        mVideoPlayer.init();
        View videoView = getVideoView();

        if (videoView != null) {
            videoView.setVisibility(View.VISIBLE);
        }

        mCurrentVideoView.onAttachVideo(this, videoView);

        CardLog.ed(TAG, "attachVideoView ", mVideoPlayer, " ", mCurrentState, "  ", mVideoData, " ", isVisibleToUser);
    }

    /**
     * True on a mobile network when no data-flow package has been bought. It gates stopLoad, so
     * preloading is halted only in that case.
     */
    private boolean canNotLoadVideoData() {
        return NetworkUtils.isMobileNetwork(CardContext.currentNetwork()) && !CardVideoDataUtils.hasBuyCPDataFlow();
    }

    /**
     * With delay set, the stop runs on the work handler instead of the caller's thread. The only
     * call in this class passes false.
     */
    private void doMediaStopPlayback(boolean delay) {
        if (delay) {
            mWorkHandler.post(mStopRunnable);
        } else {
            mStopRunnable.run();
        }
    }

    /**
     * Leaves the card view null when no creator was supplied.
     */
    private void initCardVideoView() {
        if (mVideoViewCreator == null) {
            return;
        }
        mCurrentVideoView = mVideoViewCreator.create(mActivity, getType(), this);
    }

    /**
     * Attaches the view and calls initState before marking the player PLAYING. This drops any
     * pause level, share record, pending play, loop flag and ad flag left from the previous video.
     */
    private void initPlayStatus(CardVideoData videoData, int playMode) {
        attachVideoView();
        initState();
        mCurrentState = STATE_PLAYING;
        mPlayMode = playMode;
        mVideoData = videoData;
        if (mVideoData.policy != null) {
            setMute(mVideoData.policy.isMute());
        }

        // Falls back to speed 100 when the data has no current speed entry. The value goes to the
        // core unchanged.
        changeVideoSpeed(mVideoData != null && mVideoData.getCardVideoSpeed() != null
                && mVideoData.getCardVideoSpeed().getCurrentSpeedData() != null ?
                mVideoData.getCardVideoSpeed().getCurrentSpeedData().getSpeed() : 100);
    }

    /**
     * Decides whether losing visibility becomes a level-7005 stop instead of a level-7000 pause.
     * It answers false in landscape window mode, when there is no data or policy, and when the
     * activity does not implement IActivityStateGetter or reports itself paused. In every other
     * case the answer comes from policy ability 31.
     */
    private boolean pauseByUservisiblehintFalse() {
        if (mCurrentVideoView != null && mCurrentVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
            return false;
        }

        if (mVideoData == null || mVideoData.policy == null) {
            return false;
        }

        if (!(mActivity instanceof IActivityStateGetter) || ((IActivityStateGetter) mActivity).isActivityPause()) {
            return false;
        }

        return mVideoData.policy.hasAbility(31);

    }

    /**
     * Audio focus is released on every call, even when the state check below rejects the pause.
     */
    private void pauseImpl(int pauseLevel, Object arg) {
        CardVideoUtils.releaseAudioFocus();
        CardLog.ed(TAG, "pause ", pauseLevel, " ", mCurrentState, "  ", mVideoData, " ", isVisibleToUser);
        // Level 7005 never enters PAUSED. It becomes an interrupt that stops the core but keeps
        // the view, leaving the state IDLE with the pause level reset.
        if (pauseLevel == 7005) {
            CardVideoInterruptAction action = new CardVideoInterruptAction();
            action.shouldDetachVideoView = false;
            action.shouldStopPlay = true;
            interrupt(action);
            return;
        }
        // Pauses only a playing player whose new level is not below the stored one, then records
        // that level so that only an equal or higher level can resume.
        if (mVideoPlayer != null && mCurrentState == STATE_PLAYING && pauseLevel >= mPauseLevel) {
            mPauseLevel = pauseLevel;
            mCurrentState = STATE_PAUSED;
            if (mEventDispatcher != null) {
                // Event 76107 replaces 7610 when the core cannot start. Only 7610 carries the
                // level and the argument.
                if (!canStartPlayer()) {
                    mEventDispatcher.onEvent(76107);
                } else {
                    mEventDispatcher.onEvent(7610, pauseLevel, arg);
                }
            }
            // Level 7000 uses the core's activity-pause hook instead of a plain pause, and start
            // pairs it with onActivityResumed.
            if (pauseLevel == 7000) {
                mVideoPlayer.onActivityPaused();
            } else {
                pause();
            }
            // Preloading is also halted, but only when canNotLoadVideoData allows it.
            stopLoad();
        }
    }

    /**
     * The manager is told of the start, and the data is stored as mVideoData, before the canPlay
     * check. A refused video therefore still becomes the current data. A refusal sends event 762
     * with the network ordinal and returns true, while a failure inside either play path returns
     * false and skips onDoPlay.
     */
    private boolean playInternal(CardVideoData videoData, int playMode, Bundle extras) {
        CardLog.ed(TAG, "play ", playMode, "  videoData  ", videoData, " isVisibleToUser", isVisibleToUser);
        if (videoData == null) {
            return false;
        }

        if (mICardVideoManager != null) {
            mICardVideoManager.reportStartPlay(this, playMode);
        }
        mVideoData = videoData;
        if (!CardVideoUtils.canPlay(mActivity, CardContext.currentNetwork(), videoData)) {
            if (mEventDispatcher != null) {
                mEventDispatcher.onEvent(762, CardContext.currentNetwork().ordinal(), null);
            }
            return true;
        }
        boolean needPlayEventTrigger = false;
        // The preload path needs the same object handed to onNextBelreNo, still flagged as
        // preloaded. Equal but distinct data takes the normal path.
        if (mPreloadData == videoData && mPreloadData.hasPreLoad) {
            needPlayEventTrigger = playPreloadVideo(videoData, canStartPlayer(), playMode, extras, false);
        } else {
            needPlayEventTrigger = playNormalVideo(videoData, playMode, extras);
        }

        // Cleared whichever path ran, so a preload serves at most one play call.
        clearPreloadData();
        if (needPlayEventTrigger && mEventDispatcher != null) {
            mEventDispatcher.onDoPlay(playMode);
        }

        return needPlayEventTrigger;
    }

    /**
     * Refuses while already PLAYING. onLoopPlaying sets the state to idle first so that a restart
     * can get through.
     */
    private boolean playNormalVideo(CardVideoData videoData, int playMode, Bundle extras) {
        CardLog.ed(TAG, "playNormalVideo ", playMode, "  videoData  ", videoData);
        if (mVideoPlayer == null || videoData == null || mCurrentState == STATE_PLAYING) {
            return false;
        }

        initPlayStatus(videoData, playMode);

        CardLog.ed(TAG, "playNormalVideo  doPlay ", playMode, "  videoData  ", videoData);
        if (mEventDispatcher != null) {
            mEventDispatcher.onEvent(763, playMode, null);
        }
        mVideoPlayer.doPlay(videoData, playMode, extras);

        // A fresh doPlay starts with preloading active, so the stop flag is cleared to keep it in
        // step with the core.
        hasStopLoaded = false;
        keepScreenOn(true);
        CardLog.ed("CardVideoPlayer-CardVideoTrace", "doPlay end time:: ",CardVideoTrace.traceDoPlaytime() );

        return true;
    }

    /**
     * Hands the already preloaded data to the core with setDataSource instead of doPlay. For an
     * ordinary play it parks the state at PAUSED and resumes with level 6999, so start runs
     * through resume; initPlayStatus has reset mPauseLevel to -1, so 6999 passes the level check.
     * That resume still needs the core's media player to be non-null. A loop play stays PLAYING
     * and skips the resume.
     */
    private boolean playPreloadVideo(CardVideoData videoData, boolean canStartPlayer, int playMode, Bundle extras,
            boolean isLoopPlay) {
        if (mVideoPlayer == null || videoData == null) {
            return false;
        }

        initPlayStatus(videoData, playMode);
        mVideoPlayer.setDataSource(mVideoData);

        CardLog.ed(TAG, "playPreloadVideo canStartPlayer: ", canStartPlayer);
        if (mEventDispatcher != null) {
            // Sends 7611 when the core can start and otherwise 763 with the play mode, the same
            // choice start makes.
            mEventDispatcher.onEvent(canStartPlayer ?
                    7611 :
                    763, playMode, null);
        }
        if (!isLoopPlay) {
            mCurrentState = STATE_PAUSED;
            resume(6999);
        }

        return true;
    }

    /**
     * Maps the core's recovery code. Code 0 goes idle, and code 2 sends 7615 and moves to END;
     * both return true, so onResume does nothing more. Any other code restores the card view, the
     * mute flag and the paused or playing state from the share record. In that case it returns
     * false when the shared data's policy is missing or does not keep state, and onResume then
     * goes on to a normal resume.
     */
    private boolean recoverPlayer() {
        int recoverResult = mVideoPlayer.onPlayerRecovery();
        attachVideoView();
        if (recoverResult == 0) {
            mCurrentState = STATE_IDLE;
            return true;
        } else if (recoverResult == 2) {
            if (mEventDispatcher != null) {
                mEventDispatcher.onEvent(7615);
            }
            mCurrentState = STATE_END;
            return true;

        } else {

            if (mCurrentVideoView != null) {
                mCurrentVideoView.recoverVideoView();
            }
            // mShareRecord must still be set here; tryRecoverPlayerOnResume clears it only after
            // this returns.
            setMute(mShareRecord.isMute());
            if (mEventDispatcher != null) {
                mEventDispatcher.onEvent(76108);
            }
            CardVideoData videoData = mShareRecord.getVideoData();
            if (videoData.policy == null || !videoData.policy.keepStateOnPlayerRecover()) {
                return false;
            }
            if (mShareRecord.isVideoPause()) {
                mVideoPlayer.pause();
            } else {
                // Passes the current mPauseLevel, so start's level check always succeeds on this
                // path.
                start(mPauseLevel);
            }
            return true;
        }
    }

    /**
     * The core is stopped on interrupt unless the next sequential video is already preloaded, in
     * which case the core is kept running for it.
     */
    private boolean shouldStopPlayWhileInterrupt() {
        CardVideoData nextVideoData = getNextVideoData();
        return nextVideoData == null || !nextVideoData.hasPreLoad;
    }

    /**
     * Does nothing when level is below mPauseLevel. Otherwise it starts the core and calls
     * initState, which clears the stored level, share record, pending play, loop flag and ad flag.
     * It then marks PLAYING, restarts preloading if stopLoad had halted it, requests audio focus,
     * keeps the screen on and reports 7611 or 763.
     */
    private void start(int level) {
        CardLog.ed(TAG, "start1 ", level, " ", mCurrentState, "  canStartPlayer()  ",
                canStartPlayer(), " mPauseLevel: ", mPauseLevel);
        if (level >= mPauseLevel && mVideoPlayer != null) {
            // Only the lifecycle level 7000 calls onActivityResumed, matching the onActivityPaused
            // call in pauseImpl.
            if (level == 7000) {
                mVideoPlayer.onActivityResumed();
            }
            mVideoPlayer.start();
            initState();
            mCurrentState = STATE_PLAYING;
            startLoad();
            CardLog.ed(TAG, "start2 ", level, " ", mCurrentState, "  canStartPlayer()  ", canStartPlayer());
            CardVideoUtils.requestAudioFocus(mVideoData);
            keepScreenOn(true);
            if (mEventDispatcher != null) {
                if (canStartPlayer()) {
                    mEventDispatcher.onEvent(7611);
                } else {
                    mEventDispatcher.onEvent(763, mPlayMode, null);
                }
            }
        }
    }

    /**
     * The flag is cleared before the attempt. A failure is rethrown in debug builds and only
     * logged otherwise.
     */
    private void startLoad() {
        if (hasStopLoaded) {
            hasStopLoaded = false;
            CardLog.ed(TAG, "startLoad ", mCurrentState, " ", mVideoData);
            try {
                mVideoPlayer.startPreload();
            } catch (Exception e) {
                CardLog.e(TAG, e);
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
        }
    }

    /**
     * The flag is set even when stopPreload failed in a release build. No retry happens until
     * startLoad clears it.
     */
    private void stopLoad() {
        if (!hasStopLoaded && canNotLoadVideoData()) {
            CardLog.ed(TAG, "stopLoad ", mCurrentState, " ", mVideoData);
            try {
                mVideoPlayer.stopPreload();
            } catch (Exception e) {
                CardLog.e(TAG, e);
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
            hasStopLoaded = true;
        }
    }

    /**
     * Recovery needs a share record, a core, a card view and that view's holder. The record is
     * consumed whatever recoverPlayer returns.
     */
    private boolean tryRecoverPlayerOnResume() {
        if (mShareRecord == null || mVideoPlayer == null
                || mCurrentVideoView == null || mCurrentVideoView.getVideoViewHolder() == null) {
            return false;
        }
        boolean shouldResume = recoverPlayer();
        mShareRecord = null;
        return shouldResume;
    }

    /**
     * Stops the core synchronously if asked, then resets to idle. It reports 7617 when the view
     * should be detached and 7616 otherwise; the view itself is not detached in this method.
     */
    protected void applyInterruptAction(CardVideoInterruptAction interruptAction) {
        if (interruptAction.shouldStopPlay) {
            doMediaStopPlayback(false);
        }
        CardLog.ed(TAG, "stopPlayback ", interruptAction.shouldDetachVideoView, " ", mCurrentState,
                " shouldStopPlay", interruptAction.shouldStopPlay, " ", mVideoData);
        initState();
        if (mEventDispatcher != null) {
            mEventDispatcher.onEvent(interruptAction.shouldDetachVideoView ?
                    7617 : 7616);
        }
    }

    @Override
    public boolean canStartPlayer() {
        return mVideoPlayer != null && mVideoPlayer.canStart();
    }

    /**
     * Sends event 7620 with the rate object before asking the core to switch. rate and its pending
     * rate data must be non-null when a core exists.
     */
    @Override
    public void changeCodeRate(CardVideoRate rate) {
        if (mVideoPlayer != null) {
            if (mEventDispatcher != null) {
                mEventDispatcher.onEvent(7620, 0, rate);
            }
            mVideoPlayer.doChangeCodeRate(rate.getPendingVideoRateData().rate);
        }
    }

    /**
     * Passes the enum ordinal, so the core depends on the declaration order of CardVideoSize.
     */
    @Override
    public void changeVideoSize(CardVideoSize size) {
        if (mVideoPlayer != null) {
            mVideoPlayer.doChangeVideoSize(size.ordinal());
        }
    }

    @Override
    public void changeVideoSpeed(int speed) {
        if (mVideoPlayer == null)
            return;
        mVideoPlayer.changeVideoSpeed(speed);
    }

    /**
     * Also resets hasPreLoad on the data object, so a later play with the same object takes the
     * normal path.
     */
    public void clearPreloadData() {
        if (mPreloadData != null) {
            mPreloadData.hasPreLoad = false;
        }
        mPreloadData = null;
    }

    @Override
    public void configDanmakuSetting(CardVideoDanmakuSetting setting) {
        if (mVideoPlayer == null) {
            return;
        }
        mVideoPlayer.configDanmakuSetting(setting);
    }

    @Override
    public void doChangeVideoSize(int width, int height, CardVideoWindowMode mode) {
        doChangeVideoSize(width, height, mode, false);
    }

    /**
     * Ignored while hidden.
     */
    @Override
    public void doChangeVideoSize(int width, int height, CardVideoWindowMode mode, boolean isForced) {
        if (isVisibleToUser && mVideoPlayer != null) {
            mVideoPlayer.doChangeVideoSize(width, height, mode, isForced);
        }
    }

    @Override
    public CardVideoRate getAvailableStreamRates() {
        if (mVideoPlayer == null) return null;
        return mVideoPlayer.getAllBitRates();
    }

    @Override
    public long getBufferLength() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getBufferLength();
        }
        return 0;
    }

    @Override
    public ICardVideoView getCardVideoView() {
        return mCurrentVideoView;
    }

    @Override
    public int getCupidVvId() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getCupidVvId();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public int getDuration() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Sequential play is offered only in portrait window mode while the screen is not in
     * landscape. A manager config, when present, decides on its own; otherwise the current and the
     * next data must both have policies that allow sequential play.
     */
    @Override
    public CardVideoData getNextVideoData() {
        if (mCurrentVideoView == null || mCurrentVideoView.getVideoWindowMode() != CardVideoWindowMode.PORTRAIT
                || ScreenTool.isLandScape(mActivity)) {
            return null;
        }

        CardVideoData currentVideoData = mCurrentVideoView.getVideoData();
        if (currentVideoData == null) {
            return null;
        }

        CardVideoData next = currentVideoData.getNextCardVideoData();
        if (mICardVideoManager != null && mICardVideoManager.getCardPlayerConfig() != null) {
            if (mICardVideoManager.getCardPlayerConfig().sequentPlay()) {
                return next;
            } else {
                return null;
            }
        }

        if (currentVideoData.policy.sequentPlay() && next != null && next.policy.sequentPlay()) {
            return next;
        }

        return null;
    }

    @Override
    public int getPlayMode() {
        return mPlayMode;
    }

    @Override
    public String getPlayingAlbumId() {
        // These identity getters return null, or -1 for the cid, while idle or ended, even though
        // the core may still hold a video.
        if (mVideoPlayer == null || isStoped()) {
            return null;
        }
        return mVideoPlayer.getPlayingAlbumId();
    }

    @Override
    public int getPlayingCid() {
        if (mVideoPlayer == null || isStoped()) {
            return -1;
        }

        return mVideoPlayer.getPlayingCid();
    }

    @Override
    public String getPlayingTvId() {
        if (mVideoPlayer == null || isStoped()) {
            return null;
        }
        return mVideoPlayer.getPlayingTvId();
    }

    @Override
    public CardVideoData getPreloadData() {
        return mPreloadData;
    }

    @Override
    public ICardVideoPlayerCore getTargetPlayer() {
        return mVideoPlayer;
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public int getType() {
        return mType;
    }

    public Handler getUIHandler() {
        return mUIHandler;
    }

    @Override
    public CardVideoData getVideoData() {
        return mVideoData;
    }

    @Override
    public int getVideoHeight() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getVideoHeight();
        }
        return 0;
    }

    @Override
    public ICardVideoManager getVideoManager() {
        return mICardVideoManager;
    }

    @Override
    public View getVideoView() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getVideoView();
        }
        return null;
    }

    @Override
    public CardVideoWatermarkInfo getVideoWatermarkInfo() {
        if (mVideoPlayer == null) {
            return null;
        }
        return mVideoPlayer.getVideoWatermarkInfo();
    }

    @Override
    public int getVideoWidth() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getVideoWidth();
        }
        return 0;
    }

    /**
     * Overrides must keep this reset. initPlayStatus, start, onCompletion, onError and
     * applyInterruptAction all rely on it to leave the player idle with no pause level and no
     * pending play.
     */
    protected void initState() {
        mShareRecord = null;
        mPauseLevel = -1;
        mCurrentState = STATE_IDLE;
        mPendingPlayRunnable = null;
        mIsLoopPlay = false;
        isPlayingAd = false;
    }

    @Override
    public void interrupt(CardVideoInterruptAction action) {
        applyInterruptAction(action);
    }

    /**
     * Works out whether to stop from shouldStopPlayWhileInterrupt, unlike the action overload,
     * which uses the caller's choice.
     */
    @Override
    public void interrupt(boolean needDetachVideoView) {
        CardLog.ed(TAG, "interrupt ", needDetachVideoView, "  isMainThread:", Looper.myLooper() == Looper.getMainLooper(), " ", mActivity);
        CardVideoInterruptAction interruptAction = new CardVideoInterruptAction();
        interruptAction.shouldDetachVideoView = needDetachVideoView;
        interruptAction.shouldStopPlay = shouldStopPlayWhileInterrupt();

        applyInterruptAction(interruptAction);
    }

    /**
     * Alive means the core can start or this wrapper believes it is playing.
     */
    @Override
    public boolean isAlive() {
        return mVideoPlayer != null
                && (canStartPlayer() || mCurrentState == STATE_PLAYING);
    }

    boolean isInMultiWindowMode() {
        return CardVideoUtils.isInMultiWindowMode(mActivity);
    }

    @Override
    public boolean isLiveVideo() {
        return mVideoPlayer != null && mVideoPlayer.isLiving();
    }

    /**
     * Paused for any reason other than the level-7000 lifecycle pause.
     */
    @Override
    public boolean isLogicPaused() {
        return mVideoPlayer != null && isPaused() && mPauseLevel != 7000;
    }

    @Override
    public boolean isLoopPlay() {
        return mIsLoopPlay;
    }

    /**
     * A pause at level 7003 also counts as an error, in addition to the core's own error flag.
     */
    @Override
    public boolean isOnError() {
        return (isPaused() && mPauseLevel == 7003)
                || (mVideoPlayer != null && mVideoPlayer.isOnError());
    }

    @Override
    public boolean isPaused() {
        return mVideoPlayer != null && mCurrentState == STATE_PAUSED;
    }

    @Override
    public boolean isPlayingAd() {
        return isPlayingAd;
    }

    @Override
    public boolean isStarted() {
        return mVideoPlayer != null && mCurrentState == STATE_PLAYING;
    }

    /**
     * Does not look at the core: true in IDLE and END, including after onDestroy.
     */
    @Override
    public boolean isStoped() {
        return mCurrentState != STATE_PLAYING &&
                mCurrentState != STATE_PAUSED;
    }

    @Override
    public boolean isSystemPlayerCore() {
        return mVideoPlayer != null && mVideoPlayer.isSystemPlayerCore();
    }

    @Override
    public boolean isVipVideo() {
        return mVideoPlayer != null && mVideoPlayer.isVipVideo();
    }

    /**
     * Only the latest request takes effect. The shared runnable's flag is overwritten and any
     * queued post is removed before reposting, so a quick on-then-off collapses into off, applied
     * on the main thread.
     */
    @Override
    public void keepScreenOn(boolean keep) {
        if (mIgnorekeepScreenOn) {
            return;
        }
        if (keepScreenRunnable == null) {
            keepScreenRunnable = new KeepScreenRunnable();
        }
        keepScreenRunnable.setKeep(keep);
        mUIHandler.removeCallbacks(keepScreenRunnable);
        mUIHandler.post(keepScreenRunnable);
    }

    /**
     * On becoming visible, a play held back by play() is posted instead of a resume. On becoming
     * hidden, pauseByUservisiblehintFalse chooses between levels 7005 and 7000.
     */
    protected void updatePlayStateByVisibility() {
        if (!isVisibleToUser) {
            if (pauseByUservisiblehintFalse()) {
                pause(7005);
            } else {
                pause(7000);
            }
        } else {
            if (mPendingPlayRunnable != null) {
                mUIHandler.post(mPendingPlayRunnable);
                mPendingPlayRunnable = null;
            } else {
                resume(7000);
            }
        }
    }

    /**
     * Can only turn texture sharing on; false is ignored.
     */
    @Override
    @Deprecated
    public void needUseSameTexture(boolean same) {
        if (same) {
            setUseSameTexture(true);
        }
    }

    /**
     * Ends in END. The core is stopped, audio focus released and the screen allowed to sleep only
     * when no next sequential video exists; otherwise the core is left up for the next item.
     * Exceptions are printed and swallowed.
     */
    @Override
    public void onCompletion() {
        CardLog.ed(TAG, "onCompletion ", mCurrentState);
        initState();
        mCurrentState = STATE_END;
        try {
            if (getNextVideoData() == null) {
                keepScreenOn(false);
                CardVideoUtils.releaseAudioFocus();
                if (mVideoPlayer != null) {
                    mVideoPlayer.stopPlayback();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes reach the core only while visible and playing or paused.
        if (isVisibleToUser && !isStoped()) {
            if (mVideoPlayer != null) {
                mVideoPlayer.onConfigurationChanged(newConfig);
            }
        }
        CardLog.ed(TAG, "onConfigurationChanged  ", mCurrentState, " ", newConfig, "  ", this,  " isVisibleToUser ", isVisibleToUser);
    }

    @Override
    public boolean onCreate() {
        CardLog.ed(TAG, "onCreate  ", mCurrentState);
        return false;
    }

    /**
     * Sends event 76115, then tears down the card view, the pending play and the core before the
     * dispatcher and the record manager. The references are nulled last, so later calls that check
     * the core or the view return early.
     */
    @Override
    public void onDestroy() {
        CardLog.ed(TAG, "onDestroy  ", mCurrentState);

        if (mEventDispatcher != null) {
            mEventDispatcher.onEvent(76115);
        }

        if (mCurrentVideoView != null) {
            mCurrentVideoView.onDestroy();
        }
        try {
            if (mPendingPlayRunnable != null) {
                mUIHandler.removeCallbacks(mPendingPlayRunnable);
                mPendingPlayRunnable = null;
            }
            if (mVideoPlayer != null) {
                mVideoPlayer.onDestroy();
            }
        } catch (Exception e) {
            // Teardown failures are rethrown only in debug builds. Otherwise they are ignored so
            // that the remaining cleanup still runs.
            if (CardContext.isDebug()) {
                throw e;
            }
        }

        if (mEventDispatcher != null) {
            mEventDispatcher.onDestroy();
        }
        if (mVideoRecordMgr != null) {
            mVideoRecordMgr.onDestroy();
        }

        mCurrentVideoView = null;
        mCurrentState = STATE_END;
        mEventDispatcher = null;
        mVideoPlayer = null;
        mVideoRecordMgr = null;
    }

    /**
     * Only resets bookkeeping to idle. The core is not stopped here.
     */
    public void onError() {
        initState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is offered to the card view; its answer is whether the key was
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCurrentVideoView != null) {
            return mCurrentVideoView.onBackKeyPressed();
        } else {
            return false;
        }
    }

    /**
     * For data that was not preloaded, the state is forced to idle so playNormalVideo does not
     * refuse while PLAYING. mIsLoopPlay is set after the play path because initPlayStatus clears
     * it through initState.
     */
    @Override
    public void onLoopPlaying(CardVideoData videoData, int playMode, Bundle extras) {
        CardLog.ed(TAG, "onLoopPlaying  ", videoData);
        // This is a reference comparison: the preload path runs only for the exact object passed
        // to onNextBelreNo.
        if (mPreloadData == videoData) {
            playPreloadVideo(videoData, true, playMode, extras, true);
        } else {
            mCurrentState = STATE_IDLE;
            playNormalVideo(videoData, playMode, extras);
        }
        clearPreloadData();

        mIsLoopPlay = true;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        CardLog.ed(TAG, "onMultiWindowModeChanged  ", mCurrentState, isInMultiWindowMode);
        // Forwarded to the card view only while playing or paused.
        if (!isStoped()) {
            if (mCurrentVideoView != null) {
                mCurrentVideoView.onMultiWindowModeChanged(isInMultiWindowMode);
            }
        }
    }

    @Override
    public void onNetWorkStatusChanged(NetworkStatus status) {
        if (mEventDispatcher != null) {
            mEventDispatcher.onEvent(
                    76105, status.ordinal(), null);
        }
        CardLog.ed(TAG, "onNetWorkStatusChanged ", status);
    }

    /**
     * Stores the object that a later play or loop call must pass, by reference, to take the
     * preload path.
     */
    public void onNextBelreNo(CardVideoData videoData) {
        mPreloadData = videoData;
    }

    /**
     * Nothing is paused in multi-window mode, where onStop does the pausing instead, so playback
     * can continue while the activity is visible but unfocused.
     */
    @Override
    public void onPause() {
        if (mCardVideoPauseIntercepter != null && mCardVideoPauseIntercepter.interceptOnPause()) {
            mCardVideoPauseIntercepter = null;
            return;
        }
        CardLog.ed(TAG, "onPause  ", mCurrentState);
        if (!isInMultiWindowMode()) {
            boolean isPauseByUservisiblehint = pauseByUservisiblehintFalse();
            pause(isPauseByUservisiblehint ?
                    7005 :
                    7000);
            keepScreenOn(false);
        }
    }

    /**
     * A hidden player ignores resume; a later visibility change triggers it instead. If recovery
     * succeeds or reports a terminal code, the method stops there; otherwise the card view is
     * resumed and a level-7000 resume follows.
     */
    @Override
    public void onResume() {
        CardLog.ed(TAG, "onResume ", this, "  ", mCurrentState, " ", mVideoData);

        if (isVisibleToUser) {
            if (tryRecoverPlayerOnResume()) {
                return;
            }
            if (mCurrentVideoView != null) {
                mCurrentVideoView.onResume();
            }

            resume(7000);
        }
    }

    /**
     * Only reports event 76106. The record passed in is not stored.
     */
    @Override
    public void onSharePlayer(BasePlayerShareRecord shareRecord) {
        if(mEventDispatcher != null){
            IVideoEvent videoEvent=mEventDispatcher;
            videoEvent.onEvent(76106);
        }
    }

    @Override
    public void onStop() {
        CardLog.ed(TAG, "onStop  ", mCurrentState);
        // Pairs with onPause: in multi-window mode the lifecycle pause is applied here instead.
        if (isInMultiWindowMode()) {
            pause(7000);
        }
    }

    /**
     * Pauses the core directly without changing mCurrentState or the pause level. pauseImpl calls
     * it after updating both.
     */
    @Override
    public void pause() {
        CardLog.ed(TAG, "pause ", mCurrentState, "  ", mVideoData, " ", isVisibleToUser);
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
        }
    }

    @UiThread
    @Override
    public void pause(int pauseLevel) {
        pauseImpl(pauseLevel, null);
    }

    /**
     * The pause level comes from arg1, and the whole event is forwarded as the event argument.
     */
    @Override
    public void pause(CardVideoEventData data) {
        if (data == null) {
            return;
        }
        pauseImpl(data.arg1, data);
    }

    /**
     * While hidden, the request becomes a runnable that replaces any earlier pending play, and the
     * method returns true at once. updatePlayStateByVisibility posts it on becoming visible, and
     * it checks visibility again when it runs.
     */
    @Override
    public boolean play(final CardVideoData videoData, final int playMode, final Bundle extras) {
        if (isVisibleToUser) {
            return playInternal(videoData, playMode, extras);
        } else {
            mPendingPlayRunnable = new Runnable() {

                @Override
                public void run() {
                    if (isVisibleToUser) {
                        playInternal(videoData, playMode, extras);
                    }
                    mPendingPlayRunnable = null;
                }
            };
            return true;
        }
    }

    /**
     * Acts only in PAUSED, with both a core and its media player present. The playback record is
     * synced before start applies the level check.
     */
    @UiThread
    @Override
    public void resume(int pauseLevel) {
        CardLog.ed(TAG, "resume ", pauseLevel, " ", mCurrentState, " ", mVideoData);
        if (mVideoPlayer == null  || mVideoPlayer.getMediaPlayer() == null || mCurrentState != STATE_PAUSED) {
            return;
        }

        syncRC();
        start(pauseLevel);
    }

    /**
     * Saves a position only while isAlive holds, so an idle core does not overwrite the record.
     */
    @Override
    public void saveRC() {
        if (mVideoRecordMgr != null && mVideoPlayer != null && isAlive()) {
            mVideoRecordMgr.saveRecord(mVideoPlayer.getCurrentPosition());
        }
    }

    @Override
    public void seekTo(int msec) {
        CardLog.ed(TAG, "seekTo  position  ", msec, " ", getDuration(), "  ", mVideoData);
        if (mVideoPlayer != null) {
            mVideoPlayer.seekTo(msec);
        }
    }

    public void setCardVideoPauseIntercepter(CardVideoPauseIntercepter pauseIntercepter) {
        this.mCardVideoPauseIntercepter = pauseIntercepter;
    }

    @Override
    public void setIsPlayingAd(boolean isPlayingAd) {
        this.isPlayingAd = isPlayingAd;
    }

    @Override
    public void setMute(boolean mute) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setMute(mute);
        }
    }

    @Override
    public void setState(State state) {
        mState = state;
    }

    /**
     * A new type releases the old card view and builds a fresh one; setting the same type keeps
     * the existing view.
     */
    @Override
    public void setType(int type) {
        if (this.mType != type) {
            mType = type;
            if (mCurrentVideoView != null) {
                mCurrentVideoView.release();
            }
            initCardVideoView();
        }
    }

    @Override
    public void setUseSameTexture(boolean same) {
        if (mVideoPlayer != null) {
            CardLog.ed(TAG, "setUseSameTexture  ", same);
            mVideoPlayer.useSameSurfaceTexture(same);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (this.isVisibleToUser != isVisibleToUser) {
            this.isVisibleToUser = isVisibleToUser;
            updatePlayStateByVisibility();
        }
    }

    /**
     * Shares only when the policy allows it for the given type and preloading has not been
     * stopped. A core that cannot start produces event 76121 instead of a share record.
     */
    @Override
    public void sharePlayer(int type) {
        if (mVideoPlayer != null && mVideoData != null && mVideoData.policy != null && !hasStopLoaded) {
            if (mVideoData.policy.sharePlayerWithPage(type)) {
                if (canStartPlayer()) {
                    mShareRecord = mVideoPlayer.sharePlayer(type, mVideoData, this);
                    CardLog.ed(TAG, "sharePlayer ", this, type, " ", mShareRecord, "  ", mCurrentState, "  ", mVideoData);
                } else if (mEventDispatcher != null) {
                    mEventDispatcher.onEvent(76121);
                }
            }
        }
    }

    @Override
    public void syncRC() {
        if (mVideoRecordMgr != null) {
            mVideoRecordMgr.syncRecord(mVideoData);
        }
    }

    /**
     * A single reusable instance whose flag keepScreenOn overwrites before each post. It runs on
     * the main thread through mUIHandler.
     */
    private class KeepScreenRunnable implements Runnable {

        private boolean keep;

        void setKeep(boolean keep) {
            this.keep = keep;
        }

        @Override
        public void run() {
            CardVideoUtils.switchScreenOn(mActivity, keep);
        }
    }

    /**
     * Defaults are visible, AVAILABLE state, type 0 and screen-on handling enabled. Collaborators
     * left unset stay null.
     */
    public static final class Builder {
        private ICardVideoManager cardVideoManager;
        private Activity context;
        private IVideoEvent eventListener;
        private boolean ignorekeepScreenOn;
        private boolean isVisibleToUser = true;
        private State state = State.AVAILABLE;
        private int type;
        private ICardVideoPlayerCore videoPlayer;
        private ICardVideoRecordSynchronizer videoRecordMgr;
        private ICardVideoViewCreator videoViewCreator;

        /**
         * Construction runs the setters' side effects immediately, so the activity and the view
         * creator should be set before build.
         */
        public CardVideoPlayer build() {
            return new CardVideoPlayer(this);
        }

        public Builder context(Activity val) {
            context = val;
            return this;
        }

        public Builder ignorekeepScreenOn(boolean val) {
            ignorekeepScreenOn = val;
            return this;
        }

        public Builder isVisibleToUser(boolean val) {
            isVisibleToUser = val;
            return this;
        }

        public Builder setCardVideoManager(ICardVideoManager val) {
            cardVideoManager = val;
            return this;
        }

        public Builder setVideoEventListener(IVideoEvent val) {
            eventListener = val;
            return this;
        }

        public Builder setVideoPlayer(ICardVideoPlayerCore val) {
            videoPlayer = val;
            return this;
        }

        public Builder setVideoRecordMgr(ICardVideoRecordSynchronizer val) {
            videoRecordMgr = val;
            return this;
        }

        public Builder setVideoViewCreator(ICardVideoViewCreator val) {
            videoViewCreator = val;
            return this;
        }

        public Builder state(State val) {
            state = val;
            return this;
        }

        public Builder type(int val) {
            type = val;
            return this;
        }
    }
}
