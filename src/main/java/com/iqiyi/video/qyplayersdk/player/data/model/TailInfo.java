package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * Where the closing titles of the video are: start and end in ms, and their type.
 */
public class TailInfo {
    private final int start;
    private final int end;
    private final int type;

    public TailInfo(int start, int end, int type) {
        this.start = start;
        this.end = end;
        this.type = type;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getType() {
        return type;
    }
}
