package com.iqiyi.pay.coupon.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.coupon.models.GiftInfo;

import org.json.JSONObject;

/**
 * Parses the get-coupon reply: code and msg at the top, the gift under "data".
 */
public class GiftInfoParser extends PayBaseParser<GiftInfo> {

    @Nullable
    @Override
    public GiftInfo parse(@NonNull JSONObject jsonObject) {
        GiftInfo info = new GiftInfo();
        info.code = readString(jsonObject, "code", "");
        info.msg = readString(jsonObject, "msg", "");
        JSONObject data = readObj(jsonObject, "data");
        if (data != null) {
            info.giftId = readString(data, "giftId", "");
            info.level = readString(data, "level", "");
            info.giftname = readString(data, "giftname", "");
            info.giftInfo = readString(data, "giftInfo", "");
            info.giftType = readString(data, "giftType", "");
            info.giftNum = readString(data, "giftNum", "");
            info.ruleId = readString(data, "ruleId", "");
        }
        return info;
    }
}
