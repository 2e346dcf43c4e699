package uf;

import events.PlayerEvent;

/** A seek started or ended (type 1200). */
public class SeekEvent2 extends PlayerEvent {
    public static final int TYPE = 1200;

    private final boolean start;

    public SeekEvent2(boolean start) {
        super(TYPE);
        this.start = start;
    }

    public boolean isStart() {
        return start;
    }
}
