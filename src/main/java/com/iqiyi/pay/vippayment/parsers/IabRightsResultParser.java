package com.iqiyi.pay.vippayment.parsers;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.vippayment.models.IabRightsData;
import com.iqiyi.pay.vippayment.models.IabRightsResult;

import org.json.JSONObject;

/**
 * Reads the answer to granting a store purchase's rights: code and message, the rights under "data".
 */
public class IabRightsResultParser extends PayBaseParser<IabRightsResult> {

    @Override
    public IabRightsResult parse(@NonNull JSONObject json) {
        IabRightsResult result = new IabRightsResult();
        result.code = readString(json, "code", "");
        result.message = readString(json, "message", readString(json, "msg", ""));
        JSONObject data = readObj(json, "data");
        if (data != null) {
            IabRightsData rights = new IabRightsData();
            rights.orderCode = readString(data, "orderCode", "");
            rights.orderId = readString(data, "orderId", "");
            rights.vipType = readString(data, "vipType", "");
            rights.name = readString(data, "name", "");
            rights.deadline = readString(data, "deadline", "");
            rights.fee = readInt(data, "fee");
            result.data = rights;
        }
        return result;
    }
}
