package uf;

import events.PlayerEvent;

import com.iqiyi.video.qyplayersdk.player.state.Pause;

/**
 * Playback paused.
 */
public class PausedEvent extends PlayerEvent {
    public static final int TYPE = 1000;
    private final Pause pause;

    public PausedEvent(Pause pause) {
        super(TYPE);
        this.pause = pause;
    }

    public Pause getPause() {
        return pause;
    }
}
