package org.velreren.basecore.card.model.custom;

import org.velreren.basecore.card.model.BaseCard;

/**
 * A card the client builds itself; CustomCardBuilder turns it into card models.
 */
public class CustomCard extends BaseCard {

    private static final long serialVersionUID = 1L;

    public CustomData data;

    @Override
    public CardFromType getCardFromType() {
        return CardFromType.CUSTOM;
    }
}
