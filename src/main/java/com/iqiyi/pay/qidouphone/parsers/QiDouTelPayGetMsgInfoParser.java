package com.iqiyi.pay.qidouphone.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayGetMsgInfo;

import org.json.JSONObject;

/**
 * Parses the reply to the SMS code request: code and message at the top, the order under "data".
 */
public class QiDouTelPayGetMsgInfoParser extends PayBaseParser<QiDouTelPayGetMsgInfo> {

    @Nullable
    @Override
    public QiDouTelPayGetMsgInfo parse(@NonNull JSONObject jsonObject) {
        QiDouTelPayGetMsgInfo info = new QiDouTelPayGetMsgInfo();
        info.code = readString(jsonObject, "code", "");
        info.message = readString(jsonObject, "message", readString(jsonObject, "msg", ""));
        JSONObject data = readObj(jsonObject, "data");
        if (data != null) {
            info.payType = readString(data, "pay_type", "");
            info.partnerOrderNo = readString(data, "partner_order_no", "");
            info.redirectUrl = readString(data, "redirect_url", "");
        }
        return info;
    }
}
