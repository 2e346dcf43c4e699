package com.iqiyi.video.qyplayersdk.player.state;

/**
 * A state of the player; see BaseState for the type codes.
 */
public interface IState {
    int getStateType();
}
