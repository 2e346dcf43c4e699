package com.iqiyi.pay.cashier.pay.vip;

/**
 * Asks the server whether an Alipay VIP order was paid, with one retry.
 */
public class VipAliQueryResultInterceptor extends VipQueryResultInterceptor {

    public VipAliQueryResultInterceptor() {
        super(1, false);
    }
}
