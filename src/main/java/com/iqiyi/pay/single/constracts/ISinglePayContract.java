package com.iqiyi.pay.single.constracts;

import android.content.Context;
import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.single.models.SinglePayData;

/**
 * MVP contract of the single-item cashier page: what its presenter and view call on each other.
 */
public interface ISinglePayContract {

    interface ISinglePayPresenter {

        void doPay(PayCenter payCenter, SinglePayData mDataModel, String payType);

        void getPayData(String aid, String pid, String serviceCode);
    }

    interface ISinglePayView extends IBaseView<ISinglePayPresenter> {

        void close();

        void confirmPaySuccess(Object responseObj);

        void dismissLoading();

        Context getContext();

        void setPresenter(ISinglePayContract.ISinglePayPresenter presenter);

        void showDataError(String msg);

        void showLoading();

        void showLoading(int status);

        void showSquareToast(String msg);

        void updateView(SinglePayData payData);
    }
}
