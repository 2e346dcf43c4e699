package com.iqiyi.video.qyplayersdk.view.masklayer.bigcoredownload;

import android.view.View;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

/**
 * The view and presenter of the PridaViaDownload mask layer.
 */
public interface PridaViaDownloadContract {
    interface IView {
        void hide();
        void initView();
        boolean isShowing();
        void release();
        void renderWithData(PlayerError playerError);
        void renderWithDataV2(PlayerErrorV2 playerErrorV2);
        void show();
    }
    interface IPresenter {
        void show();
        void hide();
        void renderWithData();
        void setClickListener(IMaskLayerEventClickListener listener);
        void onClickEvent(int eventType);
        void release();
        PlayerStyle getPlayerStyle();
        boolean isEnableImmersive(View mPlayerLayerView);
        boolean isShowing();
    }
}
