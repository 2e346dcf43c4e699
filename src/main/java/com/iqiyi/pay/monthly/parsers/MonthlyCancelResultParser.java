package com.iqiyi.pay.monthly.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.monthly.models.MonthlyCancelResult;

import org.json.JSONObject;

/**
 * Parses the reply to cancelling auto-renew or removing a pay type: code and msg.
 */
public class MonthlyCancelResultParser extends PayBaseParser<MonthlyCancelResult> {

    @Nullable
    @Override
    public MonthlyCancelResult parse(@NonNull JSONObject jsonObject) {
        MonthlyCancelResult result = new MonthlyCancelResult();
        result.code = readString(jsonObject, "code", "");
        result.msg = readString(jsonObject, "msg", "");
        return result;
    }
}
