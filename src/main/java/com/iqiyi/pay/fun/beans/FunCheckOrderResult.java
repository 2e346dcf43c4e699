package com.iqiyi.pay.fun.beans;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The order status check of the Fun cashier. orderStatus 1 means paid.
 */
public class FunCheckOrderResult extends PayBaseModel {
    public String code;
    public String msg;
    public int orderStatus;
    public String partnerOrderCode;
}
