package com.iqiyi.video.qyplayersdk.view.masklayer.concurrent;

import android.content.Context;
import android.view.View;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

/**
 * The view and presenter of the PlayerConcurrentInfo mask layer.
 */
public interface PlayerConcurrentInfoContract {
    interface IView {
        void initView();
        void show();
        void hide();
        boolean isShowing();
        void onScreenSizeChanged(boolean isLandscape, int width, int height);
        void onInPipShow();
        void renderWithData(PlayerError error);
        void renderWithDataV2(PlayerErrorV2 error);
    }
    interface IPresenter {
        void release();
        void renderWithData();
        void show();
        void hide();
        void pausePlay();
        void continuePlay();
        void stopPlayBack();
        void launchAdActivity(Context context, String adUrl);
        void launchActivity(Context context, String qiyiServiceName);
        boolean isVipVideo();
        void setClickListener(IMaskLayerEventClickListener clickListener);
        void onClickEvent(int event);
        boolean isShowing();
        boolean isEnableImmersive(View anchor);
        void onScreenSizeChanged(boolean fullscreenWindow, int videoWidth, int videoHeight);
    }
}
