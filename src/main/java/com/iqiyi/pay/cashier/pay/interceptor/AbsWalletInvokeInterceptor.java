/*
 * Opens a balance page through FinanceExternalControlJumpUtilForPay and advances the chain from
 * the result listener. A result of 0 proceeds directly; any other result stores the message as the
 * plugin result first. finish is a no-op, so the listener is the only path forward.
 */
package com.iqiyi.pay.cashier.pay.interceptor;

import android.app.Activity;

import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.velreren.financesdk.forpay.FinanceExternalControlJumpUtilForPay;
import com.velreren.financesdk.forpay.listener.IPayResultListener;

public abstract class AbsWalletInvokeInterceptor implements IPayInterceptor {
    /**
     * Comes from the runtime class, so each subclass gets its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    protected abstract String getBalancePage(IChain chain);

    @Override
    public void finish(Object obj) {

    }

    @Override
    public void intercept(final IChain chain) {
        final AbsInterceptorPay pay = (AbsInterceptorPay) chain;
        Activity activity = pay.getPayContext().getActivity();
        if (activity != null) {
            String url = getBalancePage(chain);
            // An empty page URL fails the chain with "OrderContentNull".
            if (BaseCoreUtil.isEmpty(url)) {
                chain.error(PayErrorInfo.stepThreeError().reportInfo("OrderContentNull").build());
                return;
            }
            FinanceExternalControlJumpUtilForPay.toBalanceControllerPages(activity, url, new IPayResultListener() {
                public void onResult(int result, String msg) {
                    if (result == 0) {
                        // pay and chain are the same object, so both branches advance the same
                        // chain.
                        pay.process();
                    } else {
                        pay.setThirdPluginResult(msg);
                        chain.process();
                    }
                    // Runs after either branch, so the listener is unset once a result arrives.
                    FinanceExternalControlJumpUtilForPay.unsetStaticListener();
                }
            });
        }
    }
}
