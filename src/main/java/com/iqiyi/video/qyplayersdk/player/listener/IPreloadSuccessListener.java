package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Seamless switch to a preloaded next video.
 */
public interface IPreloadSuccessListener {
    void onNextVideoPrepareStart();
    void onPreviousVideoCompletion();
    default void onSetNextMovie() {
}
    default void onSetNextMovie(long tvId) {
}
}
