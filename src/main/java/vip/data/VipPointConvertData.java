/*
 * Turns two kinds of point-exchange server replies into one result object. parseExchange fills the
 * title, subtitle, album name, maximum order and item list, while parseSurplus fills the remaining
 * count. Both read code and msg and read the data block only when code equals "A00000". Both
 * finish with resolveMessage, which sets isSuccess and a display error text. dataType records
 * which parser built the object, and resolveMessage uses it to choose the failure text.
 */
package vip.data;

import android.text.TextUtils;

import com.velreren.baselib.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipPointConvertData {
    public int dataType;// 0: exchange, 1: surplus

    public String code;
    public String msg;

    public String title;
    public String subTitle;
    public String albumName;

    public int maxOrder;
    public List<ConvertItem> items;

    public int surplus;//兑换剩余次数

    public boolean isSuccess;
    public String errorMsg;

    public VipPointConvertData() {
    }

    public static VipPointConvertData parseExchange(JSONObject result) {
        VipPointConvertData data = new VipPointConvertData();
        data.dataType = 0;
        // A null reply still goes through resolveMessage, so the caller gets isSuccess false and a
        // fallback error text.
        if (result != null) {
            data.code = MapUtils.readString(result, "code");
            data.msg = MapUtils.readString(result, "msg");

            if (!TextUtils.isEmpty(data.code) && data.code.equals("A00000")) {
                JSONObject dataObj = MapUtils.readJSONObject(result, "data");
                if (dataObj != null) {
                    data.title = MapUtils.readString(dataObj, "title");
                    data.subTitle = MapUtils.readString(dataObj, "subtitle");
                    data.albumName = MapUtils.readString(dataObj, "albumName");
                    data.maxOrder = MapUtils.readInt(dataObj,"maxOrder");

                    // extendData arrives as a string holding a JSON array and is parsed into items
                    // separately.
                    String extendData = MapUtils.readString(dataObj, "extendData");
                    parseExtendData(data, extendData);
                }
            }
        }
        resolveMessage(data);
        return data;
    }


    public static VipPointConvertData parseSurplus(JSONObject result) {
        VipPointConvertData data = new VipPointConvertData();
        data.dataType = 1;
        if (result != null) {
            data.code = MapUtils.readString(result, "code");
            data.msg = MapUtils.readString(result, "msg");

            if (!TextUtils.isEmpty(data.code) && data.code.equals("A00000")) {
                JSONObject dataObj = MapUtils.readJSONObject(result, "data");
                if (dataObj != null) {
                    data.surplus = MapUtils.readInt(dataObj,"surplus");
                }
            }
        }
        resolveMessage(data);
        return data;
    }

    /**
     * 解析消息并生成用于显示的文本
     */
    private static void resolveMessage(VipPointConvertData data) {
        // An empty or null code means no usable reply. The surplus parser then gets the
        // exchange-failed text, and the exchange parser gets the network-error text.
        if (TextUtils.isEmpty(data.code)) {
            if (data.dataType == 1) {
                data.errorMsg = "兑换失败，请重试";
            }else {
                data.errorMsg = "网络错误，请重试";
            }
        } else {
            // With a code, the network-error text is the default and a non-empty server msg
            // replaces it. Success needs code "A00000". For example, code A00000 with an empty msg
            // gives isSuccess true and keeps the network-error text, while code E1 with msg
            // "limit" gives false and "limit".
            data.errorMsg = "网络错误，请重试";
            if (!TextUtils.isEmpty(data.msg)) {
                data.errorMsg = data.msg;
            }
            if (TextUtils.equals(data.code, "A00000")) {
                data.isSuccess = true;
            }
        }
    }

    private static void parseExtendData(VipPointConvertData data, String extendData) {
        if (data != null && !TextUtils.isEmpty(extendData)) {
            try {
                JSONArray extendDataJsonArray = new JSONArray(extendData);
                // The list is created before the loop, so a JSONException from a non-object
                // element keeps the items parsed up to that point. With empty extendData, items
                // stays null.
                data.items = new ArrayList<>();
                ConvertItem item;
                JSONObject itemObject;
                for (int i = 0; i < extendDataJsonArray.length(); i++) {
                    itemObject = extendDataJsonArray.getJSONObject(i);
                    if (itemObject != null) {
                        item = new ConvertItem();
                        // Missing fields default to 0 or an empty string.
                        item.order = itemObject.optInt("order", 0);
                        item.info = itemObject.optString("info", "");
                        item.moreInfo = itemObject.optString("moreInfo", "");
                        data.items.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // Leaves out title, maxOrder, items and surplus.
        return "VipPointConvertData{" +
                "dataType=" + dataType +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", albumName='" + albumName + '\'' +
                ", isSuccess=" + isSuccess +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }

    public static class ConvertItem {
        public int order;
        public String info;
        public String moreInfo;
    }
}
