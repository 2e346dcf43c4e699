package com.iqiyi.video.qyplayersdk.view.masklayer.playerror;

import android.view.View;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

/**
 * The view and presenter of the PlayError mask layer.
 */
public interface PlayErrorContract {
    interface IView {
        void hide();
        void initView();
        boolean isShowing();
        void renderWithData(PlayerError playerError);
        void renderWithDataV2(PlayerErrorV2 playerErrorV2);
        void show();
    }
    interface IPresenter {
        void hide();
        boolean isEnableImmersive(View view);
        boolean isShowing();
        void onClickEvent(int eventId);
        void release();
        void renderWithData();
        void setClickListener(IMaskLayerEventClickListener listener);
        void show();
    }
}
