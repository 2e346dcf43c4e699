package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The core is ready to play.
 */
public class Prepared extends BaseState {

    @Override
    public int getStateType() {
        return PREPARED;
    }
}
