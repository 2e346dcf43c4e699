package com.velreren.qyui.style.theme;

/**
 * The app-wide themes by name (see {@link CssThemeCenter}).
 */
public final class GlobalThemeCenter extends CssThemeCenter {

    public static final GlobalThemeCenter INSTANCE = new GlobalThemeCenter();

    private GlobalThemeCenter() {
    }
}
