package org.velreren.basecore.card.event;

import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Finds the listener of an event on a card (actionType 1 click, 4 item click).
 */
public interface ICardEventListenerFetcher {

    ICardEventListener getCardEventListener(BaseCard card, AbstractCardModel model, EVENT event, int actionType, int position);
}
