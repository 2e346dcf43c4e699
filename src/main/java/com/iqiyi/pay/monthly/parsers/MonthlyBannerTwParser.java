package com.iqiyi.pay.monthly.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.monthly.models.MonthlyBannerTw;

import org.json.JSONObject;

/**
 * Parses the Taiwan auto-renew banner, read from "data" when the reply has one.
 */
public class MonthlyBannerTwParser extends PayBaseParser<MonthlyBannerTw> {

    @Nullable
    @Override
    public MonthlyBannerTw parse(@NonNull JSONObject jsonObject) {
        MonthlyBannerTw banner = new MonthlyBannerTw();
        banner.code = readString(jsonObject, "code", "");
        banner.msg = readString(jsonObject, "msg", "");
        JSONObject data = readObj(jsonObject, "data");
        JSONObject root = data != null ? data : jsonObject;
        banner.img = readString(root, "img", "");
        banner.text = readString(root, "text", "");
        banner.url = readString(root, "url", "");
        return banner;
    }
}
