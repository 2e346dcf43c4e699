package org.velreren.video.module.event.passport;

/**
 * Makes the passport's account watchers for UserTracker. The passport SDK sets the factory at its
 * start; before that, trackers watch nothing.
 */
public class UserTrackerFactory {
    private static final UserTrackerFactory INSTANCE = new UserTrackerFactory();

    private volatile ISdkUserTrackerFactory mSdkUserTrackerFactory;

    private UserTrackerFactory() {
    }

    public static UserTrackerFactory get() {
        return INSTANCE;
    }

    public void setSdkUserTrackerFactory(ISdkUserTrackerFactory factory) {
        mSdkUserTrackerFactory = factory;
    }

    ISdkUserTracker create() {
        ISdkUserTrackerFactory factory = mSdkUserTrackerFactory;
        return factory == null ? null : factory.create();
    }

    /**
     * Makes one account watcher.
     */
    public interface ISdkUserTrackerFactory {
        ISdkUserTracker create();
    }

    /**
     * Watches the current account for one UserTracker and tells it of each change.
     */
    public interface ISdkUserTracker {
        /**
         * Begins to call tracker.notifyUserChanged on each change of the current user.
         */
        void startTracking(UserTracker tracker);

        void stopTracking();
    }
}
