/*
 * Builds detail-panel cards and pages by passing the shared CardHelper singleton and a new
 * CardMode for the page's layout name to one PlayerCardDetailPanelBuilder owned by each instance.
 * The layout name falls back to an empty string whenever the page, its base or the name itself is
 * null.
 */
package com.iqiyi.qyplayercardview.util;

import com.iqiyi.qyplayercardview.cardv3.PlayerCardDetailPanelBuilder;

import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.CardMode;
import org.velreren.basecard.v3.mode.ICardMode;

public class PlayerCardDetailPanelBuilderHelper {
    /**
     * Owned per helper instance and used by both build methods.
     */
    private PlayerCardDetailPanelBuilder builder = new PlayerCardDetailPanelBuilder();

    public static ICardHelper getCardHelper() {
        return CardHelper.getInstance();
    }

    private ICardMode getCardMode(String layout) {
        return new CardMode(layout);
    }

    public void buildCard(Card card, PageBase pageBase, ICardBuilder.ICardBuildCallback callback) {
        // The card is built against the layout of the given page base; a null base gives an empty
        // layout name.
        builder.build(card, pageBase, getCardHelper(), getCardMode(getLayoutName(pageBase)), true, callback);
    }

    public void buildPage(Page page, ICardBuilder.ICardBuildCallback callback) {
        builder.build(page, getCardHelper(), getCardMode(getLayoutName(page)), true, callback);
    }

    /**
     * Page overload: goes through page.pageBase and uses the same "" fallback as the PageBase
     * overload.
     */
    public static String getLayoutName(Page page) {
        String name = "";
        if (page != null) {
            PageBase pageBase = page.pageBase;
            if (pageBase != null && pageBase.getLayoutName() != null) {
                name = pageBase.getLayoutName();
            }
        }
        return name;
    }

    public static String getLayoutName(PageBase pageBase) {
        String name = "";
        if (pageBase != null && pageBase.getLayoutName() != null) {
            name = pageBase.getLayoutName();
        }
        return name;
    }
}
