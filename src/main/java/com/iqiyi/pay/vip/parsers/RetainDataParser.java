package com.iqiyi.pay.vip.parsers;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.vip.models.RetainData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the retain offer answer of the marketing interface: code; under "data" the interface
 * code and its response; in that the strategy and its first cover with the cover's detail texts.
 * A missing level leaves the ones below it null.
 */
public class RetainDataParser extends PayBaseParser<RetainData> {

    @Override
    public RetainData parse(@NonNull JSONObject json) {
        RetainData result = new RetainData();
        result.code = readString(json, "code", "");
        // The interact show answer keeps its items in a "data" array (as PlayerRateSolveViaTask
        // and market.interact.ApiResponse read it); the first item is the one asked for.
        JSONArray dataArr = readArr(json, "data");
        JSONObject data = dataArr != null ? readObj(dataArr, 0) : readObj(json, "data");
        if (data == null) {
            return result;
        }
        RetainData.AllData all = new RetainData.AllData();
        result.mData = all;
        all.interfaceCode = readString(data, "interfaceCode", "");
        JSONObject interfaceData = readObj(data, "interfaceData");
        if (interfaceData == null) {
            return result;
        }
        all.mInterfaceData = new RetainData.InterfaceData();
        JSONObject resp = readObj(interfaceData, "respData");
        if (resp == null) {
            return result;
        }
        RetainData.RespData respData = new RetainData.RespData();
        all.mInterfaceData.mRespData = respData;
        respData.strategyCode = readString(resp, "strategyCode", "");
        JSONArray covers = readArr(resp, "covers");
        JSONObject cover = covers == null ? null : covers.optJSONObject(0);
        if (cover == null) {
            return result;
        }
        RetainData.Covers c = new RetainData.Covers();
        respData.mCovers = c;
        c.code = readString(cover, "code", "");
        c.fc = readString(cover, "fc", "");
        JSONObject detail = readObj(cover, "detail");
        if (detail != null) {
            RetainData.Detail d = new RetainData.Detail();
            d.pic1 = readString(detail, "pic1", "");
            d.txt1 = readString(detail, "txt1", "");
            d.txt2 = readString(detail, "txt2", "");
            d.txt3 = readString(detail, "txt3", "");
            d.others2 = readString(detail, "others2", "");
            d.others3 = readString(detail, "others3", "");
            d.txt4 = readString(detail, "txt4", "");
            d.txt5 = readString(detail, "txt5", "");
            d.others1 = readString(detail, "others1", "");
            d.others4 = readString(detail, "others4", "");
            c.mDetail = d;
        }
        return result;
    }
}
