package com.velreren.video.speaker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.speaker.util.ActivityUtils;

/**
 * Keeps the app's open activities in start order, so that they can be counted, finished, or
 * unwound back to the home screen.
 */
public class ActGlobalController {
    // Activities that host the home page.
    private static final String[] HOME_ACTIVITIES = {
            "com.velreren.video.speaker.activity.WelcomeActivity",
            "com.velreren.video.speaker.home.HomeActivity"
    };

    private static final ActGlobalController INSTANCE = new ActGlobalController();

    private final List<Activity> activities = new ArrayList<>();
    private Application application;
    private boolean registered;

    public static ActGlobalController getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void registerActivityLifecycle(Application app) {
        if (registered) {
            return;
        }
        registered = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (activities) {
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityUtils.setTopActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) {
                    activities.remove(activity);
                }
            }
        });
    }

    public int getCurrentActivitySize() {
        synchronized (activities) {
            return activities.size();
        }
    }

    /**
     * Finishes every activity above the newest home activity; false when no home activity is open.
     */
    public boolean backToHome() {
        List<Activity> above = new ArrayList<>();
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                if (isHome(activity)) {
                    for (Activity a : above) {
                        a.finish();
                    }
                    return true;
                }
                above.add(activity);
            }
        }
        return false;
    }

    public void finishActivities() {
        List<Activity> copy;
        synchronized (activities) {
            copy = new ArrayList<>(activities);
        }
        for (int i = copy.size() - 1; i >= 0; i--) {
            copy.get(i).finish();
        }
    }

    /**
     * Finishes all activities, then ends the process 500 ms later.
     */
    public void exitApp() {
        finishActivities();
        JobManagerUtils.postDelay(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 500L, "exitApp");
    }

    private static boolean isHome(Activity activity) {
        String name = activity.getClass().getName();
        for (String home : HOME_ACTIVITIES) {
            if (home.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
