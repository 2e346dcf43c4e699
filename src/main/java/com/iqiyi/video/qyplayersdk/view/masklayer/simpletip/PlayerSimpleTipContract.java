package com.iqiyi.video.qyplayersdk.view.masklayer.simpletip;

import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

/**
 * The view and presenter of the PlayerSimpleTip mask layer.
 */
public interface PlayerSimpleTipContract {
    interface IView {
        void initView();
        boolean isShowing();
        void renderWithData(String stopPlayInfoText);
        void show();
        void hide();
    }
    interface IPresenter {
        boolean isShowing();
        void onScreenSizeChanged(boolean landscape, int width, int height);
        void onClickEvent(int type);
        void renderWithData();
        void show();
        void hide();
        void setClickListener(IMaskLayerEventClickListener listener);
        void release();
    }
}
