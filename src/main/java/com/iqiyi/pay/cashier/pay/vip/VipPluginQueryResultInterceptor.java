package com.iqiyi.pay.cashier.pay.vip;

/**
 * Asks the server whether a VIP order paid through the wallet or bank card pages was paid, with one retry.
 */
public class VipPluginQueryResultInterceptor extends VipQueryResultInterceptor {

    public VipPluginQueryResultInterceptor() {
        super(1, false);
    }
}
