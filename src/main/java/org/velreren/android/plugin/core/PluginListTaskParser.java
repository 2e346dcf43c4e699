/*
 * Turns a plugin-list response, given as raw bytes, a JSONObject or a JSON string, into a
 * PlugListInfo that holds the parsed CertainPlugin list and the raw "plugins" object. convert and
 * parse both pass their input to parsePluginJson. isSuccessData counts any non-null result as
 * success, so each parse failure is reported by returning null. The type given to the constructor
 * is passed to every CertainPlugin.from call.
 */
package org.velreren.android.plugin.core;

import android.text.TextUtils;

import com.velreren.baselib.utils.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;

/**
 * This class just simple encapsulate the result of request, whether http get or local people call, if the result of request is fetched successfully will return a PlugListInfo instance.
 */
public class PluginListTaskParser implements IResponseConvert<PluginListTaskParser.PlugListInfo> {
    private static final String TAG = "PluginListTaskParser";
    /**
     * Source tag passed to each CertainPlugin.from call. It is set once, by the constructor.
     */
    private String mType = null;

    public PluginListTaskParser(String type) {
        mType = type;
    }

    @Override
    public PlugListInfo convert(byte[] data, String charSet) {
        return parsePluginJson(ConvertTool.convertToJSONObject(data,  charSet));
    }

    @Override
    public boolean isSuccessData(PlugListInfo data) {
        return data != null;
    }

    public PlugListInfo parse(JSONObject root) {
        return parsePluginJson(root);
    }

    /**
     * Takes Object so that callers with a JSONObject and callers with a JSON string can share it.
     * Null and any other type return null.
     */
    public PlugListInfo parsePluginJson(Object result) {
        PluginDebugLog.log(TAG, "parsePluginJson: result = " + result);
        if (result == null) {
            return null;
        }
        PlugListInfo info = new PlugListInfo();
        try {
            String code;
            JSONObject rootObj;
            if (result instanceof JSONObject) {
                rootObj = (JSONObject) result;
            } else if (result instanceof String) {
                rootObj = new JSONObject((String) result);
            } else {
                return null;
            }
            // The read supplies a default for "code". The list is parsed only when the resulting
            // code is non-empty; otherwise info is returned with both fields null.
            code = JsonUtil.readString(rootObj, "code", "A00000");
            if (!TextUtils.isEmpty(code)) {
                // getJSONObject throws when "data" or "plugins" is missing. The catch below then
                // makes the whole parse return null.
                JSONObject dataObj = rootObj.getJSONObject("data");
                JSONObject pluginsObj = dataObj.getJSONObject("plugins");
                JSONArray pluginsArr = JsonUtil.readArray(pluginsObj, "plugin");
                info.pluginJson = pluginsObj;

                info.pluginList = new ArrayList<>();
                for (int i = 0; i < pluginsArr.length(); i++) {
                    CertainPlugin plugin = CertainPlugin.from(JsonUtil.readObj(pluginsArr, i), mType);
                    if (plugin != null) {
                        // Drops duplicates as judged by CertainPlugin.equals and keeps the first
                        // occurrence. contains scans the whole list for each element.
                        if (!info.pluginList.contains(plugin)) {
                            info.pluginList.add(plugin);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a malformed string or a null plugin array, discards the partly
            // filled info and returns null.
            e.printStackTrace();
            return null;
        }

        PluginDebugLog.log(TAG, "PluginList=" + info.pluginList);
        return info;
    }

    public static class PlugListInfo {
        public ArrayList<CertainPlugin> pluginList;
        public JSONObject pluginJson;

        /**
         * Serialises only pluginList, as {"pluginList":[...]} built from each element's toJSON();
         * pluginJson is left out. pluginList must be non-null here, because only JSONException is
         * caught.
         */
        public String toJsonStr() {
            JSONObject dataObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            try {
                dataObj.put("pluginList", jsonArray);
                for (CertainPlugin certainPlugin : pluginList) {
                    jsonArray.put(certainPlugin.toJSON());
                }
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
            return dataObj.toString();
        }
    }
}
