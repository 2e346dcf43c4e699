/*
 * Runs an Alipay payment for an order and turns the SDK's result string into a chain step on the
 * main thread. intercept checks the order info and the activity, then starts a worker thread that
 * calls PayTask.pay, stores the raw result on the pay chain and posts it to AliHandler. AliHandler
 * runs on the main looper and holds the interceptor only weakly. It pulls resultStatus and memo
 * out of the string and passes them to onSuccess, which advances or fails the chain, reports
 * statuses other than "9000", and records error info. mChain is set in intercept and read in
 * onSuccess, so intercept must run before a result is delivered.
 */
package com.iqiyi.pay.cashier.pay.interceptor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.errorCode.PayErrorCodeBean;
import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.common.CommonPay;
import com.iqiyi.pay.cashier.pay.vip.VipPay;
import com.iqiyi.pay.commonpayment.models.CashierPayOrderData;

import java.lang.ref.WeakReference;

public abstract class AbsAliInvokeInterceptor implements IPayInterceptor {
    private static final String TAG = "AliInvokeAction";
    private IChain mChain;
    /**
     * Bound to the main looper at construction, so results posted from the worker thread are
     * handled on the UI thread.
     */
    private Handler mHandler = new AliHandler(this);

    /**
     * Returns the order string handed to PayTask.pay; an empty value fails the chain with
     * "OrderContentNull" before any thread starts.
     */
    protected abstract String getOrderInfo(IChain chain);

    /**
     * Called on the calling thread right after the worker starts, so it always runs before the
     * payment result is handled.
     */
    protected void onPayStarted(IChain chain) {

    }

    /**
     * Called from onSuccess only when the chain is a CommonPay, after the status has been handled.
     */
    protected void onCommonPayEnded(IChain chain) {

    }

    /**
     * No-op, because the result reaches the chain through AliHandler instead.
     */
    @Override
    public void finish(Object obj) {

    }

    @Override
    public void intercept(final IChain chain) {
        // The chain must be an AbsInterceptorPay, or this cast throws.
        final AbsInterceptorPay pay = (AbsInterceptorPay) chain;
        mChain = chain;
        final String orderInfo = getOrderInfo(chain);
        if (BaseCoreUtil.isEmpty(orderInfo)) {
            chain.error(PayErrorInfo.stepThreeError().reportInfo("OrderContentNull").build());
            return;
        }
        final IPayContext payContext = pay.getPayContext();
        if (payContext.getActivity() != null) {
            // PayTask.pay blocks until the payment UI returns, so it runs on its own thread
            // instead of the caller's.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(payContext.getActivity());
                    String result = alipay.pay(orderInfo, true);
                    // The raw string is stored before the message is posted, so the chain holds it
                    // by the time onSuccess runs.
                    pay.setThirdPluginResult(result);
                    // The message comes from mHandler, so sendToTarget delivers it to AliHandler
                    // on the main thread.
                    Message message = mHandler.obtainMessage();
                    message.obj = result;
                    message.sendToTarget();

                    DbLog.i(TAG, "aliFastPay return str:", result);
                }
            }, "AliInvokeAction");
            thread.start();
            onPayStarted(chain);
        } else {
            chain.error(PayErrorInfo.stepThreeError().reportInfo("ActivityNull").build());
        }
    }

    private static class AliHandler extends Handler {

        WeakReference<AbsAliInvokeInterceptor> interceptorRef;

        public AliHandler(AbsAliInvokeInterceptor aliInvokeInterceptor) {
            super(Looper.getMainLooper());
            interceptorRef = new WeakReference<>(aliInvokeInterceptor);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the interceptor has already been collected, the result is dropped and the chain
            // is not notified.
            if (interceptorRef.get() == null)
                return;
            // Both values default to empty. If nothing can be parsed, the status is neither "9000"
            // nor "6001", so the chain proceeds and an error code is sent.
            String resultStatus = "";
            String result = "";
            if (msg != null && msg.obj != null) {
                String str = String.valueOf(msg.obj);
                // Example: "resultStatus={9000};memo={};result={x}" splits into three pieces,
                // giving a status of "9000" and a memo of "". Each piece is cut between its first
                // "{" and its first "}".
                if (str.contains(";")) {
                    String[] res = str.split(";");
                    for (int i = 0; i < res.length; i++) {
                        if (res[i].contains("resultStatus") && res[i].contains("{") && res[i].contains("}")) {
                            int index1 = res[i].indexOf("{");
                            int index2 = res[i].indexOf("}");
                            resultStatus = res[i].substring(index1 + 1, index2);
                        } else if (res[i].contains("memo") && res[i].contains("{") && res[i].contains("}")) {
                            int index1 = res[i].indexOf("{");
                            int index2 = res[i].indexOf("}");
                            result = res[i].substring(index1 + 1, index2);
                        }
                    }
                }
            }
            interceptorRef.get().onSuccess(resultStatus, result);
        }
    }

    /**
     * Handles every outcome, not only success. "9000" proceeds, "6001" fails the chain with the
     * memo as its message, and any other status proceeds. Every status other than "9000" is also
     * reported through PaySendErrorCodeUtil.
     */
    private void onSuccess(String resultStatus, String result) {
        if (TextUtils.equals(resultStatus, "9000")) {
            mChain.process();
        } else {
            // 判断resultStatus 为非"9000"则代表可能支付失败
            if ("6001".equals(resultStatus)) {
                mChain.error(PayErrorInfo.stepThreeError().errorCode(resultStatus).errorMsg(result).build());
            } else {
                mChain.process();
            }
            //send payError code:
            PayErrorCodeBean errorCodeBean = new PayErrorCodeBean(resultStatus, result);
            // channel is reused, first for the order code and then for the platform.
            String channel;
            // Any chain that is not a CommonPay is cast to VipPay here, so it must be one.
            if (mChain instanceof CommonPay) {
                if (((CommonPay) mChain).mCashierPayOrderData != null) {
                    CashierPayOrderData payOrderData = ((CommonPay) mChain).mCashierPayOrderData;
                    errorCodeBean.setPartner(payOrderData.partner);
                    channel = ((CommonPay) mChain).getCurOrderCode(payOrderData);
                    errorCodeBean.setOrderCode(channel);
                    channel = payOrderData.platform;
                    errorCodeBean.setPlatform(channel);
                }

            } else {
                if (((VipPay) mChain).mPayDoPayData != null) {
                    if (((VipPay) mChain).mPayDoPayData != null) {
                        // VipPay reports use a fixed partner string and the platform from
                        // ZalriVelInfoUtils.
                        errorCodeBean.setPartner("qiyue");
                        channel = ((VipPay) mChain).mPayDoPayData.orderCode;
                        errorCodeBean.setOrderCode(channel);
                        channel = ZalriVelInfoUtils.getBossPlatform();
                        errorCodeBean.setPlatform(channel);
                    }
                }
            }
            PaySendErrorCodeUtil.sendErrorCode(errorCodeBean);
        }

        if (mChain instanceof CommonPay) {
            onCommonPayEnded(mChain);
        }
        // Runs after process or error has already been called. It stores the status as error info
        // for every outcome, "9000" included.
        if (mChain instanceof AbsInterceptorPay) {
            ((AbsInterceptorPay) mChain).setInvokeThirdSdkErrorInfo(PayErrorInfo.stepThreeError().reportInfo(resultStatus).errorCode(resultStatus).build());
        }
    }
}
