/*
 * Turns per-activity start and stop callbacks into one app-wide foreground/background lifecycle.
 * The activity callbacks count started activities and drive a LifecycleRegistry: ON_START when the
 * first one starts and ON_STOP when the count falls to zero. Observers added through
 * addAppLifecycleObserver receive those events and map them to onAppForeground and
 * onAppBackground. No events flow until registerActivityCallbacks has been called with the
 * Application.
 */
package com.iqiyi.passportsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * 前后台变化
 */
public class PassportFontObserver implements LifecycleOwner {
    /**
     * Owned by this instance and handed out by getLifecycle; it changes state only through the
     * activity callbacks below.
     */
    private final LifecycleRegistry lifecycleRegistry;

    public PassportFontObserver() {
        lifecycleRegistry = new LifecycleRegistry(this);
    }

    /**
     * LifecycleRegistry brings a newly added observer up to the current state, so an observer
     * added while the app is started receives ON_START right away.
     */
    public void addAppLifecycleObserver(AbstractAppLifecycleObserver abstractAppLifecycleObserver) {
        lifecycleRegistry.addObserver(abstractAppLifecycleObserver);
    }

    public void registerActivityCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(activityCallbacks);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public static abstract class AbstractAppLifecycleObserver implements LifecycleEventObserver {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            // Any other event, such as ON_CREATE or ON_RESUME, is ignored.
            if (event == Lifecycle.Event.ON_START) {
                onAppForeground();
            } else if (event == Lifecycle.Event.ON_STOP) {
                onAppBackground();
            }
        }

        public abstract void onAppForeground();

        public abstract void onAppBackground();
    }

    /**
     * Reads lifecycleRegistry only when a callback fires, which is after the constructor has
     * assigned it.
     */
    private final Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        int startedActivityCount = 0;
        boolean started = false;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Stops for activities that were started before registration can push the count below
            // zero; resetting it means the next start counts as one.
            if (startedActivityCount < 0) {
                startedActivityCount = 0;
            }
            startedActivityCount++;
            if (startedActivityCount >= 1) {
                // The started flag sends ON_START once per foreground period. For example, two
                // activities starting give counts 1 and 2, and only the first dispatches.
                if (!started) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
                    started = true;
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
            startedActivityCount--;
            // ON_STOP is sent only when the count reaches zero or below while started is true, so
            // a stray extra stop does not send a second ON_STOP.
            if (startedActivityCount <= 0) {
                if (started) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    started = false;
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

    };
}
