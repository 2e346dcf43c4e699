package uf;

import events.PlayerEvent;

/**
 * The player was paused by its host.
 */
public class PlayerPausedEvent extends PlayerEvent {
    public static final int TYPE = 1800;

    public PlayerPausedEvent() {
        super(TYPE);
    }
}
