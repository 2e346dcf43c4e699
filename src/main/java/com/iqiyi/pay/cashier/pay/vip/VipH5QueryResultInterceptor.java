package com.iqiyi.pay.cashier.pay.vip;

/**
 * Asks the server whether a VIP order paid on a web page was paid, with one retry.
 */
public class VipH5QueryResultInterceptor extends VipQueryResultInterceptor {

    public VipH5QueryResultInterceptor() {
        super(1, false);
    }
}
