/*
 * Resolves layouts and style sets for cards from the themes. getCardLayout reads the CssLayout
 * stored as the "layouts" extra on the page's new theme, which is where
 * PageThemeCenter.getPageTheme puts it. It then looks up the card's class and caches a hit on the
 * card. getStyleSet asks the main and built-in themes for the same styles or css name. It merges
 * the two results, keeping main-theme values and filling gaps from the built-in one.
 */
package org.velreren.basecard.v3.style;

import android.text.TextUtils;

import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.CssLayout;

public final class CardThemeUtils {

    public static CardLayout getCardLayout(Card card) {
        // card must be non-null; on a miss card_layout is left as it was and null is returned.
        if (card.page != null && card.page.getPageThemeNew() != null) {
            CssLayout cssLayout = (CssLayout) card.page.getPageThemeNew().getExtra("layouts");
            if (cssLayout != null && cssLayout.data != null) {
                CardLayout layout = cssLayout.data.getLayout(card.card_Class);
                if (layout != null) {
                    card.card_layout = layout;
                    return card.card_layout;
                }
            }
        }
        return null;
    }

    public static com.velreren.qyui.style.StyleSet getStyleSet(final Theme builtInTheme,
                                                           final Theme mainTheme,
                                                           final String cssName,
                                                           final Map<String, String> styles) {
        // The built-in theme is required: without it nothing is looked up, even when a main theme
        // is given.
        if (builtInTheme == null) {
            return null;
        }
        com.velreren.qyui.style.StyleSet newMainThemeSS = null;
        com.velreren.qyui.style.StyleSet newLegacyThemeSS = null;

        if (styles != null && !CollectionUtils.isNullOrEmpty(styles)) {
            // With non-empty styles, merge mode together with a css name combines both. Otherwise,
            // "mode"="1" or an empty name means the styles are used alone.
            if (isMergeMode(styles) && !TextUtils.isEmpty(cssName)) {
                newMainThemeSS = mainTheme == null ? null : mainTheme.getStyleSetV2(styles, cssName);
                newLegacyThemeSS = builtInTheme == null ? null : builtInTheme.getStyleSetV2(styles, cssName);
            } else {
                newMainThemeSS = mainTheme == null ? null : mainTheme.getStyleSetV2(styles);
                newLegacyThemeSS = builtInTheme == null ? null : builtInTheme.getStyleSetV2(styles);
            }
        } else {
            // With no styles a css name is needed; without one there is nothing to look up and
            // null is returned.
            if (TextUtils.isEmpty(cssName)) {
                return null;
            }
            newMainThemeSS = mainTheme == null ? null : mainTheme.getStyleSetV2(cssName);
            newLegacyThemeSS = builtInTheme == null ? null : builtInTheme.getStyleSetV2(cssName);
        }

        // An empty main result is replaced wholesale by the built-in one, which may itself be
        // null. Otherwise missing keys are copied into the main set's own map, changing that set:
        // main {color=red} and built-in {color=blue, font-size=12} give {color=red, font-size=12}.
        if (isEmptyStyleSet(newMainThemeSS)) {
            newMainThemeSS = newLegacyThemeSS;
        } else if (!isEmptyStyleSet(newLegacyThemeSS) && newLegacyThemeSS.getStyleSetMap() != null) {
            //如果"qylt"主题的值存在后，则不覆盖
            for (Map.Entry entry : newLegacyThemeSS.getStyleSetMap().entrySet()) {
                if (!newMainThemeSS.getStyleSetMap().containsKey(entry.getKey())) {
                    ((Map) newMainThemeSS.getStyleSetMap()).put(entry.getKey(), entry.getValue());
                }
            }
        }
        return newMainThemeSS;
    }

    /**
     * Null counts as empty, but a non-null set counts as empty only when it has a non-empty css
     * name and no styles. A set with an empty name is never empty here, whatever its style count.
     */
    public static boolean isEmptyStyleSet(com.velreren.qyui.style.StyleSet styleSet) {
        if (styleSet == null) {
            return true;
        }

        return !TextUtils.isEmpty(styleSet.getCssName()) && styleSet.getStyleCount() <= 0;
    }

    /**
     * An absent "mode" means merge; "1" turns merging off, and any other value, null included,
     * keeps it on.
     */
    private static boolean isMergeMode(Map<String, String> styles) {
        if (styles != null && styles.containsKey("mode")) {
            return !"1".equals(styles.get("mode"));
        } else {
            return true;
        }
    }

}
