/*
 * Asks the server to grant rights for the Google purchase stored on the pay, then settles the
 * chain by the returned code. Code A00000 consumes the purchase if it is an in-app item, stores a
 * result built from the response data and shows a success dialog whose dismissal continues the
 * chain. A00203 offers a retry dialog; codes starting with Q resend silently up to three times
 * before offering one; other codes end with a step-four error, shown first in a dialog when the
 * server sent a message. A null response or empty code ends the chain with a null error.
 */
package com.iqiyi.pay.cashier.pay.vip;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.GooglePay;
import com.iqiyi.pay.cashier.pay.IIabExtraView;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.PayContextUtils;
import com.iqiyi.pay.iab.IabService;
import com.iqiyi.pay.iab.Purchase;
import com.iqiyi.pay.vippayment.models.IabRightsData;
import com.iqiyi.pay.vippayment.models.IabRightsResult;
import com.iqiyi.pay.vippayment.models.PayResultData;
import com.iqiyi.pay.vippayment.request.VipPaymentRequestBuilder;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;
import com.iqiyi.pay.vippayment.request.params.IabGetRightsParams;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;

public class IabOpenRightsInterceptor extends AbsBaseIabInterceptor {

    /**
     * Counts silent resends after Q codes and is set back to 0 when a response ends the resending.
     * Example: Q responses seen at counts 0, 1 and 2 each resend, and the fourth Q, at count 3,
     * shows the retry dialog instead.
     */
    private int mRetryNum = 0;

    /**
     * Only in-app items are consumed so they can be bought again; subscriptions are left alone,
     * and with no callback the consume result is not awaited.
     */
    private void consumeOrNot(Purchase purchase) {
        if (purchase != null && "inapp".equals(purchase.getItemType())) {
            IabService.getInstance().consumePurchaseAsync(purchase, null);
        }
    }

    @Override
    protected void processPay(@NonNull final GooglePay pay, @NonNull final IabService iabService, @NonNull final IPayContext payContext) {
        IabGetRightsParams params = new IabGetRightsParams(pay.mCurrentPurchase);

        final DoPayParams payParams = pay.getArg();

        // Checked before building the request because amount, fc, fv and aid are copied from these
        // parameters.
        if (payParams == null) {
            pay.error(PayErrorInfo.stepTwoError().errorCode("DoPayNull").reportInfo("DoPayNull").build());
            return;
        }

        params.amount = payParams.amount;
        params.fc = payParams.fc;
        params.fv = payParams.fv;
        params.aid = payParams.aid;

        HttpRequest<IabRightsResult> request = VipPaymentRequestBuilder.buildOpenIabRightsRequest(params);

        // Goes through the base counter, so a resend after a Q code does not open a second loading
        // dialog.
        showLoading(PayContextUtils.getStringFromContext(payContext, R.string.p_iab_loading_msg));

        request.sendRequest(new INetworkCallback<IabRightsResult>() {
            @Override
            public void onResponse(IabRightsResult res) {
                if (res == null || BaseCoreUtil.isEmpty(res.code)) {
                    forceDismissLoading();
                    pay.error(null);
                    mRetryNum = 0;
                } else if ("A00000".equals(res.code)) {
                    forceDismissLoading();
                    mRetryNum = 0;

                    consumeOrNot(pay.mCurrentPurchase);

                    pay.setResult(getPayResultData(payParams, res.data));

                    showSuccessDialog(getOpenRightsSuccessMessage(payContext, res), pay, payContext);
                } else if ("A00203".equals(res.code)) { // retry
                    forceDismissLoading();
                    mRetryNum = 0;
                    showRetry(res.message, pay, payContext.getPayView());
                } else if (res.code.startsWith("Q")) {
                    if (mRetryNum < 3) {
                        mRetryNum++;
                        // Reruns intercept, which repeats the base checks and rebuilds and resends
                        // the request for the same stored purchase.
                        intercept(pay);
                        dismissLoading();
                    } else {
                        forceDismissLoading();
                        mRetryNum = 0;
                        showRetry(PayContextUtils.getStringFromContext(payContext,R.string.p_iab_open_rights_retry_failed), pay, payContext.getPayView());
                    }
                } else {
                    forceDismissLoading();
                    mRetryNum = 0;

                    PayErrorInfo.Builder builder = PayErrorInfo.stepFourError().reportInfo(res.code).errorCode(res.code);

                    if (!BaseCoreUtil.isEmpty(res.message)) {
                        showErrorDialog(res.message, builder.showToast(false).build(), pay, payContext);
                    } else {
                        pay.error(builder.build());
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                // A transport failure ends the chain with ErrorResponse as both report info and
                // error code.
                getIabExtraView().dismissLoadingDialog();
                pay.error(PayErrorInfo.stepFourError().reportInfo("ErrorResponse").errorCode("ErrorResponse").build());
            }
        });
    }

    /**
     * The error is passed to the chain only when the dialog is dismissed, so the chain waits for
     * the user.
     */
    private void showErrorDialog(String message, final PayErrorInfo payErrorInfo, final GooglePay pay, final IPayContext payContext) {
        showMessageDialog(PayContextUtils.getStringFromContext(payContext, R.string.p_iab_message_title), message, new IIabExtraView.IMessageCallback() {
            @Override
            public void onDismiss() {
                pay.error(payErrorInfo);
            }
        });
    }

    private void showSuccessDialog(String message, final GooglePay pay, final IPayContext payContext) {
        showMessageDialog(PayContextUtils.getStringFromContext(payContext, R.string.p_iab_open_rights_success_title), message, new IIabExtraView.IMessageCallback() {
            @Override
            public void onDismiss() {
                pay.process();
            }
        });
    }

    /**
     * Fills the deadline into the success text; returns null when the response has no data or an
     * empty deadline, leaving the dialog without a message.
     */
    private String getOpenRightsSuccessMessage(IPayContext payContext, IabRightsResult iabRightsResult) {
        if (iabRightsResult != null && iabRightsResult.data != null && !BaseCoreUtil.isEmpty(iabRightsResult.data.deadline)) {
            return PayContextUtils.getStringFromContext(payContext, R.string.p_iab_open_rights_success_info, iabRightsResult.data.deadline);
        }

        return null;
    }

    /**
     * Copies the order fields from the rights data and the pay type from the request parameters;
     * returns null when the server sent no data, so the stored result is then null.
     */
    public PayResultData getPayResultData(DoPayParams payData, IabRightsData rightsData) {
        if (rightsData == null) {
            return null;
        }

        PayResultData payResultData = new PayResultData();
        payResultData.deadline = rightsData.deadline;
        payResultData.orderCode = rightsData.orderCode;
        payResultData.orderId = rightsData.orderId;
        payResultData.vipType = rightsData.vipType;
        payResultData.fee = rightsData.fee;
        payResultData.name = rightsData.name;
        payResultData.payType = payData.payType;
        return payResultData;
    }
}
