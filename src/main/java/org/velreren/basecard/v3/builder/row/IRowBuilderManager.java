package org.velreren.basecard.v3.builder.row;

import org.velreren.basecard.v3.builder.card.IRowBuilderRegistry;
import org.velreren.basecard.v3.builder.card.row.ICardRowBuilder;
import org.velreren.basecard.v3.data.Card;

/**
 * Maps cards to the builders of their rows: by card type, by card class, or through registries
 * asked on a miss.
 */
public interface IRowBuilderManager {

    void addRowBuilder(int cardType, ICardRowBuilder rowBuilder);

    void addRowBuilder(String cardClass, ICardRowBuilder rowBuilder);

    void addRowBuilderRegistry(IRowBuilderRegistry registry);

    /**
     * null when there is none for the card.
     */
    ICardRowBuilder getRowBuilder(Card card);
}
