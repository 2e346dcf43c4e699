/*
 * Supplies the base invoke step with its order string, taken from the content field of the chain's
 * do-pay response; the constructor flag is only passed on to the base class.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.cashier.pay.interceptor.AbsBaiduSdkInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;

/**
 * <pre>
 *
 *  描述: 调用百度SDK支付
 * </pre>
 */

public class VipBaiduSdkInvokeInterceptor extends AbsBaiduSdkInvokeInterceptor {

    public VipBaiduSdkInvokeInterceptor(boolean orderCodeNeedUrlEncode) {
        super(orderCodeNeedUrlEncode);
    }

    @Override
    protected String getOrderInfo(IPayInterceptor.IChain chain) {
        // Null comes back when the chain is not a VipPay or no do-pay response has been stored
        // yet.
        if (chain instanceof VipPay) {
            VipPay pay = (VipPay) chain;
            if (pay.mPayDoPayData != null) {
                return pay.mPayDoPayData.content;
            }
        }
        return null;
    }
}
