package org.velreren.basecore.card.event;

/**
 * Hands out the CardListEventListener of a card by its internal name, types and model style.
 */
public interface CardListEventListenerFactory {

    CardListEventListener getCardEventListener(String cardName, int showType, int subShowType, int style);
}
