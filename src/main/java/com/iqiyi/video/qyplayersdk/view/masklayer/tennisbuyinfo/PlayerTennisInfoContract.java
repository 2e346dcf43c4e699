package com.iqiyi.video.qyplayersdk.view.masklayer.tennisbuyinfo;

import android.view.View;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

/**
 * The view and presenter of the PlayerTennisInfo mask layer.
 */
public interface PlayerTennisInfoContract {
    interface IView {
        void initView();
        void hide();
        void show();
        boolean isShowing();
        void onInPipShow();
    }
    interface IPresenter {
        void show();
        boolean isEnableImmersive(View popView);
        void hide();
        boolean isShowing();
        void renderWithData();
        void setClickListener(IMaskLayerEventClickListener listener);
        void onClickEvent(int eventId);
        void release();
    }
}
