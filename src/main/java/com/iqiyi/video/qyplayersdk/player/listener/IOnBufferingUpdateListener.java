package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Told when buffering starts or ends.
 */
public interface IOnBufferingUpdateListener {
    void onBufferingUpdate(boolean isBuffering);
}
