/*
 * Counts started activities across the whole Application and notifies one listener when the count
 * rises from zero or falls back to zero. register stores the listener and attaches the shared
 * lifecycle callbacks. unRegister detaches them but leaves the listener and the count as they are.
 */
package com.iqiyi.passportsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class PassportFontBackHelper {
    private static final PassportFontBackHelper ourInstance = new PassportFontBackHelper();

    /**
     * A second register call replaces this listener.
     */
    private OnAppStatusChangeListener mAppStatusListener;

    public static PassportFontBackHelper getInstance() {
        return ourInstance;
    }

    private PassportFontBackHelper() {
    }

    public void register(Application app, OnAppStatusChangeListener changListener) {
        mAppStatusListener = changListener;
        app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public void unRegister(Application app) {
        app.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        // Activity starts that happen before register are never counted.
        int startedActivityCount = 0;
        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount++;
            // Example: A starts (count 1, onBackToFont), then B opens over A and starts before A
            // stops (2), then A stops (1). Only when B stops does the count reach 0 and
            // onFontToBack fire.
            if (startedActivityCount == 1) {
                if (mAppStatusListener != null) {
                    mAppStatusListener.onBackToFont();
                }
            }
        }
        @Override
        public void onActivityResumed(Activity activity) {}
        @Override
        public void onActivityPaused(Activity activity) {
        }
        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
            if (startedActivityCount == 0) {
                if (mAppStatusListener != null) {
                    mAppStatusListener.onFontToBack();
                }
            }
        }
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }
        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public interface OnAppStatusChangeListener{
        void onFontToBack();
        void onBackToFont();
    }
}
