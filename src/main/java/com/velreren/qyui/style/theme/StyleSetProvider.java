package com.velreren.qyui.style.theme;

import com.velreren.qyui.style.StyleSet;

/**
 * Gives the style set of a css class, or null when it has none.
 */
public interface StyleSetProvider {
    StyleSet getStyleSet(String styleSetName);
}
