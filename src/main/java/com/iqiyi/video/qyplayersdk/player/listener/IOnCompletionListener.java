package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Told when the video played to its end.
 */
public interface IOnCompletionListener {
    void onCompletion();
}
