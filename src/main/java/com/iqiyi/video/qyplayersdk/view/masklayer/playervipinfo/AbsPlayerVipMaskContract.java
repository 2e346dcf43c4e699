package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.view.View;
import android.widget.RelativeLayout;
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
        void addCustomView(View view, RelativeLayout.LayoutParams params);
        void renderWithData(BuyInfo buyInfo);
    }
    interface IPresenter {
        /** Adds a view of the page to the layer (in its custom view area). */
        void addCustomView(View view, RelativeLayout.LayoutParams params);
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
