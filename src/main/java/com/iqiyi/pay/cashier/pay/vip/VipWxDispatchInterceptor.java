/*
 * Picks the sign or no-sign path from the stored pay type: three types switch the chain to no-sign
 * and one to sign. Any other type, or a missing response, fails the chain with a null error, and
 * the chain advances only after a path is chosen.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;

public class VipWxDispatchInterceptor implements IPayInterceptor {
    @Override
    public void intercept(IChain chain) {
        VipPay pay = (VipPay) chain;
        if (pay.mPayDoPayData == null) {
            chain.error(null);
            return;
        }

        String payType = pay.mPayDoPayData.payType;
        if ("64".equals(payType) ||
                "55".equals(payType) ||
                "380".equals(payType)) {
            pay.switchNoSign();
        } else if ("65".equals(payType)) {
            pay.switchSign();
        } else {
            // 其他支付类型不处理
            chain.error(null);
            return;
        }

        chain.process();
    }

    @Override
    public void finish(Object data) {

    }
}
