/*
 * Value object describing one player gesture: a type code from the constants below (volume 1–2,
 * brightness 11–12, seek 21–22, taps 31–32) plus an increment, a target position and a
 * double-tap-to-pause flag. The type is fixed at construction and never checked against the
 * constants. Increment and target position can be changed later.
 */
package com.iqiyi.videoview.viewcomponent.clickevent;

public class GestureEvent {
    public static final int GESTURE_BRIGHTNESS_DOWN = 12;
    public static final int GESTURE_BRIGHTNESS_UP = 11;
    public static final int GESTURE_DOUBLE_TAP = 32;
    public static final int GESTURE_SEEK_FAST_BACKFORWARD = 22;
    public static final int GESTURE_SEEK_FAST_FORWARD = 21;
    public static final int GESTURE_SINGLE_TAP = 31;
    public static final int GESTURE_VOLUME_DOWN = 2;
    public static final int GESTURE_VOLUME_UP = 1;
    private int mGestureIncrement;
    private int mGestureType;
    private boolean mIsDoubleTapToPause;
    private int mTargetPostion;

    public GestureEvent(int gestureType) {
        this(gestureType, 0);
    }

    public GestureEvent(int gestureType, int gestureIncrement) {
        this(gestureType, gestureIncrement, 0);
    }

    /**
     * The shorter numeric constructors chain here, with 0 for the omitted increment and target
     * position.
     */
    public GestureEvent(int gestureType, int gestureIncrement, int targetPostion) {
        mGestureIncrement = gestureIncrement;
        mGestureType = gestureType;
        mTargetPostion = targetPostion;
    }

    /**
     * Leaves increment and target position at 0; the other constructors leave the pause flag
     * false.
     */
    public GestureEvent(int gestureType, boolean isDoubleTapToPause) {
        mGestureType = gestureType;
        mIsDoubleTapToPause = isDoubleTapToPause;
    }

    public int getGestureIncrement() {
        return mGestureIncrement;
    }

    public int getGestureType() {
        return mGestureType;
    }

    public int getTargetPostion() {
        return mTargetPostion;
    }

    public boolean isDoubleTapToPause() {
        return mIsDoubleTapToPause;
    }

    public void setGestureIncrement(int gestureIncrement) {
        mGestureIncrement = gestureIncrement;
    }

    public void setTargetPostion(int targetPostion) {
        mTargetPostion = targetPostion;
    }
}
