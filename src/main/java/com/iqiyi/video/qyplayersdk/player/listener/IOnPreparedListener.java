package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Told when a movie is being prepared and when it is ready.
 */
public interface IOnPreparedListener {
    void onPrepared();
    void onPrepareMovie(long tvId);
    default void onPrepareMovieSync(long movieSize, String glance) {
}
}
