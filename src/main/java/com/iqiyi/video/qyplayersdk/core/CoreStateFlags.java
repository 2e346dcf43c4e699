/*
 * Holds three mutable flags for the player core; PlayerCoreCallback reads playing to decide
 * whether waiting events pass through, and reset clears buffering and seeking while leaving
 * playing untouched.
 */
package com.iqiyi.video.qyplayersdk.core;

public class CoreStateFlags {
    private boolean seeking;
    private boolean playing;

    private boolean buffering;

    public boolean isBuffering() {
        return buffering;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void markPlaying() {
        playing = true;
    }

    public void reset() {
        buffering = false;
        seeking = false;
    }

    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
