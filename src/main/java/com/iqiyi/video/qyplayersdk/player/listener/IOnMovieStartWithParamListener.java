package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Told when the movie starts, with the vv id of this play.
 */
public interface IOnMovieStartWithParamListener {
    void onMovieStart(String vvId);
}
