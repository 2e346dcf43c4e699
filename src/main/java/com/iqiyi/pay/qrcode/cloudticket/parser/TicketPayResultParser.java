/*
 * Parses a ticket-payment status response into a TicketPayResult. It reads the root code, the
 * order status and id, the product fields, and a stubs array that Gson decodes through
 * TicketPayStubListToken and appends to the result's stub list. Without a data object, only the
 * code is set.
 */
package com.iqiyi.pay.qrcode.cloudticket.parser;

import app.config.TicketApi;

import com.google.gson.Gson;
import com.iqiyi.pay.qrcode.cloudticket.bean.TicketPayResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.speaker.util.StringUtils2;

public final class TicketPayResultParser implements IResponseConvert<TicketPayResult> {

    @Override
    public TicketPayResult convert(byte[] data, String encoding) throws JSONException {
        String json = ConvertTool.convertToString(data, encoding);
        DebugLog.i(TicketApi.INSTANCE.getTag(), "TicketPayStatus: " + json);
        JSONObject root = new JSONObject(json);
        TicketPayResult result = new TicketPayResult();
        String code = root.optString("code");
        result.setCode(code);
        JSONObject dataObj = root.optJSONObject("data");
        if (dataObj != null) {
            // 订单状态数据
            result.setOrderStatus(dataObj.optInt("orderStatus", 1));
            result.setOrderId(dataObj.optLong("orderId", -1));
            // 产品数据
            JSONObject productObj = dataObj.optJSONObject("productInfo");
            if (productObj != null) {
                result.setPid(productObj.optString("pid"));
                result.setQipuId(productObj.optString("qipuId"));
                result.setProductName(productObj.optString("productName"));
            }
            // 提货券
            JSONArray stubObj = dataObj.optJSONArray("stubs");
            if (stubObj != null) {
                // Gson needs the TypeToken subclass to keep the generic ArrayList of Stub at
                // runtime. The array is turned back into a string because Gson parses text here,
                // not org.json objects.
                Type type = new TicketPayStubListToken().getType();
                Gson gson = new Gson();
                ArrayList<TicketPayResult.Stub> resultStub = gson.fromJson(stubObj.toString(), type);
                if (resultStub != null) {
                    // Decoded stubs are appended to the list returned by getStubList, so that list
                    // must be non-null.
                    result.getStubList().addAll(resultStub);
                }
            }
        }
        return result;
    }

    @Override
    public boolean isSuccessData(TicketPayResult data) {
        // Unlike the consume parser, success here needs a non-empty code. A body without code gets
        // an empty string from optString and so fails.
        if (data != null) {
            return !StringUtils2.isEmptyString(data.getCode());
        }
        return false;
    }

}
