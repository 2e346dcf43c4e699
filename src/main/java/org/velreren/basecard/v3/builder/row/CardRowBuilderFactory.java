package org.velreren.basecard.v3.builder.row;

import org.velreren.basecard.v3.builder.card.row.CommonCardRowBuilder;
import org.velreren.basecard.v3.builder.card.row.ICardRowBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.init.CardContext;
import org.velreren.basecard.v3.mode.ICardMode;

/**
 * The row builder registered for the card in the card context, else the common one.
 */
public class CardRowBuilderFactory implements ICardRowBuilderFactory {

    private final CardContext mCardContext;
    private final ICardRowBuilder mDefaultBuilder = new CommonCardRowBuilder();

    public CardRowBuilderFactory(CardContext cardContext) {
        mCardContext = cardContext;
    }

    @Override
    public ICardRowBuilder getBuilder(Card card, ICardMode cardMode) {
        ICardRowBuilder builder = mCardContext != null ? mCardContext.getRowBuilder(card) : null;
        return builder != null ? builder : mDefaultBuilder;
    }
}
