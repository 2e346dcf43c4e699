/*
 * Backs the sleep-timer side panel, building its RadioStationTimerView in the constructor and
 * linking it back. It holds no timer state of its own. The current type is read from the parent
 * presenter, and a chosen type is passed on to it. Hiding goes through the panel manager inherited
 * from the base class.
 */
package com.iqiyi.videoview.radiostation.timer;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.videoview.module.audiomode.PlayerSleepTimer;
import com.iqiyi.videoview.panelservice.AbsRightPanelCommonPresenter;
import com.iqiyi.videoview.radiostation.video.IRadioStationContract;

public class RadioStationTimerPresenter extends AbsRightPanelCommonPresenter<IRadioStationTimerContract.IPresenter>
        implements IRadioStationTimerContract.IPresenter {
    private IRadioStationContract.Presenter mParentPresenter;


    /**
     * The view is created and linked before the parent presenter is stored; getCurrentTimerType
     * covers a null parent.
     */
    public RadioStationTimerPresenter(Activity activity, IRadioStationContract.Presenter parentPresenter, ViewGroup viewGroup) {
        super(activity);
        mView = new RadioStationTimerView(activity, viewGroup);
        mView.setPresenter(this);
        mParentPresenter = parentPresenter;
    }

    @Override
    public PlayerSleepTimer.TimerType getCurrentTimerType() {
        if (mParentPresenter == null) {
            return PlayerSleepTimer.TimerType.NO;
        }
        return mParentPresenter.getCurrentTimerType();
    }

    @Override
    public void initPanel() {
        super.initPanel();
    }

    /**
     * Re-highlights the current timer row after the base class update.
     */
    @Override
    public void updatePanel() {
        super.updatePanel();
        if (mView != null) {
            mView.updateView();
        }
    }

    @Override
    public void hidePanelWithAnim() {
        if (mPanelManager == null) {
            return;
        }
        mPanelManager.hidePanel(true);
    }

    @Override
    public void onTimerItemSelected(PlayerSleepTimer.TimerType timerType) {
        if (mParentPresenter == null) {
            return;
        }
        mParentPresenter.onTimerSelectedEvent(timerType);
    }

    /**
     * The seconds value is not shown. The call only re-reads the current type and refreshes the
     * rows.
     */
    @Override
    public void updateTimerText(int seconds) {
        if (mView == null) {
            return;
        }
        mView.updateView();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (mView != null) {
            mView.onActivityResume();
        }
    }
}
