package app.stats;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.init.AnalyticsSdk;

/** Reports each activity's resume and pause to the statistics SDK. */
public class StatsActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AnalyticsSdk.reportActivityStart(activity, activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AnalyticsSdk.reportActivityEnd(activity, activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
