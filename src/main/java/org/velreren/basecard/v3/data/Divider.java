/*
 * Describes a divider between card items and resolves its style on demand from item_class and the
 * theme of the page that owns its card.
 */
package org.velreren.basecard.v3.data;

import com.velreren.qyui.style.StyleSet;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.style.CardThemeUtils;
import org.velreren.basecard.v3.style.IStyleGetter;
import org.velreren.basecard.v3.style.Theme;

public class Divider implements IStyleGetter {

    public String item_class;

    public String divider_url;

    public Card card;

    public StyleSet itemStyleSet;

    private Theme getPageTheme() {
        // Null when the divider has no card or the card has no page; the style lookup then runs
        // without a page theme.
        if (card == null || card.page == null) {
            return null;
        }

        return card.page.getPageTheme();
    }

    @Override
    public org.velreren.basecard.v3.style.StyleSet getStyleSet(Theme theme) {
        if (CardContext.isDebug()) {
            // Only the V2 lookup is supported: this throws when CardContext reports debug and
            // returns null otherwise.
            throw new CardRuntimeException("unsupported please use getStyleSetV2");
        }
        return null;
    }

    @Override
    public StyleSet getStyleSetV2(Theme theme) {
        // The first result is cached, so later calls ignore their theme argument until
        // itemStyleSet is cleared.
        if (itemStyleSet == null) {
            itemStyleSet = CardThemeUtils.getStyleSet(theme, getPageTheme(), item_class, null);
        }
        return itemStyleSet;
    }
}
