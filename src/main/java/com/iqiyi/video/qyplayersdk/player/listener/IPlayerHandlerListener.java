package com.iqiyi.video.qyplayersdk.player.listener;

import app.player2.PlayerError2;

/**
 * Handles player messages the player does not handle itself.
 */
public interface IPlayerHandlerListener {

    void onMovieStart();

    void onPrepared();

    void onPreloadSuccess();

    void onBusinessEvent(int eventType, String data);

    void videoSizeChanged(int width, int height, int videoType);

    void onAdCallback(int type, String data);

    void onError(PlayerError2 error);
}
