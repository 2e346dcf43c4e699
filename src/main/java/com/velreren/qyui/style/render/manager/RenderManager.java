package com.velreren.qyui.style.render.manager;

import android.content.Context;

import com.velreren.qyui.config.DebugConfig;
import com.velreren.qyui.config.DeviceConfig;
import com.velreren.qyui.config.UIConfig;
import com.velreren.qyui.style.theme.CssTheme;
import com.velreren.qyui.style.theme.ThemeConfig;
import com.velreren.qyui.style.theme.ThemeManager;

/**
 * Sets the style library up, and switches the style (day or dark) of a theme.
 */
public final class RenderManager {

    private RenderManager() {
    }

    public static void init(Context context, DebugConfig debugConfig, ThemeConfig themeConfig,
                            DeviceConfig deviceConfig) {
        UIConfig.init(context, debugConfig, deviceConfig);
        ThemeManager.INSTANCE.setConfig(themeConfig);
    }

    /** Builds the named theme's style sets in the style from now on. */
    public static void applyTheme(Context context, String themeName, String style) {
        CssTheme theme = ThemeManager.INSTANCE.getTheme(themeName);
        if (theme != null) {
            theme.getThemeContext().setCurrentStyle(style);
        }
    }
}
