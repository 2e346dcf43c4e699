/*
 * Looks for an existing Google purchase before a new one is launched. processPay queries
 * unconsumed in-app purchases (state 0); if one exists it is reused, otherwise checkSubPurchases
 * queries subscriptions and reuses the first auto-renewing one. Reuse means refreshing the pay
 * parameters, storing the purchase on the pay, setting the skip-launch flag and continuing the
 * chain. With nothing to reuse, validateSubsPurchase asks the server whether the payment may go
 * ahead, sending whether any subscription exists. Every callback that ends the check dismisses the
 * pay view's loading before continuing or failing.
 */
package com.iqiyi.pay.cashier.pay.vip;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.GooglePay;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.iab.IFilter;
import com.iqiyi.pay.iab.IabErrorInfo;
import com.iqiyi.pay.iab.IabService;
import com.iqiyi.pay.iab.Purchase;
import com.iqiyi.pay.vippayment.models.ValidateSubsResult;
import com.iqiyi.pay.vippayment.request.VipPaymentRequestBuilder;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;
import com.iqiyi.pay.vippayment.request.params.ValidateSubsParams;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.List;

public class GoogleSubsCheckInterceptor extends AbsBaseIabInterceptor {

    /**
     * Maps the flag to YES or NO; for example, subscriptions present but none auto-renewing still
     * send YES, because the caller passes whether the list was non-empty, not whether anything
     * renews.
     */
    private ValidateSubsParams buildParams(final DoPayParams argument, boolean isSubscribed) {
        String subscribed = isSubscribed ? "YES" : "NO";

        ValidateSubsParams params = new ValidateSubsParams();
        params.appId = argument.appId;
        params.subscribed = subscribed;

        return params;
    }

    private void checkSubPurchases(final IabService iabService, final GooglePay pay, final IPayContext payContext) {
        iabService.queryPurchaseAsync("subs", null, new IabService.IQueryPurchasesCallback() {
            @Override
            public void onActionError(IabErrorInfo error) {
                payContext.getPayView().dismissLoading();
                pay.error(PayErrorInfo.stepOneError().reportInfo(error.getReportInfo()).build());
            }

            @Override
            public void onDataPrepared(List<Purchase> purchasesList) {
                payContext.getPayView().dismissLoading();

                // Despite the name, this only means at least one subscription was returned; the
                // loop below decides whether any of them is auto-renewing.
                boolean isAutoRenew = purchasesList != null && !purchasesList.isEmpty();


                if (isAutoRenew) {
                    for (Purchase purchase : purchasesList) {
                        if (purchase.isAutoRenewing()) {
                            pay.refreshPayParams(purchase);
                            pay.mCurrentPurchase = purchase;
                            // IabPurchaseInterceptor reads this flag and continues without
                            // launching a second purchase flow.
                            pay.skipLaunchFlow();
                            pay.process();
                            return;
                        }
                    }
                }

                validateSubsPurchase(isAutoRenew, pay, payContext);
            }
        });
    }

    private void validateSubsPurchase(boolean autoRenew, final GooglePay pay, final IPayContext payContext) {
        HttpRequest<ValidateSubsResult> request = VipPaymentRequestBuilder.buildValidateSubsRequest(buildParams(pay.getArg(), autoRenew));

        // Shown again because the subscription callback already dismissed the earlier loading
        // before calling this method.
        payContext.getPayView().showLoading(1);

        request.sendRequest(new INetworkCallback<ValidateSubsResult>() {
            @Override
            public void onResponse(ValidateSubsResult res) {
                payContext.getPayView().dismissLoading();

                if (res == null) {
                    pay.error(PayErrorInfo.stepOneError().reportInfo("ResponseNull").build());
                    return;
                }

                // Only code A00000 continues the chain; any other code, including a null one,
                // becomes a step-one error reported with that code.
                if ("A00000".equals(res.code)) {
                    pay.process();
                } else {
                    PayErrorInfo.Builder builder = PayErrorInfo.stepOneError().reportInfo(res.code);

                    // A server message goes to a dialog through the base helper, and the built
                    // error has its toast turned off so the text is not shown twice.
                    if (!BaseCoreUtil.isEmpty(res.message)) {
                        showMessage(res.message, null);
                        builder.showToast(false);
                    }

                    pay.error(builder.build());
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                payContext.getPayView().dismissLoading();
                pay.error(PayErrorInfo.stepOneError().reportInfo("ErrorResponse").build());
            }
        });
    }

    @Override
    protected void processPay(@NonNull final GooglePay pay, @NonNull final IabService iabService, @NonNull final IPayContext payContext) {
        payContext.getPayView().showLoading(1);

        iabService.queryPurchaseAsync("inapp", new IFilter<Purchase>() {
            @Override
            public boolean accept(Purchase purchase) {
                // Keeps only non-null purchases in state 0; the first of the filtered list is the
                // one reused.
                return purchase != null && purchase.getPurchaseState() == 0;
            }
        }, new IabService.IQueryPurchasesCallback() {
            @Override
            public void onActionError(IabErrorInfo error) {
                payContext.getPayView().dismissLoading();
                pay.error(PayErrorInfo.stepOneError().reportInfo(error.getReportInfo()).build());
            }

            @Override
            public void onDataPrepared(List<Purchase> purchasesList) {
                // Loading stays up on this path, since checkSubPurchases continues the same check
                // and dismisses it in its own callbacks.
                if (purchasesList == null || purchasesList.isEmpty()) {
                    checkSubPurchases(iabService, pay, payContext);
                } else {
                    payContext.getPayView().dismissLoading();
                    pay.refreshPayParams(purchasesList.get(0));
                    pay.mCurrentPurchase = purchasesList.get(0);
                    pay.skipLaunchFlow();
                    pay.process();
                }
            }
        });
    }

    @Override
    public void finish(Object data) {

    }
}
