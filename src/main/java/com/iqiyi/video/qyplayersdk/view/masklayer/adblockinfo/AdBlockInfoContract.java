package com.iqiyi.video.qyplayersdk.view.masklayer.adblockinfo;

import android.view.View;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

/**
 * The view and presenter of the AdBlockInfo mask layer.
 */
public interface AdBlockInfoContract {
    interface IView {
        void hide();
        void initView();
        boolean isShowing();
        void onScreenSizeChanged(boolean isFullScreen, int w, int h);
        void renderWithData();
        void show();
    }
    interface IPresenter {
        void show();
        void hide();
        void renderWithData();
        void setClickListener(IMaskLayerEventClickListener listener);
        void onClickEvent(int eventType);
        void release();
        void continuePlay();
        boolean isEnableImmersive(View mPlayerLayerView);
        boolean isShowing();
    }
}
