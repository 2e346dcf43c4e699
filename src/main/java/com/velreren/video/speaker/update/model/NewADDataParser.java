/*
 * Converts the pop-up control response into a NewADData holding an expiry time and one PopInfo per
 * entry of control_items. parse reads each item's page_from list, page_to fields and pop_attrs.
 * The private parse methods each fill one nested PopInfo section from its JSON sub-object, and
 * each returns early on null input. When an input is null, PopInfo keeps its default instance for
 * that section. convert feeds raw bytes through ConvertTool into parse.
 */
package com.velreren.video.speaker.update.model;

import com.velreren.baselib.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class NewADDataParser implements IResponseConvert<NewADDataParser.NewADData> {
    /**
     * Parse result: data_exp_time stays 0 when the base object is absent, and controlInfos starts
     * empty.
     */
    public static class NewADData {
        //数据过期时间
        public int data_exp_time;
        public List<PopInfo> controlInfos = new ArrayList<>();
    }

    private void parseEvaluationReminderInfo(PopInfo info, JSONObject data) {
        if (data == null) {
            return;
        }
        PopInfo.EvaluationReminderInfo evaluationInfo = new PopInfo.EvaluationReminderInfo();

        // Status code and message come from the nested status object, and the other fields from
        // data itself; the message is read from the key "optionals".
        JSONObject status = JsonUtils.readObj(data, "status");
        evaluationInfo.status_code = JsonUtils.readString(status, "code");
        evaluationInfo.status_msg = JsonUtils.readString(status, "optionals");
        evaluationInfo.comment_url = JsonUtils.readString(data, "comment_url");
        evaluationInfo.prompt_info = JsonUtils.readString(data, "prompt_info");
        evaluationInfo.prompt_type = JsonUtils.readInt(data, "prompt_type");
        evaluationInfo.prompt_num = JsonUtils.readInt(data, "prompt_num");
        evaluationInfo.prompt_rank = JsonUtils.readString(data, "prompt_rank");
        evaluationInfo.prompt_later = JsonUtils.readString(data, "prompt_later");
        evaluationInfo.prompt_feedback = JsonUtils.readString(data, "prompt_feedback");
        info.evaluationReminderInfo = evaluationInfo;
    }

    private void parseFullUpgradeResponse(PopInfo info, JSONObject base) {
        if (base == null) {
            return;
        }

        PopInfo.FullUpgradeResponse resp = new PopInfo.FullUpgradeResponse();
        // Only this parser reads the bitfield from the key "__isset_bitfield".
        resp.type = JsonUtils.readInt(base, "type");
        resp.msg = JsonUtils.readString(base, "msg");
        resp.target_version = JsonUtils.readString(base, "target_version");
        resp.url = JsonUtils.readString(base, "url");
        resp.notify_times = JsonUtils.readInt(base, "notify_times");
        resp.md5 = JsonUtils.readString(base, "md5");
        resp.task = JsonUtils.readString(base, "task");
        resp.isset_bitfield = JsonUtils.readInt(base, "__isset_bitfield");
        info.fullUpgradeResponse = resp;
    }

    private void parsePPSModeSwitchResponse(PopInfo info, JSONObject base) {
        if (base == null) {
            return;
        }
        PopInfo.PPSModeSwitchResponse resp = new PopInfo.PPSModeSwitchResponse();
        resp.title = JsonUtils.readString(base, "title");
        // JSON keys differ from field names: desc comes from "tag", the positive button from
        // "rbtn" and the negative from "lbtn".
        resp.desc = JsonUtils.readString(base, "tag");
        resp.btn_positive = JsonUtils.readString(base, "rbtn");
        resp.btn_negative = JsonUtils.readString(base, "lbtn");
        info.ppsModeSwitchResponse = resp;
    }

    private void parseRecommendAppResponse(PopInfo info, JSONArray arr) {
        if (arr == null) {
            return;
        }
        List<PopInfo.RecommendAppResponse> list = new ArrayList<>();
        // An element that fails getJSONObject is logged and skipped, so the list keeps the others;
        // an empty array yields an empty, non-null list.
        for (int i = 0; i < arr.length(); i++) {
            JSONObject json;
            try {
                json = arr.getJSONObject(i);
                PopInfo.RecommendAppResponse resp = new PopInfo.RecommendAppResponse();
                resp.app_name = JsonUtils.readString(json, "app_name");
                resp.app_url = JsonUtils.readString(json, "app_url");
                resp.pack_name = JsonUtils.readString(json, "pack_name");
                resp.img_url = JsonUtils.readString(json, "img_url");
                list.add(resp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The list is assigned only when app_dl is present, so otherwise recommendAppResponseList
        // stays null.
        info.recommendAppResponseList = list;
    }

    private void parseSmartUpgradeResponse(PopInfo info, JSONObject base) {
        if (base == null) {
            return;
        }
        PopInfo.SmartUpgradeResponse upgradeResponse = new PopInfo.SmartUpgradeResponse();
        upgradeResponse.enable = JsonUtils.readInt(base, "enable");
        upgradeResponse.shop_icon = JsonUtils.readString(base, "shop_icon");
        upgradeResponse.shop_name = JsonUtils.readString(base, "shop_name");
        upgradeResponse.pack_name = JsonUtils.readString(base, "pack_name");
        upgradeResponse.url = JsonUtils.readString(base, "url");
        upgradeResponse.isset_bitfield = JsonUtils.readInt(base, "__isset_bitfield");
        info.smartUpgradeResponse = upgradeResponse;
    }

    private void parseUpgradeTipsResponse(PopInfo info, JSONObject base) {
        if (base == null) {
            return;
        }
        PopInfo.UpgradeTipsResponse response = new PopInfo.UpgradeTipsResponse();
        response.enable = JsonUtils.readInt(base, "enable");
        response.release_percent = JsonUtils.readString(base, "release_percent");
        response.release_tips = JsonUtils.readString(base, "release_tips");
        response.release_version = JsonUtils.readString(base, "release_version");
        response.release_url = JsonUtils.readString(base, "release_url");
        response.isset_bitfield = JsonUtils.readInt(base, "__isset_bitfield");
        info.upgradeTipsResponse = response;
    }


    @Override
    public NewADData convert(byte[] data, String charset) {
        // The bytes are turned into a JSONObject with the given charset, then parsed.
        return parse(ConvertTool.convertToJSONObject(data, charset));
    }

    @Override
    public boolean isSuccessData(NewADData newADData) {
        // Every result counts as success, including a null one from parse.
        return true;
    }

    public NewADData parse(JSONObject base) {
        if (base == null) {
            // A null root gives null rather than an empty NewADData.
            return null;
        }

        NewADData result = new NewADData();
        // Items are added straight into the result's own list.
        List<PopInfo> dataList = result.controlInfos;
        //获取数据过期时间
        JSONObject base_obj = JsonUtils.readObj(base, "base");
        if (base_obj != null) {
            result.data_exp_time = JsonUtils.readInt(base_obj, "data_exp_time");
        }
        JSONArray items = JsonUtils.readArr(base, "control_items");
        if (items == null) {
            // Without control_items the result carries only the expiry time and an empty list.
            return result;
        }

        for (int i = 0, len = items.length(); i < len; i++) {
            PopInfo info = new PopInfo();
            JSONObject item_info = JsonUtils.readObj(items, i);
            // A missing control_type reads as -1 and a missing subtype as an empty string.
            int control_type = JsonUtils.readInt(item_info, "control_type", -1);
            String control_subtype = JsonUtils.readString(item_info, "control_subtype", "");
            info.control_type = control_type;
            info.control_subtype = control_subtype;

            JSONArray pageFromList = JsonUtils.readArr(item_info, "page_from");
            // The page list is assigned only when non-empty; otherwise pageFromList stays null.
            if (pageFromList != null && pageFromList.length() > 0) {
                List<PopInfo.PageFrom> pages = new ArrayList<>();
                for (int j = 0, l = pageFromList.length(); j < l; j++) {
                    PopInfo.PageFrom subPageFrom = new PopInfo.PageFrom();
                    JSONObject pageFromItem = JsonUtils.readObj(pageFromList, j);
                    subPageFrom.page_t = JsonUtils.readString(pageFromItem, "page_t");
                    subPageFrom.page_st = JsonUtils.readInt(pageFromItem, "page_st");
                    pages.add(subPageFrom);
                }
                info.pageFromList = pages;
            }
            JSONObject page_info = JsonUtils.readObj(item_info, "page_to");
            // All nested upgrade, app and evaluation sections live under page_to, so without it
            // they keep their defaults.
            if (page_info != null) {
                info.slotid = JsonUtils.readInt(page_info, "slotid");
                info.adid = JsonUtils.readInt(page_info, "adid");
                info.url = JsonUtils.readString(page_info, "url");
                info.did = JsonUtils.readString(page_info, "did");
                info.qixiu_online = JsonUtils.readInt(page_info, "qixiu_online");

                // PPS模式切换弹窗
                if (info.control_type == 42) {
                    try {
                        JSONObject ppsModeSwitch = new JSONObject(JsonUtils.readString(page_info, "ppsModeSwitchResponse"));
                        parsePPSModeSwitchResponse(info, ppsModeSwitch);
                    } catch (JSONException e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
                parseSmartUpgradeResponse(info, JsonUtils.readObj(page_info, "smartUpgradeResponse"));
                parseFullUpgradeResponse(info, JsonUtils.readObj(page_info, "fullUpgradeResponse"));
                parseUpgradeTipsResponse(info, JsonUtils.readObj(page_info, "upgradeTipsResponse"));
                parseRecommendAppResponse(info, JsonUtils.readArr(page_info, "app_dl"));
                parseEvaluationReminderInfo(info, JsonUtils.readObj(page_info, "queryEvaluationReminderInfo"));
            }
            JSONObject popAttrs = JsonUtils.readObj(item_info, "pop_attrs");
            // Scheduling and frequency fields are copied only when pop_attrs exists; otherwise
            // they stay 0.
            if (popAttrs != null) {
                info.begin_time = JsonUtils.readLong(popAttrs, "begin_time");
                info.end_time = JsonUtils.readLong(popAttrs, "end_time");
                info.priority = JsonUtils.readInt(popAttrs, "priority");
                info.show_time = JsonUtils.readInt(popAttrs, "show_time");
                info.times_per_day = JsonUtils.readInt(popAttrs, "times_per_day");
                info.total_times = JsonUtils.readInt(popAttrs, "total_times");
            }
            // Every item is added, even one whose sub-objects were all absent.
            dataList.add(info);
        }
        return result;
    }
}
