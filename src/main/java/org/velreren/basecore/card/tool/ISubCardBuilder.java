package org.velreren.basecore.card.tool;

import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._ITEM;

/**
 * Builds the models of a card nested inside another card (for example the items of a horizontal
 * scroll card, or the items of one tab).
 */
public interface ISubCardBuilder {

    /**
     * Model type of the card that holds the built sub card.
     */
    int getParentCardModelType();

    /**
     * Builds the models of card from the given items only.
     */
    CardModelHolder build(Card card, List<? extends _ITEM> items, CardMode mode);
}
