package com.iqiyi.pay.vip.parsers;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.vip.models.GetQiyiguoTvInfo;

import org.json.JSONObject;

/**
 * Reads the VIP gift receive answer: code and message.
 */
public class GetQYGTvParser extends PayBaseParser<GetQiyiguoTvInfo> {

    @Override
    public GetQiyiguoTvInfo parse(@NonNull JSONObject json) {
        GetQiyiguoTvInfo info = new GetQiyiguoTvInfo();
        info.code = readString(json, "code", "");
        info.msg = readString(json, "msg", readString(json, "message", ""));
        return info;
    }
}
