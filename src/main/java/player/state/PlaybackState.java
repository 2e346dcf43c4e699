/*
 * Mutable pair of independent ready and paused flags, both false at first, with plain
 * unsynchronized accessors.
 */
package player.state;

public class PlaybackState {
    private boolean ready;
    private boolean paused;

    public boolean isReady() {
        return ready;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
