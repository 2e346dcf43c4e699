/*
 * Singleton that tracks foreground and background by counting started activities through
 * registered ActivityLifecycleCallbacks, and forwards each activity's lifecycle events to one
 * shared ApmLifecycleObserver. Foreground and background transitions go to a single
 * IAppSessionListener. The new-session flag is cleared on each move to background and set back to
 * true by a runnable posted 30 s later on the timer handler, so coming back sooner reports a
 * continuing session. attach() must be called with the Application before any events flow;
 * detach() unregisters the same callbacks object.
 */
package com.qualafen.crashreporter.core.block;

import android.app.Activity;
import android.app.Application;
import androidx.lifecycle.LifecycleOwner;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.qualafen.crashreporter.core.ApmLifecycleObserver;
import com.qualafen.crashreporter.utils.DebugLog;

/**
 * 监听 App 前后台切换的时间来计算 App 的会话以及 session
 *
 */

public class AppSessionMonitor {

    private static final String TAG = "AppSessionMonitor";

    /**
     * Milliseconds in background after which the next return to foreground counts as a new session
     * (30000 ms = 30 s).
     */
    private static final long SESSION_GAP = 30000;

    /**
     * Created eagerly when the class loads, so getInstance() never returns null.
     */
    private static volatile AppSessionMonitor sInstance = new AppSessionMonitor();

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    /**
     * 标记为新的一次启动, 由于每个进程都会单独启动一个 AppSessionMonitor, 这里判断进行过计数
     */
    private volatile boolean mIsNewSession = true;

    /**
     * Posted by onForegroundToBackground; it runs only if no new background transition reposts it
     * within SESSION_GAP.
     */
    private final Runnable mSessionResetRunnable = new Runnable() {
        @Override
        public void run() {
            mIsNewSession = true;
        }
    };

    private ApmLifecycleObserver mApmLifecycleObserver = new ApmLifecycleObserver();

    private IAppSessionListener mAppLifecycleListener;

    private AppSessionMonitor() {

    }

    public static AppSessionMonitor getInstance() {

        return sInstance;
    }

    /**
     * 进入前台
     *
     * @param activity
     */
    private void onBackgroundToForeground(final Activity activity) {
        DebugLog.d(TAG, activity.getClass().getSimpleName() + ":" + "后台->前台");
        if (null != mAppLifecycleListener) {
            mAppLifecycleListener.onBackgroundToForeground(activity, mIsNewSession);
        }
    }

    /**
     * 退到后台
     *
     * @param activity
     */
    private void onForegroundToBackground(final Activity activity) {

        DebugLog.d(TAG, activity.getClass().getSimpleName() + ":" + "前台->后台");
        if (null != mAppLifecycleListener) {
            mAppLifecycleListener.onForegroundToBackground(activity);
        }
        // The listener sees the old flag value first, then the flag is cleared and the 30 s timer
        // restarted. Example: background at t=0 and foreground at t=20 s passes false; foreground
        // at t=40 s passes true.
        mIsNewSession = false;
        HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(mSessionResetRunnable);
        HandlerThreadFactory.getTimerThreadHandler().postDelayed(mSessionResetRunnable, SESSION_GAP);
    }

    public void attach(Application application) {

        // The callbacks object is created once and reused, so detach() can unregister exactly the
        // instance attach() registered.
        if (null == activityLifecycleCallbacks) {
            activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

                // mIsForeground starts true, so the process's first activity start is not reported
                // as a background-to-foreground transition; only returns after a full stop are.
                private int mStartCount = 0;
                private boolean mIsForeground = true;

                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    if (activity instanceof LifecycleOwner) {
                        mApmLifecycleObserver.onCreate((LifecycleOwner) activity);
                    }
                    // Passing true registers the observer recursively, so it also receives events
                    // for nested child fragments.
                    if (activity instanceof FragmentActivity) {
                        ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(mApmLifecycleObserver, true);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Mirrors onActivityCreated: the observer's onDestroy and the fragment
                    // callbacks unregistration undo what was set up there.
                    if (activity instanceof LifecycleOwner) {
                        mApmLifecycleObserver.onDestroy((LifecycleOwner) activity);
                    }
                    if (activity instanceof FragmentActivity) {
                        ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(mApmLifecycleObserver);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity instanceof LifecycleOwner) {
                        mApmLifecycleObserver.onPause((LifecycleOwner) activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity instanceof LifecycleOwner) {
                        mApmLifecycleObserver.onResume((LifecycleOwner) activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    mStartCount++;

                    // A transition is reported only on the first start after the app went to
                    // background, not on every activity start.
                    if (!mIsForeground) {
                        mIsForeground = true;
                        onBackgroundToForeground(activity);
                    }
                    if (activity instanceof LifecycleOwner) {
                        mApmLifecycleObserver.onStart((LifecycleOwner) activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    mStartCount--;

                    // The count reaches zero only when the last started activity stops, which
                    // marks the move to background; switching between activities keeps it above
                    // zero because the next activity starts before the previous one stops.
                    if (mStartCount == 0) {
                        mIsForeground = false;
                        onForegroundToBackground(activity);
                    }

                    if (activity instanceof LifecycleOwner) {
                        mApmLifecycleObserver.onStop((LifecycleOwner) activity);
                    }
                }
            };
        }

        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public void detach(Application application) {
        // If attach() was never called there is nothing to unregister and the call does nothing.
        if (null != activityLifecycleCallbacks) {
            application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    public ApmLifecycleObserver getApmLifecycleObserver() {

        return this.mApmLifecycleObserver;
    }

    public void setAppSessionListener(IAppSessionListener appLifecycleListener) {

        mAppLifecycleListener = appLifecycleListener;
    }
}
