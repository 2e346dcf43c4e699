package org.velreren.card.v3.page.base;

/**
 * A page that sets its own title bar's alpha (0 to 255) as it scrolls, so a tab strip over it can
 * follow the same value.
 */
public interface IPageTitleAlphaGetter {
    int getAlpha();
}
