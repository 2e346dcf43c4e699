/*
 * Gives the shared wallet invoke step its balance page from the content field of the chain's
 * do-pay response. The result is null when the chain is not a VipPay or holds no response.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.cashier.pay.interceptor.AbsWalletInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;

public class VipWalletInvokeInterceptor extends AbsWalletInvokeInterceptor {
    @Override
    protected String getBalancePage(IPayInterceptor.IChain chain) {
        if (chain instanceof VipPay) {
            VipPay pay = (VipPay) chain;
            if (pay.mPayDoPayData != null) {
                return pay.mPayDoPayData.content;
            }
        }
        return null;
    }
}
