package org.velreren.video.module.player.model;

/** Asks the player to pause (234) or to start (235). */
public class PlayerControlEvent extends PlayerEvent {
    public static final int TYPE_PAUSE = 234;
    public static final int TYPE_START = 235;

    public PlayerControlEvent(int eventType) {
        super(eventType);
    }
}
