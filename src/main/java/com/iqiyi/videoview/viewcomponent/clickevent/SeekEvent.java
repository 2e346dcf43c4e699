package com.iqiyi.videoview.viewcomponent.clickevent;

/**
 * The payload of a seek bar component click: the direction (1 forward, 2 backward, 0 none yet),
 * the gesture state (3 while dragging, 4 on release) and the progress reached.
 */
public class SeekEvent {

    private final int type;
    private final int action;
    private final int progress;

    /** A finished seek. */
    public SeekEvent(int type, int progress) {
        this(type, 4, progress);
    }

    public SeekEvent(int type, int action, int progress) {
        this.type = type;
        this.action = action;
        this.progress = progress;
    }

    public int getType() {
        return type;
    }

    public int getAction() {
        return action;
    }

    public int getProgress() {
        return progress;
    }
}
