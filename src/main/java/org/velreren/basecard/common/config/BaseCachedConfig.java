package org.velreren.basecard.common.config;

/**
 * Card settings kept in memory for the life of the process, such as whether the user has already
 * been told that a video plays over mobile data.
 */
public class BaseCachedConfig {

    private static volatile BaseCachedConfig sInstance;

    private volatile boolean mHasShowVideoFlowText;

    public static BaseCachedConfig obtainInstance() {
        if (sInstance == null) {
            synchronized (BaseCachedConfig.class) {
                if (sInstance == null) {
                    sInstance = new BaseCachedConfig();
                }
            }
        }
        return sInstance;
    }

    /** Whether the mobile data notice for videos was shown. */
    public boolean isHasShowVideoFlowText() {
        return mHasShowVideoFlowText;
    }

    public void setHasShowVideoFlowText() {
        mHasShowVideoFlowText = true;
    }

    /** Lets the notice be shown again. */
    public void resetHasShowVideoFlowText() {
        mHasShowVideoFlowText = false;
    }
}
