package com.velreren.qyui.style.theme;

/**
 * Names of the theme styles: the default (day) style and the dark one, whose css properties are
 * written with a "_dark" suffix.
 */
public final class ThemeNames {

    public static final String DEFAULT_THEME = "light";

    public static final String DARK_THEME = "dark";

    private ThemeNames() {
    }
}
