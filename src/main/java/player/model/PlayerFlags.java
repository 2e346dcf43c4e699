/*
 * Three independent boolean switches, all false on creation, read and written through plain
 * getters and setters with no checks or synchronization.
 */
package player.model;

public class PlayerFlags {

    private boolean muted = false;
    private boolean hidden = false;
    private boolean paused = false;

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isMuted() {
        return this.muted;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
