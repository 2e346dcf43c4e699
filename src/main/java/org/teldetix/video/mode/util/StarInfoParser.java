package org.teldetix.video.mode.util;

import java.util.Iterator;

import org.json.JSONObject;
import org.teldetix.video.mode.StarInfo;
import org.teldetix.video.mode.StarInfoMap;

/**
 * Parses the "ta" object of a vplay answer: star id -> {"name": ..., "img": ...}.
 */
public class StarInfoParser {
    private static final StarInfoParser INSTANCE = new StarInfoParser();

    public static StarInfoParser getInstance() {
        return INSTANCE;
    }

    public StarInfoMap parse(JSONObject taObj) {
        StarInfoMap map = new StarInfoMap();
        if (taObj == null) {
            return map;
        }
        Iterator<String> keys = taObj.keys();
        while (keys.hasNext()) {
            String starId = keys.next();
            JSONObject item = taObj.optJSONObject(starId);
            StarInfo info = new StarInfo();
            info.setId(starId);
            if (item != null) {
                info.setName(item.optString("name"));
                info.setAvatarUrl(item.optString("img"));
            } else {
                // A plain string value is taken as the name.
                info.setName(taObj.optString(starId));
            }
            map.put(starId, info);
        }
        return map;
    }
}
