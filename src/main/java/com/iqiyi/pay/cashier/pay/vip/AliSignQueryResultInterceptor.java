package com.iqiyi.pay.cashier.pay.vip;

/**
 * Asks the server whether an Alipay contract (sign) VIP order was paid. Signing takes the server a moment, so the first query waits and two retries follow.
 */
public class AliSignQueryResultInterceptor extends VipQueryResultInterceptor {

    public AliSignQueryResultInterceptor() {
        super(2, true);
    }
}
