/*
 * Polls the VIP payment-confirm endpoint for a WeChat payment's result after a delay, then either
 * lets the pay chain continue or reports a step-four error. intercept shows the loading view and
 * schedules the first query. Each scheduled query runs on the main looper three seconds later. A
 * non-success, non-null reply schedules another query until the shared mRetryTimes counter reaches
 * MAX_RETRY_TIMES. Success, a null reply, a network error and exhausted retries each dismiss the
 * loading view before handing control back to the chain.
 */
package com.iqiyi.pay.cashier.pay.vip;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.PayContextUtils;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.vippayment.models.PayResultData;
import com.iqiyi.pay.vippayment.request.VipPaymentRequestBuilder;
import com.iqiyi.pay.vippayment.request.params.PayResultParams;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;

/**
 * 查询微信单独支付结果拦截器
 */

public class WXSinQueryResultInterceptor implements IPayInterceptor {

    /**
     * Counts scheduled queries, not failures: it is incremented when a query is posted, before
     * that query runs.
     */
    private int mRetryTimes = 0;    //重试次数
    private static final int MAX_RETRY_TIMES = 2;   //最大重试次数
    private static final long DELAYE_TIME = 3 * 1000;  //延迟3秒
    private Handler handler = new Handler(Looper.getMainLooper());

    public WXSinQueryResultInterceptor(int retryTimes) {
        this.mRetryTimes = retryTimes;
    }

    public WXSinQueryResultInterceptor() {

    }

    @Override
    public void intercept(final IChain chain) {
        VipPay pay = (VipPay) chain;
        IPayView payView = pay.getPayContext().getPayView();
        payView.showLoading(4);
        // Resetting gives each interception a fresh budget. Posting raises the count to 1 for the
        // first query. A failed reply retries because 1 < 2, which raises it to 2. A second
        // failure stops because 2 < 2 is false, so at most two queries are sent.
        mRetryTimes = 0;
        postDoPayConfirmDelayed(chain);
    }

    private void doPayConfirm(final IChain chain) {
        final VipPay pay = (VipPay) chain;
        final IPayView payView = pay.getPayContext().getPayView();

        PayResultParams params = getPayResultParams(pay);
        VipPaymentRequestBuilder.getVipPayConfirmRequest(params).sendRequest(new INetworkCallback<PayResultData>() {
            @Override
            public void onResponse(PayResultData response) {
                // The reply is stored on the pay even when it is a failure.
                pay.setResult(response);
                if (response != null && "A00000".equals(response.code)) {
                    payView.dismissLoading();
                    chain.process();
                } else {
                    // A null reply is never retried; it falls through to the ResponseNull error.
                    if (mRetryTimes < MAX_RETRY_TIMES && response != null) {
                        postDoPayConfirmDelayed(chain);
                    } else {
                        if (response != null) {
                            payView.dismissLoading();
                            onBindSuccessPayError(pay, response);
                        } else {
                            payView.dismissLoading();
                            chain.error(PayErrorInfo.stepFourError().errorCode("ResponseNull").reportInfo("ResponseNull").build());
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                payView.dismissLoading();
                chain.error(PayErrorInfo.stepFourError().errorCode("ErrorResponse").reportInfo("ErrorResponse").build());
            }
        });
    }

    private void onBindSuccessPayError(VipPay pay, PayResultData response) {
        PayErrorInfo.Builder errorBuilder;
        // When the server sends no message, the p_wx_bindsuccess_payfaild string is shown instead;
        // the server code serves as both error code and report info.
        if (BaseCoreUtil.isEmpty(response.message)) {
            String message = PayContextUtils.getStringFromContext(pay.getPayContext(), R.string.p_wx_bindsuccess_payfaild);
            errorBuilder = PayErrorInfo.stepFourError().errorCode(response.code).reportInfo(response.code).errorMsg(message);
        } else {
            errorBuilder = PayErrorInfo.stepFourError().errorCode(response.code).reportInfo(response.code).errorMsg(response.message);
        }
        pay.error(errorBuilder.build());
    }

    private void postDoPayConfirmDelayed(final IChain chain) {
        mRetryTimes++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doPayConfirm(chain);
            }
        }, DELAYE_TIME);
    }

    @Override
    public void finish(Object data) {

    }

    public PayResultParams getPayResultParams(VipPay pay) {
        // Returns null when the pay has no do-pay data; otherwise it copies the order fields and
        // fixes stype to wxsecure.
        if (pay.mPayDoPayData == null) return null;
        PayResultParams params = new PayResultParams();
        params.out_trade_no = pay.mPayDoPayData.order_code;
        params.payType = pay.mPayDoPayData.payType;
        params.stype = "wxsecure";
        params.serviceCode = pay.mPayDoPayData.serviceCode;
        params.orderId = pay.mPayDoPayData.orderId;
        params.orderCode = pay.mPayDoPayData.orderCode;
        return params;
    }
}
