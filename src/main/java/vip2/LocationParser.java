package vip2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.vipinfo.MediaMeta;

/**
 * Reads the cashier's location entries (text, icon, url) into MediaMeta: the text shows as
 * subtitle, the image url goes to title, and the url a click opens goes to icon.
 */
public final class LocationParser {

    private LocationParser() {
    }

    /** Returns null for a null object. */
    public static MediaMeta parseLocation(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        MediaMeta item = new MediaMeta();
        item.subtitle = obj.optString("text");
        item.title = obj.optString("icon");
        item.icon = obj.optString("url");
        return item;
    }

    /** Returns null for a null array; entries that are not objects are skipped. */
    public static List<MediaMeta> parseLocations(JSONArray arr) {
        if (arr == null) {
            return null;
        }
        List<MediaMeta> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            MediaMeta item = parseLocation(arr.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
