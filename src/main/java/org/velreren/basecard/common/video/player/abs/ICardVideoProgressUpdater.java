package org.velreren.basecard.common.video.player.abs;

/**
 * Reports the playing position of a card video while it plays.
 */
public interface ICardVideoProgressUpdater {

    void start();

    void pause();

    void stop();

    void release();

    int getPlayDuration();
}
