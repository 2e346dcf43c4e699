package org.velreren.basecard.v3.theme;

/**
 * Told when the card theme (for example day or dark) of the application changes.
 */
public interface IThemeChangedListener {

    void onThemeChanged(String oldTheme, String newTheme);
}
