package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Told when the ad state of the player changes.
 */
public interface IAdStateListener {
    void onAdStateChange(int adState);
}
