/*
 * Picks the sign or no-sign branch of a VipPay from the do-pay payType: 49 switches to no-sign, 84
 * to sign, and any other value or missing do-pay data ends the chain with a null error.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;

public class VipAliDispatchInterceptor implements IPayInterceptor {

    @Override
    public void intercept(IChain chain) {
        VipPay pay = (VipPay) chain;

        if(pay.mPayDoPayData == null){
            chain.error(null);
            return;
        }

        String payType = pay.mPayDoPayData.payType;

        if ("49".equals(payType)) {
            pay.switchNoSign();
        } else if ("84".equals(payType)) {
            pay.switchSign();
        } else {
            chain.error(null);
            return;
        }

        pay.process();
    }

    @Override
    public void finish(Object data) {

    }
}
