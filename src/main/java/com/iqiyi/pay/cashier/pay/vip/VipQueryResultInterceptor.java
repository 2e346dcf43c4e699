/*
 * Polls the server to confirm a VIP payment. intercept shows loading and either queries at once
 * or, when mFirstIsDelaye is set, after mDelayTime. Each response with a non-A00000 code schedules
 * another delayed query while mRetryTimes is below mMaxRetryTimes; once the limit is reached, it
 * fails the chain with the server's code and message. Retries are posted to a main-looper handler.
 * mRetryTimes is only ever incremented, so a reused instance keeps counting from its earlier
 * calls.
 */
package com.iqiyi.pay.cashier.pay.vip;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.vippayment.models.PayDoPayData;
import com.iqiyi.pay.vippayment.models.PayResultData;
import com.iqiyi.pay.vippayment.request.VipPaymentRequestBuilder;
import com.iqiyi.pay.vippayment.request.params.PayResultParams;
import com.velreren.net.adapter.INetworkCallback;

public class VipQueryResultInterceptor implements IPayInterceptor {
    private static final long DEFAULT_DELAY_TIME = 3 * 1000L;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Wait in milliseconds before each scheduled query; the default is 3000.
     */
    private long mDelayTime = DEFAULT_DELAY_TIME;
    /**
     * Caps the delayed queries, counting the first one when it is delayed. With the defaults (1,
     * false) there is one immediate query plus at most one retry after 3 s. With (1, true) there
     * is a single delayed query and no retry.
     */
    private int mMaxRetryTimes = 0;
    private int mRetryTimes = 0;
    private boolean mFirstIsDelaye = false;

    public VipQueryResultInterceptor() {
        this(1, false);
    }

    public VipQueryResultInterceptor(int mMaxRetryTimes, boolean mFirstIsDelaye) {
        this(mMaxRetryTimes, mFirstIsDelaye, DEFAULT_DELAY_TIME);
    }

    public VipQueryResultInterceptor(int mMaxRetryTimes, boolean mFirstIsDelaye, long mDelayTime) {
        this.mMaxRetryTimes = mMaxRetryTimes;
        this.mFirstIsDelaye = mFirstIsDelaye;
        this.mDelayTime = mDelayTime;
    }

    @Override
    public void intercept(final IChain chain) {
        final IPayView payView = ((VipPay) chain).getPayContext().getPayView();
        payView.showLoading(4);
        if (mFirstIsDelaye) {
            postQueryResult(chain);
        } else {
            doQueryResult(chain);
        }
    }

    private void doQueryResult(final IChain chain) {
        final VipPay pay = (VipPay) chain;
        final IPayView payView = pay.getPayContext().getPayView();
        PayResultParams payResultParams = getPayResultParams(pay);
        if (pay.mPayDoPayData != null) {
            payResultParams.peopleId = pay.mPayDoPayData.peopleId;
        }

        //校验结果
        INetworkCallback<PayResultData> netCallBack = new INetworkCallback<PayResultData>() {
            @Override
            public void onResponse(PayResultData data) {
                // The result is stored on the chain before the code is checked, so failing data
                // stays available too.
                pay.setResult(data);
                if (data != null && "A00000".equals(data.code)) {
                    payView.dismissLoading();
                    chain.process();
                } else if (data != null) {
                    if (mRetryTimes < mMaxRetryTimes) {
                        postQueryResult(chain);
                    } else {
                        payView.dismissLoading();
                        chain.error(PayErrorInfo.stepFourError()
                                .errorCode(data.code)
                                .reportInfo(data.code)
                                .errorMsg(data.message)
                                .build());
                    }
                } else {
                    payView.dismissLoading();
                    chain.error(PayErrorInfo.stepFourError()
                            .errorCode("ResponseNull")
                            .reportInfo("ResponseNull")
                            .build());
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                payView.dismissLoading();
                chain.error(PayErrorInfo.stepFourError()
                        .errorCode("ErrorResponse")
                        .reportInfo("ErrorResponse")
                        .build());
            }
        };

        VipPaymentRequestBuilder.getVipPayConfirmRequest(payResultParams).sendRequest(netCallBack);
    }

    private void postQueryResult(final IChain chain) {
        // Counted when the retry is scheduled, not when it runs; this is the count the limit check
        // in the response compares.
        mRetryTimes++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doQueryResult(chain);
            }
        }, mDelayTime);
    }

    @Override
    public void finish(Object data) {

    }

    /**
     * Copies order code, pay type and service code from the stored do-pay response, plus the
     * chain's stype. mPayDoPayData must already be set.
     */
    public PayResultParams getPayResultParams(VipPay pay) {
        PayDoPayData payData = pay.mPayDoPayData;

        PayResultParams params = new PayResultParams();
        params.orderCode = payData.orderCode;
        params.payType = payData.payType;
        params.stype = pay.stype;
        params.serviceCode = payData.serviceCode;
        return params;
    }
}
