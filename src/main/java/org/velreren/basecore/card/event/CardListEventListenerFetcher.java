package org.velreren.basecore.card.event;

import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Hands out the CardListEventListener of a card, by the card and event or by its name and types.
 */
public abstract class CardListEventListenerFetcher implements ICardEventListenerFetcher, ICardEventListenerFactory,
        CardListEventListenerFactory {

    @Override
    public abstract CardListEventListener getCardEventListener(String cardName, int showType, int subShowType, int style);

    @Override
    public abstract CardListEventListener getCardEventListener(BaseCard card, AbstractCardModel model, EVENT event,
                                                               int actionType, int position);
}
