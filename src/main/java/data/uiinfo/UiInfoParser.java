package data.uiinfo;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.blocklist.JsonParser;

/**
 * Reads a UI description node: "name" (or "type") is the view type, the other keys are its
 * properties, and "children" holds the child nodes, read the same way.
 */
public class UiInfoParser implements JsonParser<UiInfo> {

    @Override
    public UiInfo parse(JSONObject body) {
        UiInfo info = new UiInfo();
        info.name = body.optString("name", body.optString("type"));
        info.properties = body;
        JSONArray children = body.optJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.optJSONObject(i);
                if (child != null) {
                    info.children.add(parse(child));
                }
            }
        }
        return info;
    }
}
