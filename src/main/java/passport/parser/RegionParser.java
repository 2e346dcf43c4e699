/*
 * Parses the area-code reply into a map with three keys, hotareas, areas and local, each holding a
 * list of Region. A non-A00000 code or a missing data object yields null. Otherwise all three keys
 * are present, with an empty list wherever the source is absent. hotareas is a flat array, areas
 * is an array of groups whose value arrays are flattened in order into one list, and local is a
 * single object that gives a list of zero or one entry.
 */
package passport.parser;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import passport.base.BaseParser;

import org.json.JSONArray;
import org.json.JSONObject;

import passport.settings.PassportPrefs;

public class RegionParser extends BaseParser<Map<String, List<Region>>> {
    /**
     * When false, each successful reply is cached in prefs together with the time it was received;
     * a first load skips that write.
     */
    boolean firstLoad;

    public RegionParser(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    @Override
    public Map<String, List<Region>> parse(JSONObject rootJson) {
        String code = optString(rootJson, "code");
        JSONObject data = optJSONObject(rootJson, "data");
        if (!"A00000".equals(code) || data == null) {
            return null;
        }
        if (!this.firstLoad) {
            PassportPrefs.setAreaCodeMsg(String.valueOf(rootJson));
            PassportPrefs.setAreaCodeMsgRecordTime(System.currentTimeMillis());
        }
        JSONArray hotareas = JsonUtils.getJSONArray(data, "hotareas");
        JSONObject local = optJSONObject(data, "local");
        JSONArray allAreas = JsonUtils.getJSONArray(data, "areas");

        ArrayList<Region> hotAreasList = new ArrayList<>();
        ArrayList<Region> allAreasList = new ArrayList<>();
        ArrayList<Region> localAreaList = new ArrayList<>();

        addHotAreas(hotAreasList, hotareas);
        addAreaGroups(allAreasList, allAreas);
        addRegion(localAreaList, local);

        Map<String,List<Region>> result = new HashMap<String, List<Region>>();
        result.put("hotareas", hotAreasList);
        result.put("areas", allAreasList);
        result.put("local", localAreaList);
        return result;
    }

    private void addHotAreas(List<Region> list, JSONArray array) {
        if (array == null || array.length() == 0) {
            return;
        }
        for (int index = 0; index < array.length(); ++index) {
            JSONObject object = JsonUtils.getJSONObjectAt(array, index);
            addRegion(list, object);
        }
    }

    /**
     * A null object is skipped. The JSON rcode goes to the Region's fourth argument and acode to
     * its second, with name first and init third.
     */
    private void addRegion(List<Region> list, JSONObject object) {
        if (object == null) {
            return;
        }
        String name = optString(object, "name");
        String acode = optString(object, "rcode");
        String qpacode = optString(object, "acode");
        String init = optString(object, "init");
        Region region = new Region(name, qpacode, init, acode);
        list.add(region);
    }

    private void addAreaGroups(List<Region> list, JSONArray array) {
        if (array == null || array.length() == 0) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = JsonUtils.getJSONObjectAt(array, i);
            // Null groups, and groups whose value array is missing or empty, are skipped without
            // stopping the loop.
            if (object == null) {
                continue;
            }
            JSONArray value = JsonUtils.getJSONArray(object, "value");
            if (value == null || value.length() <= 0) {
                continue;
            }
            for (int j = 0; j < value.length(); j++) {
                JSONObject jre = JsonUtils.getJSONObjectAt(value, j);
                addRegion(list, jre);
            }
        }
    }
}
