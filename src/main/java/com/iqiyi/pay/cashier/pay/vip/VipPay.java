package com.iqiyi.pay.cashier.pay.vip;

import androidx.annotation.NonNull;

import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.TreeInterceptorRegistry;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.vippayment.models.PayDoPayData;
import com.iqiyi.pay.vippayment.models.PayResultData;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;

/**
 * A VIP pay flow. Its interceptors stand in branches: the default one (order, dispatch) and, once a
 * dispatch step has picked, the sign (contract pay) or no-sign branch. stype names the pay kind
 * for the result query ("wxsecure", "alisecure", ...).
 */
public class VipPay extends AbsInterceptorPay<DoPayParams, PayResultData> {

    public static final String BRANCH_SIGN = "sign";
    public static final String BRANCH_NO_SIGN = "nosign";

    public String stype;

    /** The order answer; set by the get-order step, read by the steps after it. */
    public PayDoPayData mPayDoPayData;

    public VipPay(IPayContext payContext, String stype) {
        super(payContext, new TreeInterceptorRegistry());
        this.stype = stype;
    }

    /** A VIP pay always keeps its steps in branches. */
    @Override
    public TreeInterceptorRegistry getInterceptorRegistry() {
        return (TreeInterceptorRegistry) super.getInterceptorRegistry();
    }

    private TreeInterceptorRegistry getTreeRegistry() {
        return getInterceptorRegistry();
    }

    public void addInterceptor(String branch, IPayInterceptor interceptor) {
        getTreeRegistry().add(branch, interceptor);
    }

    public void addSignInterceptor(IPayInterceptor interceptor) {
        addInterceptor(BRANCH_SIGN, interceptor);
    }

    public void addNoSignInterceptor(IPayInterceptor interceptor) {
        addInterceptor(BRANCH_NO_SIGN, interceptor);
    }

    /** Goes on with the sign branch's steps. */
    public void switchSign() {
        getTreeRegistry().switchBranch(BRANCH_SIGN);
    }

    /** Goes on with the no-sign branch's steps. */
    public void switchNoSign() {
        getTreeRegistry().switchBranch(BRANCH_NO_SIGN);
    }

    @Override
    protected void onReport(@NonNull ReportInfo info) {
        super.onReport(info);
        DoPayParams params = getArg();
        if (params == null) {
            return;
        }
        info.cash = params.cashierType;
        info.payType = params.payType;
        info.appid = params.appId;
        info.partner = params.serviceCode;
    }
}
