package org.velreren.basecard.v3.builder.row;

import org.velreren.basecard.v3.builder.card.row.ICardRowBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.mode.ICardMode;

/**
 * Gives the row builder to build a card with; never null.
 */
public interface ICardRowBuilderFactory {

    ICardRowBuilder getBuilder(Card card, ICardMode cardMode);
}
