package com.iqiyi.pay.vippayment.parsers;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.vippayment.models.PayDoPayData;

import org.json.JSONObject;

/**
 * Reads the VIP order answer: code and message at the top, the order under "data".
 */
public class PayDoPayDataParser extends PayBaseParser<PayDoPayData> {

    @Override
    public PayDoPayData parse(@NonNull JSONObject json) {
        PayDoPayData result = new PayDoPayData();
        result.code = readString(json, "code", "");
        result.message = readString(json, "message", readString(json, "msg", ""));
        JSONObject data = readObj(json, "data");
        if (data == null) {
            return result;
        }
        result.orderCode = readString(data, "orderCode", "");
        result.order_code = readString(data, "order_code", result.orderCode);
        result.orderId = readString(data, "orderId", "");
        result.payType = readString(data, "payType", "");
        result.serviceCode = readString(data, "serviceCode", "");
        result.peopleId = readString(data, "peopleId", "");
        result.content = readString(data, "content", "");
        result.redirectUrl = readString(data, "redirectUrl", "");
        result.isFingerprintOpen = readString(data, "isFingerprintOpen", "");
        result.wxsign_url = readString(data, "wxsign_url", "");
        result.partnerId = readString(data, "partnerid", "");
        result.prepayId = readString(data, "prepayid", "");
        result.nonceNum = readString(data, "noncestr", "");
        result.timeStamp = readString(data, "timestamp", "");
        result.wpackage = readString(data, "package", "");
        result.sign = readString(data, "sign", "");
        return result;
    }
}
