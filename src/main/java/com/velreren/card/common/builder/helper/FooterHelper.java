package com.velreren.card.common.builder.helper;

import com.velreren.card.common.viewmodel.QXFooterOneButtonCardModel;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Builds the footer of a card from its bottom banner: a one-button footer.
 */
public final class FooterHelper {

    private FooterHelper() {
    }

    public static AbstractCardModel createCardFooter(Card card, CardBottomBanner bottomBanner) {
        return createCardFooter(card, bottomBanner, null);
    }

    public static AbstractCardModel createCardFooter(Card card, CardBottomBanner bottomBanner, CardModelHolder holder) {
        return new QXFooterOneButtonCardModel(card != null ? card.statistics : null, bottomBanner, holder);
    }
}
