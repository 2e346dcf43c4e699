package com.iqiyi.pay.qidouphone.models;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.pay.qidou.models.QiDouProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * The qidou phone-bill cashier: the qidou amounts offered, the phone pay types (the first is
 * used) and the order token "ot" that the SMS request sends back.
 */
public class QiDouTelPayCashierInfo extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public String ot = "";
    public ArrayList<QiDouProduct> products;
    public List<QdPayType> qdPayTypes;

    public static class QdPayType extends PayBaseModel {
        public String payType = "";
        public String name = "";
        /** Qidou per yuan of phone bill, e.g. 0.5. */
        public double exchargeRatio;
    }
}
