package com.iqiyi.video.qyplayersdk.core;

import app.player2.PlayerError2;
import org.teldetix.video.data.PlayerError;

/**
 * The basic events of a player core: prepared, position, buffering, size, completion and errors.
 */
public interface PlayerListener {
    void onPrepared();

    void onPositionUpdate(long position);

    void onBufferingUpdate(boolean isBuffering);

    void onVideoSizeChanged(int width, int height);

    void onCompletion();

    void onError(PlayerError error);

    void onErrorV2(PlayerError2 error);

    void onQYPlayerCallback(int command, String data);
}
