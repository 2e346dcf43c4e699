package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.player.IStateIMachineInvoker;
import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;

import java.util.ArrayList;
import java.util.List;

import app.playerlog.PlayerLogger;

/**
 * The player's state machine. It keeps the current state, lets each call through to the core only
 * in the states where it makes sense, and moves to the next state:
 * idle -> initing -> inited -> preparing -> prepared -> playing <-> paused -> stopped
 * -> core releasing -> core released / end. An error can happen in any state.
 */
public class StateManager {
    private final IStateIMachineInvoker mInvoker;
    private final String mId;
    private volatile BaseState mCurrentState = new Idle();
    /** 1 pre-roll ad, 2 mid-roll ad, 3 the video, 4 post-roll ad. */
    private volatile int mVideoType = 3;
    /** The player itself is being released: the release of the core ends in End. */
    private volatile boolean mReleasePending;

    public StateManager(IStateIMachineInvoker invoker, String id) {
        mInvoker = invoker;
        mId = id;
    }

    public BaseState getCurrentState() {
        return mCurrentState;
    }

    public int getCurrentVideoType() {
        return mVideoType;
    }

    public void updateVideoType(int videoType) {
        mVideoType = videoType;
    }

    private void moveTo(BaseState state) {
        PlayerLogger.debugArgs("PLAY_SDK", "{Id:" + mId + "} {StateManager}", " ", mCurrentState, " -> ", state);
        mCurrentState = state;
    }

    /** The core is there and alive: inited and not being released. */
    private boolean isCoreAlive() {
        BaseState state = mCurrentState;
        return state.isOnOrAfterIniting() && !state.isOnOrAfterCoreReleaseing();
    }

    /** Sets up the core; only from idle or after the core was released. */
    public boolean initPlayerCore(QYMediaPlayerProxy player) {
        BaseState state = mCurrentState;
        if (!state.isOnIdle() && !state.isOnCoreReleaseingOrReleased() && !state.isOnError()) {
            return false;
        }
        if (state.isOnCoreReleaseingOrReleased()) {
            mInvoker.constructPlayerCore();
        }
        moveTo(new Simple(BaseState.INITING));
        if (player != null) {
            player.init();
        }
        return true;
    }

    public void onInitFinish() {
        if (mCurrentState.isOnIniting()) {
            moveTo(new Simple(BaseState.INITED));
        }
    }

    /** Starts a play: the core is set up first when there is none. */
    public void playback(QYMediaPlayerProxy player, PlayData playData) {
        if (mCurrentState.isOnIdle() || mCurrentState.isOnCoreReleaseingOrReleased()) {
            initPlayerCore(player);
        }
        // While the core still inits, the state stays there; the prepared callback moves it on.
        if (!mCurrentState.isOnIniting()) {
            moveTo(new Simple(BaseState.PREPARING));
        }
        if (player != null) {
            player.playback(playData);
        }
    }

    public void transformStateToPreparing() {
        moveTo(new Simple(BaseState.PREPARING));
    }

    /** True when the state moved from preparing to prepared. */
    public boolean onPrepared() {
        if (!mCurrentState.isOnPreparing()) {
            return false;
        }
        moveTo(new Prepared());
        return true;
    }

    /** Plays from prepared, paused or a preloaded next video; true when the player plays. */
    public boolean start(QYMediaPlayerProxy player) {
        BaseState state = mCurrentState;
        if (state.isOnPlaying()) {
            return true;
        }
        if (!(state.isOnPrepared() || state.isOnPaused() || state.isOnPreloadSuccess())) {
            return false;
        }
        if (player != null) {
            player.start();
        }
        moveTo(new Playing(mVideoType));
        return true;
    }

    /** Pauses while playing; true when the player is paused. */
    public boolean pause(QYMediaPlayerProxy player) {
        BaseState state = mCurrentState;
        if (state.isOnPaused()) {
            return true;
        }
        if (!state.isOnPlaying()) {
            return false;
        }
        if (player != null) {
            player.pause();
        }
        moveTo(new Pause(mVideoType));
        return true;
    }

    /** Stops a play that was started (also a failed one) and not yet stopped. */
    public void stopPlayback(QYMediaPlayerProxy player) {
        BaseState state = mCurrentState;
        if (!(state.isOnError() || (state.isOnOrAfterIniting() && state.isBeforeStopped()))) {
            return;
        }
        if (player != null) {
            player.stopPlayback();
        }
        Stopped stopped = new Stopped(mVideoType);
        moveTo(stopped);
        mInvoker.onStopped(stopped);
    }

    /** Releases the core (stopping first); nothing happens when it is already released. */
    public void releasePlayerCore(QYMediaPlayerProxy player) {
        BaseState state = mCurrentState;
        if (state.isOnOrAfterCoreReleaseing() || state.isOnIdle()) {
            return;
        }
        if (state.isOnOrAfterIniting() && state.isBeforeStopped()) {
            stopPlayback(player);
        }
        BaseState left = mCurrentState;
        moveTo(new Simple(BaseState.CORE_RELEASING));
        mInvoker.onCoreReleasing(left);
        if (player != null) {
            player.releasePlayerCore();
        }
    }

    /**
     * Releases the player. True when it can be freed now (no core or the core already released);
     * otherwise the core is released and onReleaseFinish ends the release.
     */
    public boolean release(QYMediaPlayerProxy player) {
        mReleasePending = true;
        BaseState state = mCurrentState;
        if (state.isOnIdle() || state.getStateType() == BaseState.CORE_RELEASED || state.isOnEnd()) {
            moveTo(new Simple(BaseState.END));
            return true;
        }
        releasePlayerCore(player);
        return false;
    }

    /** The core finished releasing; true when the state moved on (to End when the player is released). */
    public boolean onReleaseFinish() {
        if (mCurrentState.getStateType() != BaseState.CORE_RELEASING) {
            return false;
        }
        moveTo(new Simple(mReleasePending ? BaseState.END : BaseState.CORE_RELEASED));
        return true;
    }

    public void onError() {
        moveTo(new Simple(BaseState.ERROR));
    }

    public long getCurrentPosition(QYMediaPlayerProxy player) {
        if (player == null || !isCoreAlive() || !mCurrentState.isOnOrAfterPrepared()) {
            return 0L;
        }
        return player.getCurrentPosition();
    }

    public long getDuration(QYMediaPlayerProxy player) {
        if (player == null || !isCoreAlive() || !mCurrentState.isOnOrAfterPrepared()) {
            return 0L;
        }
        return player.getDuration();
    }

    public QYVideoInfo getVideoInfo(QYMediaPlayerProxy player) {
        return player != null && isCoreAlive() ? player.getVideoInfo() : null;
    }

    public SubtitleInfo getNullableSubtitleInfo(QYMediaPlayerProxy player) {
        return player != null && isCoreAlive() ? player.getNullableSubtitleInfo() : null;
    }

    public AudioTrackInfo getNullableAudioTrackInfo(QYMediaPlayerProxy player) {
        return player != null && isCoreAlive() ? player.getNullableAudioTrackInfo() : null;
    }

    public List<PlayerRate> getRestrictedRates(QYMediaPlayerProxy player) {
        if (player == null || !isCoreAlive()) {
            return new ArrayList<>();
        }
        List<PlayerRate> rates = player.getRestrictedRates();
        return rates == null ? new ArrayList<PlayerRate>() : rates;
    }

    /** The states that have no class of their own. */
    private static final class Simple extends BaseState {
        private final int type;

        Simple(int type) {
            this.type = type;
        }

        @Override
        public int getStateType() {
            return type;
        }
    }
}
