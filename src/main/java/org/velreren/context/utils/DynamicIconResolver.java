package org.velreren.context.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The corner-mark icons that the server names (from init-app or the theme package): each name maps
 * to an image url, with variants for traditional script and dark mode, and its size.
 */
public class DynamicIconResolver {

    /** One mark icon: its image url and its size in dp (as text). */
    public static class CachedIcon {
        public String url = "";
        public String width = "0";
        public String height = "0";
        String urlTraditional = "";
        String urlDark = "";
        String urlDarkTraditional = "";
    }

    private static final Map<String, CachedIcon> sIcons = new ConcurrentHashMap<>();

    private DynamicIconResolver() {
    }

    /**
     * Replaces the known icons with those of {@code marks}: objects with "n" (name), "url" and
     * optionally "url_tw", "url_dark", "url_dark_tw", "w" and "h".
     */
    public static void parseMarkJson(JSONArray marks) {
        if (marks == null) {
            return;
        }
        Map<String, CachedIcon> icons = new ConcurrentHashMap<>();
        for (int i = 0; i < marks.length(); i++) {
            JSONObject mark = marks.optJSONObject(i);
            if (mark == null) {
                continue;
            }
            String name = mark.optString("n", mark.optString("name", ""));
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            CachedIcon icon = new CachedIcon();
            icon.url = mark.optString("url", mark.optString("img", ""));
            icon.urlTraditional = mark.optString("url_tw", "");
            icon.urlDark = mark.optString("url_dark", "");
            icon.urlDarkTraditional = mark.optString("url_dark_tw", "");
            icon.width = mark.optString("w", mark.optString("width", "0"));
            icon.height = mark.optString("h", mark.optString("height", "0"));
            icons.put(name, icon);
        }
        sIcons.clear();
        sIcons.putAll(icons);
    }

    /** The icon named {@code name}, or null when none is known. */
    public static CachedIcon getCachedIcon(Context context, String name) {
        return name == null ? null : sIcons.get(name);
    }

    /** The icon named {@code name} in the given script; an empty icon when none is known. */
    public static CachedIcon getIconFromCached(Context context, String name, boolean traditional) {
        CachedIcon icon = getCachedIcon(context, name);
        if (icon == null) {
            return new CachedIcon();
        }
        if (traditional && !TextUtils.isEmpty(icon.urlTraditional)) {
            CachedIcon copy = new CachedIcon();
            copy.url = icon.urlTraditional;
            copy.width = icon.width;
            copy.height = icon.height;
            return copy;
        }
        return icon;
    }

    public static String getIconCachedUrl(Context context, String name, boolean traditional) {
        return getIconCachedUrl(context, name, traditional, false);
    }

    /** The url of the icon's variant for the script and dark mode; "" when the icon is unknown. */
    public static String getIconCachedUrl(Context context, String name, boolean traditional, boolean dark) {
        CachedIcon icon = getCachedIcon(context, name);
        if (icon == null) {
            return "";
        }
        if (dark && traditional && !TextUtils.isEmpty(icon.urlDarkTraditional)) {
            return icon.urlDarkTraditional;
        }
        if (dark && !TextUtils.isEmpty(icon.urlDark)) {
            return icon.urlDark;
        }
        if (traditional && !TextUtils.isEmpty(icon.urlTraditional)) {
            return icon.urlTraditional;
        }
        return icon.url;
    }
}
