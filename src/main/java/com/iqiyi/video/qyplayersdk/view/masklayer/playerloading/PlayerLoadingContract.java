package com.iqiyi.video.qyplayersdk.view.masklayer.playerloading;

import android.view.View;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

/**
 * The view and presenter of the PlayerLoading mask layer.
 */
public interface PlayerLoadingContract {
    interface IView {
    }
    interface IPresenter {
        void renderWithData();
        void show();
        void hide();
        boolean isShowing();
        boolean isEnableImmersive(View view);
        void onClickEvent(int eventId);
        void setClickListener(IMaskLayerEventClickListener onClickListener);
        void release();
    }
}
