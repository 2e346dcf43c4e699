/*
 * Decides on each resume whether a new calendar day has begun since the last recorded init. If so,
 * it queues a fresh init request in the background, and it also refreshes daily tasks. The state
 * lives in static fields, so the init path only fires after recordInitDate has run at least once.
 */
package org.velreren.video.initlogin;

import java.util.Date;

import dailytask.DailyTaskManager;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class InitDailyGate {
    public static Date lastInitDate;
    public static boolean hasInitDate;

    private static boolean started;
    /**
     * Compares year, month and day of month in the device's local time zone. lastInitDate must be
     * non-null, so callers check it first.
     */
    public static boolean isSameDay(Date nowDate) {
        return lastInitDate.getYear() == nowDate.getYear() &&
                lastInitDate.getMonth() == nowDate.getMonth() &&
                lastInitDate.getDate() == nowDate.getDate();
    }

    public static void recordInitDate(Date initDate) {
        lastInitDate = new Date();
        hasInitDate = true;
    }

    public static void requestInitOnResume(final Object... args) {
        if (hasInitDate && lastInitDate != null && !isSameDay(new Date())) {
            SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_INITAPP_ISCRASH", "0");
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    InitLogin.requestInitInfo(args);
                }
            }, "InitInfoForHomeBack");
        }
        // The first call in the process always refreshes daily tasks; later calls refresh only
        // once the day has changed.
        if (!started) {
            started = true;
            DailyTaskManager.getInstance().refresh();
        } else if (lastInitDate != null && !isSameDay(new Date())) {
            DailyTaskManager.getInstance().refresh();
        }
    }

}
