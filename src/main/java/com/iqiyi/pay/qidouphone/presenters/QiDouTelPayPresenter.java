/*
 * Drives the phone-bill payment flow between the view contract and the network: it loads cashier
 * data, requests a phone check that leads to an SMS code or a payment page, and confirms the
 * payment with the code. Each call builds its request through QiDouTelPayRequestBuilder, shows the
 * view's loading state and routes the parsed response to a view update, a toast, a result dialog
 * or an H5 payment page. verifyTelephoneNum needs the QiDouTelPayCashierInfo that
 * getQiDouCashierInfo hands to the view through updateQiDouView. The activity and view given to
 * the constructor are kept for the presenter's whole lifetime and used by every callback.
 */
package com.iqiyi.pay.qidouphone.presenters;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.paymethods.H5PayActivity;
import com.iqiyi.pay.qidouphone.contracts.IQiDouTelPayConstract;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayCashierInfo;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayConfirmInfo;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayGetMsgInfo;
import com.iqiyi.pay.qidouphone.request.QiDouTelPayRequestBuilder;
import com.iqiyi.pay.qidouphone.view.QiDouTelPayResultDialog;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;

public class QiDouTelPayPresenter implements IQiDouTelPayConstract.IPresenter {

    private IQiDouTelPayConstract.IView mView;
    private Activity mActivity;

    /**
     * Registers itself with the view during construction, so the view can call back into this
     * presenter as soon as both exist.
     */
    public QiDouTelPayPresenter(Activity activity, IQiDouTelPayConstract.IView view) {
        this.mActivity = activity;
        this.mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void doPay(String payType, String tradeCode, String phone, String verifyCode) {
        HttpRequest<QiDouTelPayConfirmInfo> request = QiDouTelPayRequestBuilder.getPayConfirmReq(payType, tradeCode, phone, verifyCode);
        mView.showLoading();
        request.sendRequest(new INetworkCallback<QiDouTelPayConfirmInfo>() {
            @Override
            public void onErrorResponse(Exception exception) {
                // Loading is cleared on a network failure as well; no message is shown to the user
                // in that case.
                mView.dismissLoading();
            }

            @Override
            public void onResponse(QiDouTelPayConfirmInfo qiDouTelPayConfirmInfo) {
                mView.dismissLoading();
                // A response that lacks either code or msg only clears the loading state; nothing
                // else is shown.
                if (qiDouTelPayConfirmInfo != null && !TextUtils.isEmpty(qiDouTelPayConfirmInfo.code) && !TextUtils.isEmpty(qiDouTelPayConfirmInfo.msg)) {
                    // Code A00000 hands the whole confirmation object to the view's result screen.
                    if (qiDouTelPayConfirmInfo.code.equals("A00000")) {
                        mView.toPayResultView(qiDouTelPayConfirmInfo);
                    }else if (qiDouTelPayConfirmInfo.code.equals("RESULT_RISK00001")) {
                        // This code opens a modal result dialog instead of a toast; its confirm
                        // button then leaves the current activity, as
                        // QiDouTelPayResultDialog.onClick shows.
                        new QiDouTelPayResultDialog(mActivity).show(mActivity.getString(R.string.qidou_tele_pay_error));
                    }else {
                        // Any other code shows the server's msg text as a toast.
                        if (!TextUtils.isEmpty(qiDouTelPayConfirmInfo.msg)) {
                            PayToast.showCustomToast(mActivity, qiDouTelPayConfirmInfo.msg);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void getQiDouCashierInfo(Uri uri) {
        // Without network the request is never sent; the view switches to its reload state so the
        // user can try again.
        if (!BaseCoreUtil.isNetAvailable(mActivity)) {
            mView.showReLoadView();
            PayToast.showCustomToast(mActivity, mActivity.getString(R.string.p_loading_data_not_network));
            return;
        }
        HttpRequest<QiDouTelPayCashierInfo> request = QiDouTelPayRequestBuilder.getQiDouCashierInfoReq();
        mView.showLoading();
        request.sendRequest(new INetworkCallback<QiDouTelPayCashierInfo>() {
            @Override
            public void onErrorResponse(Exception exception) {
                mView.showReLoadView();
                PayToast.showCustomToast(mActivity, mActivity.getString(R.string.p_getdata_error));
            }

            @Override
            public void onResponse(QiDouTelPayCashierInfo qiDouInfo) {
                // Only code A00000 fills the view; any other code, or a null body, falls back to
                // the reload view.
                if (qiDouInfo != null && qiDouInfo.code.equals("A00000")) {
                    mView.dismissLoading();
                    mView.updateQiDouView(qiDouInfo);
                } else {
                    mView.showReLoadView();
                }
            }
        });
    }

    @Override
    public void verifyTelephoneNum(QiDouTelPayCashierInfo cashierInfo, String price, String phone) {
        // Unlike the cashier load, a missing network here only shows a toast and leaves the view
        // as it is.
        if (!BaseCoreUtil.isNetAvailable(mActivity)) {
            PayToast.showCustomToast(mActivity, mActivity.getString(R.string.p_loading_data_not_network));
            return;
        }
        String ot = "";
        String payType = "";
        // The first entry of qdPayTypes supplies the pay type and ot comes from the same cashier
        // info; with no cashier info or an empty list the call stops with a toast and sends
        // nothing.
        if (cashierInfo != null && cashierInfo.qdPayTypes != null && !cashierInfo.qdPayTypes.isEmpty()) {
            payType = cashierInfo.qdPayTypes.get(0).payType;
            ot = cashierInfo.ot;
        } else {
            PayToast.showCustomToast(mActivity,"params error");
            return;
        }
        HttpRequest<QiDouTelPayGetMsgInfo> request = QiDouTelPayRequestBuilder.getVerifyTelephoneReq(price, payType, ot, phone);
        mView.showLoading();
        // A copy is needed because payType is reassigned above, and the anonymous callback may
        // only capture effectively final locals.
        String finalPayType = payType;
        request.sendRequest(new INetworkCallback<QiDouTelPayGetMsgInfo>() {
            @Override
            public void onErrorResponse(Exception exception) {
                mView.dismissLoading();
                PayToast.showCustomToast(mActivity, "get  data  error");
            }

            @Override
            public void onResponse(QiDouTelPayGetMsgInfo qiDouTelPayGetMsgInfo) {
                mView.dismissLoading();
                if (qiDouTelPayGetMsgInfo != null) {
                    if (qiDouTelPayGetMsgInfo.code.equals("A00000")) {
                        // With A00000, an empty redirectUrl keeps the user in the app with the
                        // half-screen code view, while a non-empty one opens H5PayActivity with
                        // the pay type and that URL.
                        if (TextUtils.isEmpty(qiDouTelPayGetMsgInfo.redirectUrl)) {
                            mView.showHalfScreenPay(qiDouTelPayGetMsgInfo);
                        } else {
                            mActivity.startActivity(H5PayActivity.getIntent(mActivity, finalPayType, qiDouTelPayGetMsgInfo.redirectUrl));
                        }
                    }else {
                        // Other codes show the server's message field; this model uses message,
                        // whereas the confirm model uses msg.
                        PayToast.showCustomToast(mActivity, qiDouTelPayGetMsgInfo.message);
                    }
                } else {
                    PayToast.showCustomToast(mActivity, "get  data  error");
                }
            }
        });
    }

}
