package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The next video was preloaded.
 */
public class PreloadSuccess extends BaseState {

    @Override
    public int getStateType() {
        return PRELOAD_SUCCESS;
    }
}
