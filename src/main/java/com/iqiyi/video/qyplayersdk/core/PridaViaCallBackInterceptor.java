/*
 * Holds three boolean flags that start false and can each be set on their own. resetInterceptor is
 * the only member that changes all three at once.
 */
package com.iqiyi.video.qyplayersdk.core;

/**
 * Holds one-shot flags. PridaViaCallBack.OnWaiting reads the buffer flag and clears it on the first
 * buffering-end event.
 */
public class PridaViaCallBackInterceptor {

    //是否拦截一次bufferingEnd
    private boolean mIsNeedsInterceptBuffer;
    /**
     * Stored and exposed through its getter and setter; no code here reads it.
     */
    private boolean mIsNeedInterceptStop;
    private boolean mIsInterceptMute;

    public boolean isInterceptMute() {
        return mIsInterceptMute;
    }

    public boolean isNeedInterceptStop() {
        return mIsNeedInterceptStop;
    }

    public boolean isNeedsInterceptBuffer() {
        return mIsNeedsInterceptBuffer;
    }

    /**
     * Arms the buffering interception and clears the other two flags. Calling it before a seek
     * makes OnWaiting swallow the next waiting start/end pair.
     */
    public void resetInterceptor() {
        mIsInterceptMute = false;
        mIsNeedsInterceptBuffer = true;
        mIsNeedInterceptStop = false;
    }

    public void setInterceptMute(boolean isInterceptMute) {
        mIsInterceptMute = isInterceptMute;
    }

    public void setNeedInterceptStop(boolean isNeedInterceptStop) {
        mIsNeedInterceptStop = isNeedInterceptStop;
    }

    public void setNeedsInterceptBuffer(boolean isNeedsInterceptBuffer) {
        this.mIsNeedsInterceptBuffer = isNeedsInterceptBuffer;
    }
}
