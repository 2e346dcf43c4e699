package com.iqiyi.pay.coupon.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.coupon.models.SendCoupon;

import org.json.JSONObject;

/**
 * Parses the send-coupon reply: code and msg.
 */
public class SendCouponParser extends PayBaseParser<SendCoupon> {

    @Nullable
    @Override
    public SendCoupon parse(@NonNull JSONObject jsonObject) {
        SendCoupon coupon = new SendCoupon();
        coupon.code = readString(jsonObject, "code", "");
        coupon.msg = readString(jsonObject, "msg", "");
        return coupon;
    }
}
