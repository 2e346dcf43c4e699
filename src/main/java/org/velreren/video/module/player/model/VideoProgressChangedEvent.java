package org.velreren.video.module.player.model;

/** The play progress changed, as a percentage. */
public class VideoProgressChangedEvent extends PlayerEvent {
    private final int mPercentage;

    public VideoProgressChangedEvent(int percentage) {
        super(TYPE_PROGRESS_CHANGED);
        mPercentage = percentage;
    }

    public int getPercentage() {
        return mPercentage;
    }
}
