package com.velreren.qyui.style.theme;

/**
 * Holds the style sets of a theme by css class name.
 */
public interface StyleThemeHolder extends StyleSetProvider {
}
