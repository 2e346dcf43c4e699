package com.iqiyi.pay.vippayment.parsers;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.vippayment.models.ValidateSubsResult;

import org.json.JSONObject;

/**
 * Reads the answer to whether a store subscription may be bought: code and message.
 */
public class ValidateSubsResultParser extends PayBaseParser<ValidateSubsResult> {

    @Override
    public ValidateSubsResult parse(@NonNull JSONObject json) {
        ValidateSubsResult result = new ValidateSubsResult();
        result.code = readString(json, "code", "");
        result.message = readString(json, "message", readString(json, "msg", ""));
        return result;
    }
}
