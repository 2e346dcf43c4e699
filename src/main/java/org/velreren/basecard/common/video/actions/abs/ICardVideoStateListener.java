package org.velreren.basecard.common.video.actions.abs;

import org.velreren.basecard.common.video.model.CardVideoPlayerAction;

/**
 * Receives the player's state events (started, paused, progress, completed, ...).
 */
public interface ICardVideoStateListener {

    void onVideoStateEvent(CardVideoPlayerAction action);
}
