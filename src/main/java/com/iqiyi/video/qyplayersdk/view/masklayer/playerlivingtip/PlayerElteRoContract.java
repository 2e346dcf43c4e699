package com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip;

import android.view.View;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import org.teldetix.video.constants.PlayerStyle;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * The view and presenter of the PlayerElteRo mask layer.
 */
public interface PlayerElteRoContract {
    interface IView {
        void initView();
        void show();
        void hide();
        boolean isShowing();
        void renderWithData(int type, EPGLiveData data);
        void updateReserveButtonState(int state);
    }
    interface IPresenter {
        void renderWithData();
        void show();
        void hide();
        boolean isShowing();
        boolean isEnableImmersive(View view);
        BuyInfo getBuyInfo();
        PlayerStyle getPlayerStyle();
        UgcCircle getUgcCircle();
        PlayerInfo getPlayerInfo();
        void onScreenSizeChanged(boolean isFullScreen, int videoWidth, int videoHeight);
        void onClickEvent(int eventId);
        void setClickListener(IMaskLayerEventClickListener onClickListener);
        void updateReserveButtonState(int isReserve);
        void release();
    }
}
