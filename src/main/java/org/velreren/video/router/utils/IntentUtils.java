/*
 * Fills an Intent from three sources: typed placeholders in a URL path, a full URL's query
 * parameters, and a registry bean's parameter maps, which a dynamic config's mapping renames and
 * types. Each public setter changes and returns the same intent, so calls chain. Typed values go
 * through StringUtils, which gives the default on null or unparsable text.
 */
package org.velreren.video.router.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.velreren.video.router.dynamic.DynamicConfig;
import org.velreren.video.router.registry.RegistryBean;

/**
 * Utils for intent related.
 */
public final class IntentUtils {
    private IntentUtils() {
    }

    public static String getStringExtra(Intent intent, String key) {
        // Any exception, including one from a null intent, yields null instead of propagating.
        try {
            return intent.getStringExtra(key);
        } catch (Exception e) {
            return null;
        }
    }

    private static void putExtraByType(String key, String value, String type, Intent intent) {
        // An empty key or type adds nothing, so a mapping without intent_param or type drops that
        // parameter.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(type)) {
            return;
        }
        switch (type) {
            // Unparsable numbers fall back to zero. For boolean, any text other than true, in any
            // letter case, gives false.
            case "boolean":
                intent.putExtra(key, StringUtils.toBoolean(value, false));
                break;
            case "int":
                intent.putExtra(key, StringUtils.toInt(value, 0));
                break;
            case "long":
                intent.putExtra(key, StringUtils.toLong(value, 0));
                break;
            case "float":
                intent.putExtra(key, StringUtils.toFloat(value, 0.0f));
                break;
            case "double":
                intent.putExtra(key, StringUtils.toDouble(value, 0.0d));
                break;
            case "string":
            // Unknown type names are handled like string and store the raw value.
            default:
                intent.putExtra(key, value);
                break;
        }
    }

    /**
     * Put Registry params to Intent.
     */
    private static void putRegistryParams(Map<String, String> params, Map<String, DynamicConfig.ParamMapping> mapping, Intent intent) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String entryKey = entry.getKey();
            // A mapped key is renamed to intent_param and converted to the mapping's type. A key
            // mapped to null is skipped, and unmapped keys are copied as plain strings.
            if (mapping != null && mapping.containsKey(entryKey)) {
                DynamicConfig.ParamMapping map = mapping.get(entryKey);
                if (map != null) {
                    putExtraByType(map.intent_param, entry.getValue(), map.type, intent);
                }
            } else {
                intent.putExtra(entryKey, entry.getValue());
            }
        }
    }

    /**
     * Set Data to Intent.
     */
    public static Intent setData(Uri data, Intent intent) {
        intent.setData(data);
        return intent;
    }

    /**
     * Set Extras to Intent.
     */
    public static Intent setExtras(Bundle extras, Intent intent) {
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Get Path key-value to Intent.
     */
    public static Intent setKeyValueInPath(final String source, final String target, Intent intent) {
        List<String> sources = UrlUtils.getPathSegments(source);
        List<String> targets = UrlUtils.getPathSegments(target);
        // Segments are paired by position, so target must have at least as many segments as
        // source.
        for (int i = 0; i < sources.size(); i++) {
            String temp = sources.get(i);
            if (temp.startsWith(":")) {
                // For segment :i{age} the key is age and the type letter is i, so with target
                // segment 18 this puts int extra age = 18.
                String key = temp.substring(temp.indexOf('{') + 1, temp.indexOf('}'));
                // The type is read at index 1, so :{name} has type { and falls to default, which
                // stores a string.
                char type = temp.charAt(1);
                String value = targets.get(i);
                switch (type) {
                    case 'i':
                        intent.putExtra(key, StringUtils.toInt(value, 0));
                        break;
                    case 'f':
                        intent.putExtra(key, StringUtils.toFloat(value, 0.0f));
                        break;
                    case 'l':
                        intent.putExtra(key, StringUtils.toLong(value, 0));
                        break;
                    case 'd':
                        intent.putExtra(key, StringUtils.toDouble(value, 0.0d));
                        break;
                    case 'c':
                        // An empty segment stores a space character; otherwise only the first
                        // character is kept.
                        intent.putExtra(key, TextUtils.isEmpty(value) ? ' ' : value.charAt(0));
                        break;
                    default:
                        intent.putExtra(key, value);
                        break;
                }
            }
        }
        return intent;
    }

    /**
     * Get params from option.
     */
    public static Intent setOptionParams(String fullUrl, Intent intent) {
        Map<String, String> maps = UrlUtils.getParameters(fullUrl);
        for (Map.Entry<String, String> item : maps.entrySet()) {
            // Each query parameter becomes a String extra and replaces any earlier extra with the
            // same key.
            intent.putExtra(item.getKey(), item.getValue());
        }
        return intent;
    }

    /**
     * Set Registry params to Intent.
     */
    public static Intent setRegistryParams(RegistryBean bean, DynamicConfig config, Intent intent) {
        if (bean != null && config != null) {
            // The maps are applied in this order, so a later map overwrites a same-named extra set
            // by an earlier one.
            putRegistryParams(bean.bizParamsMap, config.mapping, intent);
            putRegistryParams(bean.bizDynamicParams, config.mapping, intent);
            putRegistryParams(bean.bizExtendParams, config.mapping, intent);
            putRegistryParams(bean.bizStatistics, config.mapping, intent);
        }
        return intent;
    }
}
