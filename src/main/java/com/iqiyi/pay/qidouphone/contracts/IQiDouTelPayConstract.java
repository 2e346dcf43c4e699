package com.iqiyi.pay.qidouphone.contracts;

import android.net.Uri;
import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayCashierInfo;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayConfirmInfo;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayGetMsgInfo;

/**
 * MVP contract of the qidou phone-bill pay page: what its presenter and view call on each other.
 */
public interface IQiDouTelPayConstract {

    interface IPresenter {

        void doPay(String payType, String tradeCode, String phone, String verifyCode);

        void getQiDouCashierInfo(Uri uri);

        void verifyTelephoneNum(QiDouTelPayCashierInfo cashierInfo, String price, String phone);
    }

    interface IView extends IBaseView<IPresenter> {

        void dismissLoading();

        void setPresenter(IQiDouTelPayConstract.IPresenter presenter);

        void showHalfScreenPay(QiDouTelPayGetMsgInfo getMsgInfo);

        void showLoading();

        void showReLoadView();

        void toPayResultView(QiDouTelPayConfirmInfo qiDouTelPayConfirmInfo);

        void updateQiDouView(QiDouTelPayCashierInfo qiDouCashierInfo);
    }
}
