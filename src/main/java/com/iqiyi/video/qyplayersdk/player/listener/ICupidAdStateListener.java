package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;

/**
 * Told when the cupid ad state changes.
 */
public interface ICupidAdStateListener {
    void onPlayerPriveMexStateChange(PriveMexState state);
}
