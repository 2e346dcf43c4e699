package ads.creative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.tunnel.AdRequestConfig;
import ads.tunnel.CupidLog;

/**
 * One ad slot of a response: its index, type, zone and source, with the ad items it carries and
 * the items that follow them.
 */
public class AdGroup {
    private final int index;
    private final int type;
    private final String zoneId;
    private final String sourceId;
    private final List<AdItem> items;
    private final List<AdItem> nextItems;

    public AdGroup(int index, JSONObject slotObj, AdRequestConfig config) {
        this.index = index;
        this.type = slotObj.optInt("type");
        this.zoneId = slotObj.optString("zoneId");
        this.sourceId = slotObj.optString("sourceId");
        this.items = parseItems(slotObj.optJSONArray("items"), slotObj, config);
        this.nextItems = parseItems(slotObj.optJSONArray("nextItems"), slotObj, config);
    }

    private List<AdItem> parseItems(JSONArray array, JSONObject slotObj, AdRequestConfig config) {
        List<AdItem> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject itemObj = array.optJSONObject(i);
            if (itemObj == null) {
                continue;
            }
            try {
                list.add(new AdItem(i, this, type, itemObj, slotObj, config));
            } catch (JSONException e) {
                CupidLog.errorWithException("AdGroup(): item " + i, e);
            }
        }
        return list;
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public List<AdItem> getItems() {
        return items;
    }

    public List<AdItem> getNextItems() {
        return nextItems;
    }
}
