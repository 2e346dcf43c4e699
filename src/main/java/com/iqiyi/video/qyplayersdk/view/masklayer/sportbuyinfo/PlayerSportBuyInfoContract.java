package com.iqiyi.video.qyplayersdk.view.masklayer.sportbuyinfo;

import android.view.View;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

/**
 * The view and presenter of the PlayerSportBuyInfo mask layer.
 */
public interface PlayerSportBuyInfoContract {
    interface IView {
        void initView();
        boolean isShowing();
        void onInPipShow();
        void show();
        void hide();
    }
    interface IPresenter {
        boolean isShowing();
        boolean isEnableImmersive(View view);
        void onClickEvent(int type);
        void renderWithData();
        void show();
        void hide();
        void setClickListener(IMaskLayerEventClickListener listener);
        void release();
    }
}
