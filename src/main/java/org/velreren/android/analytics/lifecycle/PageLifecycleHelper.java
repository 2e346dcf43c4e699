/*
 * Turns Activity lifecycle calls and Fragment visibility hints into page start, restart and end
 * callbacks, where a page counts as shown only while it is both resumed and visible to the user.
 * onResume and setUserVisibleHint(true) start timing through performPageStart, and onPause and
 * setUserVisibleHint(false) stop it through performPageEnd, which reports the elapsed
 * milliseconds. The resume and pause flags carry state between calls, so the usual order is
 * onCreate, onResume, then onPause.
 */
package org.velreren.android.analytics.lifecycle;

import androidx.annotation.NonNull;

/**
 * 保存lifecycle的变化状态，判断并触发true/fals、restart动作
 *
 * 该类用于记录Activity生命周期和Fragment显示状态的变化，
 * 每次需要触发StartPage或EndPage就会调用{@link PageLifecycleCallback}的对应方法。
 */
public final class PageLifecycleHelper {
    private static final boolean LIFECYCLE_LOG = false;
    private static final String TAG = "LifecycleHelper";
    private boolean mIsResumed;
    private boolean mIsPaused;
    private boolean mIsVisibleToUser = true;
    private boolean mIsRestarting;
    private long mStartTime = -1;
    private PageLifecycleCallback mCallback;

    /**
     * 该构造方法用于外部初始化本类。
     *
     * @param callback 该参数为生命周期回调，具体解释详见
     *      {@link #performPageEnd()}以及{@link #performPageStart()}。
     */
    public PageLifecycleHelper(@NonNull PageLifecycleCallback callback) {
        this.mCallback = callback;
    }

    /**
     * State进行false的方法，该方法同时清空startTime，并触发{@link PageLifecycleCallback#onPageEnded}。
     */
    private void performPageEnd() {
        if (null != mCallback) {
            mCallback.onPageEnded(System.currentTimeMillis() - mStartTime);
        }

        // After an end, the time is reset to 0 until the next start records a new value.
        mStartTime = 0;
    }

    /**
     * 记录开始时间以及状态为true的方法，该方法同时根据当前restart的状态位决定是否触发
     * {@link PageLifecycleCallback#onPageRestarted}和{@link PageLifecycleCallback#onPageStarted}的任意一个。
     */
    private void performPageStart() {
        mStartTime = System.currentTimeMillis();
        if (mIsRestarting) {
            if (null != mCallback) {
                mCallback.onPageRestarted();
            }
            mIsRestarting = false;
        } else {
            if (null != mCallback) {
                mCallback.onPageStarted();
            }
        }
    }

    public void onCreate() {
        mIsResumed = false;
        mIsPaused = false;
    }

    public void onPause() {
        mIsResumed = false;
        mIsPaused = true;

        if (mIsVisibleToUser) {
            performPageEnd();
        }
    }

    public void onResume() {
        // Restart only when the previous pause happened while visible: onResume gives started,
        // onPause gives ended, and the next onResume gives restarted.
        mIsRestarting = mIsPaused && mIsVisibleToUser;
        mIsResumed = true;
        mIsPaused = false;

        if (mIsVisibleToUser) {
            performPageStart();
        }
    }

    /**
    依据状态开启以及停止page的统计生命周期
     @param visible true为开启state，false为结束state。
     */
    public void setUserVisibleHint(boolean visible) {
        // A repeated hint with the same value is ignored, so it neither restarts the timer nor
        // ends the page twice.
        if (mIsVisibleToUser == visible) {
            return;
        }
        mIsVisibleToUser = visible;
        if (visible) {
            if (mIsResumed) {
                performPageStart();
            }
        } else {
            // While paused, onPause has already ended the page, so ending again here would report
            // twice.
            if (mIsResumed && !mIsPaused) {
                performPageEnd();
            }
        }
    }

}
