package com.velreren.qyui.style.theme;

/**
 * The css themes of the app by name (kept by the {@link ThemeManager}).
 */
public class CssThemeCenter {

    public static final CssThemeCenter INSTANCE = new CssThemeCenter();

    protected CssThemeCenter() {
    }

    public CssTheme getTheme(String name) {
        return ThemeManager.INSTANCE.getTheme(name);
    }
}
