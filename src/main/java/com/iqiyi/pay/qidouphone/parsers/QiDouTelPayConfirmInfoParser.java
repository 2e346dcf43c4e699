package com.iqiyi.pay.qidouphone.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayConfirmInfo;

import org.json.JSONObject;

/**
 * Parses the reply to the payment confirmation: code and msg at the top, the order under "data".
 */
public class QiDouTelPayConfirmInfoParser extends PayBaseParser<QiDouTelPayConfirmInfo> {

    @Nullable
    @Override
    public QiDouTelPayConfirmInfo parse(@NonNull JSONObject jsonObject) {
        QiDouTelPayConfirmInfo info = new QiDouTelPayConfirmInfo();
        info.code = readString(jsonObject, "code", "");
        info.msg = readString(jsonObject, "msg", readString(jsonObject, "message", ""));
        JSONObject data = readObj(jsonObject, "data");
        if (data != null) {
            info.partner = readString(data, "partner", "");
            info.orderCode = readString(data, "order_code", "");
            info.orderStatus = readString(data, "order_status", "");
            info.payType = readString(data, "pay_type", "");
            info.fee = readString(data, "fee", "");
        }
        return info;
    }
}
