package org.velreren.context.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app goes to the background (its last started activity stops) and when
 * it comes back (the first activity starts again). The application registers itself once.
 */
public class AppStatusMonitor {

    /** The reason passed when nothing more specific (such as a push) is known. */
    public static final String REASON_UNKNOWN = "unknown reason";

    public interface AppStatusListener {
        void onEnterBackground(String reason);

        void onEnterForeground(String reason, String activityName);
    }

    private static final AppStatusMonitor INSTANCE = new AppStatusMonitor();

    private final List<AppStatusListener> mListeners = new CopyOnWriteArrayList<>();
    private int mStartedCount;
    private boolean mChangingConfiguration;
    private boolean mRegistered;

    private AppStatusMonitor() {
    }

    public static AppStatusMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(AppStatusListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void registerListener(AppStatusListener listener) {
        addListener(listener);
    }

    public void register(AppStatusListener listener) {
        addListener(listener);
    }

    public synchronized void registerApplication(Application application) {
        if (mRegistered || application == null) {
            return;
        }
        mRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mStartedCount++;
                boolean returning = mStartedCount == 1 && !mChangingConfiguration;
                mChangingConfiguration = false;
                if (returning) {
                    for (AppStatusListener listener : mListeners) {
                        listener.onEnterForeground(REASON_UNKNOWN, activity.getClass().getName());
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (mStartedCount > 0) {
                    mStartedCount--;
                }
                // A configuration change restarts the activity at once; it is not a trip to the
                // background.
                mChangingConfiguration = mStartedCount == 0 && activity.isChangingConfigurations();
                if (mStartedCount == 0 && !activity.isChangingConfigurations()) {
                    for (AppStatusListener listener : mListeners) {
                        listener.onEnterBackground(REASON_UNKNOWN);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
