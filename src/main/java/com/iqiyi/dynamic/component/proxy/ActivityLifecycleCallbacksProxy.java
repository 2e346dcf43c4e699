/*
 * Forwards every activity lifecycle event to the callbacks already registered on the Application.
 * The constructor reads the Application's own callback list by reflection and keeps a reference to
 * that list, not a copy. Each event first takes an array snapshot of the list, then calls the
 * matching method on each entry in list order. No callbacks are invoked when the list could not be
 * read or is empty.
 */
package com.iqiyi.dynamic.component.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.dynamic.component.util.ReflectionUtils;

import java.util.ArrayList;

public class ActivityLifecycleCallbacksProxy implements Application.ActivityLifecycleCallbacks {

    /**
     * The Application's live callback list, read by reflection; it stays null if the lookup yields
     * null, and every later dispatch then does nothing.
     */
    ArrayList<Application.ActivityLifecycleCallbacks> lifecycleCallbacks;

    public ActivityLifecycleCallbacksProxy(Context context) {
        // The cast assumes the context's application context is an Application whose field holds
        // an ArrayList.
        lifecycleCallbacks = (ArrayList) ReflectionUtils.on((Application) context.getApplicationContext()).get("mActivityLifecycleCallbacks");
    }

    /**
     * Returns an array copy of the callbacks, or null when the list is missing or empty, so
     * callers test only for null. Looping over the copy means a callback that registers or
     * unregisters during dispatch does not change the loop under way.
     */
    Object[] snapshotCallbacks() {
        if (lifecycleCallbacks == null) {
            return null;
        }
        // The copy is taken while holding the list's monitor, so other code that locks the same
        // list cannot change it mid-copy.
        synchronized (lifecycleCallbacks) {
            if (lifecycleCallbacks.size() > 0) {
                Object[] snapshot = lifecycleCallbacks.toArray();
                return snapshot;
            }
            return null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Object[] callbackList = snapshotCallbacks();
        if (callbackList != null) {
            // Entries come back as Object from toArray, so each one is cast back to the callback
            // interface before it is invoked.
            for (int i = 0; i < callbackList.length; i++) {
                ((Application.ActivityLifecycleCallbacks) callbackList[i]).onActivityCreated(activity, bundle);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Object[] callbackList = snapshotCallbacks();
        if (callbackList != null) {
            for (int i = 0; i < callbackList.length; i++) {
                ((Application.ActivityLifecycleCallbacks) callbackList[i]).onActivityDestroyed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Object[] callbackList = snapshotCallbacks();
        if (callbackList != null) {
            for (int i = 0; i < callbackList.length; i++) {
                ((Application.ActivityLifecycleCallbacks) callbackList[i]).onActivityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Object[] callbackList = snapshotCallbacks();
        if (callbackList != null) {
            for (int i = 0; i < callbackList.length; i++) {
                ((Application.ActivityLifecycleCallbacks) callbackList[i]).onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Object[] callbackList = snapshotCallbacks();
        if (callbackList != null) {
            for (int i = 0; i < callbackList.length; i++) {
                ((Application.ActivityLifecycleCallbacks) callbackList[i]).onActivitySaveInstanceState(activity, bundle);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Object[] callbackList = snapshotCallbacks();
        if (callbackList != null) {
            for (int i = 0; i < callbackList.length; i++) {
                ((Application.ActivityLifecycleCallbacks) callbackList[i]).onActivityStarted(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Object[] callbackList = snapshotCallbacks();
        if (callbackList != null) {
            for (int i = 0; i < callbackList.length; i++) {
                ((Application.ActivityLifecycleCallbacks) callbackList[i]).onActivityStopped(activity);
            }
        }
    }
}
