/*
 * Provides one-shot delayed callbacks on the main thread, with a returned handle that can be
 * invalidated to suppress the callback before it fires.
 */
package com.iqiyi.webcontainer.utils;

import android.os.Handler;
import android.os.Looper;

public class QYWebTimer {
    // Timers fire on the main thread.
    private static final Handler QYWebCurrentHandler = new Handler(Looper.getMainLooper());

    /**
     * 定时器回调接口定义
     */
    public static interface Callback {
        public void invoke();
    }

    //定时器回调接口对象
    public Callback mCallback = null;

    /**
     * Timeout定时器
     *
     * @param mSecond  超时时间「毫秒」
     * @param callback 超时回调接口
     * @return 定时器句柄QYWebTimer
     */
    public static QYWebTimer setTimeout(long mSecond, Callback callback) {
        //回调为空时不创建定时器
        if (callback == null) {
            // A null callback creates no timer, so the caller gets null back.
            return null;
        }
        final QYWebTimer timer = new QYWebTimer();
        timer.mCallback = callback;
        //延迟调用
        QYWebCurrentHandler.postDelayed(new Runnable() {
            public void run() {
                if (timer.mCallback != null) {
                    timer.mCallback.invoke();
                }
            }
        }, mSecond);
        return timer;
    }

    /**
     * 销毁定时器
     */
    public void invalidate() {
        // Only clears the callback; the posted runnable still runs at the deadline but finds
        // nothing to invoke.
        mCallback = null;
    }
}
