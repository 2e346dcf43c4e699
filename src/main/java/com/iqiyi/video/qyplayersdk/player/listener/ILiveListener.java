package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Live episode messages and live stream states.
 */
public interface ILiveListener {
    void onEpisodeMessage(int status, String message);
    default void onLiveStreamCallback(int status, String data) {
}
}
