package player.preload2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One program in the player core's preload list, as its status JSON tells: tv id, preload status
 * and start position. Two items are equal when their tv ids are.
 */
public class PreloadCacheItem {

    public String tvId;
    public int status;
    public long startTime;

    public String getTvId() {
        return tvId;
    }

    public String getTvid() {
        return tvId;
    }

    public int getStatus() {
        return status;
    }

    public long getStartTime() {
        return startTime;
    }

    /** The items of a status JSON array; an empty list when it cannot be read. */
    public static List<PreloadCacheItem> parse(String json) {
        List<PreloadCacheItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return items;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                PreloadCacheItem item = new PreloadCacheItem();
                item.tvId = object.optString("tvid");
                item.status = object.optInt("status");
                item.startTime = object.optLong("start_time");
                items.add(item);
            }
        } catch (JSONException e) {
            items.clear();
        }
        return items;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PreloadCacheItem && TextUtils.equals(tvId, ((PreloadCacheItem) o).tvId);
    }

    @Override
    public int hashCode() {
        return tvId == null ? 0 : tvId.hashCode();
    }
}
