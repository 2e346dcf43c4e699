/*
 * Launches the Google purchase flow for the configured item type, unless
 * GoogleSubsCheckInterceptor already found a purchase to reuse, in which case the skip flag is
 * cleared and the chain continues at once. A successful purchase refreshes the pay parameters and
 * becomes the pay's current purchase, which IabOpenRightsInterceptor reads. Failures either offer
 * a retry dialog or end the chain with a step-three error.
 */
package com.iqiyi.pay.cashier.pay.vip;

import androidx.annotation.NonNull;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.GooglePay;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.PayContextUtils;
import com.iqiyi.pay.iab.IabErrorInfo;
import com.iqiyi.pay.iab.IabService;
import com.iqiyi.pay.iab.Purchase;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;

import org.velreren.android.video.pay.R;

public class IabPurchaseInterceptor extends AbsBaseIabInterceptor {
    private String mItemType;
    /**
     * Request code handed to launchPurchaseFlow together with the activity.
     */
    private static final int REQ = 10001;

    public IabPurchaseInterceptor(String itemType) {
        this.mItemType = itemType;
    }

    @Override
    protected void processPay(@NonNull final GooglePay pay, @NonNull IabService iabService, @NonNull final IPayContext payContext) {

        if (pay.isSkipLaunchFlow()) {
            // Cleared before continuing so a later pass through this step launches the flow again.
            pay.resetSkipLaunchFlowStat();
            pay.process();
            return;
        }

        // The appId of the pay arguments serves as the purchase description; the cast throws if
        // the argument is not DoPayParams.
        String desc = ((DoPayParams) pay.getArg()).appId;

        getIabExtraView().showLoadingDialog(PayContextUtils.getStringFromContext(payContext, R.string.p_iab_loading_msg));

        iabService.launchPurchaseFlow(
                payContext.getActivity(),
                REQ,
                mItemType,
                desc,
                new IabService.IPurchaseCallback() {
                    @Override
                    public void onActionSuccess(Purchase purchase) {
                        getIabExtraView().dismissLoadingDialog();

                        pay.refreshPayParams(purchase);
                        pay.mCurrentPurchase = purchase;
                        pay.process();
                    }

                    @Override
                    public void onActionError(IabErrorInfo error) {
                        getIabExtraView().dismissLoadingDialog();

                        // A null error reports IabPurchaseError; response codes 1 and 3 offer a
                        // retry that reruns this step; -1011 adds the not-supported message; any
                        // other code reports IabPurchaseError followed by the error's report info,
                        // with no message.
                        if (error == null) {
                            pay.error(PayErrorInfo.stepThreeError().reportInfo("IabPurchaseError").build());
                        } else if (error.getResponseCode() == 1
                                || error.getResponseCode() == 3) {
                            showRetry(error.getErrorMsg(), pay, payContext.getPayView());
                        } else {
                            String msg = null;

                            if (error.getResponseCode() == -1011) {
                                msg = PayContextUtils.getStringFromContext(payContext, R.string.p_not_support_iab3);
                            }

                            pay.error(PayErrorInfo.stepThreeError()
                                    .reportInfo("IabPurchaseError" + error.getReportInfo()).errorMsg(msg).build());
                        }
                    }
                });
    }

    @Override
    public void finish(Object data) {

    }
}
