package org.velreren.video.router.dynamic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the "schemes" array the server delivers into DynamicConfig routes; each JSON key is the
 * name of the field it fills. Entries that are not objects are skipped; a null array gives an empty
 * list.
 */
public class DynamicConfigParser {

    private DynamicConfigParser() {
    }

    public static List<DynamicConfig> parse(JSONArray jsonArray) {
        List<DynamicConfig> configs = new ArrayList<>();
        if (jsonArray == null) {
            return configs;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            if (item != null) {
                configs.add(parseConfig(item));
            }
        }
        return configs;
    }

    private static DynamicConfig parseConfig(JSONObject json) {
        DynamicConfig config = new DynamicConfig();
        config.scheme = json.optString("scheme");
        config.activity = json.optString("activity");
        JSONArray registries = json.optJSONArray("registry");
        if (registries != null) {
            config.registry = new ArrayList<>();
            for (int i = 0; i < registries.length(); i++) {
                JSONObject reg = registries.optJSONObject(i);
                if (reg == null) {
                    continue;
                }
                DynamicConfig.Registry registry = new DynamicConfig.Registry();
                registry.biz_id = reg.optString("biz_id");
                registry.biz_sub_id = reg.optString("biz_sub_id");
                config.registry.add(registry);
            }
        }
        JSONObject mapping = json.optJSONObject("mapping");
        if (mapping != null) {
            config.mapping = new HashMap<>();
            Iterator<String> keys = mapping.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject value = mapping.optJSONObject(key);
                if (value == null) {
                    continue;
                }
                DynamicConfig.ParamMapping paramMapping = new DynamicConfig.ParamMapping();
                paramMapping.intent_param = value.optString("intent_param");
                paramMapping.type = value.optString("type");
                config.mapping.put(key, paramMapping);
            }
        }
        return config;
    }
}
