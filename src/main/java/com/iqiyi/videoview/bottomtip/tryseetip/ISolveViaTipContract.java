/*
 * Declares the view and presenter pair for the tip that offers ways to keep watching. The
 * presenter is given its view and a PlayerBaseTipsHolder event handler, fetches buy info, and
 * exposes the login, coupon, VIP and video purchase actions that the buy dialogs call; both sides
 * have a release method.
 */
package com.iqiyi.videoview.bottomtip.tryseetip;

import com.iqiyi.videoview.bottomtip.bean.IPanelPieceBean;
import com.iqiyi.videoview.bottomtip.tipholder.PlayerBaseTipsHolder;

import org.velreren.android.corejar.model.BuyData;

public interface ISolveViaTipContract {
    interface IView {
        void showSolveViaTipUI(int tipsType, int countDown);

        void showOperationUI();

        void hideSolveViaTipUI();

        void hideOperationUI();

        void release();
    }

    interface IPresenter {
        void setView(IView view);

        void setEventHandler(PlayerBaseTipsHolder.IEventHandler eventHandler);

        void fetchContentBuyInfo();

        /**
         * A single call both shows and hides, chosen by isShow, with the tip bean supplying the
         * data.
         */
        void showOrHideSolveViaTip(boolean isShow, IPanelPieceBean.AbsBottomTipsSolveVia tryTips);

        void login();

        void consumeCouponRequestPlay();

        void buyVip();

        void buyVideo(BuyData buyData);

        void release();

        void hideSolveViaLayoutUI();
    }
}
