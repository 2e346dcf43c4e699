/*
 * Builds the registration JSON string for a route request from two numeric ids, an optional plugin
 * name and four groups of key-value pairs. Callers chain the add and bizPlugin calls and then call
 * build(). Each group lives in its own map until build() flattens it into a URL-style query string
 * with encoded values. The output nests the sub id and the four query strings under a biz_params
 * object, next to biz_id and biz_plugin at the top level; RegistryJsonUtil.parse reads back this
 * same layout.
 */
package org.velreren.video.router.registry;

import androidx.collection.ArrayMap;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.router.utils.LogUtils;
import org.velreren.video.router.utils.StringUtils;

public class RegistryJsonBuilder {
    private static final String TAG = "RegistryJsonBuilder";
    private String biz_id;
    private String biz_sub_id;
    private String biz_plugin;

    /**
     * A repeated key overwrites the earlier value. Pairs come out in the map's iteration order,
     * which need not match the order of the add calls.
     */
    private Map<String, String> biz_params = new ArrayMap<>();
    private Map<String, String> biz_dynamic_params = new ArrayMap<>();
    private Map<String, String> biz_extend_params = new ArrayMap<>();
    private Map<String, String> biz_statistics = new ArrayMap<>();

    public RegistryJsonBuilder(int bizID, int bizSubId) {
        // Both ids are stored as decimal strings, so 101 and 3 become "101" and "3" in the JSON.
        biz_id = String.valueOf(bizID);
        biz_sub_id = String.valueOf(bizSubId);
    }

    /**
     * Joins entries as key=value with '&' between them, writing keys as given and passing only
     * values through StringUtils.encode. The separator goes before every entry once the builder is
     * non-empty. An empty map yields "", and {a: "1", b: "2"} yields "a=1&b=2".
     */
    private String buildParamStr(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(query.toString())) {
                query.append("&");
            }
            query.append(entry.getKey());
            query.append("=");
            query.append(StringUtils.encode(entry.getValue()));
        }
        return query.toString();
    }

    public RegistryJsonBuilder addBizDynamicParams(String key, String value) {
        biz_dynamic_params.put(key, value);
        return this;
    }

    public RegistryJsonBuilder addBizExtendParams(String key, String value) {
        biz_extend_params.put(key, value);
        return this;
    }

    public RegistryJsonBuilder addBizParams(String key, String value) {
        biz_params.put(key, value);
        return this;
    }

    /**
     * Copies every entry into the same map used by the single-pair overload, replacing values for
     * keys already present.
     */
    public RegistryJsonBuilder addBizParams(Map<String, String> params) {
        biz_params.putAll(params);
        return this;
    }

    public RegistryJsonBuilder addBizStatistics(String key, String value) {
        biz_statistics.put(key, value);
        return this;
    }

    /**
     * build() writes a null or empty plugin as "".
     */
    public RegistryJsonBuilder bizPlugin(String biz_plugin) {
        this.biz_plugin = biz_plugin;
        return this;
    }

    /**
     * Builds the JSON from the current state on each call, so the builder can take more pairs and
     * be built again.
     */
    public String build() {
        try {
            JSONObject json = new JSONObject();
            json.put("biz_id", biz_id);
            json.put("biz_plugin", TextUtils.isEmpty(biz_plugin) ? "" : biz_plugin);

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("biz_sub_id", biz_sub_id);
            jsonParams.put("biz_params", buildParamStr(biz_params));
            jsonParams.put("biz_dynamic_params", buildParamStr(biz_dynamic_params));
            jsonParams.put("biz_extend_params", buildParamStr(biz_extend_params));
            jsonParams.put("biz_statistics", buildParamStr(biz_statistics));

            json.put("biz_params", jsonParams);
            return json.toString();
        } catch (JSONException e) {
            // Debug builds rethrow the JSON error unchecked. Release builds log it and return "",
            // which getQYIntent rejects as empty input.
            if (LogUtils.isDebug()) {
                throw new RuntimeException(e);
            } else {
                LogUtils.e(TAG, "error=" + e);
                return "";
            }
        }
    }
}
