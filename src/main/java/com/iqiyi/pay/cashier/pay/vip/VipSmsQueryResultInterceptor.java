package com.iqiyi.pay.cashier.pay.vip;

/**
 * Asks the server whether a VIP order paid by SMS was paid. The operator confirms late, so the first query waits and two retries follow.
 */
public class VipSmsQueryResultInterceptor extends VipQueryResultInterceptor {

    public VipSmsQueryResultInterceptor() {
        super(2, true);
    }
}
