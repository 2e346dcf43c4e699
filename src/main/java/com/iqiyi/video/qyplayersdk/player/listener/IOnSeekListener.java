package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Told when a seek begins and completes.
 */
public interface IOnSeekListener {
    void onSeekBegin();
    void onSeekComplete();
}
