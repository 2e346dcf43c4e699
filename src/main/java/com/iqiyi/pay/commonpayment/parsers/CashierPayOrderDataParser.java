package com.iqiyi.pay.commonpayment.parsers;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.commonpayment.models.CashierPayOrderData;

import org.json.JSONObject;

/**
 * Reads the common cashier order answer: code and message at the top, the order under "data".
 */
public class CashierPayOrderDataParser extends PayBaseParser<CashierPayOrderData> {

    @Override
    public CashierPayOrderData parse(@NonNull JSONObject json) {
        CashierPayOrderData result = new CashierPayOrderData();
        result.code = readString(json, "code", "");
        result.message = readString(json, "msg", readString(json, "message", ""));
        result.errorCode = readString(json, "error_code", "");
        result.errorMsg = readString(json, "error_msg", "");
        JSONObject data = readObj(json, "data");
        if (data == null) {
            return result;
        }
        result.data = data.toString();
        result.partner = readString(data, "partner", "");
        result.partner_order_no = readString(data, "partner_order_no", "");
        result.order_code = readString(data, "order_code", "");
        result.pay_center_order_code = readString(data, "pay_center_order_code", "");
        result.pay_type = readString(data, "pay_type", "");
        result.platform = readString(data, "platform", "");
        result.cardId = readString(data, "card_id", "");
        result.isFingerprintOpen = readString(data, "is_fingerprint_open", "");
        result.content = readString(data, "content", "");
        result.payData = readString(data, "pay_data", "");
        result.wxsign_url = readString(data, "wxsign_url", "");
        result.appid = readString(data, "appid", "");
        result.partnerid = readString(data, "partnerid", "");
        result.prepayid = readString(data, "prepayid", "");
        result.noncestr = readString(data, "noncestr", "");
        result.timestamp = readString(data, "timestamp", "");
        result.mpackage = readString(data, "package", "");
        result.sign = readString(data, "sign", "");
        result.signType = readString(data, "sign_type", "");
        result.key = readString(data, "key", "");
        return result;
    }
}
