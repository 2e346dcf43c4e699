package com.iqiyi.pay.qidou.contracts;

import android.app.Activity;
import android.net.Uri;
import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.pay.qidou.models.RechargeInfo;

/**
 * MVP contract of the qidou recharge page: what its presenter and view call on each other.
 */
public interface IQiDouRechargeContract {

    interface IPresenter {

        void updateRechargeInfo(Uri uri);
    }

    interface IView extends IBaseView<IPresenter> {

        void dismissLoading();

        Activity getmActivity();

        void setPresenter(IQiDouRechargeContract.IPresenter presenter);

        void showLoading();

        void showLoading(int callPrecedeId);

        void showReLoadView();

        void updateRechargeView(RechargeInfo rechargeInfo);
    }
}
