package com.iqiyi.video.qyplayersdk.view.masklayer.playerunlock;

import android.view.View;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

/**
 * The view and presenter of the PlayerUnlock mask layer.
 */
public interface PlayerUnlockContract {
    interface IView {
        void hide();
        void initView();
        boolean isShowing();
        void onInPipShow();
        void onScreenSizeChanged(boolean isFullScreen, int width, int height);
        void show();
    }
    interface IPresenter {
        void hide();
        boolean isEnableImmersive(View view);
        boolean isShowing();
        void onClickEvent(int eventId);
        void onScreenSizeChanged(boolean isFullScreen, int width, int height);
        void release();
        void renderWithData();
        void setClickListener(IMaskLayerEventClickListener listener);
        void show();
    }
}
