package com.iqiyi.video.qyplayersdk.cupid.view.commonverlay.player;

/**
 * Events of the small player that plays an overlay ad's video.
 */
public interface QYAdPlayerListener {

    void onPrepared();

    void onMovieStart();

    void onCompletion();

    /** The player failed; {@code errorCode} is its error code as text. */
    void onError(String errorCode);
}
