package com.velreren.qyui.style.theme.icon;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The icons that the themes name: a url by icon name, with the dark one under "name_dark".
 */
public final class ThemeIconProvider {

    private static final ThemeIconProvider INSTANCE = new ThemeIconProvider();

    private final Map<String, String> mIcons = new ConcurrentHashMap<>();

    private ThemeIconProvider() {
    }

    public static ThemeIconProvider getInstance() {
        return INSTANCE;
    }

    /** Adds the icons of a theme; a name already known takes the new url. */
    public void putIcons(Map<String, String> icons) {
        for (Map.Entry<String, String> icon : icons.entrySet()) {
            if (icon.getKey() != null && !TextUtils.isEmpty(icon.getValue())) {
                mIcons.put(icon.getKey(), icon.getValue());
            }
        }
    }

    /** The url of the icon for day or dark, the day one when there is no dark one; null if unknown. */
    public String getDNIcon(String name, boolean isDark) {
        if (name == null) {
            return null;
        }
        String url = isDark ? mIcons.get(name + "_dark") : null;
        return url != null ? url : mIcons.get(name);
    }
}
