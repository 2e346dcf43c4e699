package com.iqiyi.pay.vip.contracts;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.vip.models.CouponInfo;
import com.iqiyi.pay.vip.models.MoreVipData;
import com.iqiyi.pay.vip.models.RetainData;
import com.iqiyi.pay.vip.models.UserInfo;
import com.iqiyi.pay.vip.models.VipPayData;
import com.iqiyi.pay.vip.models.VipProduct;
import com.iqiyi.pay.vip.request.params.VipPayDataParams;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;

import java.util.List;

/**
 * MVP contract of the VIP cashier page: the presenter loads the page, products, pay types, other
 * VIP kinds and the retain offer; the view shows them.
 */
public interface IVipPayContract {

    interface IVipPayView extends IBaseView<IVipPayPresenter> {

        void showDataError(String message);

        void showLoading(int type);

        void dismissLoadingView();

        void showReLoadView();

        void updateView();

        void updatePayTypesView(List<PayType> payTypes);

        void showMoreVip(MoreVipData moreVipData);
    }

    interface IVipPayPresenter {

        void getData(VipPayDataParams vpdp, boolean isNeedRetain);

        VipPayData getPageData();

        UserInfo getUserInfo();

        List<VipProduct> getProducts();

        void setSortedProductList(String str);

        void setCurrentProduct(int posSelectedPdt);

        VipProduct getCurrentProduct();

        void setProductShowGooglePrice(boolean b);

        void selectPayTypes();

        void setCurrentPayType(PayType curPayType);

        PayType getCurrentPayType();

        CouponInfo getCouponInfo();

        String getAmount();

        String getDoPayAutoRenew();

        DoPayParams getPayParams(String aid, String fr, String fc, String fv, String test);

        void getMoreVip(String type);

        void getRetain(String s);

        RetainData getRetainData();

        void clearRetainData();

        void releaseData();
    }
}
