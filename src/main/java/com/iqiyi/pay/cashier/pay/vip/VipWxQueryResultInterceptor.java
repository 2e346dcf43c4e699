package com.iqiyi.pay.cashier.pay.vip;

/**
 * Asks the server whether a WeChat VIP order was paid, with one retry.
 */
public class VipWxQueryResultInterceptor extends VipQueryResultInterceptor {

    public VipWxQueryResultInterceptor() {
        super(1, false);
    }
}
