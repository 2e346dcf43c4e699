package com.iqiyi.videoview;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The player's corner-mark icons by type, from the init-app "marks": each with its image url (v)
 * and size in dp (w, h).
 */
public final class IconCache {

    /** One mark icon. */
    public static class ICON {
        public String v = "";
        public String w = "0";
        public String h = "0";
    }

    private static final Map<String, ICON> ICONS = new ConcurrentHashMap<>();

    private IconCache() {
    }

    /** Replaces the icons with those of marks: objects with "n" (type), "url", "w" and "h". */
    public static void parseMarkJson(JSONArray marks) {
        if (marks == null) {
            return;
        }
        Map<String, ICON> icons = new ConcurrentHashMap<>();
        for (int i = 0; i < marks.length(); i++) {
            JSONObject mark = marks.optJSONObject(i);
            if (mark == null) {
                continue;
            }
            String name = mark.optString("n");
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            ICON icon = new ICON();
            icon.v = mark.optString("url");
            icon.w = mark.optString("w", "0");
            icon.h = mark.optString("h", "0");
            icons.put(name, icon);
        }
        ICONS.clear();
        ICONS.putAll(icons);
    }

    /** The icon of this type, or null when none is known. */
    public static ICON getIconCached(Context context, String type) {
        return type == null ? null : ICONS.get(type);
    }
}
