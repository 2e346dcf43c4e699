package com.iqiyi.pay.coupon.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.coupon.models.CouponExchangeInfo;
import com.iqiyi.pay.coupon.models.VipCouponInfo;

import org.json.JSONObject;

/**
 * Parses the coupon redeem reply: code and msg at the top, the coupon under "data".
 */
public class CouponExchangeInfoParser extends PayBaseParser<CouponExchangeInfo> {

    @Nullable
    @Override
    public CouponExchangeInfo parse(@NonNull JSONObject jsonObject) {
        CouponExchangeInfo info = new CouponExchangeInfo();
        info.setCode(readString(jsonObject, "code", ""));
        info.setMsg(readString(jsonObject, "msg", ""));
        JSONObject data = readObj(jsonObject, "data");
        if (data != null) {
            info.setVipCouponInfo(new VipCouponInfo(data));
        }
        return info;
    }
}
