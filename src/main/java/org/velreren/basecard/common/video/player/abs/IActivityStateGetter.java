package org.velreren.basecard.common.video.player.abs;

/**
 * Interface wrapper for the activity state
 */
public interface IActivityStateGetter {
    /**
     * Pause state is read and written through this one pair of methods.
     */
    boolean isActivityPause();
    void setActivityPause(boolean isPaused);
}
