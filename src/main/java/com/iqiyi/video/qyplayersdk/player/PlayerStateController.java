package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;

import app.playerlog.PlayerLogger;

/**
 * Carries the state machine's requests to the PlayerController.
 */
public class PlayerStateController implements IStateIMachineInvoker {
    private final PlayerController mController;

    public PlayerStateController(PlayerController controller) {
        mController = controller;
    }

    @Override
    public void constructPlayerCore() {
        mController.rebuildPlayerCore();
    }

    @Override
    public void onCoreReleasing(BaseState currentState) {
        // The controller learns that the core is gone from its release-finish callback.
        PlayerLogger.debugArgs("PLAY_SDK", "PlayerStateController", " core releasing, left state = ", currentState);
    }

    @Override
    public void onStopped(BaseState currentState) {
        mController.dispatchOnStopped(currentState);
    }
}
