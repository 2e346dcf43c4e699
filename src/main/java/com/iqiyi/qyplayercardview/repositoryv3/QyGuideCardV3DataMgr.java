/*
 * Reads a guide card's values from its first block's "click_event" action. These are the package
 * name, app key, plugin name and a JSON string of business data. Each getter checks getQyBlock(),
 * the actions map, the event, and then its data or biz_data part, and returns null at the first
 * missing one. getQyBlock() is called again at every check, so each getter reads the block list
 * several times.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecore.utils.ExceptionUtils;

public class QyGuideCardV3DataMgr extends AbstractCardDataMgr {

    public QyGuideCardV3DataMgr(Context appContext, int contextHashcode) {
        super(appContext, contextHashcode);
    }

    /**
     * Only element 0 of getAllData() is used. An empty list gives null.
     */
    public Block getQyBlock() {
        if (!getAllData().isEmpty()) {
            return getAllData().get(0);
        }
        return null;
    }

    /**
     * Returns null when the block, its actions, the "click_event" entry or that event's data is
     * missing. Otherwise it returns pack_name as stored, which may itself be null.
     */
    public String getPackName() {
        if (getQyBlock() == null
                || getQyBlock().actions == null
                || getQyBlock().actions.get("click_event") == null
                || getQyBlock().actions.get("click_event").data == null) {
            return null;
        }
        return getQyBlock().actions.get("click_event").data.pack_name;
    }

    /**
     * Checks biz_data, not data, so a click event with only data still gives null here.
     */
    public String getPluginName() {
        if (getQyBlock() == null
                || getQyBlock().actions == null
                || getQyBlock().actions.get("click_event") == null
                || getQyBlock().actions.get("click_event").biz_data == null) {
            return null;

        }
        return getQyBlock().actions.get("click_event").biz_data.biz_plugin;
    }

    public String getAppKey() {
        if (getQyBlock() == null
                || getQyBlock().actions == null
                || getQyBlock().actions.get("click_event") == null
                || getQyBlock().actions.get("click_event").data == null) {
            return null;
        }
        return getQyBlock().actions.get("click_event").data.app_key;
    }

    /**
     * Builds a string such as
     * {"biz_id":…,"biz_plugin":…,"biz_params":{"biz_sub_id":…,"biz_extend_params":…}}. It returns
     * null when biz_params is missing, even if biz_id and plugin are set.
     */
    public String getBizData() {
        if (getQyBlock() == null
                || getQyBlock().actions == null
                || getQyBlock().actions.get("click_event") == null
                || getQyBlock().actions.get("click_event").biz_data == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            Event.Bizdata bizdata = getQyBlock().actions.get("click_event").biz_data;
            // With org.json, putting a null value removes the key, so null fields leave their keys
            // out of the JSON instead of writing null.
            jsonObject.put("biz_id", bizdata.biz_id);
            jsonObject.put("biz_plugin", bizdata.biz_plugin);
            LinkedHashMap<String, String> lmp = bizdata.biz_params;
            if (lmp == null) {
                return null;
            }
            JSONObject biz_params = new JSONObject();
            biz_params.put("biz_sub_id", lmp.get("biz_sub_id"));
            biz_params.put("biz_extend_params", lmp.get("biz_extend_params"));
            jsonObject.put("biz_params", biz_params);
            return jsonObject.toString();
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            DebugLog.i("QyGuideCardV3DataMgr", "getPluginName parser exception");
            return null;
        }
    }

}
