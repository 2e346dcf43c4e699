/*
 * Declares gesture callbacks for a player panel, along with int codes for each gesture kind. The
 * codes are grouped by tens: volume 1–2, brightness 11–12, seek 21–22, then taps, custom gestures
 * and long press at 31–35. Scroll callbacks come in pairs, one for each step and one for when the
 * gesture stops.
 */
package com.iqiyi.videoview.playerpresenter;

/**
 * 操作接口
 */
public interface IPanelGestureOperator {

    int OPERATOR_VOLUME_UP = 1;
    int OPERATOR_VOLUME_DOWN = 2;
    int OPERATOR_BRIGHTNESS_UP = 11;
    int OPERATOR_BRIGHTNESS_DOWN = 12;
    int OPERATOR_FAST_FORWARD = 21;
    int OPERATOR_FAST_BACKFORWARD = 22;
    int OPERATOR_SINGLE_TAP = 31;
    int OPERATOR_DOUBLE_TAP = 32;
    int CUSTOM_GESTURE_HORIZONTAL = 33;
    int CUSTOM_GESTURE_VERTICAL = 34;
    int OPERATOR_LONG_PRESS = 35;

    void onGestureVolumeScroll(int touchType, float step);

    void onStopVolumeScroll(int touchType, float deltaX);

    void onGestureBrightnessScroll(int touchType, float step);

    void onStopBrightnessScroll(int touchType, float deltaX);

    void onGestureSeekScroll(int touchType, int currentPosition);

    void onStopSeekScroll(int touchType, int duration);

    void onGestureSingleTap();

    void onGestureDoubleTap();

    void onLongPress();

    void onLongPressCancel();

    void onVRGestureXY(int x, int y);

    void onVRGestureFov(int fov);

}
