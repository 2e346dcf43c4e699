package org.teldetix.video.mode.util;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Parses the "ta_series_icon" object of a vplay answer into key -> icon url.
 */
public class TaSeriesParser {

    public static HashMap<String, String> parse(JSONObject taSeriesObj) {
        HashMap<String, String> icons = new HashMap<>();
        if (taSeriesObj == null) {
            return icons;
        }
        Iterator<String> keys = taSeriesObj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            icons.put(key, taSeriesObj.optString(key));
        }
        return icons;
    }
}
