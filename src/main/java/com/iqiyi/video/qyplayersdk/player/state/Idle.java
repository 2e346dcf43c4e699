package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Nothing is loaded or playing.
 */
public class Idle extends BaseState {

    @Override
    public int getStateType() {
        return IDLE;
    }
}
