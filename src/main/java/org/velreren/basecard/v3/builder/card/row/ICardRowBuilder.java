package org.velreren.basecard.v3.builder.card.row;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Builds the row models of a card into a card model holder (a new one when none is given) and
 * returns the holder.
 */
public interface ICardRowBuilder {

    CardModelHolder build(CardModelHolder cardModelHolder, Card card, ICardHelper cardHelper, ICardMode cardMode);
}
