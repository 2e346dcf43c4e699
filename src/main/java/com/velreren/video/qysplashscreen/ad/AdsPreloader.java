/*
 * Lazy singleton that hands out a preloaded drawable, view and exterior view for the splash ad.
 * Each getter first checks a shared validity rule and returns null if preloading is not finished,
 * the preloaded flag is false, or something is already showing. Otherwise it waits on the matching
 * TaskManager task id, passing 30 as the wait argument, before returning the field. A caller on
 * the startup path may therefore block briefly.
 */
package com.velreren.video.qysplashscreen.ad;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.android.corejar.debug.DebugLog;

import app.resid.ViewIds;
import lifecycle.LifecycleInitializer;

public class AdsPreloader {
    private BitmapDrawable preloadDrawable = null;
    private View preloadView;
    private View preloadExteriorView;

    private int loadCount = 0;
    private volatile boolean showing = false;
    private volatile boolean preloadDone = false;
    private volatile boolean preloaded;

    private AdsPreloader() {
    }

    public static AdsPreloader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialized only when getInstance first touches it. The JVM's class
     * initialization makes construction happen exactly once, even with concurrent callers.
     */
    private static class InstanceHolder {
        private static AdsPreloader INSTANCE = new AdsPreloader();
    }

    /**
     * Any one of these conditions makes all three getters bail out with null before waiting on a
     * task.
     */
    private boolean isInvalid() {
        return !preloadDone || showing || !preloaded;
    }

    public BitmapDrawable getPreloadDrawable() {
        if (isInvalid()) {
            DebugLog.v("AdsPreloader", "getPreloadDrawable invalid");
            return null;
        }

        TaskManager.getInstance().waitForTask(ViewIds.preloadDrawableId, 30);
        return preloadDrawable;
    }


    public View getPreloadExteriorView() {
        if (isInvalid()) {
            DebugLog.v("AdsPreloader", "getPreloadExteriorView invalid");
            return null;
        }

        TaskManager.getInstance().waitForTask(ViewIds.preloadExteriorViewId, 30);
        return preloadExteriorView;
    }

    public View getPreloadView() {
        if (isInvalid()) {
            DebugLog.v("AdsPreloader", "getPreloadView invalid");
            return null;
        }

        TaskManager.getInstance().waitForTask(ViewIds.preloadViewId, 30);
        return preloadView;
    }

    private LifecycleInitializer activityListener = new LifecycleInitializer() {
        @Override
        public int getRootViewId() {
            return 0;
        }

        @Override
        public Activity getActivity() {
            return null;
        }

        @Override
        public void onPerformInitialize(boolean hasInitialized) {

        }
    };

}
