/*
 * Bridges gesture callbacks to an AbsCommonControlPresenter. Each callback reaches the presenter
 * only when its matching isEnableGesture check passes, and the stop callbacks for brightness, seek
 * and volume then queue a message that hides the gesture view one second later. VR drag and pinch
 * values are wrapped into messages instead of direct calls, so they reach the presenter on the
 * main looper in the order sent. A message with code 99 hides the whole panel.
 */
package com.iqiyi.videoview.playerpresenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class PlayerControlPanelHandler extends Handler implements IPanelGestureOperator {
    /**
     * Message codes read by handleMessage; codes 2 and 3 carry their VR values in arg1 and arg2.
     */
    private static final int HIDDEN_GESTURE_VIEW = 1;
    private static final int DO_VR_GESTURE_X_Y = 2;
    private static final int DO_VR_GESTURE_FOV = 3;
    private static final int CONTROL_HIDE_ACTION = 99;

    private AbsCommonControlPresenter mControlPresenter;

    public PlayerControlPanelHandler(AbsCommonControlPresenter controlPresenter) {
        // Bound to the main looper, so each handleMessage call and each delayed hide runs on the
        // UI thread whichever thread sends it.
        super(Looper.getMainLooper());
        this.mControlPresenter = controlPresenter;
    }

    @Override
    public void handleMessage(Message msg) {
        // The what code picks the presenter call, and unknown codes are dropped.
        switch (msg.what) {
            case HIDDEN_GESTURE_VIEW:
                mControlPresenter.hiddenGestureView();
                break;
            case CONTROL_HIDE_ACTION:
                mControlPresenter.hidePanel();
                break;
            case DO_VR_GESTURE_X_Y:
                mControlPresenter.doVRGestureXY(msg.arg1,msg.arg2);
                break;
            case DO_VR_GESTURE_FOV:
                mControlPresenter.doVRGestureFov(msg.arg1);
                break;
            default:
                break;
        }
    }
    @Override
    public void onGestureBrightnessScroll(int gestureType, float distance) {
        // The enable check guards both the move and its stop, so a disabled gesture sends nothing
        // and queues no hide.
        if (mControlPresenter.isEnableGestureBright()) {
            mControlPresenter.onGestureBrightnessScroll(gestureType, distance);
        }
    }

    @Override
    public void onGestureDoubleTap() {
        if (mControlPresenter.isEnableGestureDoubleTap()) {
            mControlPresenter.onGestureDoubleTap();
        }
    }

    @Override
    public void onGestureSeekScroll(int gestureType, int distance) {
        if (mControlPresenter.isEnableGestureSeek()) {
            mControlPresenter.onGestureSeekScroll(gestureType, distance);
        }
    }

    @Override
    public void onGestureSingleTap() {
        if (mControlPresenter.isEnableGestureSingleTap()) {
            mControlPresenter.onGestureSingleTap();
        }
    }

    @Override
    public void onGestureVolumeScroll(int gestureType, float distance) {
        if (mControlPresenter.isEnableGestureVolume()) {
            mControlPresenter.onGestureVolumeScroll(gestureType, distance);
        }
    }

    @Override
    public void onStopBrightnessScroll(int gestureType, float distance) {
        if (mControlPresenter.isEnableGestureBright()) {
            mControlPresenter.onStopBrightnessScroll(gestureType, distance);
            // Delayed one second so the gesture view stays up briefly after the finger lifts; no
            // earlier pending message is removed first, so several stops in a row queue several
            // hides.
            sendEmptyMessageDelayed(HIDDEN_GESTURE_VIEW, 1000);
        }
    }

    @Override
    public void onStopSeekScroll(int gestureType, int distance) {
        if (mControlPresenter.isEnableGestureSeek()) {
            mControlPresenter.onStopSeekScroll(gestureType, distance);
            sendEmptyMessageDelayed(HIDDEN_GESTURE_VIEW, 1000);
        }
    }

    @Override
    public void onStopVolumeScroll(int gestureType, float distance) {
        if (mControlPresenter.isEnableGestureVolume()) {
            mControlPresenter.onStopVolumeScroll(gestureType, distance);
            sendEmptyMessageDelayed(HIDDEN_GESTURE_VIEW, 1000);
        }
    }
    /** ScreenGestureDetectorListener reports no long press, so this panel has none to follow. */
    @Override
    public void onLongPress() {
    }

    @Override
    public void onLongPressCancel() {
    }

    @Override
    public void onVRGestureXY(int x, int y) {
        // obtainMessage takes a pooled Message already aimed at this handler; x and y ride in arg1
        // and arg2 and are read back in handleMessage.
        Message msg = obtainMessage();
        msg.arg1 = x;
        msg.arg2 = y;
        msg.what = DO_VR_GESTURE_X_Y;
        sendMessage(msg);
    }
    @Override
    public void onVRGestureFov(int fov) {
        // Only arg1 is used here, so arg2 keeps whatever the pooled message is given.
        Message msg = obtainMessage();
        msg.arg1 = fov;
        msg.what = DO_VR_GESTURE_FOV;
        sendMessage(msg);
    }
}
