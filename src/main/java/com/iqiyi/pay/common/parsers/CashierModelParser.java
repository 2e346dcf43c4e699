package com.iqiyi.pay.common.parsers;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.common.models.CashierInfo;
import com.iqiyi.pay.common.models.CashierModel;
import com.iqiyi.pay.qidou.models.RechargeInfo;

import org.json.JSONObject;

/**
 * Reads the cashier info answer. data.cashier_type says which cashier it is for: "qidou" gives a
 * RechargeInfo (qidou recharge), any other a CashierInfo (common cashier).
 */
public class CashierModelParser extends PayBaseParser<CashierModel> {

    @Override
    public CashierModel parse(@NonNull JSONObject json) {
        CashierModel model = new CashierModel();
        JSONObject data = readObj(json, "data");
        model.cashierType = data == null ? "" : readString(data, "cashier_type", "");
        if ("qidou".equals(model.cashierType)) {
            model.cashierInfoObject = new RechargeInfo(json);
        } else {
            model.cashierInfoObject = new CashierInfo(json);
        }
        return model;
    }
}
