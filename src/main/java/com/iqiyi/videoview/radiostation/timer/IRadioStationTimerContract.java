/*
 * Declares the presenter role for the sleep-timer side panel. It hides the panel, receives the
 * chosen timer type, refreshes the timer display and reports the active type for highlighting.
 */
package com.iqiyi.videoview.radiostation.timer;

import com.iqiyi.videoview.module.audiomode.PlayerSleepTimer;
import com.iqiyi.videoview.panelservice.IRightPanelCommonPresenter;

public interface IRadioStationTimerContract {

    public interface IPresenter extends IRightPanelCommonPresenter {

        void hidePanelWithAnim();

        void onTimerItemSelected(PlayerSleepTimer.TimerType timerType);

        void updateTimerText(int seconds);

        PlayerSleepTimer.TimerType getCurrentTimerType();

    }
}
