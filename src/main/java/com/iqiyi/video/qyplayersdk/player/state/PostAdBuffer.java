package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Buffering of the post-roll ad started (true) or ended.
 */
public class PostAdBuffer extends Buffer {
    public PostAdBuffer(boolean buffering) {
        super(4, buffering);
    }
}
