/*
 * Tracks the lifecycle state of each activity created after init by registering Application
 * lifecycle callbacks, and reports foreground, background and app-exit changes to the service
 * through ZentaFenClientDispatcher. Nothing is tracked until init is called with the Application.
 * The activity map is shared by the callbacks and the public queries, and every access to it
 * synchronizes on the map itself. The foreground flag is recomputed from the map on resume and on
 * stop, and a notice is sent only when it changes. When the last tracked activity is destroyed
 * with no screencast connected, an exit notice is posted 1500 ms later, and any activity created
 * in that window cancels it.
 */
package com.baidu.duershow.zentafen.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.duershow.zentafen.manager.proxy.ZentaFenServiceProxy;
import com.baidu.duershow.zentafen.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class ZentaFenPageStateMonitor {

    private static final String TAG = "ZentaFenPageStateMonitor";

    /**
     * Insertion order is creation order, which exit() depends on to finish the newest activity
     * first. Entries are added only in onActivityCreated; resume and pause only update keys
     * already present, so an activity created before init is never tracked.
     */
    private Map<Activity, ActivityStatus> activityPages = new LinkedHashMap<>();
    /**
     * Main-thread handler used only for the delayed exit task, so clearing all of its callbacks
     * cancels a pending exit.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Last foreground state sent to the service; the callbacks compare it with
     * checkAppIsForground() so that only changes are reported.
     */
    private boolean isForground = false;
    /**
     * Set through setScreencastConnect by ZentaFenServiceProxy.onScreencastStateChange; while
     * true, destroying the last activity only logs and sends no exit notice.
     */
    private boolean isScreencastConnect = false;

    /**
     * Lazy singleton through the Holder class, so the instance is created on the first call.
     */
    public static ZentaFenPageStateMonitor getInstance() {
        return ZentaFenPageStateMonitor.Holder.INSTANCE;
    }

    /**
     * Builds one log message listing each entry in creation order as activity|status name|status
     * value (for example "...|RESUME|1"), and holds the map lock while it does so.
     */
    private void logActivityStack() {
        synchronized (activityPages) {
            Iterator<Map.Entry<Activity, ActivityStatus>> iterator = activityPages.entrySet().iterator();
            StringBuilder sb = new StringBuilder();
            sb.append("ActivityStack\n");
            sb.append("[\n");
            while (iterator.hasNext()) {
                Map.Entry<Activity, ActivityStatus> entry = iterator.next();
                if (entry != null) {
                    sb.append(entry.getKey() + "|" + entry.getValue().name() + "|" + entry.getValue().getValue() + "\n");
                }
            }
            sb.append("]");
            LogUtils.i(TAG, sb.toString());
        }

    }

    /**
     * Returns true as soon as any tracked activity is RESUME. A map that holds only CREATE or
     * PAUSE entries, or an empty map, gives false.
     */
    public boolean checkAppIsForground() {
        synchronized (activityPages) {
            Iterator<Activity> iterator = activityPages.keySet().iterator();
            while (iterator.hasNext()) {
                Activity key = iterator.next();
                if (activityPages.get(key) == ActivityStatus.RESUME) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finishes every tracked activity, newest first. It walks a copy of the entries, so removals
     * that onActivityDestroyed later makes from the map cannot disturb the walk.
     */
    public void exit() {
        LogUtils.e(TAG, "exit");
        synchronized (activityPages) {
            final List<Map.Entry<Activity, ActivityStatus>> info = new ArrayList<Map.Entry<Activity, ActivityStatus>>(activityPages.entrySet());

            // Starting the iterator at size() puts it past the last element, so the
            // hasPrevious/previous loop runs from the last entry back to the first.
            ListIterator<Map.Entry<Activity, ActivityStatus>> lit = info.listIterator(activityPages.size());
            while (lit.hasPrevious()) {
                Map.Entry<Activity, ActivityStatus> entry = lit.previous();
                Activity activity = entry.getKey();
                if (activity != null) {
                    LogUtils.i(TAG, "finish : " + activity.toString());
                    activity.finish();
                }
            }
        }
    }

    /**
     * Lifecycle stage stored per activity; the numeric value is used only in the stack log.
     */
    enum ActivityStatus {
        CREATE(0), RESUME(1), PAUSE(2);

        int value;

        ActivityStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    public void init(Application application) {

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, Bundle bundle) {
                // Cancels any exit task still pending from onActivityDestroyed. For example, if
                // one page is destroyed and another starts within 1500 ms, no exit is reported.
                mHandler.removeCallbacksAndMessages(null);
                synchronized (activityPages) {
                    // Every new activity starts at CREATE; a repeated put for the same activity
                    // resets it to CREATE.
                    activityPages.put(activity, ActivityStatus.CREATE);
                }
                LogUtils.i(TAG, "---------------onActivityCreated---------------- " + activity.getClass().getName());
                logActivityStack();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtils.i(TAG, "---------------onActivityStarted---------------- " + activity.getClass().getName());
            }

            @Override
            public void onActivityResumed(final Activity activity) {
                synchronized (activityPages) {
                    // Updates only activities that are already tracked, so an activity created
                    // before init never enters the map.
                    if (activityPages.get(activity) != null) {
                        activityPages.put(activity, ActivityStatus.RESUME);
                    }
                }
                // Reports only a change. For example, with the flag false and this activity now
                // RESUME, the check returns true, the flag becomes true, and the task sends
                // onAppForegroundChanged(true).
                if (ZentaFenPageStateMonitor.this.isForground != checkAppIsForground()) {
                    isForground = checkAppIsForground();
                    LogUtils.e(TAG, "切换到前台");
                    // The task reads the field when it runs, so it sends whatever the flag holds
                    // at that moment.
                    ZentaFenClientDispatcher.getInstance(activity.getApplicationContext()).execute(new ZentaFenClientDispatcher.VideoTask() {
                        @Override
                        public void run(ZentaFenServiceProxy proxy) {
                            try {
                                proxy.onAppForegroundChanged(ZentaFenPageStateMonitor.this.isForground);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                LogUtils.i(TAG, "---------------onActivityResumed---------------- " + activity.getClass().getName());
                logActivityStack();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Foreground is not re-evaluated on pause; that happens in onActivityStopped. When
                // A is paused, B is resumed and then A is stopped, B is still RESUME, the flag is
                // unchanged, and no background notice is sent.
                synchronized (activityPages) {
                    if (activityPages.get(activity) != null) {
                        activityPages.put(activity, ActivityStatus.PAUSE);
                    }
                }
                LogUtils.i(TAG, "---------------onActivityPaused---------------- " + activity.getClass().getName());
            }

            @Override
            public void onActivityStopped(final Activity activity) {

                LogUtils.i(TAG, "---------------onActivityStopped---------------- " + activity.getClass().getName());
                // Once no tracked activity is RESUME, the flag drops to false and a background
                // notice is sent.
                if (ZentaFenPageStateMonitor.this.isForground != checkAppIsForground()) {
                    isForground = checkAppIsForground();
                    LogUtils.e(TAG, "切换到后台");
                    ZentaFenClientDispatcher.getInstance(activity.getApplicationContext()).execute(new ZentaFenClientDispatcher.VideoTask() {
                        @Override
                        public void run(ZentaFenServiceProxy proxy) {
                            try {
                                proxy.onAppForegroundChanged(ZentaFenPageStateMonitor.this.isForground);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(final Activity activity) {
                LogUtils.i(TAG, "---------------onActivityDestroyed---------------- " + activity.getClass().getName());
                synchronized (activityPages) {
                    // Removing the destroyed activity may empty the map, which is the only case
                    // that triggers exit handling below.
                    activityPages.remove(activity);
                    if (activityPages.isEmpty()) {
                        if (isScreencastConnect) {
                            LogUtils.i(TAG, "应用后台运行中");
                        } else {
                            // 这里如果立马执行onAppExit 此时activityPages 不一定为空
                            // 当销毁PlayerActivity 立即启动SearchActivity时，此时activityPages已经不为空
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the main thread 1500 ms after posting; the only
                                    // thing that cancels it is onActivityCreated clearing the
                                    // handler queue.
                                    LogUtils.i(TAG, "应用关闭");
                                    ZentaFenClientDispatcher.getInstance(activity).execute(new ZentaFenClientDispatcher.VideoTask() {
                                        @Override
                                        public void run(ZentaFenServiceProxy proxy) {
                                            proxy.onAppExit();
                                        }
                                    });
                                }
                            }, 1500);
                        }

                    }
                }
                logActivityStack();
            }

        });
    }

    /**
     * Returns the cached flag last set on resume or stop, not a fresh scan of the map.
     */
    public boolean isForground() {
        return isForground;
    }

    public void setScreencastConnect(boolean screencastConnect) {
        isScreencastConnect = screencastConnect;
    }

    /**
     * Private so that Holder.INSTANCE is the only instance.
     */
    private ZentaFenPageStateMonitor() {
    }

    /**
     * JVM class initialization runs once, on the first getInstance call, so the instance is
     * created exactly once without explicit locking.
     */
    private static class Holder {
        private static final ZentaFenPageStateMonitor INSTANCE = new ZentaFenPageStateMonitor();
    }
}
