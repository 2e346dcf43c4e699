/*
 * Supplies the shared H5 invoke step with the pay type and redirect URL from the chain's do-pay
 * response, so the page it opens depends on data fetched by the earlier order step.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.cashier.pay.interceptor.AbsH5PayInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;

/**
 * <pre>
 *
 *  描述: 第三方H5支付拦截器
 * </pre>
 */
public class VipH5InvokeInterceptor extends AbsH5PayInvokeInterceptor {

    @Override
    protected String getPayType(IPayInterceptor.IChain chain) {
        // Both getters return null when the chain is not a VipPay or holds no response.
        if (chain instanceof VipPay) {
            VipPay pay = (VipPay) chain;
            if (pay.mPayDoPayData != null) {
                return pay.mPayDoPayData.payType;
            }
        }
        return null;
    }

    @Override
    protected String getUrl(IPayInterceptor.IChain chain) {
        if (chain instanceof VipPay) {
            VipPay pay = (VipPay) chain;
            if (pay.mPayDoPayData != null) {
                return pay.mPayDoPayData.redirectUrl;
            }
        }
        return null;
    }
}
