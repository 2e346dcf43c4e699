package org.velreren.android.analytics.card.v3;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * A holder made only to send a card's show pingback, for a card that has no row models on the
 * page; the show provider reads its card once, when it is created.
 */
public class CardModelHolderFake extends CardModelHolder {

    public CardModelHolderFake(Card card) {
        super(card, card.page != null ? card.page.pageBase : null);
    }
}
