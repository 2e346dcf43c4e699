package uf;

import events.PlayerEvent;

/**
 * The player is ready.
 */
public class PlayerReadyEvent extends PlayerEvent {
    public static final int TYPE = 1700;

    public PlayerReadyEvent() {
        super(TYPE);
    }
}
