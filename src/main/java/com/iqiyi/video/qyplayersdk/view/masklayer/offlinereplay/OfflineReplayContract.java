package com.iqiyi.video.qyplayersdk.view.masklayer.offlinereplay;

import android.view.View;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

/**
 * The view and presenter of the OfflineReplay mask layer.
 */
public interface OfflineReplayContract {
    interface IView {
        void initView();
        void show();
        void hide();
        boolean isShowing();
        void onInPipShow();
    }
    interface IPresenter {
        void release();
        void renderWithData();
        void show();
        void hide();
        void setClickListener(IMaskLayerEventClickListener clickListener);
        void onClickEvent(int event);
        boolean isShowing();
        boolean isEnableImmersive(View anchor);
        PlayerInfo getNullablePlayerInfo();
    }
}
