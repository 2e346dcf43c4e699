package org.velreren.basecore.card.tool;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.BaseCard;

/**
 * Builds the models of the card it was given.
 */
public interface ICardBuilder {

    void setCardData(BaseCard card);

    void setCardMode(CardMode mode);

    CardModelHolder build();
}
