package org.velreren.video.module.event.passport;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * Hears of each change of the current user (login, logout, another account) from its creation
 * until stopTracking.
 */
public abstract class UserTracker {
    private UserTrackerFactory.ISdkUserTracker mSdkUserTracker;

    public UserTracker() {
        mSdkUserTracker = UserTrackerFactory.get().create();
        if (mSdkUserTracker != null) {
            mSdkUserTracker.startTracking(this);
        }
    }

    protected abstract void onCurrentUserChanged(UserInfo oldUser, UserInfo newUser);

    /**
     * Called by the passport's watcher when the current user changed.
     */
    public void notifyUserChanged(UserInfo oldUser, UserInfo newUser) {
        onCurrentUserChanged(oldUser, newUser);
    }

    public void stopTracking() {
        if (mSdkUserTracker != null) {
            mSdkUserTracker.stopTracking();
            mSdkUserTracker = null;
        }
    }
}
