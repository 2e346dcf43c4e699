package org.velreren.video.module.player.model;

/** The play speed changed. */
public class SpeedChangedEvent extends PlayerEvent {
    private final int mSpeed;

    public SpeedChangedEvent(int speed) {
        super(TYPE_SPEED_CHANGED);
        mSpeed = speed;
    }

    public int getSpeed() {
        return mSpeed;
    }
}
