package com.iqiyi.video.qyplayersdk.player.state;

/**
 * A state of the player. The type codes follow the order of a play, so "on or after" compares
 * codes: idle 1, initing 2, inited 3, preparing 4, prepared 5, playing 6, paused 7, buffering 8,
 * next video preloaded 10, stopped 11, core releasing 12, core released 13, end 14; error is -1
 * and unknown 0.
 */
public abstract class BaseState implements IState {
    public static final int ERROR = -1;
    public static final int UNKNOWN = 0;
    public static final int IDLE = 1;
    public static final int INITING = 2;
    public static final int INITED = 3;
    public static final int PREPARING = 4;
    public static final int PREPARED = 5;
    public static final int PLAYING = 6;
    public static final int PAUSE = 7;
    public static final int BUFFER = 8;
    public static final int PRELOAD_SUCCESS = 10;
    public static final int STOPPED = 11;
    public static final int CORE_RELEASING = 12;
    public static final int CORE_RELEASED = 13;
    public static final int END = 14;

    @Override
    public abstract int getStateType();

    public boolean isOnError() {
        return getStateType() == ERROR;
    }

    public boolean isOnIdle() {
        return getStateType() == IDLE;
    }

    public boolean isOnIniting() {
        return getStateType() == INITING;
    }

    public boolean isOnInited() {
        return getStateType() == INITED;
    }

    public boolean isOnPreparing() {
        return getStateType() == PREPARING;
    }

    public boolean isOnPrepared() {
        return getStateType() == PREPARED;
    }

    public boolean isOnPlaying() {
        return getStateType() == PLAYING;
    }

    public boolean isOnPaused() {
        return getStateType() == PAUSE;
    }

    public boolean isOnBuffer() {
        return getStateType() == BUFFER;
    }

    public boolean isOnPreloadSuccess() {
        return getStateType() == PRELOAD_SUCCESS;
    }

    public boolean isOnStopped() {
        return getStateType() == STOPPED;
    }

    public boolean isOnEnd() {
        return getStateType() == END;
    }

    public boolean isOnCoreReleaseingOrReleased() {
        int type = getStateType();
        return type == CORE_RELEASING || type == CORE_RELEASED;
    }

    public boolean isOnOrAfterIniting() {
        return getStateType() >= INITING;
    }

    public boolean isOnOrAfterPreparing() {
        return getStateType() >= PREPARING;
    }

    public boolean isOnOrAfterPrepared() {
        return getStateType() >= PREPARED;
    }

    public boolean isOnOrAfterPlaying() {
        return getStateType() >= PLAYING;
    }

    public boolean isOnOrAfterStopped() {
        return getStateType() >= STOPPED;
    }

    public boolean isOnOrAfterCoreReleaseing() {
        return getStateType() >= CORE_RELEASING;
    }

    /** In the play sequence and not yet stopped (error and unknown are not). */
    public boolean isBeforeStopped() {
        int type = getStateType();
        return type >= IDLE && type < STOPPED;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + getStateType() + "}";
    }
}
