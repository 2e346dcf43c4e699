/*
 * Keeps mutable per-view playback status: the gyro flag, play speed, play size and VR-source flag,
 * each with a plain getter and setter. reset restores the defaults the fields start with: speed
 * 100, size 0 and both flags false.
 */
package com.iqiyi.videoview.player;

/**
 * Container to record video view status.
 */
public class VideoViewStatus {
    private boolean mGyroOpen;
    // video play speed
    private int mPlaySpeed = 100;
    // video play size
    private int mPlaySize = 0;
    private boolean mIsVRSource;

    public int getPlaySize() {
        return mPlaySize;
    }

    public int getPlaySpeed() {
        return mPlaySpeed;
    }

    public boolean isGyroOpen() {
        return mGyroOpen;
    }

    public boolean isVRSource() {
        return mIsVRSource;
    }

    /**
     * Keep these values in step with the field initializers, so that a reset view matches a fresh
     * one.
     */
    public void reset() {
        mPlaySpeed = 100;
        mPlaySize = 0;
        mGyroOpen = false;
        mIsVRSource = false;
    }

    public void setGyroState(boolean isOpen) {
        mGyroOpen = isOpen;
    }

    public void setPlaySize(int playSize) {
        mPlaySize = playSize;
    }

    public void setPlaySpeed(int playSpeed) {
        mPlaySpeed = playSpeed;
    }

    public void setVRSource(boolean vr) {
        mIsVRSource = vr;
    }
}
