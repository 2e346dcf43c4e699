package uf;

import events.PlayerEvent;

/**
 * The player stopped.
 */
public class PlayStoppedEvent extends PlayerEvent {
    public static final int TYPE = 1600;

    public PlayStoppedEvent() {
        super(TYPE);
    }
}
