package com.iqiyi.pay.monthly.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.monthly.models.MonthlyOpenResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the reply to opening auto-renew, with the bindable pay types of code A00001.
 */
public class MonthlyOpenResultParser extends PayBaseParser<MonthlyOpenResult> {

    @Nullable
    @Override
    public MonthlyOpenResult parse(@NonNull JSONObject jsonObject) {
        MonthlyOpenResult result = new MonthlyOpenResult();
        result.code = readString(jsonObject, "code", "");
        result.msg = readString(jsonObject, "msg", "");
        // For code A00001 "data" lists the pay types to bind, each with its returnUrl (the address
        // VipJumpUtil signs through); otherwise it is an object.
        JSONArray arr = readArr(jsonObject, "data");
        JSONObject data = readObj(jsonObject, "data");
        JSONObject root = data != null ? data : jsonObject;
        result.tips = readString(root, "tips", "");
        if (arr == null) {
            arr = readArr(root, "bindPayTypes");
        }
        if (arr != null) {
            result.bindPayTypes = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = readObj(arr, i);
                if (item != null) {
                    MonthlyOpenResult.BindPayType bindPayType = new MonthlyOpenResult.BindPayType();
                    bindPayType.payType = readString(item, "payType", readString(item, "pay_type", ""));
                    bindPayType.returnUrl = readString(item, "returnUrl", "");
                    result.bindPayTypes.add(bindPayType);
                }
            }
        }
        return result;
    }
}
