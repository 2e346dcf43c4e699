package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Told when the movie (not an ad) starts playing.
 */
public interface IOnMovieStartListener {
    void onMovieStart();
}
