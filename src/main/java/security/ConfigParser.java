/*
 * Turns JSON arrays of single-key objects into maps keyed by each object's first key, with one
 * method for app entries and one for storage entries. Each item's value object must hold certain
 * string fields. An item whose lookup throws JSONException is reported through ErrorHandler and
 * skipped, and the remaining items are still parsed.
 */
package security;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置解析器
 */
public class ConfigParser {
    /**
     * 存储配置项
     */
    public static class StorageEntry {
        public String name;
    }

    /**
     * 应用配置项
     */
    public static class AppEntry {
        public String name;
    }

    /**
     * 解析应用配置
     */
    public static Map<String, AppEntry> parseAppEntries(JSONArray configArray) {
        Map<String, AppEntry> appEntries = new HashMap<>();

        for (int i = 0; i < configArray.length(); i++) {
            try {
                JSONObject item = configArray.getJSONObject(i);
                AppEntry entry = new AppEntry();

                // 解析应用配置
                String appKey = item.keys().next();
                // Only the first key of each item is used. Its value must be a JSON object,
                // otherwise getJSONObject throws and the item is skipped.
                JSONObject appConfig = item.getJSONObject(appKey);

                entry.name = appKey;
                // The results are discarded. These reads only require that pn and uri exist,
                // because getString throws JSONException when a field is missing.
                appConfig.getString("pn");
                appConfig.getString("uri");  // URI

                // A key repeated in a later item replaces the earlier entry.
                appEntries.put(entry.name, entry);
            } catch (JSONException ignored) {
                ErrorHandler.onError();
            }
        }

        return appEntries;
    }

    /**
     * 解析存储配置
     */
    public static Map<String, StorageEntry> parseStorageEntries(JSONArray configArray) {
        Map<String, StorageEntry> storageEntries = new HashMap<>();

        for (int i = 0; i < configArray.length(); i++) {
            try {
                JSONObject item = configArray.getJSONObject(i);
                StorageEntry entry = new StorageEntry();

                // 解析存储配置
                String storageKey = item.keys().next();
                JSONObject storageConfig = item.getJSONObject(storageKey);

                entry.name = storageKey;

                // 过滤 SD 卡和绝对路径类型
                if (TextUtils.equals("sdcard", storageConfig.getString("type")) ||
                        TextUtils.equals("absolute", storageConfig.getString("type"))) {
                    // Reached only for type sdcard or absolute, and dir must also be present. For
                    // example, {"a":{"type":"sdcard"}} throws here and is not stored, and any
                    // other type is silently left out.
                    storageConfig.getString("dir");  // 存储目录
                    storageEntries.put(entry.name, entry);
                }
            } catch (JSONException ignored) {
                ErrorHandler.onError();
            }
        }

        return storageEntries;
    }
}
