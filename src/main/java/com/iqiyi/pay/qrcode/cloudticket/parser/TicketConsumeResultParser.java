/*
 * Turns a ticket-consume response body into a TicketConsumeResult. It reads code and msg from the
 * root, an action type from data.action.type, and an expire time from
 * data.subscribeInfo.expireTime. Missing objects leave the result's defaults, and malformed JSON
 * throws JSONException from the JSONObject constructor.
 */
package com.iqiyi.pay.qrcode.cloudticket.parser;

import app.config.TicketApi;

import com.iqiyi.pay.qrcode.cloudticket.bean.TicketConsumeResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public final class TicketConsumeResultParser implements IResponseConvert<TicketConsumeResult> {

    @Override
    public TicketConsumeResult convert(byte[] data, String encoding) throws JSONException {
        String json = ConvertTool.convertToString(data, encoding);
        DebugLog.i(TicketApi.INSTANCE.getTag(), "TicketConsumeResult: " + json);
        JSONObject root = new JSONObject(json);
        String code = root.optString("code");
        String msg = root.optString("msg");
        TicketConsumeResult result = new TicketConsumeResult();
        result.setCode(code);
        result.setMessage(msg);
        JSONObject dataObj = root.optJSONObject("data");
        if (dataObj != null) {
            // action
            JSONObject actionObj = dataObj.optJSONObject("action");
            // The action type stays -1 both when data has no action object and when that object
            // lacks type, so the two cases look the same to callers.
            int actionType = -1;
            if (actionObj != null){
                actionType = actionObj.optInt("type", -1);
            }
            result.setActionType(actionType);

            // subscribeInfo
            JSONObject subscribeInfoObj = dataObj.optJSONObject("subscribeInfo");
            if (subscribeInfoObj != null){
                // A subscribeInfo without expireTime yields 0 from optLong.
                result.setExpireTime(subscribeInfoObj.optLong("expireTime"));
            }
        }
        return result;
    }

    @Override
    public boolean isSuccessData(TicketConsumeResult data) {
        // Any non-null result counts as success, even one with an empty code, because the code is
        // not checked here.
        return data != null;
    }
}
