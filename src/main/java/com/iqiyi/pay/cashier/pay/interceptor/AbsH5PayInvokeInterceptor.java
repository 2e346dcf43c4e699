/*
 * Opens H5PayActivity with a URL and a pay type from the subclass. The outcome comes back through
 * finish, which stores a non-null result as the plugin result and advances the chain stored by
 * intercept.
 */
package com.iqiyi.pay.cashier.pay.interceptor;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.paymethods.H5PayActivity;

public abstract class AbsH5PayInvokeInterceptor implements IPayInterceptor {
    /**
     * Set in intercept and used by finish, so finish must come after intercept.
     */
    protected AbsInterceptorPay payChain;

    protected abstract String getUrl(IChain chain);

    protected abstract String getPayType(IChain chain);

    @Override
    public void finish(Object obj) {
        if (obj != null) {
            payChain.setThirdPluginResult(obj.toString());
        }
        payChain.process();
    }

    @Override
    public void intercept(IChain chain) {
        payChain = (AbsInterceptorPay) chain;
        Activity activity = payChain.getPayContext().getActivity();
        String url = getUrl(chain);
        String paytype = getPayType(chain);
        // The URL is checked before the pay type, and each failure stops the chain with its own
        // step-two error.
        if (BaseCoreUtil.isEmpty(url)) {
            chain.error(PayErrorInfo.stepTwoError().reportInfo("UrlNull").build());
            return;
        }
        if (BaseCoreUtil.isEmpty(paytype)) {
            chain.error(PayErrorInfo.stepTwoError().reportInfo("PaytypeNull").build());
            return;
        }
        Intent intent = H5PayActivity.getIntent(activity, getPayType(chain), getUrl(chain));
        // The activity must be non-null for this call.
        activity.startActivity(intent);
    }
}
