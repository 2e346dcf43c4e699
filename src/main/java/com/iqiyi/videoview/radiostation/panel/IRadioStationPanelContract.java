/*
 * Declares the contract between the radio station control panel view and its presenter. The
 * presenter drives panel visibility, bit rate display, sleep timer ticks and resizing through
 * IView, and the view sends user actions back through IPresenter.
 */
package com.iqiyi.videoview.radiostation.panel;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.videoview.module.audiomode.PlayerSleepTimer;
import player.core.PlayerControl;

import org.teldetix.video.mode.PlayerRate;

public interface IRadioStationPanelContract {

    interface IView{
        void hideBottomTips();
        boolean isHalfScreen();
        boolean isShowControlPanel();
        void onCodeRateChanged(PlayerRate nextRate);
        void onControllerViewShow(boolean b);
        /**
         * Called with the remaining sleep timer seconds, and with 0 when the timer is turned off.
         */
        void onTimerCountEvent(long l);
        void onVideoViewResize(boolean b);
        void setPresenter(IRadioStationPanelContract.IPresenter presenter);
        void showBottomTips();
    }

    /**
     * Because it extends PlayerControl, an implementation also receives the activity lifecycle
     * callbacks.
     */
    interface IPresenter extends PlayerControl{
        void changeCodeRates();
        void destroyVideoPlayer();
        BitRateInfo getCurrentCodeRates();
        void hideBottomTips();
        void hideRightPanel(int panelType);
        void onResizeVideoView(boolean b);
        void onTimerCount(long l);
        void onTimerSelectedEvent(PlayerSleepTimer.TimerType type);
        void onVolumeSeekEnd();
        void showOrHideBufferTip(boolean b);
        void showOrHideControlPanel();
        void showRightPanel(int panelType);
        void playNextVideo();

        void playPreVideo();
    }
}
