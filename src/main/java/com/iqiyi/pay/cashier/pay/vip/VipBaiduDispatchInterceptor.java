/*
 * Routes a VipPay by its do-pay payType before continuing the chain: 78 selects the no-sign
 * branch, 87 the sign branch, and 48 or 2 set stype to bdsecure and switch the interceptor
 * registry to the H5 branch. Missing data or any other type ends the chain with a null error.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;

public class VipBaiduDispatchInterceptor implements IPayInterceptor {

    public static final String BRANCH_H5 = "H5";

    @Override
    public void intercept(IChain chain) {
        VipPay pay = (VipPay) chain;

        if(pay.mPayDoPayData == null){
            chain.error(null);
            return;
        }

        String payType = pay.mPayDoPayData.payType;

        if ("78".equals(payType)) {
            pay.switchNoSign();
        } else if ("87".equals(payType)) {
            pay.switchSign();
        } else if ("48".equals(payType) || "2".equals(payType)) {
            pay.stype = "bdsecure";
            pay.getInterceptorRegistry().switchBranch(BRANCH_H5);
        } else {
            chain.error(null);
            return;
        }

        chain.process();
    }

    @Override
    public void finish(Object data) {

    }
}
