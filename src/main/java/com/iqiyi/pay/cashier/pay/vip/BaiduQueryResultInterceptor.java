package com.iqiyi.pay.cashier.pay.vip;

/**
 * Asks the server whether a VIP order paid through the Baidu wallet was paid; by default with one
 * retry, or with the given retries and first delay.
 */
public class BaiduQueryResultInterceptor extends VipQueryResultInterceptor {

    public BaiduQueryResultInterceptor() {
        super();
    }

    public BaiduQueryResultInterceptor(int maxRetryTimes, boolean firstIsDelay) {
        super(maxRetryTimes, firstIsDelay);
    }
}
