package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

/**
 * An observer of the play state machine, as IPlayStateObservable takes it: it names its module,
 * says which states it cares about, and is told of buffering and stopping under its own names.
 * A state it cares about is one it handles as a {@link PlayStateListener}.
 */
public interface IPlayStateObserver extends PlayStateListener {

    /** Name of the module the observer belongs to, for the logs. */
    default String getModule() {
        return getClass().getSimpleName();
    }

    /** Whether the observer wants to hear of {@code state}; all states by default. */
    default boolean isCareState(BaseState state) {
        return true;
    }

    @Override
    default boolean handleState(BaseState state) {
        return isCareState(state);
    }

    /** Told when the player starts or ends buffering. */
    default void onBuffer(Buffer buffer) {
    }

    /** Told when playback stops. */
    default void onStop(Stopped stopped) {
    }
}
