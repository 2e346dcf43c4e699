package org.velreren.basecard.v3.builder.card;

import org.velreren.basecard.v3.builder.card.row.ICardRowBuilder;

/**
 * Supplies row builders by card type.
 */
public interface IRowBuilderRegistry {

    /**
     * null when the registry has none for the type.
     */
    ICardRowBuilder getRowBuilder(int cardType);
}
