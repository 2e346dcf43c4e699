package com.iqiyi.pay.coupon.contracts;

import android.content.Context;
import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.pay.coupon.models.GiftInfo;

/**
 * MVP contract of the get coupon page: what its presenter and view call on each other.
 */
public interface IGetCouponContract {

    interface IPresenter {

        void getCoupon(String phone);
    }

    interface IView extends IBaseView<IPresenter> {

        void dismissLoading();

        Context getContext();

        void setPresenter(IGetCouponContract.IPresenter presenter);

        void showGetSuccessDialog(GiftInfo giftInfo);

        void showLoading();
    }
}
