package com.iqiyi.video.qyplayersdk.view.masklayer.ugcvideotip;

import android.view.View;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

/**
 * The view and presenter of the UgcVideoTipLayer mask layer.
 */
public interface UgcVideoTipLayerContract {
    interface IView {
        void initView();
        void hide();
        void show();
        boolean isShowing();
        void renderWithData(PlayerError error);
        void renderWithDataV2(PlayerErrorV2 error);
    }
    interface IPresenter {
        void createUgcVerifyParams(String password);
        void show();
        boolean isEnableImmersive(View popView);
        void continuePlay();
        void hide();
        boolean isShowing();
        void onScreenSizeChanged(boolean isLandscape, int pw, int ph);
        void renderWithData();
        void setClickListener(IMaskLayerEventClickListener listener);
        void onClickEvent(int eventId);
        void release();
    }
}
