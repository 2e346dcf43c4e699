package com.iqiyi.pay.monthly.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.monthly.models.MonthlyCancelStepOneResult;

import org.json.JSONObject;

/**
 * Parses the retention content of the cancel steps: "data" with its type, code and "detail".
 */
public class MonthlyCancelStepOneResultParser extends PayBaseParser<MonthlyCancelStepOneResult> {

    @Nullable
    @Override
    public MonthlyCancelStepOneResult parse(@NonNull JSONObject jsonObject) {
        MonthlyCancelStepOneResult result = new MonthlyCancelStepOneResult();
        result.code = readString(jsonObject, "code", "");
        result.msg = readString(jsonObject, "msg", "");
        // data is always set, so the callers can read data.code of a failed reply.
        result.data = new MonthlyCancelStepOneResult.Data();
        result.data.detail = new MonthlyCancelStepOneResult.Detail();
        JSONObject data = readObj(jsonObject, "data");
        if (data != null) {
            result.data.type = readInt(data, "type");
            result.data.code = readString(data, "code", "");
            JSONObject detail = readObj(data, "detail");
            if (detail != null) {
                MonthlyCancelStepOneResult.Detail d = result.data.detail;
                d.text1 = readString(detail, "text1", "");
                d.text2 = readString(detail, "text2", "");
                d.text3 = readString(detail, "text3", "");
                d.text4 = readString(detail, "text4", "");
                d.text5 = readString(detail, "text5", "");
                d.text6 = readString(detail, "text6", "");
                d.text7 = readString(detail, "text7", "");
                d.text8 = readString(detail, "text8", "");
                d.text9 = readString(detail, "text9", "");
                d.imgUrl1 = readString(detail, "imgUrl1", "");
                d.imgUrl2 = readString(detail, "imgUrl2", "");
                d.imgUrl3 = readString(detail, "imgUrl3", "");
                d.config1 = readString(detail, "config1", "");
                d.config2 = readString(detail, "config2", "");
                d.config3 = readString(detail, "config3", "");
                d.config4 = readString(detail, "config4", "");
                d.config5 = readString(detail, "config5", "");
                d.config6 = readString(detail, "config6", "");
            }
        }
        return result;
    }
}
