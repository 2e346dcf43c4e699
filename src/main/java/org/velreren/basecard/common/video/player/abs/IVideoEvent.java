package org.velreren.basecard.common.video.player.abs;

/**
 * Receives the events of a card video player (codes like 7611 started, 763 paused) to hand them
 * on to its view and listeners.
 */
public interface IVideoEvent {

    void onEvent(int what);

    void onEvent(int what, int arg1, Object obj);

    void onDoPlay(int playMode);

    void onDestroy();
}
