/*
 * Holds the five player flags as plain boolean fields that start false. Each setter overwrites one
 * field with no checks and no effect on the others. Nothing here is synchronized, so reads and
 * writes from different threads get no locking.
 */
package playerdata2;

public class PlayerFlagsImpl implements PlayerFlags {

    private boolean hidden;
    private boolean landscape;
    private boolean locked;
    private boolean pending;
    private boolean ready;

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public boolean isLandscape() {
        return landscape;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public boolean isPending() {
        return pending;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void setPending(boolean pending) {
        this.pending = pending;
    }

    @Override
    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
