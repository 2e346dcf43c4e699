package org.velreren.android.analytics.eventdata;

/**
 * The time in milliseconds that the user stayed on a page, sent with the page-end event.
 */
public class LifecycleEventParameter extends EventParameter {
    private final long mDuration;

    public LifecycleEventParameter(long duration) {
        mDuration = duration;
    }

    public static LifecycleEventParameter obtain(long duration) {
        return new LifecycleEventParameter(duration);
    }

    public long getDuration() {
        return mDuration;
    }
}
