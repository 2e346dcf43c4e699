package com.iqiyi.pay.vippayment.parsers;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.vip.models.Location;
import com.iqiyi.pay.vip.models.ResultLocation;
import com.iqiyi.pay.vippayment.models.PayResultData;
import com.iqiyi.pay.vippayment.models.WXHBData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the VIP pay result answer: code and message at the top, the result under "data".
 */
public class PayResultDataParser extends PayBaseParser<PayResultData> {

    @Override
    public PayResultData parse(@NonNull JSONObject json) {
        PayResultData result = new PayResultData();
        result.code = readString(json, "code", "");
        result.message = readString(json, "message", readString(json, "msg", ""));
        JSONObject data = readObj(json, "data");
        if (data == null) {
            return result;
        }
        result.orderCode = readString(data, "orderCode", "");
        result.orderId = readString(data, "orderId", "");
        result.payType = readString(data, "payType", "");
        result.pid = readString(data, "pid", "");
        result.vipType = readString(data, "vipType", "");
        result.name = readString(data, "name", "");
        result.amount = readString(data, "amount", "");
        result.unit = readString(data, "unit", "");
        result.monetaryUnit = readString(data, "monetaryUnit", "");
        result.fee = readInt(data, "fee");
        result.originalPrice = readInt(data, "originalPrice");
        result.deadline = readString(data, "deadline", "");
        result.prompts = readString(data, "prompts", "");
        result.vodName = readString(data, "vodName", "");
        result.vodPrice = readInt(data, "vodPrice");
        result.vodDeadline = readString(data, "vodDeadline", "");
        List<Location> one = readLocations(wrap(readObj(data, "titleOne")));
        result.titleOne = one == null || one.isEmpty() ? null : one.get(0);
        List<Location> two = readLocations(wrap(readObj(data, "titleTwo")));
        result.titleTwo = two == null || two.isEmpty() ? null : two.get(0);
        result.titleThreeList = readLocations(readArr(data, "titleThree"));
        result.firstResultList = readResultLocations(readArr(data, "firstResult"));
        result.secResultList = readResultLocations(readArr(data, "secResult"));

        JSONArray gifts = readArr(data, "gifts");
        if (gifts != null) {
            result.gifts = new ArrayList<>();
            for (int i = 0; i < gifts.length(); i++) {
                JSONObject item = gifts.optJSONObject(i);
                if (item != null) {
                    PayResultData.VipGift gift = new PayResultData.VipGift();
                    gift.name = readString(item, "name", "");
                    gift.amount = readString(item, "amount", "");
                    gift.unit = readString(item, "unit", "");
                    result.gifts.add(gift);
                }
            }
        }

        JSONObject hb = readObj(data, "wxhb");
        if (hb != null) {
            WXHBData wx = new WXHBData();
            wx.redTitle = readString(hb, "redTitle", "");
            wx.redDecs = readString(hb, "redDecs", "");
            wx.redBtn = readString(hb, "redBtn", "");
            wx.redBgUrl = readString(hb, "redBgUrl", "");
            wx.redShareTitle = readString(hb, "redShareTitle", "");
            wx.redShareDesc = readString(hb, "redShareDesc", "");
            wx.redShareIcon = readString(hb, "redShareIcon", "");
            wx.redShareUrl = readString(hb, "redShareUrl", "");
            result.wxhbData = wx;
        }
        return result;
    }

    /** The object as a one-element array, or null. */
    private static JSONArray wrap(JSONObject obj) {
        return obj == null ? null : new JSONArray().put(obj);
    }

    private List<Location> readLocations(JSONArray arr) {
        if (arr == null) {
            return null;
        }
        List<Location> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.optJSONObject(i);
            if (item != null) {
                Location location = new Location();
                location.icon = readString(item, "icon", "");
                location.text = readString(item, "text", "");
                location.url = readString(item, "url", "");
                location.defaultShow = readString(item, "defaultShow", "");
                list.add(location);
            }
        }
        return list;
    }

    private List<ResultLocation> readResultLocations(JSONArray arr) {
        if (arr == null) {
            return null;
        }
        List<ResultLocation> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.optJSONObject(i);
            if (item != null) {
                ResultLocation location = new ResultLocation();
                location.icon = readString(item, "icon", "");
                location.text = readString(item, "text", "");
                location.subheading = readString(item, "subheading", "");
                location.url = readString(item, "url", "");
                location.urlType = readString(item, "urlType", "");
                location.vipType = readString(item, "vipType", "");
                location.fc = readString(item, "fc", "");
                location.buttonText = readString(item, "buttonText", "");
                location.buttonStyle = readString(item, "buttonStyle", "");
                location.needPhone = readString(item, "needPhone", "");
                location.phone = readString(item, "phone", "");
                location.pingBack = readString(item, "pingBack", "");
                list.add(location);
            }
        }
        return list;
    }
}
