package org.velreren.android.analytics.eventdata;

/**
 * Distance and duration of a scroll; -1 when unknown.
 */
public class ScrollEventParameter extends EventParameter {
    private final int mDistance;
    private final long mDuration;

    public ScrollEventParameter(int distance, long duration) {
        mDistance = distance;
        mDuration = duration;
    }

    public int getDistance() {
        return mDistance;
    }

    public long getDuration() {
        return mDuration;
    }
}
