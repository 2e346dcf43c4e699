package com.iqiyi.webcontainer.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A timer for web animations: calls its Callback's onTick on the main thread at a fixed interval until
 * invalidated.
 */
public class QYWebAnimationTick {

    public interface Callback {
        void onTick();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Callback mCallback;
    private int mInterval;
    private boolean mRunning = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            mHandler.postDelayed(this, mInterval);
            if (mCallback != null) {
                mCallback.onTick();
            }
        }
    };

    public QYWebAnimationTick(Callback callback) {
        mCallback = callback;
    }

    /** Starts ticking every intervalMs milliseconds, the first tick one interval from now. */
    public void start(int intervalMs) {
        mInterval = Math.max(1, intervalMs);
        mRunning = true;
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, mInterval);
    }

    /** Stops ticking for good. */
    public void invalidate() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
        mCallback = null;
    }
}
