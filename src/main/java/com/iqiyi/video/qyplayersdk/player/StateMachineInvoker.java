/*
 * Forwards state-machine callbacks to the QYMediaPlayer given at construction: building the player
 * core, exiting the current state when the core is released, and dispatching the stopped
 * notification. Each passes the state straight through.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;

public class StateMachineInvoker implements IStateIMachineInvoker {

    private QYMediaPlayer mQYMediaPlayer;

    public StateMachineInvoker(QYMediaPlayer mediaPlayer){
        mQYMediaPlayer = mediaPlayer;
    }

    @Override
    public void constructPlayerCore() {
        mQYMediaPlayer.constructPlayerCore();
    }

    @Override
    public void onCoreReleasing(BaseState currentState) {
        mQYMediaPlayer.onStateExited(currentState);
    }

    @Override
    public void onStopped(BaseState currentState) {
        mQYMediaPlayer.dispatchStopped(currentState);
    }
}
