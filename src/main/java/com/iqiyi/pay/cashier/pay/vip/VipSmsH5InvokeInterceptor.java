/*
 * Opens the H5 SMS payment page when the arguments carry a redirect URL; otherwise it advances the
 * chain directly. The chain is kept in vipPay so that finish, when the page reports back, can
 * store a non-null result as text and advance; a null result still advances. A null argument makes
 * intercept return without opening a page or advancing.
 */
package com.iqiyi.pay.cashier.pay.vip;

import android.app.Activity;

import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.paymethods.H5PayActivity;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;

/**
 * <pre>
 *
 *  描述: 调用第三方H5短信支付
 * </pre>
 */

public class VipSmsH5InvokeInterceptor implements IPayInterceptor {

    protected VipPay vipPay;

    @Override
    public void intercept(IChain chain) {
        vipPay = (VipPay) chain;
        Activity activity = vipPay.getPayContext().getActivity();
        vipPay.getPayContext().getPayView();

        DoPayParams params = vipPay.getArg();
        if (params == null) {
            return;
        }

        if (!BaseCoreUtil.isEmpty(params.redirectUrl)) {
            activity.startActivity(H5PayActivity.getIntent(activity,
                    params.payType,
                    params.redirectUrl));
        } else {
            chain.process();
        }
    }

    @Override
    public void finish(Object data) {
        if (data != null) {
            vipPay.setThirdPluginResult(data.toString());
        }
        vipPay.process();
    }

}
