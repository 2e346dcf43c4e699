package com.iqiyi.video.qyplayersdk.player.state;

/**
 * A state that cannot be told.
 */
public class Unknow extends BaseState {

    @Override
    public int getStateType() {
        return UNKNOWN;
    }
}
