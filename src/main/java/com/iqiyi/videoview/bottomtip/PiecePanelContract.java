package com.iqiyi.videoview.bottomtip;

import com.iqiyi.videoview.bottomtip.bean.IPanelPieceBean;

import player.core.PlayerControl;

/** The bottom tips panel of the player: the tips above the controls and the buffering tip. */
public interface PiecePanelContract {

    interface IPresenter extends PlayerControl {

        void setPiecePanelInvoker(IPiecePanelInvoker invoker);

        void showBottomTips(IPanelPieceBean.IBottomTipsBean bean);

        void updateBottomTips(IPanelPieceBean.IBottomTipsBean bean);

        void showOrHideBufferTip(boolean show);

        void updatePanelByPrepared();

        void onControllerViewShow(boolean show);

        void onAdStartOrEnd(boolean adStart);

        void onVRModeChange(boolean vrMode);
    }
}
