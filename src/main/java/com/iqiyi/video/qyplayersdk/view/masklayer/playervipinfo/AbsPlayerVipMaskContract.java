package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.view.View;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * The view and presenter of the AbsPlayerVipMask mask layer.
 */
public interface AbsPlayerVipMaskContract {
    interface IView {
        void directRemoveCastBtnFirstShowGuide();
        void hide();
        boolean isShowing();
        void onInPipShow();
        void onScreenSizeChanged(boolean isLandscape, int width, int height);
        void show();
        void showCastBtnFirstShowGuide();
    }
    interface IPresenter {
        BuyInfo getBuyInfo();
        QYVideoView getVideoView();
        void hide();
        boolean isEnableImmersive(View anchor);
        boolean isShowing();
        void onCastBtnShow();
        void onClickEvent(int eventId);
        void onScreenSizeChanged(boolean isLandscape, int width, int height);
        void release();
        void renderWithData();
        void setClickListener(IMaskLayerEventClickListener clickEvent);
        void show();
    }
}
