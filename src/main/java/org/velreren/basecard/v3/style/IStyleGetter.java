package org.velreren.basecard.v3.style;

/**
 * Gives the style set of a piece of card data in a theme.
 */
public interface IStyleGetter {

    /**
     * The old style set type.
     */
    StyleSet getStyleSet(Theme theme);

    com.velreren.qyui.style.StyleSet getStyleSetV2(Theme theme);
}
