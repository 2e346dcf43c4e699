package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Buffering of a mid-roll ad started (true) or ended.
 */
public class MiddleAdBuffer extends Buffer {
    public MiddleAdBuffer(boolean buffering) {
        super(2, buffering);
    }
}
