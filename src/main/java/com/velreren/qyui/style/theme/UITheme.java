package com.velreren.qyui.style.theme;

/**
 * A theme as the pages see it: its extras (the parsed layouts, the legacy theme, ...) and its
 * context.
 */
public interface UITheme {

    Object getExtra(String key);

    CssTheme.ThemeContext getThemeContext();
}
