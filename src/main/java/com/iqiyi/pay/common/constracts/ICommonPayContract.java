package com.iqiyi.pay.common.constracts;

import android.app.Activity;
import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.pay.common.models.CashierInfo;

/**
 * MVP contract of the common cashier page: what its presenter and view call on each other.
 */
public interface ICommonPayContract {

    interface IPresenter {

        void updateCashierInfo();
    }

    interface IView extends IBaseView<IPresenter> {

        Activity getmActivity();

        void dismissLoading();

        void onGetCashierInfoError(String msg);

        void setPresenter(ICommonPayContract.IPresenter presenter);

        void showLoading(int delay);

        void showLoading();

        void updateCashierView(CashierInfo cashierInfo);
    }
}
