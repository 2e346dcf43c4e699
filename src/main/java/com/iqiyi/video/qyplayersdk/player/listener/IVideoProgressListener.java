package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Told of the play position as it moves.
 */
public interface IVideoProgressListener {
    void onProgressChanged(long position);
}
