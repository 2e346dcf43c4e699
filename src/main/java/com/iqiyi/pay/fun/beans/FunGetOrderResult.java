package com.iqiyi.pay.fun.beans;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The create-order reply of the Fun cashier: the order number the payment goes on with.
 */
public class FunGetOrderResult extends PayBaseModel {
    public String code;
    public String msg;
    public String partnerOrderNo;
}
