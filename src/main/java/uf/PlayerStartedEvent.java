package uf;

import events.PlayerEvent;

/**
 * The player was started by its host.
 */
public class PlayerStartedEvent extends PlayerEvent {
    public static final int TYPE = 1900;

    public PlayerStartedEvent() {
        super(TYPE);
    }
}
