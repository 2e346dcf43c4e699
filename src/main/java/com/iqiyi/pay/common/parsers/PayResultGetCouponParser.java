package com.iqiyi.pay.common.parsers;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.common.models.PayResultGetCouponModel;

import org.json.JSONObject;

/**
 * Reads the coupon claim answer: code and message.
 */
public class PayResultGetCouponParser extends PayBaseParser<PayResultGetCouponModel> {

    @Override
    public PayResultGetCouponModel parse(@NonNull JSONObject json) {
        PayResultGetCouponModel model = new PayResultGetCouponModel();
        model.code = readString(json, "code", "");
        model.msg = readString(json, "msg", "");
        return model;
    }
}
