package com.velreren.qyui.style.provider;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.theme.CssTheme;

/**
 * The style provider of one css theme: it gives the theme's own css classes. Single named styles
 * are not kept in a theme, so it gives none of those.
 */
public class CssProvider implements StyleProvider {

    private final CssTheme mTheme;

    public CssProvider(CssTheme theme) {
        mTheme = theme;
    }

    @Override
    public AbsStyle<?> getStyle(String name) {
        return null;
    }

    @Override
    public StyleSet getStyleSet(String styleSetName) {
        return mTheme.getOwnStyleSet(styleSetName);
    }
}
