package com.iqiyi.pay.monthly.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.monthly.models.MonthlyCancelStepOneResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the retention content of the cancel steps (an interact show answer): the dialog type, the
 * cover's code and its "detail".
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
        // The interact show answer: data[0].interfaceData.respData carries the dialog type and
        // its covers; the first cover's code and detail are the content (as
        // PlayerRateSolveViaTask reads the same answer). A flat "data" object is read as is.
        JSONObject detail = null;
        JSONArray dataArr = readArr(jsonObject, "data");
        if (dataArr != null) {
            JSONObject item = readObj(dataArr, 0);
            JSONObject interfaceData = item != null ? readObj(item, "interfaceData") : null;
            JSONObject respData = interfaceData != null ? readObj(interfaceData, "respData") : null;
            if (respData != null) {
                result.data.type = readInt(respData, "type");
                JSONArray covers = readArr(respData, "covers");
                JSONObject cover = covers != null ? readObj(covers, 0) : null;
                if (cover != null) {
                    result.data.code = readString(cover, "code", "");
                    detail = readObj(cover, "detail");
                }
            }
        } else {
            JSONObject data = readObj(jsonObject, "data");
            if (data != null) {
                result.data.type = readInt(data, "type");
                result.data.code = readString(data, "code", "");
                detail = readObj(data, "detail");
            }
        }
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
        return result;
    }
}
