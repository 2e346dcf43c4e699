package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;

/**
 * What the player state machine asks of the player that owns it.
 */
public interface IStateIMachineInvoker {
    /** The core was released and a new play needs a new one. */
    void constructPlayerCore();

    /** The core is being released; currentState is the state being left. */
    void onCoreReleasing(BaseState currentState);

    /** Playback stopped. */
    void onStopped(BaseState currentState);
}
