package org.velreren.video.router.registry;

import androidx.collection.ArrayMap;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A registry jump: the business (biz_id, biz_sub_id, biz_plugin) and its parameters, both as the
 * raw "k=v&k=v" strings and as maps. toString gives the registry JSON that RegistryJsonUtil.parse
 * reads back.
 */
public class RegistryBean {
    public String biz_id;
    public String biz_sub_id;
    public String biz_plugin;
    public String biz_params;
    public String biz_dynamic_params;
    public String biz_extend_params;
    public String biz_statistics;
    public Map<String, String> bizParamsMap = new ArrayMap<>();
    public Map<String, String> bizDynamicParams = new ArrayMap<>();
    public Map<String, String> bizExtendParams = new ArrayMap<>();
    public Map<String, String> bizStatistics = new ArrayMap<>();

    @Override
    public String toString() {
        JSONObject root = new JSONObject();
        try {
            root.put("biz_id", nonNull(biz_id));
            root.put("biz_plugin", nonNull(biz_plugin));
            JSONObject params = new JSONObject();
            params.put("biz_sub_id", nonNull(biz_sub_id));
            params.put("biz_params", nonNull(biz_params));
            params.put("biz_dynamic_params", nonNull(biz_dynamic_params));
            params.put("biz_extend_params", nonNull(biz_extend_params));
            params.put("biz_statistics", nonNull(biz_statistics));
            root.put("biz_params", params);
        } catch (JSONException e) {
            // put with a non-null key does not throw
        }
        return root.toString();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
