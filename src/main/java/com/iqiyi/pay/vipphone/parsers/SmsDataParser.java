package com.iqiyi.pay.vipphone.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.vipphone.models.SmsData;

import org.json.JSONObject;

/**
 * Parses the SMS pay order reply: code and message at the top, the order under "data", read under
 * the same keys as the VIP order reply.
 */
public class SmsDataParser extends PayBaseParser<SmsData> {

    @Nullable
    @Override
    public SmsData parse(@NonNull JSONObject jsonObject) {
        SmsData data = new SmsData();
        data.code = readString(jsonObject, "code", "");
        data.message = readString(jsonObject, "message", readString(jsonObject, "msg", ""));
        JSONObject order = readObj(jsonObject, "data");
        if (order != null) {
            data.orderCode = readString(order, "orderCode", readString(order, "order_code", ""));
            data.contentType = readString(order, "contentType", "");
            data.redirectUrl = readString(order, "redirectUrl", "");
        }
        return data;
    }
}
