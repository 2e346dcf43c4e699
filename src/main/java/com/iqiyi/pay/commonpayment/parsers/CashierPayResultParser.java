package com.iqiyi.pay.commonpayment.parsers;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseParser;

import org.json.JSONObject;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

/**
 * Reads the common cashier pay result answer: code and message at the top, the order under "data".
 */
public class CashierPayResultParser extends PayBaseParser<CashierPayResultInternal> {

    @Override
    public CashierPayResultInternal parse(@NonNull JSONObject json) {
        CashierPayResultInternal result = new CashierPayResultInternal();
        result.code = readString(json, "code", "");
        result.message = readString(json, "msg", readString(json, "message", ""));
        JSONObject data = readObj(json, "data");
        if (data == null) {
            return result;
        }
        result.partner = readString(data, "partner", "");
        result.order_code = readString(data, "order_code", "");
        result.order_status = readString(data, "order_status", "");
        result.pay_type = readString(data, "pay_type", "");
        result.fee = readString(data, "fee", "");
        result.bonus = readString(data, "bonus", "");
        result.isShowResultPage = readBoolean(data, "is_show_result_page", true);
        return result;
    }
}
