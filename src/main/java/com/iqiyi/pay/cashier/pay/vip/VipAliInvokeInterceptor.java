package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.cashier.pay.interceptor.AbsAliInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;

/**
 * Starts Alipay pay for a VIP order with the order content the server returned; null (and so an
 * error) when the chain isn't a VipPay or no order answer is stored.
 */
public class VipAliInvokeInterceptor extends AbsAliInvokeInterceptor {

    @Override
    protected String getOrderInfo(IPayInterceptor.IChain chain) {
        if (chain instanceof VipPay) {
            VipPay pay = (VipPay) chain;
            if (pay.mPayDoPayData != null) {
                return pay.mPayDoPayData.content;
            }
        }
        return null;
    }
}
