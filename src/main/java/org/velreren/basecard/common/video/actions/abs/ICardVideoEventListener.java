package org.velreren.basecard.common.video.actions.abs;

import android.view.View;

import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;

/**
 * Handles the user events of a card video view; newInstance makes the event data of the kind
 * this listener expects.
 */
public interface ICardVideoEventListener<E extends CardVideoEventData> {

    boolean onVideoEvent(ICardVideoView videoView, View view, E eventData);

    E newInstance(int what);
}
