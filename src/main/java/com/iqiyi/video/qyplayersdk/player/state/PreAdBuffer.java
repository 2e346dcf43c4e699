package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Buffering of the pre-roll ad started (true) or ended.
 */
public class PreAdBuffer extends Buffer {
    public PreAdBuffer(boolean buffering) {
        super(1, buffering);
    }
}
