/*
 * Relays PlayerStateListener events to the controller. A reset rebuilds the player core, each
 * entered state goes to dispatchOnStopped, and each exited state resets the player session.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;

public class PrefsHelper implements PlayerStateListener {
    private PlayerController player;

    public PrefsHelper(PlayerController player) {
        this.player = player;
    }

    @Override
    public void onStateReset() {
        player.rebuildPlayerCore();
    }

    @Override
    public void onStateEnter(BaseState state) {
        player.dispatchOnStopped(state);
    }

    @Override
    public void onStateExit(BaseState state) {
        player.resetPlayerSession(state);
    }
}
