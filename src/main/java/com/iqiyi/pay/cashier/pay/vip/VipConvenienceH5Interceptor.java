/*
 * Extends the H5 invoke step with a finish that closes the pay view only when the result is
 * Boolean true, and fails the chain with ConvenienceNull for any other value, null included.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;

/**
 * <pre>
 *
 *  描述: 快捷支付拦截器
 * </pre>
 */

public class VipConvenienceH5Interceptor extends VipH5InvokeInterceptor {

    @Override
    public void finish(Object data) {
        if(data != null && data instanceof Boolean && (Boolean) data) {
            payChain.getPayContext().getPayView().close();
        } else {
            payChain.error(PayErrorInfo.stepThreeError()
                    .reportInfo("ConvenienceNull")
                    .build());
        }
    }
}
