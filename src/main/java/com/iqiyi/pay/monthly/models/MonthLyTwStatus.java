package com.iqiyi.pay.monthly.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The Taiwan auto-renew status: whether it is on, the product, its price, the next deduction, and
 * the deduction and pay types (with the server's sign) that its cancel request names.
 */
public class MonthLyTwStatus extends PayBaseModel {

    public String code = "";
    public String msg = "";
    /** 1: auto-renew is on. */
    public int status;
    public String productName = "";
    public String price = "";
    public String nextDutTime = "";
    public String payTypeName = "";
    public String dutType = "";
    public String payType = "";
    public String sign = "";
}
