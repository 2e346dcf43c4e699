package com.iqiyi.pay.common.constracts;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.pay.common.models.PayResultAdSpaceModel;

/**
 * MVP contract of the common cashier result page: what its presenter and view call on each other.
 */
public interface ICommonPayResultContract {

    interface IPresenter {

        void getAdSpaceData();
    }

    interface IView extends IBaseView<IPresenter> {

        String getOrderCode();

        void updateAdSpaceView(PayResultAdSpaceModel model);
    }
}
