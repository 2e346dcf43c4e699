package org.velreren.basecore.card.event;

/**
 * Finds the listener of a card by its internal name, types and model style.
 */
public interface ICardEventListenerFactory {

    ICardEventListener getCardEventListener(String cardName, int showType, int subShowType, int style);
}
