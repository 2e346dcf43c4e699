/*
 * Supplies the order info for the shared sign-invoke step: the content of a VipPay's do-pay data,
 * or null when the chain is not a VipPay or has no such data.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.cashier.pay.interceptor.AbsAliSignInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;

public class VipAliSignInvokeInterceptor extends AbsAliSignInvokeInterceptor {

    @Override
    protected String getOrderInfo(IPayInterceptor.IChain chain) {
        if (chain instanceof VipPay) {
            VipPay pay = (VipPay) chain;

            if(pay.mPayDoPayData!=null){
                return pay.mPayDoPayData.content;
            }
        }
        return null;
    }

}
