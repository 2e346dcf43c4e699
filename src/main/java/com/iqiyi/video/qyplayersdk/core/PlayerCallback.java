/*
 * Reports a player's lifecycle to its owner: prepared, completion, errors in two forms, video
 * size, position and buffering.
 */
package com.iqiyi.video.qyplayersdk.core;

import app.player2.PlayerError2;
import org.teldetix.video.data.PlayerError;

/**
 * ClassName : PlayerCallback
 */
public interface PlayerCallback {

    void onPrepared();

    void onCompletion();

    void onErrorV2(PlayerError2 error2);

    void onError(PlayerError error);

    void onVideoSizeChanged(int width, int height);

    void onPositionUpdate(long position);

    void onBufferingUpdate(boolean isBuffering);
}
