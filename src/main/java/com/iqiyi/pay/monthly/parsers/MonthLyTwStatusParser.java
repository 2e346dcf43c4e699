package com.iqiyi.pay.monthly.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.monthly.models.MonthLyTwStatus;

import org.json.JSONObject;

/**
 * Parses the Taiwan auto-renew status, read from "data" when the reply has one.
 */
public class MonthLyTwStatusParser extends PayBaseParser<MonthLyTwStatus> {

    @Nullable
    @Override
    public MonthLyTwStatus parse(@NonNull JSONObject jsonObject) {
        MonthLyTwStatus status = new MonthLyTwStatus();
        status.code = readString(jsonObject, "code", "");
        status.msg = readString(jsonObject, "msg", "");
        JSONObject data = readObj(jsonObject, "data");
        JSONObject root = data != null ? data : jsonObject;
        status.status = readInt(root, "status");
        status.productName = readString(root, "productName", "");
        status.price = readString(root, "price", "");
        status.nextDutTime = readString(root, "nextDutTime", "");
        status.payTypeName = readString(root, "payTypeName", "");
        status.dutType = readString(root, "dutType", "");
        status.payType = readString(root, "payType", "");
        status.sign = readString(root, "sign", "");
        return status;
    }
}
