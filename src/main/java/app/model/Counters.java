/*
 * Mutable holder of four int values, mode, level, flags and status, each starting at 0 and changed
 * only through its own setter.
 */
package app.model;

/**
 * Does not implement Serializable, and its accessors are unsynchronized, so one instance shared
 * across threads needs outside locking.
 */
public class Counters {

    private int mode = 0;
    private int level = 0;
    private int flags = 0;
    private int status = 0;

    public Counters() {
    }

    public int getMode() {
        return mode;
    }

    public int getFlags() {
        return flags;
    }

    public int getLevel() {
        return level;
    }

    public int getStatus() {
        return status;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
