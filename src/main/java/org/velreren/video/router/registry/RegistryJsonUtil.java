/*
 * Turns the registration JSON written by RegistryJsonBuilder back into a RegistryBean and offers
 * static helpers that read ids and parameters from it. parse copies the top-level and nested
 * fields. For each of the four query-string fields it also fills the bean's matching map through
 * parseParams, which splits on '&' and '=' and decodes values. The helpers keep no state and
 * accept a null bean.
 */
package org.velreren.video.router.registry;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;
import org.velreren.video.router.utils.RouterLog;
import org.velreren.video.router.utils.StringUtils;

public class RegistryJsonUtil {
    /**
     * Extra key under which the routers store the raw registration JSON on a QYIntent;
     * RouteControlCenter also reads it back by the literal "reg_key".
     */
    public static final String KEY = "reg_key";

    private RegistryJsonUtil() {
    }

    @Nullable
    public static String getBizId(RegistryBean bean) {
        // With no bean the getters return "" rather than null.
        if (bean != null) {
            return bean.biz_id;
        }
        return "";
    }

    /**
     * Obtain one value of key from bizParams
     *
     * @return Don't return empty String, return null
     */
    @Deprecated
    @Nullable
    public static String getBizParamByKey(String bizParams, String key) {
        // Scans pairs in order and returns the decoded value of the first pair that starts with
        // key followed by '='. For "a=1&ab=2" and key "ab", "a=1" fails the prefix "ab=" and "2"
        // is returned. Empty input, an empty key or no match gives null.
        if (TextUtils.isEmpty(bizParams) || TextUtils.isEmpty(key)) return null;

        try {
            String[] kvPairs = (bizParams).split("&");
            for (String kv : kvPairs) {
                if (TextUtils.isEmpty(kv)) continue;
                String keyEqual = key + "=";
                if (kv.startsWith(keyEqual)) {
                    return StringUtils.decode(kv.substring(keyEqual.length()));
                }
            }
        } catch (Exception e) {
            // Debug builds rethrow decoding failures; release builds log them and fall through to
            // null.
            if (RouterLog.isDebug()) {
                throw new RuntimeException(e);
            } else {
                RouterLog.e("error=%s", e.getMessage());
            }
        }
        return null;
    }

    /**
     * 业务参数，用key=value格式拼接
     */
    @Nullable
    public static String getBizParams(RegistryBean bean) {
        if (bean != null) {
            return bean.biz_params;
        }
        return "";
    }

    /**
     * Obtain key-value map of bizParams
     */
    @Deprecated
    public static Map<String, String> getBizParamsMap(String bizParams) {
        // Always returns a new map, which stays empty when bizParams is null or empty.
        Map<String, String> map = new ArrayMap<>();
        parseParams(bizParams, map);
        return map;
    }

    @Nullable
    public static String getBizSubId(RegistryBean bean) {
        if (bean != null) {
            return bean.biz_sub_id;
        }
        return "";
    }

    @Nullable
    public static RegistryBean parse(String json) {
        // Missing top-level fields become "" through optString. Without a biz_params object, the
        // sub id and the parameter fields are never assigned.
        if (TextUtils.isEmpty(json)) return null;

        try {
            JSONObject rootObj = new JSONObject(json);
            RegistryBean bean = new RegistryBean();
            bean.biz_id = rootObj.optString("biz_id");
            bean.biz_plugin = rootObj.optString("biz_plugin");
            JSONObject bizParam = rootObj.optJSONObject("biz_params");
            if (bizParam != null) {
                bean.biz_sub_id = bizParam.optString("biz_sub_id");
                bean.biz_params = bizParam.optString("biz_params");
                // Each raw string is kept on the bean and also parsed into its map, so callers can
                // use either form.
                parseParams(bean.biz_params, bean.bizParamsMap);
                bean.biz_dynamic_params = bizParam.optString("biz_dynamic_params");
                parseParams(bean.biz_dynamic_params, bean.bizDynamicParams);
                bean.biz_extend_params = bizParam.optString("biz_extend_params");
                parseParams(bean.biz_extend_params, bean.bizExtendParams);
                bean.biz_statistics = bizParam.optString("biz_statistics");
                parseParams(bean.biz_statistics, bean.bizStatistics);
            }
            return bean;
        } catch (Exception e) {
            // Any failure, including malformed JSON, is rethrown in debug builds; otherwise it is
            // logged and null is returned.
            if (RouterLog.isDebug()) {
                throw new RuntimeException(e);
            } else {
                RouterLog.e("error=%s", e.getMessage());
            }
            return null;
        }
    }

    /**
     * Adds each key=value pair to holderMap with a decoded value, and a later duplicate key
     * replaces the earlier one. Pairs with no text after '=' or with an empty key are skipped, so
     * "a=1&=2&b&c=" adds only a->"1".
     */
    private static void parseParams(String params, Map<String, String> holderMap) {
        if (TextUtils.isEmpty(params)) return;
        String[] kvPairs = params.split("&");
        for (String kv : kvPairs) {
            if (TextUtils.isEmpty(kv)) continue;
            String[] keyVal = kv.split("=");
            if (keyVal.length > 1 && !TextUtils.isEmpty(keyVal[0])) {
                String k = keyVal[0];
                String v = keyVal[1];
                // keyVal[1] is the text between the first and second '=', so "a==b" stores a->"".
                holderMap.put(k, TextUtils.isEmpty(v) ? "" : StringUtils.decode(v));
            }
        }
    }
}
