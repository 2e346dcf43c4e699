package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Told when the player core finished initializing.
 */
public interface IOnInitListener {
    void onInitFinish();
}
