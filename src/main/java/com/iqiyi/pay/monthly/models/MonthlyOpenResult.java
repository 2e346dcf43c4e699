package com.iqiyi.pay.monthly.models;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.List;

/**
 * The reply to opening auto-renew. Code A00001 means a pay type must be bound first: bindPayTypes
 * lists those that can be.
 */
public class MonthlyOpenResult extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public String tips = "";
    public List<BindPayType> bindPayTypes;

    public static class BindPayType extends PayBaseModel {
        public String payType = "";
        public String returnUrl = "";
    }
}
