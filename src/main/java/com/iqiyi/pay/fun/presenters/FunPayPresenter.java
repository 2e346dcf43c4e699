/*
 * Drives the cashier screen. Each public call shows loading on the view and sends one request
 * built by FunRequestBuilder. Its callback dismisses loading and either passes the parsed result
 * to the view or shows a toast. Success is recognised only by the response code "A00000".
 * checkOrder reloads the cashier through updateData once payment is confirmed.
 */
package com.iqiyi.pay.fun.presenters;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.fun.beans.FunCashierInfo;
import com.iqiyi.pay.fun.beans.FunCheckOrderResult;
import com.iqiyi.pay.fun.beans.FunGetOrderResult;
import com.iqiyi.pay.fun.contracts.IFunPayContract;
import com.iqiyi.pay.fun.request.FunRequestBuilder;
import com.iqiyi.pay.vip.models.VipProduct;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;

public class FunPayPresenter implements IFunPayContract.IPresenter {
    private IFunPayContract.IView mView;

    public FunPayPresenter(IFunPayContract.IView view) {
        mView = view;
        // Registers this presenter with the view so the view can call back into it.
        view.setPresenter(this);
    }

    /**
     * Shows message when it is non-empty, otherwise the string for defaultMsgId; with no message
     * and an id of 0, nothing is shown.
     */
    private void showToast(String message, @StringRes int defaultMsgId) {
        Context context = QYPayManager.getInstance().mContext;
        if(BaseCoreUtil.isEmpty(message)){
            if (0 == defaultMsgId) {
                return;
            }
            message = context.getString(defaultMsgId);
        }
        PayToast.showCustomToast(context, message);
    }

    @Override
    public void updateData(String bookid, String bd_id, String vipTotalType, String autoRenewType) {
        mView.showLoading();
        FunRequestBuilder.buildCashierInfoRequest(bookid, bd_id, vipTotalType, autoRenewType).sendRequest(new INetworkCallback<FunCashierInfo>() {
            @Override
            public void onErrorResponse(Exception e) {
                DbLog.e(e);
                mView.dismissLoading();
                // A network failure offers a reload. A non-success code only shows a toast with
                // the server msg, or the default text when msg is empty.
                mView.showReloadView();
                showToast(null, R.string.p_getdata_error);
            }

            @Override
            public void onResponse(FunCashierInfo response) {
                mView.dismissLoading();

                if (response == null) {
                    showToast(null, R.string.p_getdata_error);
                } else if ("A00000".equals(response.code)) {
                    mView.updateCashierView(response);
                } else {
                    showToast(response.msg, R.string.p_getdata_error);
                }
            }
        });
    }

    @Override
    public void doPay(String bookid, String bd_id, @NonNull final VipProduct product) {
        mView.showLoading();
        FunRequestBuilder.buildGetOrderRequest(bookid, bd_id, product).sendRequest(new INetworkCallback<FunGetOrderResult>() {

            @Override
            public void onErrorResponse(Exception e) {
                DbLog.e(e);
                mView.dismissLoading();
                showToast(null, R.string.p_pay_error);
            }

            @Override
            public void onResponse(FunGetOrderResult response) {
                mView.dismissLoading();

                if (response == null) {
                    showToast(null, R.string.p_pay_error);
                } else if ("A00000".equals(response.code)) {
                    // The same product passed to doPay is forwarded with the order result, so the
                    // pay view knows what is being bought.
                    mView.toPayView(product, response);
                } else {
                    showToast(response.msg, R.string.p_pay_error);
                }
            }
        });
    }

    @Override
    public void checkOrder(String orderId) {
        mView.showLoading();
        FunRequestBuilder.buildCheckOrderRequest(orderId).sendRequest(new INetworkCallback<FunCheckOrderResult>() {

            @Override
            public void onErrorResponse(Exception e) {
                showToast(null, R.string.p_pay_error);
                mView.dismissLoading();
            }

            @Override
            public void onResponse(FunCheckOrderResult response) {
                // Only a success code with orderStatus 1 shows the success toast and refreshes.
                // Any other status, or a null response, just ends loading with no message.
                mView.dismissLoading();

                // orderStatus 1: paid
                if (response != null && "A00000".equals(response.code)
                        && response.orderStatus == 1) {
                    showToast(null, R.string.p_pay_success);
                    // Reloads the cashier with empty arguments, not with the ids from the earlier
                    // updateData call.
                    updateData("", "", "", "");
                }
            }

        });
    }

}
