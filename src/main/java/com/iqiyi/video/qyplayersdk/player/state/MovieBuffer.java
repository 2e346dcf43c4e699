package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Buffering of the video started (true) or ended.
 */
public class MovieBuffer extends Buffer {
    public MovieBuffer(boolean buffering) {
        super(3, buffering);
    }
}
