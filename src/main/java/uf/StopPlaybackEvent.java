package uf;

import events.PlayerEvent;

/**
 * Playback is being stopped; statistics not yet sent go out.
 */
public class StopPlaybackEvent extends PlayerEvent {
    public static final int TYPE = 100;

    public StopPlaybackEvent() {
        super(TYPE);
    }
}
