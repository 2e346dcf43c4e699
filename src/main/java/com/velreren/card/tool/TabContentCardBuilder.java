package com.velreren.card.tool;

import com.velreren.card.common.builder.helper.FooterHelper;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Builds the content of a tab of a tab card: the items of the tab shown as a card footer.
 */
public final class TabContentCardBuilder {

    private TabContentCardBuilder() {
    }

    public static AbstractCardModel createCardFooter(Card card, CardBottomBanner banner, CardModelHolder holder) {
        return FooterHelper.createCardFooter(card, banner, holder);
    }

    /** As {@link #createCardFooter(Card, CardBottomBanner, CardModelHolder)}; the tab is not needed. */
    public static AbstractCardModel createCardFooter(Card card, CardBottomBanner banner, CardModelHolder holder, Object tab) {
        return createCardFooter(card, banner, holder);
    }
}
