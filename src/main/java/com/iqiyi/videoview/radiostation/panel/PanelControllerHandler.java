/*
 * Runs the panel's timed events on the main thread: a delayed auto-hide of the control panel and a
 * once-per-second sleep timer countdown. Presenter calls schedule or cancel the hide message as
 * the screen and side panel change. When the message fires, the handler asks the presenter to
 * toggle the panel. The countdown keeps its remaining seconds in mCurrentTimer and reports each
 * tick through the presenter.
 */
package com.iqiyi.videoview.radiostation.panel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.videoview.module.audiomode.PlayerSleepTimer;

public class PanelControllerHandler extends Handler {

    private static final int    HIDDEN_GESTURE_VIEW      = 1;
    /**
     * Milliseconds before the control panel auto-hides.
     */
    private static final long   HIDDEN_DELAY             = 3000;
    private static final int    TIMER_EVENT              = 2;
    private long                mCurrentTimer;
    private IRadioStationPanelContract.IPresenter mPresenter;

    PanelControllerHandler(IRadioStationPanelContract.IPresenter presenter) {
        super(Looper.getMainLooper());
        mCurrentTimer = 0;
        mPresenter = presenter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case HIDDEN_GESTURE_VIEW: {
                mPresenter.showOrHideControlPanel();
                break;
            }
            case TIMER_EVENT: {
                // One tick per second: from 900 it reports 899 after the first second, and the
                // tick that reaches 0 reports 0 and schedules no further tick.
                mCurrentTimer--;
                if(mCurrentTimer > 0) {
                    sendEmptyMessageDelayed(TIMER_EVENT, 1000);
                }
                mPresenter.onTimerCount(mCurrentTimer);
                break;
            }
        }
        super.handleMessage(msg);
    }

    public void onResizeVideoViewToFull() {
        // Adds a hide message without clearing earlier ones, unlike onVolumeSeekEnd, which removes
        // the pending message first so the 3 s delay starts over.
        sendEmptyMessageDelayed(HIDDEN_GESTURE_VIEW, HIDDEN_DELAY);
    }

    public void onResizeVideoViewToHalf() {
        removeMessages(HIDDEN_GESTURE_VIEW);
    }

    public void onRightPanelHiden() {
        sendEmptyMessageDelayed(HIDDEN_GESTURE_VIEW, HIDDEN_DELAY);
    }

    public void onRightPanelShow() {
        removeMessages(HIDDEN_GESTURE_VIEW);
    }

    public void onShowOrHidePanelController(boolean isShowControlPanel) {
        // 显示则需要发送隐藏的延时消息，如果隐藏则不需要
        if (isShowControlPanel) {
            sendEmptyMessageDelayed(HIDDEN_GESTURE_VIEW, HIDDEN_DELAY);
        } else {
            removeMessages(HIDDEN_GESTURE_VIEW);
        }
    }

    public void onVolumeSeekEnd() {
        removeMessages(HIDDEN_GESTURE_VIEW);
        sendEmptyMessageDelayed(HIDDEN_GESTURE_VIEW, HIDDEN_DELAY);
    }

    /**
     * Any type other than the three minute options, including NO, sets the count to 0, so no tick
     * is scheduled and the countdown stops.
     */
    public void resetTimerEvent(PlayerSleepTimer.TimerType type) {
        if(type == PlayerSleepTimer.TimerType.MINITES15) {
            mCurrentTimer = 15 * 60;
        }
        else if(type == PlayerSleepTimer.TimerType.MINITES30) {
            mCurrentTimer = 30 * 60;
        }
        else if(type == PlayerSleepTimer.TimerType.MINITES60) {
            mCurrentTimer = 60 * 60;
        }
        else {
            mCurrentTimer = 0;
        }

        // Clears a running countdown first so that two tick chains never run side by side.
        removeMessages(TIMER_EVENT);
        if(mCurrentTimer != 0) {
            sendEmptyMessageDelayed(TIMER_EVENT, 1000);
        }
    }
}
