package com.iqiyi.pay.vip.parsers;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.vip.models.MoreVipData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the other VIP kinds answer: code at the top; under "data" the count of kinds the user
 * holds, their badges and each kind's card.
 */
public class MoreVipDataParser extends PayBaseParser<MoreVipData> {

    @Override
    public MoreVipData parse(@NonNull JSONObject json) {
        MoreVipData result = new MoreVipData();
        result.code = readString(json, "code", "");
        JSONObject data = readObj(json, "data");
        if (data == null) {
            return result;
        }
        result.openedVipTypeCount = readString(data, "openedVipTypeCount", "");
        JSONArray supers = readArr(data, "superscripts");
        if (supers != null) {
            result.superList = new ArrayList<>();
            for (int i = 0; i < supers.length(); i++) {
                JSONObject item = supers.optJSONObject(i);
                if (item != null) {
                    MoreVipData.SuperScripts s = new MoreVipData.SuperScripts();
                    s.icon = readString(item, "icon", "");
                    result.superList.add(s);
                }
            }
        }
        JSONArray types = readArr(data, "vipTypeInfoList");
        if (types != null) {
            result.vipTypeInfoList = new ArrayList<>();
            for (int i = 0; i < types.length(); i++) {
                JSONObject item = types.optJSONObject(i);
                if (item != null) {
                    MoreVipData.VipTypeInfo info = new MoreVipData.VipTypeInfo();
                    info.icon = readString(item, "icon", "");
                    info.name = readString(item, "name", "");
                    info.text = readString(item, "text", "");
                    info.type = readString(item, "type", "");
                    info.url = readString(item, "url", "");
                    info.vipType = readString(item, "vipType", "");
                    info.pid = readString(item, "pid", "");
                    info.serviceCode = readString(item, "serviceCode", "");
                    result.vipTypeInfoList.add(info);
                }
            }
        }
        return result;
    }
}
