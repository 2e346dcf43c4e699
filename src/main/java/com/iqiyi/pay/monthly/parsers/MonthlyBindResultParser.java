package com.iqiyi.pay.monthly.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.monthly.models.MonthlyBindResult;

import org.json.JSONObject;

/**
 * Parses the reply to binding a pay type: code, msg and the signing address "redirect_url", read
 * from "data" when the reply has one.
 */
public class MonthlyBindResultParser extends PayBaseParser<MonthlyBindResult> {

    @Nullable
    @Override
    public MonthlyBindResult parse(@NonNull JSONObject jsonObject) {
        MonthlyBindResult result = new MonthlyBindResult();
        result.code = readString(jsonObject, "code", "");
        result.msg = readString(jsonObject, "msg", "");
        JSONObject data = readObj(jsonObject, "data");
        result.redirect_url = readString(data != null ? data : jsonObject, "redirect_url", "");
        return result;
    }
}
