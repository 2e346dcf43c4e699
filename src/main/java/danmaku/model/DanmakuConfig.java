package danmaku.model;

/**
 * The clock that items are timed against: timeMs is the current play time in milliseconds.
 */
public class DanmakuConfig {
    public long timeMs;

    public DanmakuConfig() {
    }

    public DanmakuConfig(long timeMs) {
        this.timeMs = timeMs;
    }

    /**
     * Moves the clock to the given time and returns how far it moved.
     */
    public long update(long timeMs) {
        long interval = timeMs - this.timeMs;
        this.timeMs = timeMs;
        return interval;
    }
}
