package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.model.UserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.event.passport.UserTrackerFactory;

/**
 * Connects one UserTracker to the passport: while tracking, it hears of each change of the
 * current user (login, logout, account switch, user info update).
 */
public class PsdkUserTracker implements UserTrackerFactory.ISdkUserTracker {
    private static final List<PsdkUserTracker> TRACKERS = new CopyOnWriteArrayList<>();

    private UserTracker tracker;

    @Override
    public void startTracking(UserTracker tracker) {
        this.tracker = tracker;
        TRACKERS.add(this);
    }

    @Override
    public void stopTracking() {
        TRACKERS.remove(this);
        tracker = null;
    }

    /** Tells every tracking UserTracker that the current user changed from oldUser to newUser. */
    public static void dispatchUserChanged(UserInfo oldUser, UserInfo newUser) {
        for (PsdkUserTracker sdkTracker : TRACKERS) {
            UserTracker userTracker = sdkTracker.tracker;
            if (userTracker != null) {
                userTracker.notifyUserChanged(oldUser, newUser);
            }
        }
    }
}
