/*
 * Declares callbacks for entering and exiting a BaseState, and for a state reset.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;

public interface PlayerStateListener {
    void onStateEnter(BaseState state);
    void onStateExit(BaseState state);
    void onStateReset();
}
