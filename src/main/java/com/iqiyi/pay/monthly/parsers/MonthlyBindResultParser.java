package com.iqiyi.pay.monthly.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.monthly.models.MonthlyBindResult;

import org.json.JSONObject;

/**
 * Parses the reply to binding a pay type: code, msg and the signing address
 * data.business_data.redirect_url.
 */
public class MonthlyBindResultParser extends PayBaseParser<MonthlyBindResult> {

    @Nullable
    @Override
    public MonthlyBindResult parse(@NonNull JSONObject jsonObject) {
        MonthlyBindResult result = new MonthlyBindResult();
        result.code = readString(jsonObject, "code", "");
        result.msg = readString(jsonObject, "msg", "");
        // The signing address sits in data.business_data, as VipJumpUtil reads the same reply.
        JSONObject data = readObj(jsonObject, "data");
        JSONObject business = data != null ? readObj(data, "business_data") : null;
        if (business != null) {
            result.redirect_url = readString(business, "redirect_url", "");
        }
        return result;
    }
}
