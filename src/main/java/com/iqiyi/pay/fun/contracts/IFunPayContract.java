/*
 * Declares the view and presenter sides of a cashier screen; the view extends IBaseView typed with
 * the presenter, so the two sides refer to each other only through these interfaces. View methods
 * take non-null cashier data, product and order results, while presenter methods take strings plus
 * a non-null product for doPay.
 */
package com.iqiyi.pay.fun.contracts;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.pay.fun.beans.FunCashierInfo;
import com.iqiyi.pay.fun.beans.FunGetOrderResult;
import com.iqiyi.pay.vip.models.VipProduct;

public interface IFunPayContract {
    interface IView extends IBaseView<IPresenter> {
        void updateCashierView(@NonNull FunCashierInfo fCashierInfo);

        void close();

        void toPayView(@NonNull VipProduct selectedProduct, @NonNull FunGetOrderResult getOrderResult);

        void showLoading();

        void dismissLoading();

        void showReloadView();
    }

    interface IPresenter{
        void doPay(String payType, String contractId, @NonNull VipProduct product);

        void updateData(String platFormId, String initSb2, String s6, String soucePartner);

        void checkOrder(String orderCode);
    }
}
