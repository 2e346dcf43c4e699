package com.iqiyi.video.qyplayersdk.view.masklayer.playernetworktip;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.velreren.baselib.net.NetworkStatus;

public interface PlayerNetworkTipContract {
    /**
     * Implemented by the tip layers; updateAudioSizeUI(false) hides the audio row without reading
     * any size.
     */
    interface IView {
        // init mask layer view
        void renderWithData(NetworkStatus mNetworkStatus);

        /**
         * show audio size UI part
         * @param isShow true 显示音频下载Ui false 直接隐藏
         */
        void updateAudioSizeUI(boolean isShow);
    }

    interface IPresenter {
        String getPlayerLessDataSizeInfo();

        PlayerAlbumInfo getPlayerAlbumInfo();

        PlayerVideoInfo getPlayerVideoInfo();

        String getAudioPlayDataSize();

        String getVideoPlayDataSize();

        int getCurrentCodeRate();

        /**
         * Returns a size string for the given rate id. Callers treat an empty result as unknown
         * and keep their default text.
         */
        String getDataSize(int bid);

        boolean isLiveVideo();

        boolean isForceIgnoreFlow();

        /**
         * 获取保存的码率
         */
        int getSaveCodeRate(Context context);

        /**
         * start loading Size API
         */
        void startLoad();

        /**
         * stop loading Size API
         */
        void stopLoad();

        void updateAudioSizeUI();
    }
}
