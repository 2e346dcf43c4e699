/*
 * Loads cashier information for the payment page. The presenter builds a request from the launch
 * Uri, shows a loading state, and on the reply gives the view either a CashierInfo to render or an
 * error message. The view and presenter are linked in the constructor, which must finish before
 * updateCashierInfo runs.
 */
package com.iqiyi.pay.common.presenters;

import android.net.Uri;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.pay.common.constracts.ICommonPayContract;
import com.iqiyi.pay.common.models.CashierInfo;
import com.iqiyi.pay.common.models.CashierModel;
import com.iqiyi.pay.common.request.CommonPayRequestBuilder;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class CommonPayPresenter implements ICommonPayContract.IPresenter {
    private ICommonPayContract.IView mView;
    private Uri mUri;

    public CommonPayPresenter(ICommonPayContract.IView view, Uri uri) {
        mView = view;
        mUri = uri;
        // Registers this presenter with the view during construction, so the view must already be
        // usable when it is passed in.
        mView.setPresenter(this);
    }

    @Override
    public void updateCashierInfo() {
        // getCashierInfoReq reads query parameters from this Uri without a null check, so mUri
        // must be non-null here.
        HttpRequest<CashierModel> cashierInfoReq = CommonPayRequestBuilder.getCashierInfoReq(mView.getmActivity(), mUri);
        mView.showLoading();
        cashierInfoReq.sendRequest(new INetworkCallback<CashierModel>() {
            @Override
            public void onErrorResponse(Exception e) {
                DbLog.e(e);
                mView.dismissLoading();
                mView.onGetCashierInfoError(null);
            }

            @Override
            public void onResponse(CashierModel response) {
                mView.dismissLoading();
                // A null reply, a missing cashierInfoObject, or an object of another type all end
                // in the same error with no message; the instanceof test is what allows the cast
                // below.
                if (response == null || response.cashierInfoObject == null ||
                        !(response.cashierInfoObject instanceof CashierInfo)) {
                    mView.onGetCashierInfoError(null);
                } else {
                    CashierInfo cashierInfo = (CashierInfo) response.cashierInfoObject;
                    // Only the code SUC00000 leads to rendering; any other code passes the
                    // server's msg to the error callback instead.
                    if ("SUC00000".equals(cashierInfo.code)) {
                        mView.updateCashierView(cashierInfo);
                    } else {
                        mView.onGetCashierInfoError(cashierInfo.msg);
                    }
                }
            }
        });
    }
}
