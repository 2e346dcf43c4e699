/*
 * Declares readable and writable flags for auto play and sequential playback.
 */
package org.velreren.basecard.common.video.player.abs;

public interface ICardPlayerConfig {
    boolean canAutoPlay();

    boolean sequentPlay();

    void setCanAutoPlay(boolean canCheckAutoPlay);

    void setSequentPlay(boolean sequentPlay);
}
