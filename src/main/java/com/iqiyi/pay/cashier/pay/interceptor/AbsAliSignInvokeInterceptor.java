/*
 * Starts a signing flow by opening a URL supplied by a subclass in an external view activity. The
 * chain resumes only when finish is called, and finish just calls process on the chain stored by
 * intercept.
 */
package com.iqiyi.pay.cashier.pay.interceptor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;

/**
 * 支付宝签约
 */

public abstract class AbsAliSignInvokeInterceptor implements IPayInterceptor {

    private IChain mChain;

    /**
     * Returns the URL to open; an empty value fails the chain with "OrderContentNull".
     */
    protected abstract String getOrderInfo(IChain chain);

    @Override
    public void finish(Object obj) {
        // Relies on mChain having been set by intercept.
        mChain.process();
    }

    @Override
    public void intercept(IChain chain) {
        mChain = chain;
        AbsInterceptorPay pay = (AbsInterceptorPay) chain;
        Context context = pay.getPayContext().getActivity();
        String url = getOrderInfo(chain);
        if (BaseCoreUtil.isEmpty(url)) {
            chain.error(PayErrorInfo.stepThreeError().reportInfo("OrderContentNull").build());
            return;
        }

        String ali_url = getOrderInfo(chain);
        Intent intentUri = new Intent(Intent.ACTION_VIEW, Uri.parse(ali_url));
        // The target activity is started in a new task.
        intentUri.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentUri);
    }
}
