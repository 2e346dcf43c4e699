/*
 * Drives the single-purchase checkout screen. It holds the view plus the aid, fr and fc values
 * passed in at construction. getPayData fetches the checkout data and shows it, or shows an error.
 * doPay builds DoPayParams from that data and starts payment. Before payment starts, it checks for
 * a logged-in user, a non-empty payType, and routes two Google-channel types to a receipt page.
 * The result from the PayCenter callback comes back to the view as a toast, a close, or
 * confirmPaySuccess. Show and click pingbacks are sent along the way.
 */
package com.iqiyi.pay.single.presenters;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.single.constracts.ISinglePayContract;
import com.iqiyi.pay.single.models.SinglePayData;
import com.iqiyi.pay.single.request.SingleRequestBuilder;
import com.iqiyi.pay.vip.utils.VipJumpUtil;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;

public class SinglePayPresenter implements ISinglePayContract.ISinglePayPresenter {

    private ISinglePayContract.ISinglePayView mView;
    private String maid;
    private String mfr;
    private String mfc;

    /**
     * The view is told about this presenter only after all fields are set, so it can call
     * getPayData or doPay right away.
     */
    public SinglePayPresenter(ISinglePayContract.ISinglePayView view, String aid, String fr, String fc) {
        this.mView = view;
        maid = aid;
        mfr = fr;
        mfc = fc;
        mView.setPresenter(this);
    }

    @Override
    public void getPayData(String aid, String pid, String serviceCode) {
        HttpRequest<SinglePayData> request = SingleRequestBuilder.getVodCheckOUT(aid, pid, serviceCode);
        mView.showLoading();
        request.sendRequest(new INetworkCallback<SinglePayData>() {
            @Override
            public void onResponse(SinglePayData data) {
                mView.dismissLoading();
                if (data != null) {
                    // A response that is not "A00000" shows the server's msg. Any other failure
                    // below shows an empty message.
                    if (!"A00000".equals(data.code)) {
                        mView.showDataError(data.msg);
                        return;
                    } else if (data.payTypes != null && !data.payTypes.isEmpty()) {
                        mView.updateView(data);
                        // The show pingback is sent only after a successful update, never on
                        // error.
                        sendShowPingback();
                        return;
                    }
                }

                mView.showDataError("");
            }

            @Override
            public void onErrorResponse(Exception e) {
                mView.dismissLoading();
                mView.showDataError("");
            }
        });
    }

    @Override
    public void doPay(PayCenter payCenter, SinglePayData mDataModel, String payType) {
        if (mDataModel == null) {
            return;
        }

        DoPayParams vipParams = new DoPayParams();
        vipParams.serviceCode = mDataModel.serviceCode;
        vipParams.pid = mDataModel.pid;
        vipParams.payType = payType;
        // amount is a string in the model. If it cannot be parsed, 0 is passed on, for example
        // "abc" becomes 0.
        vipParams.amount = ParseUtil.parseInt(mDataModel.amount, 0);
        vipParams.aid = maid;
        vipParams.vd = "";
        vipParams.fc = mfc;
        vipParams.fr = mfr;
        vipParams.cashierType = "single";

        // aid, fr and fc come from the constructor, not from the model. pid and serviceCode come
        // from the fetched data.
        doPayByQyPay(payCenter, payType, vipParams);
        // The click pingback is sent after doPayByQyPay returns, even when that call stopped early
        // for login, an empty payType or a null payCenter.
        sendClickPayPingback();
    }

    private void doPayByQyPay(PayCenter payCenter, String payType, DoPayParams params) {
        if (!UserInfoTools.getUserIsLogin()) {
            // This cast assumes the view's context is an Activity.
            PayToast.showCustomToast((Activity) mView.getContext(), R.string.p_login_toast);
            return;
        }

        if (BaseCoreUtil.isEmpty(payType)) {
            PayToast.showCustomToast((Activity) mView.getContext(), R.string.p_select_paymethod);
            return;
        }

        //海外google收据支付跳转
        if (PayBaseInfoUtils.isGoogleChannel()) {
            // On the Google channel, types "310" and "312" open the receipt page instead of the
            // PayCenter. They do this before the null payCenter check, so they work even without a
            // PayCenter.
            if ("310".equals(payType) || "312".equals(payType)) {
                VipJumpUtil.toReceiptFragment((PayBaseFragment) mView, params);
                return;
            }
        }

        if (payCenter == null) {
            return;
        }

        // The PayCenter is registered as the current one before payment starts.
        PayCenter.setCurPayCenter(payCenter);
        payCenter.doPay(payType, params, new IPay.IPayCallback() {
            @Override
            public void onActionError(Object obj, PayErrorInfo payInfo) {
                onDoPayByQyPayError(payInfo);
            }

            @Override
            public void onSuccess(Object obj, Object obj1) {
                onDoPayByQyPaySuccess(obj1);
            }
        });
    }

    private void onDoPayByQyPayError(PayErrorInfo errorInfo) {
        Context context = mView.getContext();
        String toastmsg;
        // The server's message wins whenever it is non-empty. The localized "pay failed" text is
        // used only when a context exists and the message is empty or errorInfo is null. With a
        // null context, the message is the error text or "".
        if (context == null || (errorInfo != null && !BaseCoreUtil.isEmpty(errorInfo.getErrorMsg()))) {
            toastmsg = errorInfo != null ? errorInfo.getErrorMsg() : "";
        } else {
            toastmsg = context.getString(R.string.pay_failed);
        }
        // Errors at pay step 4 go to the view's square toast. All other errors, including a null
        // errorInfo, use a custom toast.
        if (errorInfo != null && errorInfo.getPayStep() == 4) {
            mView.showSquareToast(toastmsg);
        } else {
            PayToast.showCustomToast(context, toastmsg);
        }

        if (errorInfo != null && errorInfo.getPayStep() == 2) {
            // The screen closes only for error code "Q00311" at pay step 2. Every other error
            // leaves the screen open.
            if ("Q00311".equals(errorInfo.getErrorCode())) {
                mView.close();
            }
        }
    }

    private void onDoPayByQyPaySuccess(Object obj1) {
        mView.confirmPaySuccess(obj1);
    }

    private void sendShowPingback() {
        PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", "casher_uv")
                .send();
    }

    private void sendClickPayPingback() {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", "casher_uv")
                .add("block", "casher_sv_pay")
                .add("rseat", "casher_sv_pay")
                .send();
    }

}
