package com.iqiyi.video.qyplayersdk.view.masklayer.playerfunpanel;

import android.content.Context;
import android.view.View;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * The view and presenter of the PlayerFunBuyInfo mask layer.
 */
public interface PlayerFunBuyInfoContract {
    interface IView {
        void hide();
        void initView();
        boolean isShowing();
        void onInPipShow();
        void onScreenSizeChanged(boolean isFullScreen, int videoWidth, int videoHeight);
        void renderWithData(BuyInfo buyInfo);
        void show();
    }
    interface IPresenter {
        void hide();
        boolean isEnableImmersive(View v);
        boolean isShowing();
        boolean isVipVideo();
        void launchActivity(Context context, String className);
        void launchAdActivity(Context context, String className);
        void onClickEvent(int event);
        void pausePlay();
        void release();
        void renderWithData();
        void continuePlay();
        void setClickListener(IMaskLayerEventClickListener listener);
        void show();
        void stopPlayBack();
    }
}
