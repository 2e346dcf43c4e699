package com.iqiyi.pay.vippayment.request.params;

/**
 * What the cashier sends to ask whether a VIP order was paid.
 */
public class PayResultParams {

    public String orderCode;
    public String orderId;
    public String out_trade_no;
    public String payType;
    public String serviceCode;
    public String stype;
    public String peopleId;
}
