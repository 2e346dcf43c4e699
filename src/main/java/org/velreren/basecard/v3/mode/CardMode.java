/*
 * Resolves the CardLayout for a card and supplies themes from the card's page. getCardLayout
 * caches its result on the card itself. It tries CardThemeUtils first, then a global CssLayout
 * keyed by the card's class. That global layout may be given at construction or fetched lazily
 * from CardDataUtils. When no layout is found, it sends a missing-CSS statistic.
 */
package org.velreren.basecard.v3.mode;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCssMissingModel;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.style.CardThemeUtils;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.utils.CardDataUtils;

public class CardMode implements ICardMode {
    private static final String TAG = "CardMode";
    private final String mLayoutName;

    /**
     * Optional at construction; getCardLayout replaces it whenever it or its data is null, and
     * every card resolved by this mode shares it.
     */
    private CssLayout mGlobalCssLayout;

    /**
     * Each constant is a distinct single bit, so scenes can be OR-ed into one mask and tested with
     * &.
     */
    public static final class ShowScene {
        public static final int SCENE_DEFAUT = 0x2000;

        public static final int SCENE_DLAN = 0x100;

        public static final int SCENE_DOWNLOAD = 0x200;

        public static final int SCENE_LAND = 0x400;

        public static final int SCENE_POPUPANEL = 0x800;

        public static final int SCENE_OUTTER_EPISODE = 0x1000;

        public static final int SCENE_OUTSITE = 0x4000;
    }

    public CardMode(String layoutName) {
        mLayoutName = layoutName;
    }

    public CardMode(CssLayout globalCssLayout, String layoutName) {
        this(layoutName);
        mGlobalCssLayout = globalCssLayout;
    }

    @Override
    public CardLayout getCardLayout(Card card) {
        // A non-null layout stored on the card is reused, so the lookup runs only until one is
        // found; a null result is retried on every call.
        if (card.card_layout != null) {
            return card.card_layout;
        }

        card.card_layout = CardThemeUtils.getCardLayout(card);

        if (card.card_layout != null) {
            return card.card_layout;
        }

        // Refetches when the global layout is absent or has no data, so a layout built empty can
        // still be filled in later.
        if (mGlobalCssLayout == null || mGlobalCssLayout.data == null) {
            mGlobalCssLayout = CardDataUtils.getCssLayout();
        }

        if (mGlobalCssLayout != null && mGlobalCssLayout.data != null) {
            card.card_layout = mGlobalCssLayout.data.getLayout(card.card_Class);
        }

        // Runs on every call that ends with no layout, so repeated calls for the same card send
        // repeated reports.
        if (card.card_layout == null) {
            CardExStatsCssMissingModel.obtain().setCard(card).setClassName(card.card_Class).setTheme(getTheme(card)).send();
        }
        return card.card_layout;
    }

    @Override
    public String getCardMode() {
        return mLayoutName;
    }

    @Override
    public Theme getLayoutTheme(Card card) {

        return card != null ? card.page.getTheme() : null;
    }

    @Override
    public Theme getTheme(Card card) {

        return card != null ? card.page.getTheme() : null;
    }
}
